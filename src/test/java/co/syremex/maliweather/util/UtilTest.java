/*
 * Checks Util helpers that run without a screen: GMT labels, sunrise and sunset, the saved city
 * list, the coordinate and weather caches, image download, the last known city, colour and unit
 * preferences, and wind and icon parsing. Their state goes through the application's preferences
 * and cache directory. Some tests change process-wide state, namely the default time zone,
 * http.proxyPort and Util.FORCE_REFRESH_CACHE, and each puts it back or checks it was cleared.
 */
package co.syremex.maliweather.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.preference.PreferenceManager;

import co.syremex.maliweather.R;
import co.syremex.maliweather.StandIn;
import co.syremex.maliweather.model.Meteo;
import co.syremex.maliweather.util.sun.GeoLocation;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The Util helpers with no screen of their own. */
@RunWith(RobolectricTestRunner.class)
public class UtilTest {

	private final Context context = RuntimeEnvironment.getApplication();

	/**
	 * c1 is c2 moved by the given hours in whole minutes, so 5.5 gives 330 minutes and -3.5 gives
	 * -210; calculateGMT turns that gap into the label.
	 */
	private static String gmt(double hours, String dst, String countryCode) {
		Calendar c2 = Calendar.getInstance();
		c2.set(2024, Calendar.JUNE, 15, 12, 0, 0);
		Calendar c1 = (Calendar) c2.clone();
		c1.add(Calendar.MINUTE, (int) Math.round(hours * 60));
		return Util.calculateGMT(c1, c2, dst, countryCode);
	}

	@Test
	public void gmtLabels() {
		assertEquals("GMT+5:30", gmt(5.5, "0", null));
		assertEquals("GMT-3:30", gmt(-3.5, "0", null));
		// Offsets of ±0.1 hours, 6 minutes, show as GMT+0 and ±5.9 hours as ±6, while 5.5 and -3.5
		// keep their ":30".
		assertEquals("GMT+0", gmt(0.1, "0", null));
		assertEquals("GMT+0", gmt(-0.1, "0", null));
		assertEquals("GMT+6", gmt(5.9, "0", null));
		assertEquals("GMT-6", gmt(-5.9, "0", null));
		// "Unknown" DST inside the country's window adds an hour
		assertEquals("GMT-4", gmt(-5, "Unknown", "US"));
		// Mali gets no extra hour on the same June date.
		assertEquals("GMT-5", gmt(-5, "Unknown", "ML"));

		TimeZone saved = TimeZone.getDefault();
		try {
			// fixGMT labels the default zone in the same format; the zone is process-wide, hence
			// the restore in finally.
			TimeZone.setDefault(TimeZone.getTimeZone("GMT+05:30"));
			assertEquals("GMT+5:30", Util.fixGMT());
			TimeZone.setDefault(TimeZone.getTimeZone("GMT-03:30"));
			assertEquals("GMT-3:30", Util.fixGMT());
			TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
			assertEquals("GMT+0", Util.fixGMT());
		} finally {
			TimeZone.setDefault(saved);
		}
	}

	@Test
	public void sunriseBeforeSunsetTodayInBamako() {
		GeoLocation bamako = new GeoLocation("Bamako", 12.639, -8.002, "ML");
		TimeZone zone = TimeZone.getTimeZone("Africa/Bamako");
		bamako.setTimeZone(zone);
		Date[] sun = Util.getSunRiseAndSunSetForLocation(bamako);
		// Sunrise must precede sunset, both must fall on today's date in Bamako's zone, and
		// sunrise must be between 05:00 and 07:59.
		assertTrue(sun[0].before(sun[1]));
		Calendar today = Calendar.getInstance(zone);
		for (Date date : sun) {
			Calendar c = Calendar.getInstance(zone);
			c.setTime(date);
			assertEquals(today.get(Calendar.YEAR), c.get(Calendar.YEAR));
			assertEquals(today.get(Calendar.DAY_OF_YEAR), c.get(Calendar.DAY_OF_YEAR));
		}
		Calendar rise = Calendar.getInstance(zone);
		rise.setTime(sun[0]);
		assertTrue(rise.get(Calendar.HOUR_OF_DAY) >= 5 && rise.get(Calendar.HOUR_OF_DAY) <= 7);
	}

