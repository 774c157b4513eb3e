/*
 * Drives a live WorldMeteoActivity through Robolectric and checks that each button, the continent
 * dialog and two menu items start the expected activity. Each click's Intent is taken from the
 * shadow's queue of started activities right after that click, so each assertion reads the intent
 * its own click produced.
 */
package co.syremex.maliweather.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import co.syremex.maliweather.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class WorldMeteoActivityTest {

	@Test
	public void buttonsAndMenuOpenTheirScreens() {
		WorldMeteoActivity world = Robolectric.buildActivity(WorldMeteoActivity.class).create().start().resume()
				.visible().get();
		ShadowActivity shadow = shadowOf(world);
		// The two arrays are parallel: button i must open screen i, so a new button needs its
		// screen at the same index.
		int[] buttons = { R.id.listCities, R.id.worldMap, R.id.history, R.id.help };
		Class<?>[] screens = { ListCitiesActivity.class, MapWorldActivity.class, HistoryActivity.class,
				HelpActivity.class };
		for (int i = 0; i < buttons.length; i++) {
			world.findViewById(buttons[i]).performClick();
			assertEquals(screens[i].getName(), shadow.getNextStartedActivity().getComponent().getClassName());
		}

		world.findViewById(R.id.countryMap).performClick();
		Intent map = shadow.getNextStartedActivity();
		assertEquals(MapCountryActivity.class.getName(), map.getComponent().getClassName());
		// The country map gets the Mali array in the "arrayCountry" extra; 0 is what getIntExtra
		// returns when the extra is absent, so a missing extra fails this check.
		assertEquals(R.array.mali, map.getIntExtra("arrayCountry", 0));

		world.findViewById(R.id.continentMap).performClick();
		// Idling the main looper lets the dialog shown by the click be posted before
		// getLatestDialog reads it.
		shadowOf(Looper.getMainLooper()).idle();
		Dialog continents = ShadowDialog.getLatestDialog();
		// Robolectric's showDialog(int) calls only the two-argument onPrepareDialog; Android calls
		// this one.
		world.onPrepareDialog(WorldMeteoActivity.DIALOG_LIST_CONTINENT_ID, continents, null);
		ListView list = (ListView) continents.findViewById(R.id.list);
		assertEquals(world.getResources().getStringArray(R.array.continents).length, list.getAdapter().getCount());
		// Position 1 of the continent list must lead to the Asia country array and the Asia map
		// title.
		shadowOf(list).performItemClick(1);
		map = shadow.getNextStartedActivity();
		assertEquals(MapCountryActivity.class.getName(), map.getComponent().getClassName());
		assertEquals(R.array.asia, map.getIntExtra("arrayCountry", 0));
		assertEquals(R.string.map_asia, map.getIntExtra("nameCountry", 0));

		shadow.clickMenuItem(R.id.preferences);
		assertEquals(PreferencesActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
		// The home item both starts MeteoActivity and finishes this activity, which isFinishing
		// confirms.
		shadow.clickMenuItem(android.R.id.home);
		assertEquals(MeteoActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
		assertTrue(world.isFinishing());
	}
}
