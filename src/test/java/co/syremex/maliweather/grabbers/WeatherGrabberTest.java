/*
 * Checks Conversor's handling of OpenWeatherMap error answers and how WeatherGrabber groups 3-hour
 * forecast slots into days. The second test serves crafted JSON from a local HttpServer, pointing
 * the http.proxyPort system property at it for the duration of one getMeteoFor call, and answers
 * NOT_FOUND unless the q parameter decodes to exactly CITY. slot and slots build the forecast list
 * from days and hours of January 2030 in the zone of Util.CURRENT_DATE_FORMATTER, converting °C to
 * kelvin for the JSON.
 */
package co.syremex.maliweather.grabbers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import co.syremex.maliweather.StandIn;
import co.syremex.maliweather.grabbers.parsers.Conversor;
import co.syremex.maliweather.model.ForecastConditions;
import co.syremex.maliweather.util.Util;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** OpenWeatherMap answers: error answers, and forecast slots grouped into days. */
@RunWith(RobolectricTestRunner.class)
public class WeatherGrabberTest {

	/**
	 * An error body with "cod" 404: both parsers give null for it, and the local server sends it
	 * for any other city name.
	 */
	private static final String NOT_FOUND = "{\"cod\":\"404\",\"message\":\"city not found\"}";

	/**
	 * Sent unencoded, the ampersand would cut q short to "Testville ", so this name shows whether
	 * the query is encoded.
	 */
	private static final String CITY = "Testville & Co";

	@Test
	public void errorAnswersGiveNoWeather() throws Exception {
		assertNull(Conversor.jsonToWeather(null));
		assertNull(Conversor.jsonToWeather(new JSONObject(NOT_FOUND)));
		// A code-200 answer lacking main, weather, coord and the other blocks still gives null, so
		// a partial answer yields no weather.
		assertNull(Conversor.jsonToWeather(new JSONObject("{\"cod\":200,\"name\":\"Bamako\"}")));
		assertNull(Conversor.jsonToForecast(null));
		assertNull(Conversor.jsonToForecast(new JSONObject(NOT_FOUND)));
		StandIn.start();
		// "Atlantis" is expected to give null from getMeteoFor rather than throw.
		assertNull(WeatherGrabber.getMeteoFor("Atlantis", "en"));
	}