	@Test
	public void citiesListHasNoDuplicatesAndRemovesOne() {
		Util.addCityInList(context, "Bamako");
		Util.addCityInList(context, "Paris");
		// A second Bamako leaves one entry in the original order.
		Util.addCityInList(context, "Bamako");
		assertEquals(Arrays.asList("Bamako", "Paris"), Util.getCitiesInList(context));
		Util.removeCityInList(context, "Bamako");
		// Removing Tokyo, which is not in the list, changes nothing.
		Util.removeCityInList(context, "Tokyo");
		assertEquals(Arrays.asList("Paris"), Util.getCitiesInList(context));
	}

	@Test
	public void coordinatesCacheByNameAndByCoordinates() {
		Util.addCityCoordInCache(context, new GeoLocation("Paris", 48.857, 2.352, "FR"));
		// The same city added twice is stored once.
		Util.addCityCoordInCache(context, new GeoLocation("Paris", 48.857, 2.352, "FR"));
		assertEquals(1, Util.getCitiesCoordsFromCache(context).size());

		GeoLocation byName = Util.getCityCoordFromCache(context, "Paris");
		assertEquals(48.857, byName.getLatitude(), 0);
		assertEquals(2.352, byName.getLongitude(), 0);
		assertEquals("FR", byName.getCountryCode());
		GeoLocation byCoords = Util.getCityCoordFromCache(context, 48.857, 2.352);
		assertEquals("Paris", byCoords.getLocationName());
		assertEquals("FR", byCoords.getCountryCode());

		// Lookup by name is case-sensitive and lookup by coordinates needs an exact match: 48.86
		// misses 48.857.
		assertNull(Util.getCityCoordFromCache(context, "paris"));
		assertNull(Util.getCityCoordFromCache(context, 48.86, 2.352));
	}

	@Test
	public void weatherCacheExpiresAfterFifteenMinutes() {
		GeoLocation location = new GeoLocation("Bamako", 12.639, -8.002);
		Util.saveMeteoInCache(context, new Meteo("Bamako", null, location), location);
		Meteo cached = Util.getMeteoFromCache(context, "Bamako", location);
		assertEquals("Bamako", cached.getCity());
		// another place of the same name is another entry
		assertNull(Util.getMeteoFromCache(context, "Bamako", new GeoLocation("Bamako", 1, 2)));

		// With the flag set, this read returns null even for a fresh entry and resets the flag to
		// false, so only one read is forced.
		Util.FORCE_REFRESH_CACHE = true;
		assertNull(Util.getMeteoFromCache(context, "Bamako", location, true));
		assertFalse(Util.FORCE_REFRESH_CACHE);

		// The cache file is named "name;lat;lon", and its modification time decides freshness: one
		// minute younger than METEO_REFRESH_DELAY is still served, one minute older is not.
		File file = new File(context.getCacheDir(), "Bamako;12.639;-8.002");
		assertTrue(file.exists());
		assertTrue(file.setLastModified(System.currentTimeMillis() - Util.METEO_REFRESH_DELAY + 60000));
		assertNotNull(Util.getMeteoFromCache(context, "Bamako", location));
		assertTrue(file.setLastModified(System.currentTimeMillis() - Util.METEO_REFRESH_DELAY - 60000));
		assertNull(Util.getMeteoFromCache(context, "Bamako", location));
	}

