/*
 * Exercises the home screen, MeteoActivity: the weather it shows for a GPS fix or a remembered
 * city, its menu actions (refresh, locate, return to current city, share, speak), the hourly
 * dialog behind a forecast day, and the cookies notice. setUp starts StandIn and waits for
 * Locations before each test. home() builds the activity and waits until it shows the expected
 * city with the progress bar hidden, and text() reads a TextView by id. The last test checks
 * Meteo's and Util's fifteen-minute staleness rule without any screen.
 */
package co.syremex.maliweather.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import co.syremex.maliweather.R;
import co.syremex.maliweather.StandIn;
import co.syremex.maliweather.locations.Locations;
import co.syremex.maliweather.model.ForecastConditions;
import co.syremex.maliweather.model.Meteo;
import co.syremex.maliweather.util.Util;
import co.syremex.maliweather.util.sun.GeoLocation;
import co.syremex.maliweather.views.ForecastsView;

import java.io.File;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The home screen against the OpenWeatherMap stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MeteoActivityTest {

	private final Context context = RuntimeEnvironment.getApplication();
	/**
	 * Taken from the Robolectric application, so this is the manager whose shadow each test sets
	 * up.
	 */
	private final LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

	@Before
	public void setUp() throws Exception {
		StandIn.start();
		StandIn.idleUntil(() -> !Locations.isLoading() && !Locations.RAW.isEmpty());
	}

	@Test
	public void showsWeatherOfCurrentPosition() throws Exception {
		// A last known GPS fix is set before the activity starts; these coordinates are expected
		// to resolve to Mopti.
		shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, at(14.484, -4.183));
		MeteoActivity a = home("Mopti");
		assertTrue(text(a, R.id.temperature).matches("-?\\d+°C"));
		// Condition, humidity, wind and pressure texts end with a trailing space as the screen
		// formats them.
		assertEquals("Clear Sky ", text(a, R.id.condition));
		assertTrue(text(a, R.id.humidity).matches("\\d+% "));
		assertTrue(text(a, R.id.wind).matches("\\w+ - \\d+ km/h "));
		// The date line is compared with today formatted by Util.CURRENT_DATE_FORMATTER.
		assertEquals(Util.CURRENT_DATE_FORMATTER.format(new Date()), text(a, R.id.day_date));
		// Sunrise and sunset read as a two-digit hour, the letter h and two-digit minutes, such as
		// 06h42.
		assertTrue(text(a, R.id.sunrise).matches("\\d\\dh\\d\\d"));
		assertTrue(text(a, R.id.sunset).matches("\\d\\dh\\d\\d"));
		assertEquals("1008 ", text(a, R.id.pressure));
		// ForecastsView keeps its day labels in a private days field, read by reflection; each
		// must be a single word.
		for (String day : (String[]) ReflectionHelpers.getField(a.findViewById(R.id.forecasts), "days"))
			assertTrue(day.matches("\\w+"));
		// kept for a later start with no position
		assertEquals("Mopti", Util.getLastKnownCity(context).getLocationName());
	}

	@Test
	public void withoutPositionShowsDefaultThenLastKnownCity() throws Exception {
		// commit() writes the unit synchronously, so the activity built next already reads F.
		PreferenceManager.getDefaultSharedPreferences(context).edit().putString(Util.TEMP_UNIT_KEY, "F").commit();
		// With no position and no stored city the screen falls back to Bamako.
		assertTrue(text(home("Bamako"), R.id.temperature).matches("-?\\d+°F"));
		// Once a last known city is stored, a fresh start with no position shows that city.
		Util.storeLastKnownCity(context, new GeoLocation("Sikasso", 11.317, -5.667, "ML"));
		home("Sikasso");
	}

	@Test
	public void menuRefreshesCityPositionAndCurrentCity() throws Exception {
		// Location is switched off so the location menu item fails with location_failed instead of
		// waiting for a fix.
		shadowOf(locationManager).setLocationEnabled(false);
		MeteoActivity a = home("Bamako");
		View progress = a.findViewById(R.id.progressBar);
		shadowOf(a).clickMenuItem(R.id.city);
		// Idling runs the posted refresh, so the progress bar is visible before the wait for it to
		// clear.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, progress.getVisibility());
		assertTrue(StandIn.idleUntil(() -> progress.getVisibility() == View.GONE));
		assertEquals("Bamako", text(a, R.id.city));

		shadowOf(a).clickMenuItem(R.id.location);
		assertEquals(a.getString(R.string.location_failed), ShadowToast.getTextOfLatestToast());

		// returnCurrentCity loads the last known city stored at the time of the click.
		Util.storeLastKnownCity(context, new GeoLocation("Sikasso", 11.317, -5.667, "ML"));
		shadowOf(a).clickMenuItem(R.id.returnCurrentCity);
		assertTrue(StandIn.idleUntil(() -> "Sikasso".equals(text(a, R.id.city))));

		shadowOf(locationManager).setLocationEnabled(true);
		shadowOf(a).clickMenuItem(R.id.location);
		// The fix is delivered after the request as a location update, and the screen is expected
		// to switch to Mopti.
		shadowOf(locationManager).simulateLocation(at(14.484, -4.183));
		assertTrue(StandIn.idleUntil(() -> "Mopti".equals(text(a, R.id.city))));
	}

	@Test
	public void tapOnForecastDayListsItsHourlySlots() throws Exception {
		MeteoActivity a = home("Bamako");
		ForecastsView strip = (ForecastsView) a.findViewById(R.id.forecasts);
		// the tap areas are the icons of the last drawing: 4 boxes between 10 dp margins, 32 dp icons 30 dp down
		strip.draw(new Canvas(Bitmap.createBitmap(strip.getWidth(), strip.getHeight(), Bitmap.Config.ARGB_8888)));
		// For example, a strip 400 px wide at 1 px per dp gives margin 10 and box (400 - 20) / 4 =
		// 95 px, so margin + 1.5 * box = 152.5 px is the middle of the second box.
		float margin = Util.dpiToPixels(a, 10), box = (strip.getWidth() - 2 * margin) / 4;
		// The y of 46 dp is the middle of a 32 dp icon that starts 30 dp down: 30 + 16.
		strip.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, margin + 1.5f * box, Util.dpiToPixels(a, 46), 0));

		// Index 1 is the second day, the one whose box was tapped.
		ForecastConditions second = ((Meteo) ReflectionHelpers.getField(a, "meteo")).getForecastConditionses().get(1);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals(second.getDayOfWeekLong(), ((TextView) dialog.findViewById(R.id.day)).getText().toString());
		ListView list = (ListView) dialog.findViewById(R.id.list);
		ListAdapter slots = list.getAdapter();
		// Eight slots three hours apart cover 24 hours.
		assertEquals(8, slots.getCount());
		for (int i = 0; i < 8; i++) {
			View row = slots.getView(i, null, list);
			// slot hours are the service's (UTC), so they may wrap within a local day
			String hour = ((TextView) row.findViewById(R.id.day)).getText().toString();
			assertEquals(second.getHoursForecasts().get(i).getHour(), hour);
			if (i > 0)
				assertEquals(3 * 60, (minutes(hour) - minutes(second.getHoursForecasts().get(i - 1).getHour()) + 24 * 60) % (24 * 60));
			assertTrue(((TextView) row.findViewById(R.id.highTemp)).getText().toString().matches("-?\\d+°C"));
		}

		// a shorter list leaves the later days empty: a tap on the third opens nothing
		strip.setForecastConditions(((Meteo) ReflectionHelpers.getField(a, "meteo")).getForecastConditionses().subList(0, 2));
		strip.draw(new Canvas(Bitmap.createBitmap(strip.getWidth(), strip.getHeight(), Bitmap.Config.ARGB_8888)));
		strip.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, margin + 2.5f * box, Util.dpiToPixels(a, 46), 0));
		// The same dialog is still the latest, so the tap on the empty third box opened nothing
		// new.
		assertSame(dialog, ShadowDialog.getLatestDialog());
	}

	@Test
	public void shareWritesCardAndOpensChooserNamingCity() throws Exception {
		MeteoActivity a = home("Bamako");
		shadowOf(a).clickMenuItem(R.id.share);
		// The card image is written under external storage at liveweather/share/meteo.png before
		// the chooser starts.
		assertTrue(new File(Environment.getExternalStorageDirectory(), "liveweather/share/meteo.png").length() > 0);
		Intent chooser = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser wraps the send intent in EXTRA_INTENT; subject and text are read from that
		// inner intent.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("The weather in Bamako", send.getStringExtra(Intent.EXTRA_SUBJECT));
		assertTrue(send.getCharSequenceExtra(Intent.EXTRA_TEXT).toString().contains("Bamako"));
	}

	@Test
	public void shareWithoutDataShowsError() throws Exception {
		// With StandIn stopped no weather loads, so the screen toasts meteo_na and sharing has
		// nothing to send.
		StandIn.stop();
		try {
			MeteoActivity a = Robolectric.buildActivity(MeteoActivity.class).create().start().resume().visible().get();
			assertTrue(StandIn.idleUntil(() -> a.getString(R.string.meteo_na).equals(ShadowToast.getTextOfLatestToast())));
			shadowOf(a).clickMenuItem(R.id.share);
			assertEquals(a.getString(R.string.share_error), ShadowToast.getTextOfLatestToast());
			assertEquals(null, shadowOf(a).getNextStartedActivity());
		} finally {
			StandIn.start();
		}
	}

	@Test
	public void listenSpeaksCityAndTemperatureOnceEngineReady() throws Exception {
		MeteoActivity a = home("Bamako");
		shadowOf(a).clickMenuItem(R.id.speak);
		// Before the TextToSpeech engine reports its init, a press of speak shows
		// play_meteo_error.
		assertEquals(a.getString(R.string.play_meteo_error), ShadowToast.getTextOfLatestToast());
		TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
		// Calling the captured OnInitListener with SUCCESS marks the engine ready, so the second
		// press speaks.
		shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
		shadowOf(a).clickMenuItem(R.id.speak);
		// The spoken phrase reuses the displayed degrees with the °C suffix stripped.
		String degrees = text(a, R.id.temperature).replace("°C", "");
		assertTrue(shadowOf(tts).getLastSpokenText(), shadowOf(tts).getLastSpokenText().contains("Bamako: " + degrees + " degrees Celsius"));
	}

	@Test
	public void cookiesNoticeShowsUntilOkPressed() throws Exception {
		// Create and start are enough for the notice to appear.
		Robolectric.buildActivity(MeteoActivity.class).create().start();
		AlertDialog first = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(context.getString(R.string.title_cookies), shadowOf(first).getTitle().toString());
		// Cancelling does not count as accepting, so the next start shows a new notice.
		first.cancel();
		Robolectric.buildActivity(MeteoActivity.class).create().start();
		AlertDialog second = ShadowAlertDialog.getLatestAlertDialog();
		assertNotSame(first, second);
		// The neutral button accepts the notice; after it a further start opens no dialog, so the
		// latest one is still the second.
		second.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Robolectric.buildActivity(MeteoActivity.class).create().start();
		assertSame(second, ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void dataIsOutOfDateAfterFifteenMinutes() {
		Meteo meteo = new Meteo();
		// A new Meteo with no lastUpdate counts as out of date.
		assertTrue(meteo.isOutOfDate());
		meteo.setLastUpdate(minutesAgo(14));
		assertFalse(meteo.isOutOfDate());
		meteo.setLastUpdate(minutesAgo(16));
		assertTrue(meteo.isOutOfDate());
		// The default limit is 15 minutes, so 14 minutes ago is fresh and 16 stale; the
		// two-argument form sets the limit, so with 30, 29 passes and 31 fails.
		assertTrue(Util.isLastUpdateOutOfDate(null));
		assertFalse(Util.isLastUpdateOutOfDate(minutesAgo(14)));
		assertTrue(Util.isLastUpdateOutOfDate(minutesAgo(16)));
		assertFalse(Util.isLastUpdateOutOfDate(minutesAgo(29), 30));
		assertTrue(Util.isLastUpdateOutOfDate(minutesAgo(31), 30));
	}

	/** Starts the home screen and waits until it shows the city with its loader done. */
	private MeteoActivity home(String city) throws InterruptedException {
		MeteoActivity a = Robolectric.buildActivity(MeteoActivity.class).create().start().resume().visible().get();
		View progress = a.findViewById(R.id.progressBar);
		// The wait's result is not asserted; the assertEquals below then reports which city was
		// actually shown if the wait ran out.
		StandIn.idleUntil(() -> city.equals(text(a, R.id.city)) && progress.getVisibility() == View.GONE);
		assertEquals(city, text(a, R.id.city));
		return a;
	}

	private static String text(MeteoActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static Location at(double latitude, double longitude) {
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		return location;
	}

	private static int minutes(String hour) {
		// The character at index 2 is skipped as a separator, so 21:00 gives 21 * 60 + 0 = 1260.
		return Integer.parseInt(hour.substring(0, 2)) * 60 + Integer.parseInt(hour.substring(3));
	}

	private static Date minutesAgo(int minutes) {
		// The 60000L factor forces long arithmetic, so the product cannot overflow int.
		return new Date(System.currentTimeMillis() - minutes * 60000L);
	}
}
