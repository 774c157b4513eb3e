/*
 * Checks the world map and the country or continent map screens by reading the city boxes their
 * views lay out, tapping them, and recording what they draw. boxes() reads the view's private
 * meteosToDisplay map by reflection, tap() sends a down and up pair at a box centre, and drawn()
 * replays the view's drawing onto a Canvas that records texts and bitmaps. laidOut() holds
 * AsyncTask work until the activity is visible, and ready() starts StandIn and waits for
 * Locations. The tests here, and ListCitiesActivityTest.open(), call ready() before building any
 * activity.
 */
package co.syremex.maliweather.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import co.syremex.maliweather.R;
import co.syremex.maliweather.StandIn;
import co.syremex.maliweather.locations.Locations;
import co.syremex.maliweather.model.Meteo;
import co.syremex.maliweather.util.Util;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class MapsTest {

	/** The map view's private city boxes: screen rectangle to the weather drawn there. */
	@SuppressWarnings("unchecked")
	static <T> Map<RectF, T> boxes(View view) {
		try {
			// A missing or renamed field ends up as an IllegalStateException that wraps the
			// reflective error.
			Field field = view.getClass().getDeclaredField("meteosToDisplay");
			field.setAccessible(true);
			// The cast is unchecked: T is whatever the caller names, so a wrong T fails only once
			// a value is used as that type.
			return (Map<RectF, T>) field.get(view);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Taps the view at the centre of the box drawn for this city. */
	static void tap(View view, String city) throws Exception {
		for (Map.Entry<RectF, Object> box : MapsTest.<Object>boxes(view).entrySet()) {
			// getCity is called by reflection so boxes of any value type that has that method can
			// be matched, which is why boxes is read as Object here.
			String name = (String) box.getValue().getClass().getMethod("getCity").invoke(box.getValue());
			if (city.equals(name)) {
				long now = SystemClock.uptimeMillis();
				// Down and up with the same time stamp at the box centre make a single tap; idling
				// afterwards lets posted click handlers run before the caller looks for a started
				// activity or dialog.
				for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP })
					view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, box.getKey().centerX(),
							box.getKey().centerY(), 0));
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
		}
		throw new AssertionError("no box for " + city);
	}

	/**
	 * Android lays a resumed window out before loader results arrive; Robolectric runs the looper
	 * between resume() and visible(), so loaders are held until the layout is done.
	 */
	static <T extends Activity> T laidOut(Class<T> type, Intent intent) {
		List<Runnable> held = new ArrayList<Runnable>();
		// Every AsyncTask submitted during the lifecycle calls is appended to held instead of
		// running.
		ShadowPausedAsyncTask.overrideExecutor(held::add);
		T activity = Robolectric.buildActivity(type, intent).create().start().resume().visible().get();
		// The override is cleared first, then the held tasks go to AsyncTask.THREAD_POOL_EXECUTOR
		// in the order they were submitted.
		ShadowPausedAsyncTask.overrideExecutor(null);
		held.forEach(AsyncTask.THREAD_POOL_EXECUTOR::execute);
		return activity;
	}

	private static Intent mapIntent(int drawable, int array, int name) {
		// The extras carry resource ids for the map image, the city array and the title string;
		// the title is later checked against the name id.
		return new Intent(RuntimeEnvironment.getApplication(), MapCountryActivity.class)
				.putExtra("countryDrawable", drawable).putExtra("arrayCountry", array).putExtra("nameCountry", name);
	}

	/** Starts the stand-in and waits for the bundled city list. */
	static void ready() throws Exception {
		StandIn.start();
		// Waits until Locations is no longer loading and its RAW list has entries.
		StandIn.idleUntil(() -> !Locations.isLoading() && !Locations.RAW.isEmpty());
	}

	private static MapCountryActivity openCountry(Intent intent, int cities) throws Exception {
		ready();
		MapCountryActivity activity = laidOut(MapCountryActivity.class, intent);
		View map = activity.findViewById(R.id.mapCountry);
		View progress = activity.findViewById(R.id.progressBar);
		// The wait ends only when the progress bar is gone and the map holds exactly the expected
		// number of city boxes.
		assertTrue(StandIn.idleUntil(() -> progress.getVisibility() == View.GONE && boxes(map).size() == cities));
		return activity;
	}

	@Test
	public void worldMapDrawsSavedCitiesAddsOneAndOpensHome() throws Exception {
		ready();
		// Saved after ready() but before the activity opens, so the first load draws one box.
		Util.addCityInDB(RuntimeEnvironment.getApplication(), "Bamako,ML");
		MapWorldActivity activity = laidOut(MapWorldActivity.class, null);
		View map = activity.findViewById(R.id.mapWorld);
		View progress = activity.findViewById(R.id.progressBar);
		assertTrue(StandIn.idleUntil(() -> progress.getVisibility() == View.GONE && boxes(map).size() == 1));

		shadowOf(activity).clickMenuItem(R.id.addMenu);
		AlertDialog add = ShadowAlertDialog.getLatestAlertDialog();
		((AutoCompleteTextView) add.findViewById(R.id.commentText)).setText("tokyo");
		// The positive button adds the typed city, which reloads the map to two boxes and appends
		// Tokyo to the store.
		add.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertTrue(StandIn.idleUntil(() -> progress.getVisibility() == View.GONE && boxes(map).size() == 2));
		assertEquals(Arrays.asList("Bamako,ML", "Tokyo"), Util.getCitiesFromDB(activity));

		List<String> drawn = drawn(map);
		assertTrue(drawn.containsAll(Arrays.asList("Bamako", "Tokyo")));
		// Each box's temperature, in the preferred unit, must be among the drawn texts.
		for (Meteo meteo : MapsTest.<Meteo>boxes(map).values())
			assertTrue(drawn.contains(meteo.getCurrentConditions().getTemperatureInPreferredUnit(activity)));
		// Exactly two bitmap draws are expected with these two cities shown.
		assertEquals(2, Collections.frequency(drawn, "bitmap"));

		tap(map, "Tokyo");
		Intent home = shadowOf(activity).getNextStartedActivity();
		assertEquals(MeteoActivity.class.getName(), home.getComponent().getClassName());
		assertEquals("Tokyo", ((Meteo) home.getSerializableExtra("meteo")).getCity());
	}

	@Test
	public void countryAndContinentMapsLoadTheirCitiesAndATapLeadsHome() throws Exception {
		// The Africa map is expected to lay out 9 boxes and the Mali map 7.
		openCountry(mapIntent(R.drawable.map_africa, R.array.africa, R.string.map_africa), 9);

		MapCountryActivity mali = openCountry(mapIntent(R.drawable.map_mali, R.array.mali, R.string.map_mali), 7);
		assertEquals(mali.getString(R.string.map_mali), mali.getTitle().toString());
		View map = mali.findViewById(R.id.mapCountry);
		tap(map, "Mopti");
		// On the country map a tap opens a summary dialog; its showDetails button is what starts
		// MeteoActivity.
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("Mopti", ((TextView) dialog.findViewById(R.id.city)).getText().toString());
		// °C is the unit shown when no unit preference has been stored.
		assertTrue(((TextView) dialog.findViewById(R.id.temp)).getText().toString().endsWith("°C"));
		assertTrue(((TextView) dialog.findViewById(R.id.condition)).getText().toString().trim().length() > 0);
		assertTrue(((TextView) dialog.findViewById(R.id.day)).getText().length() > 0);
		dialog.findViewById(R.id.showDetails).performClick();
		Intent home = shadowOf(mali).getNextStartedActivity();
		assertEquals(MeteoActivity.class.getName(), home.getComponent().getClassName());
		assertEquals("Mopti", ((Meteo) home.getSerializableExtra("meteo")).getCity());
	}

	@Test
	public void countryMenuSwitchesWhatTheMapDrawsAndRefreshKeepsIt() throws Exception {
		MapCountryActivity mali = openCountry(mapIntent(R.drawable.map_mali, R.array.mali, R.string.map_mali), 7);
		View map = mali.findViewById(R.id.mapCountry);
		List<String> temperatures = new ArrayList<String>();
		List<String> winds = new ArrayList<String>();
		for (Meteo meteo : MapsTest.<Meteo>boxes(map).values()) {
			temperatures.add(meteo.getCurrentConditions().getTemperatureInPreferredUnit(mali));
			winds.add("" + meteo.getCurrentConditions().getWindSpeed());
		}
		List<String> icons = Collections.nCopies(2 + 7, "bitmap"); // map, 7 icons, flag
		// Icon mode draws bitmaps only, 2 + 7 = 9 of them.
		assertEquals(icons, drawn(map));
		shadowOf(mali).clickMenuItem(R.id.showTempCountry);
		List<String> drawn = drawn(map);
		// Temperature mode draws two bitmaps and every box's temperature as text.
		assertEquals(2, Collections.frequency(drawn, "bitmap"));
		assertTrue(drawn.containsAll(temperatures));
		shadowOf(mali).clickMenuItem(R.id.showWindCountry);
		drawn = drawn(map);
		// Wind mode gives 9 + 7 = 16 draws, and every box's wind speed is among them.
		assertEquals(9 + 7, drawn.size());
		assertTrue(drawn.containsAll(winds));
		shadowOf(mali).clickMenuItem(R.id.showMeteoCountry);
		assertEquals(icons, drawn(map));

		// Refresh shows the progress bar at once and still holds 7 boxes after reloading.
		shadowOf(mali).clickMenuItem(R.id.refreshMapCountry);
		View progress = mali.findViewById(R.id.progressBar);
		assertEquals(View.VISIBLE, progress.getVisibility());
		assertTrue(StandIn.idleUntil(() -> progress.getVisibility() == View.GONE));
		assertEquals(7, boxes(map).size());
	}

	/** What the view draws: its texts, and "bitmap" for each bitmap. */
	private static List<String> drawn(View view) {
		List<String> drawn = new ArrayList<String>();
		// The recording bitmap takes the view's current size, so the view must already be laid
		// out; createBitmap throws on a zero width or height.
		view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)) {
			@Override
			public void drawText(String text, float x, float y, Paint paint) {
				// Only these two overloads are recorded; other canvas calls draw as usual and are
				// not counted.
				drawn.add(text);
			}

			@Override
			public void drawBitmap(Bitmap bitmap, float left, float top, Paint paint) {
				drawn.add("bitmap");
			}
		});
		return drawn;
	}
}