	@Test
	public void imageDownloadBrokenPartwayLeavesNoCachedFile() throws Exception {
		try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			// one chunk of the body, then the connection drops
			Thread answer = new Thread(() -> {
				try (Socket socket = server.accept()) {
					socket.getInputStream().read(new byte[4096]);
					// The reply announces a chunked body, sends one chunk of 16 bytes (hex 10) and
					// closes without the final zero-length chunk, so the body ends partway.
					socket.getOutputStream().write("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\n10\r\n0123456789abcdef\r\n"
							.getBytes(StandardCharsets.US_ASCII));
				} catch (IOException e) {
				}
			});
			answer.start();
			StandIn.start();
			String standIn = System.getProperty("http.proxyPort");
			// The port in use before is saved and put back in finally, so later requests do not
			// reach this closed socket.
			System.setProperty("http.proxyPort", String.valueOf(server.getLocalPort()));
			try {
				// getBitmapFromPath must not throw here, since the test has no catch around it.
				Util.getBitmapFromPath(context, "http://openweathermap.org/img/w/01d.png");
			} finally {
				System.setProperty("http.proxyPort", standIn);
			}
			// join waits for the answering thread before the server socket is closed by the try
			// block.
			answer.join();
		}
		// The broken download must leave no partial 01d.png in the cache directory.
		assertFalse(new File(context.getCacheDir(), "01d.png").exists());
	}

	@Test
	public void lastKnownCityStoredOrDefault() {
		// With nothing stored, the default city from resources comes back at latitude 12.639 with
		// country ML.
		GeoLocation none = Util.getLastKnownCity(context);
		assertEquals(context.getString(R.string.default_city_value), none.getLocationName());
		assertEquals(12.639, none.getLatitude(), 1e-9);
		assertEquals("ML", none.getCountryCode());

		GeoLocation tokyo = new GeoLocation("Tokyo", 35.69, 139.692, "JP");
		tokyo.setTimeZone(TimeZone.getTimeZone("Asia/Tokyo"));
		Util.storeLastKnownCity(context, tokyo);
		GeoLocation last = Util.getLastKnownCity(context);
		assertEquals("Tokyo", last.getLocationName());
		assertEquals("Asia/Tokyo", last.getTimeZone().getID());
		assertEquals("JP", last.getCountryCode());

		// A city stored with NaN coordinates comes back without coordinates and without its
		// country code.
		Util.storeLastKnownCity(context, new GeoLocation("Gao", Double.NaN, Double.NaN, "ML"));
		last = Util.getLastKnownCity(context);
		assertEquals("Gao", last.getLocationName());
		assertFalse(last.isLatAndLongPresent());
		assertNull(last.getCountryCode());
	}

	@Test
	public void colours() {
		// The defaults are #A7C0DD, #FFFFFF and #DDDDDD; a stored int colour comes back as an
		// eight-digit #AARRGGBB string.
		HashMap<String, String> colors = Util.getColorsFromPreferences(context);
		assertEquals("#A7C0DD", colors.get(Util.BACKGROUND_COLOR_KEY));
		assertEquals("#FFFFFF", colors.get(Util.TEXT_COLOR_KEY));
		assertEquals("#DDDDDD", colors.get(Util.SECOND_TEXT_COLOR_KEY));
		PreferenceManager.getDefaultSharedPreferences(context).edit()
				.putInt(Util.TEXT_COLOR_KEY, 0xFF112233).commit();
		assertEquals("#FF112233", Util.getColorsFromPreferences(context).get(Util.TEXT_COLOR_KEY));
		// The alpha becomes 6A whether or not the input had one, so #A7C0DD and #FFA7C0DD give the
		// same result.
		assertEquals("#6AA7C0DD", Util.getColorWithAlpha("#A7C0DD"));
		assertEquals("#6AA7C0DD", Util.getColorWithAlpha("#FFA7C0DD"));
	}

	@Test
	public void temperatureInPreferredUnit() {
		// Celsius is the default; the unit letter is added only when the third argument is true.
		assertEquals("20°", Util.getTemperatureInPreferredUnit(context, "20°"));
		assertEquals("20°C", Util.getTemperatureInPreferredUnit(context, "20°", true));
		PreferenceManager.getDefaultSharedPreferences(context).edit()
				.putString(Util.TEMP_UNIT_KEY, Util.TEMP_UNIT_FARENHEIT).commit();
		// Fahrenheit turns 20 into 68 and -5 into 23; text that is not a number passes through
		// with the unit letter added.
		assertEquals("68°", Util.getTemperatureInPreferredUnit(context, "20°"));
		assertEquals("68°F", Util.getTemperatureInPreferredUnit(context, "20°", true));
		assertEquals("23°", Util.getTemperatureInPreferredUnit(context, "-5°"));
		assertEquals("n/aF", Util.getTemperatureInPreferredUnit(context, "n/a", true));
	}

	@Test
	public void windAndIcons() {
		// The speed is the number in the text; text with no number, or null, gives -1.
		assertEquals(15, Util.getWindSpeed("SO at 15 km/h"));
		assertEquals(-1, Util.getWindSpeed("calm"));
		assertEquals(-1, Util.getWindSpeed(null));
		assertEquals("N", Util.getDirectionFromAngle(0));
		assertEquals("E", Util.getDirectionFromAngle(90));
		assertEquals("SO", Util.getDirectionFromAngle(225));
		// 350 and the out-of-range 400 both give N.
		assertEquals("N", Util.getDirectionFromAngle(350));
		assertEquals("N", Util.getDirectionFromAngle(400));

		// Codes map to drawables, day 01d and night 01n differing; unknown codes and null give the
		// na drawable.
		assertEquals(R.drawable.sunny, UtilIcons.icon("01d"));
		assertEquals(R.drawable.moon, UtilIcons.icon("01n"));
		assertEquals(R.drawable.na, UtilIcons.icon("99x"));
		assertEquals(R.drawable.na, UtilIcons.icon(null));
	}
}
