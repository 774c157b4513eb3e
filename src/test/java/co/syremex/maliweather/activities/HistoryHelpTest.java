/*
 * Checks three screens under Robolectric. First, each history button starts MapHistoryActivity,
 * and a touch on a record's dot opens a dialog with that record's place, date, details and
 * temperature in the preferred unit. Second, every line of the hottest and coldest array resources
 * becomes a record with a readable date and a plausible temperature. Third, the help screen shows
 * the full help string. The map activities are built and touched through MapsTest helpers.
 */
package co.syremex.maliweather.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import co.syremex.maliweather.R;
import co.syremex.maliweather.model.MeteoHistory;
import co.syremex.maliweather.util.Util;

import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class HistoryHelpTest {

	/**
	 * Throws ClassCastException when the view is not a TextView, and NullPointerException when the
	 * dialog lacks it.
	 */
	private static String text(Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	@Test
	public void historyButtonsOpenTheRecordMapsAndATapShowsTheRecord() throws Exception {
		HistoryActivity history = Robolectric.buildActivity(HistoryActivity.class).create().start().resume().get();
		// commit writes synchronously, so the unit is already "F" when the map reads it. Vostok's
		// record then shows as -129°F.
		PreferenceManager.getDefaultSharedPreferences(history).edit().putString("temp_unit", "F").commit();
		history.findViewById(R.id.coldest).performClick();
		// Robolectric records the started intent without launching it, so the test builds the map
		// activity from that intent itself.
		Intent cold = shadowOf(history).getNextStartedActivity();
		assertEquals(MapHistoryActivity.class.getName(), cold.getComponent().getClassName());
		MapHistoryActivity coldMap = MapsTest.laidOut(MapHistoryActivity.class, cold);
		MapsTest.tap(coldMap.findViewById(R.id.mapHistory), "Vostok");
		assertEquals("-129°F", text(ShadowDialog.getLatestDialog(), R.id.temp));

		// Switched to Celsius before the hottest map opens, so Death Valley's record shows as
		// 56.7°C.
		PreferenceManager.getDefaultSharedPreferences(history).edit().putString("temp_unit", "C").commit();
		history.findViewById(R.id.hottest).performClick();
		MapHistoryActivity hotMap = MapsTest.laidOut(MapHistoryActivity.class,
				shadowOf(history).getNextStartedActivity());
		// measured again at another size, the touch areas follow the drawing
		View hotView = hotMap.findViewById(R.id.mapHistory);
		// Half the first layout size, given as EXACTLY specs so the view takes exactly that size.
		int width = hotView.getWidth() / 2, height = hotView.getHeight() / 2;
		hotView.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
		// The dot for Death Valley's coordinates is computed at the halved size. The touch hits
		// only if the view recomputed its areas when measured.
		int[] dot = Util.getMapCoordsFromGps(width, height, 36.457, -116.867);
		// A lone ACTION_DOWN, with no UP, is expected to open the dialog, since the assertions
		// follow it directly.
		hotView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, dot[0], dot[1], 0));
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("Death Valley", text(dialog, R.id.city));
		assertEquals("56.7°C", text(dialog, R.id.temp));
		assertEquals("Furnace Creek, USA: world record", text(dialog, R.id.details).trim());
		// The expected day goes through the same formatter and capitalize call as the app, so the
		// check holds in any locale.
		assertEquals(Util.capitalize(Util.DAY_LONG_FORMATTER.format(
				new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).parse("1913-07-10"))), text(dialog, R.id.day));
	}

	@Test
	public void everyRecordLineGivesAPlaceADateAndATemperature() {
		// Runs once with the extra true (hottest records) and once with it false (coldest).
		for (boolean hot : new boolean[] { true, false }) {
			Intent intent = new Intent(RuntimeEnvironment.getApplication(), MapHistoryActivity.class)
					.putExtra("MAP_HISTORY_TYPE", hot);
			MapHistoryActivity map = MapsTest.laidOut(MapHistoryActivity.class, intent);
			Collection<MeteoHistory> records = MapsTest.<MeteoHistory>boxes(map.findViewById(R.id.mapHistory)).values();
			// The map must hold one record per line of the matching string array.
			assertEquals(map.getResources().getStringArray(hot ? R.array.hottest : R.array.coldest).length, records.size());
			for (MeteoHistory record : records) {
				// A null date means the line's date is not written as "yyyy-MM-dd". The city names
				// the failing line.
				assertNotNull(record.getCity(), record.getParsedDate());
				// Both thresholds are in degrees Celsius, the unit MeteoHistory stores.
				assertTrue(record.getCity(), hot ? record.getTemperature() > 40 : record.getTemperature() < -20);
			}
		}
	}

	@Test
	public void helpShowsTheHelpText() {
		HelpActivity help = Robolectric.buildActivity(HelpActivity.class).create().start().resume().get();
		String text = ((TextView) help.findViewById(R.id.help_text)).getText().toString();
		assertEquals(help.getString(R.string.help_text), text);
		// Checking the length catches help text that is present but empty or only a short
		// placeholder.
		assertTrue(text.length() > 100);
	}
}