	@Test
	public void forecastSlotsAreGroupedIntoDays() throws Exception {
		// day 1 has no midday slot; day 3's midday slot is at 13:00; day 4 is the last, still open at the end
		StringBuilder list = new StringBuilder();
		// Day 7 has slots only at 15, 18 and 21; the result holds three days starting with day 8,
		// so day 7 is dropped.
		slots(list, 7, new int[] { 15, 18, 21 }, 20, 25);
		slots(list, 8, new int[] { 0, 3 }, 15, 20);
		// Day 8's extremes come from two single slots: -3.6 at 06:00 becomes the low "-3°" and
		// 21.9 at 15:00 the high "21°", so values are cut toward zero rather than rounded.
		slot(list, 8, 6, -3.6, 16, "clear sky");
		slots(list, 8, new int[] { 9, 12 }, 15, 20);
		slot(list, 8, 15, 18, 21.9, "clear sky");
		slots(list, 8, new int[] { 18, 21 }, 15, 20);
		// Day 9 starts at 01:00, so it has 5 hourly entries; its low and high, 10.7 and 12.2, show
		// as "10°" and "12°".
		slots(list, 9, new int[] { 1, 4, 7, 10, 13 }, 10.7, 12.2);
		slots(list, 10, new int[] { 0, 3, 6, 9, 12 }, 30, 35);
		// substring(1) drops the comma that slot puts before every entry, including the first.
		String forecast = "{\"cod\":\"200\",\"list\":[" + list.substring(1) + "]}";
		// A complete current-weather answer, unlike the bare one in the first test, so getMeteoFor
		// has a result to attach the forecast to.
		String weather = "{\"cod\":200,\"dt\":1893456000,\"coord\":{\"lat\":1,\"lon\":2},\"name\":\"Testville\","
				+ "\"main\":{\"temp\":300,\"temp_min\":300,\"temp_max\":300,\"humidity\":50,\"pressure\":1010},"
				+ "\"weather\":[{\"description\":\"clear sky\",\"icon\":\"01d\"}],\"wind\":{\"speed\":1,\"deg\":0},"
				+ "\"sys\":{\"country\":\"ML\",\"sunrise\":0,\"sunset\":0}}";
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", exchange -> {
			// the city name must arrive whole in q
			String q = null;
			for (String pair : exchange.getRequestURI().getRawQuery().split("&"))
				if (pair.startsWith("q="))
					q = URLDecoder.decode(pair.substring(2), StandardCharsets.UTF_8);
			// Paths ending in "forecast" get the slot list; any other path gets the current
			// weather.
			byte[] body = (!CITY.equals(q) ? NOT_FOUND : exchange.getRequestURI().getPath().endsWith("forecast") ? forecast : weather)
					.getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
		StandIn.start();
		// The port in place before is saved and put back in finally, with the server stopped, even
		// if getMeteoFor throws.
		String standIn = System.getProperty("http.proxyPort");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
		List<ForecastConditions> days;
		try {
			days = WeatherGrabber.getMeteoFor(CITY, "en").getForecastConditionses();
		} finally {
			System.setProperty("http.proxyPort", standIn);
			server.stop(0);
		}

		assertEquals(3, days.size());
		ForecastConditions full = days.get(0);
		// The day label is the capitalized short day name, checked against day 8 at 12:00 in the
		// app's zone.
		assertEquals(Util.capitalize(Util.DAY_SHORT_FORMATTER.format(time(8, 12).getTime())), full.getDayOfWeek());
		assertEquals("-3°", full.getLowTemperature());
		assertEquals("21°", full.getHighTemperature());
		// Day 8's condition and icon come from its 12:00 slot, its only "scattered clouds" slot
		// with icon 03d; the description is title-cased and ends with a space.
		assertEquals("Scattered Clouds ", full.getCondition());
		assertEquals("03d", full.getIcon());
		// Eight 3-hour slots from 00:00 to 21:00 make a full day, listed from "00:00".
		assertEquals(8, full.getHoursForecasts().size());
		assertEquals("00:00", full.getHoursForecasts().get(0).getHour());
		ForecastConditions late = days.get(1);
		assertEquals(Util.capitalize(Util.DAY_LONG_FORMATTER.format(time(9, 13).getTime())), late.getDayOfWeekLong());
		assertEquals("10°", late.getLowTemperature());
		assertEquals("12°", late.getHighTemperature());
		assertEquals(5, late.getHoursForecasts().size());
		ForecastConditions last = days.get(2);
		assertEquals("30°", last.getLowTemperature());
		assertEquals("35°", last.getHighTemperature());
		assertEquals(5, last.getHoursForecasts().size());
	}

	private static void slots(StringBuilder list, int day, int[] hours, double min, double max) {
		for (int hour : hours)
			slot(list, day, hour, min, max, hour == 12 || hour == 13 ? "scattered clouds" : "clear sky");
	}

	/** One 3-hour slot of January 2030 in the zone the app groups days in; temperatures in °C. */
	private static void slot(StringBuilder list, int day, int hour, double min, double max, String description) {
		Calendar time = time(day, hour);
		SimpleDateFormat text = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT);
		text.setTimeZone(time.getTimeZone());
		list.append(String.format(Locale.ROOT, ",{\"dt\":%d,\"main\":{\"temp\":%.2f,\"temp_min\":%.2f,\"temp_max\":%.2f},"
				+ "\"weather\":[{\"description\":\"%s\",\"icon\":\"%s\"}],\"wind\":{\"speed\":2,\"deg\":90},\"dt_txt\":\"%s\"}",
				time.getTimeInMillis() / 1000, (min + max) / 2 + 273.15, min + 273.15, max + 273.15, description,
				description.startsWith("clear") ? "01d" : "03d", text.format(time.getTime())));
	}

	private static Calendar time(int day, int hour) {
		// clear() before set() zeroes seconds and milliseconds, so each slot's dt falls on an
		// exact hour.
		Calendar time = Calendar.getInstance(Util.CURRENT_DATE_FORMATTER.getTimeZone());
		time.clear();
		time.set(2030, Calendar.JANUARY, day, hour, 0);
		return time;
	}
}
