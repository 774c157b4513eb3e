/*
 * Drives the city list screen: cities are added by typing or by picking an autocomplete
 * suggestion, removed through a long-press confirmation dialog, and each row is checked against
 * the Meteo it holds. open() first calls MapsTest.ready() so StandIn is running and Locations has
 * finished loading before the activity is built. loaded() then waits for both the row count and
 * the hidden progress bar, since the loaders fill the list asynchronously. Util's city store is
 * asserted alongside the screen, and the last test exercises the store with no activity at all.
 */
package co.syremex.maliweather.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import co.syremex.maliweather.R;
import co.syremex.maliweather.StandIn;
import co.syremex.maliweather.model.Meteo;
import co.syremex.maliweather.util.Util;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ListCitiesActivityTest {

	private static ListCitiesActivity open() throws Exception {
		// Runs before the activity is created so StandIn is started and the Locations list is
		// filled when the screen's loaders and suggestions first run.
		MapsTest.ready();
		return Robolectric.buildActivity(ListCitiesActivity.class).create().start().resume().visible().get();
	}

	/** Waits for the loaders to end with this many rows. */
	private static void loaded(ListCitiesActivity activity, int rows) throws Exception {
		ListView list = activity.getListView();
		View progress = activity.findViewById(R.id.progressBar);
		// Requiring the exact row count as well as a GONE progress bar keeps a loader that
		// finished early with fewer rows from ending the wait.
		assertTrue(StandIn.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == rows
				&& progress.getVisibility() == View.GONE));
	}

	/**
	 * Looks a row up by city name rather than assuming the adapter keeps database order, and fails
	 * the test when no row matches.
	 */
	private static int row(ListCitiesActivity activity, String city) {
		ListAdapter adapter = activity.getListView().getAdapter();
		for (int i = 0; i < adapter.getCount(); i++)
			if (city.equals(((Meteo) adapter.getItem(i)).getCity()))
				return i;
		throw new AssertionError("no row " + city);
	}

	@Test
	public void addsTypedAndSuggestedCitiesShowsTheirWeatherAndOpensHome() throws Exception {
		ListCitiesActivity activity = open();
		AutoCompleteTextView entry = (AutoCompleteTextView) activity.findViewById(R.id.city_to_add);
		// Typed in lower case; the later store check for "Tokyo" shows the added name is resolved
		// to its stored spelling.
		entry.setText("tokyo");
		activity.findViewById(R.id.add_city_btn).performClick();

		// A prefix only: suggestion 0 is expected to become Bamako,ML, the name the store then
		// holds.
		entry.setText("Bam");
		assertTrue(StandIn.idleUntil(() -> entry.getAdapter().getCount() > 0));
		// Robolectric keeps the window's visibility GONE, so the filter does not open the list itself.
		entry.showDropDown();
		// Idling lets the drop-down fill before a selection is set, and performCompletion then
		// commits that selection as a tap on it would.
		shadowOf(Looper.getMainLooper()).idle();
		entry.setListSelection(0);
		entry.performCompletion();

		loaded(activity, 2);
		// The store keeps adding order: the typed city first, then the picked suggestion.
		assertEquals(Arrays.asList("Tokyo", "Bamako,ML"), Util.getCitiesFromDB(activity));
		ListView list = activity.getListView();
		for (int i = 0; i < 2; i++) {
			Meteo meteo = (Meteo) list.getAdapter().getItem(i);
			// A null convertView makes the adapter inflate a fresh row, so its bound texts and
			// image can be read directly.
			View row = list.getAdapter().getView(i, null, list);
			assertEquals(meteo.getCity(), ((TextView) row.findViewById(R.id.city)).getText().toString());
			assertEquals(meteo.getCurrentConditions().getTemperature(),
					((TextView) row.findViewById(R.id.temp)).getText().toString());
			assertTrue(((TextView) row.findViewById(R.id.condition)).getText().toString().trim().length() > 0);
			assertNotNull(((ImageView) row.findViewById(R.id.img)).getDrawable());
		}
		int bamako = row(activity, "Bamako,ML");
		// A null view stands for the tapped row; the click is expected to start MeteoActivity with
		// that row's Meteo as the serializable "meteo" extra.
		list.performItemClick(null, bamako, list.getAdapter().getItemId(bamako));
		Intent home = shadowOf(activity).getNextStartedActivity();
		assertEquals(MeteoActivity.class.getName(), home.getComponent().getClassName());
		assertEquals("Bamako,ML", ((Meteo) home.getSerializableExtra("meteo")).getCity());
	}

	@Test
	public void longPressThenRemoveDropsTheCityFromListAndDatabase() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		// Cities are seeded in the store before the activity opens, so its first load shows both.
		Util.addCityInDB(context, "Bamako,ML");
		Util.addCityInDB(context, "Paris");
		ListCitiesActivity activity = open();
		loaded(activity, 2);
		ListView list = activity.getListView();
		int paris = row(activity, "Paris");
		// the long press is consumed, so it opens no home screen as a click
		assertTrue(list.getOnItemLongClickListener().onItemLongClick(list, null, paris, list.getAdapter().getItemId(paris)));
		// The confirmation is a plain Dialog whose message must name the long-pressed city.
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertTrue(((TextView) confirm.findViewById(R.id.remove_msg)).getText().toString().contains("Paris"));
		// a refresh starting before the confirmation empties the list it rebuilds
		ReflectionHelpers.setField(activity, "lastUpdate", null);
		// With lastUpdate cleared the data counts as out of date (Util.isLastUpdateOutOfDate(null)
		// is true), so this menu item really starts a refresh while the dialog is open.
		shadowOf(activity).clickMenuItem(R.id.listCities);
		confirm.findViewById(R.id.removeCity).performClick();

		// Both the store and the adapter end with Bamako,ML alone, so the removal holds through
		// the concurrent refresh.
		assertEquals(Collections.singletonList("Bamako,ML"), Util.getCitiesFromDB(activity));
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("Bamako,ML", ((Meteo) list.getAdapter().getItem(0)).getCity());
	}

	@Test
	public void emptyListBlankEntryAndCityWithoutWeather() throws Exception {
		ListCitiesActivity activity = open();
		// With no stored cities the screen shows the empty_list_city toast once the looper has
		// run.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(activity.getString(R.string.empty_list_city), ShadowToast.getTextOfLatestToast());

		AutoCompleteTextView entry = (AutoCompleteTextView) activity.findViewById(R.id.city_to_add);
		// An entry of spaces only must not reach the store.
		entry.setText("   ");
		activity.findViewById(R.id.add_city_btn).performClick();
		assertTrue(Util.getCitiesFromDB(activity).isEmpty());

		// With StandIn stopped the weather lookup fails; the finally block restarts it so later
		// tests are not affected.
		StandIn.stop();
		try {
			entry.setText("Paris");
			activity.findViewById(R.id.add_city_btn).performClick();
			View progress = activity.findViewById(R.id.progressBar);
			assertTrue(StandIn.idleUntil(() -> progress.getVisibility() == View.GONE));
			// The #city# placeholder in precise_name_city is replaced by the entered name, and a
			// city without weather adds no row.
			assertEquals(activity.getString(R.string.precise_name_city).replace("#city#", "Paris"),
					ShadowToast.getTextOfLatestToast());
			assertEquals(0, activity.getListView().getAdapter().getCount());
		} finally {
			StandIn.start();
		}
	}

	@Test
	public void cityStoreKeepsOneRowPerNameInAddingOrder() {
		Context context = RuntimeEnvironment.getApplication();
		Util.addCityInDB(context, "Paris");
		Util.addCityInDB(context, "Bamako,ML");
		// A second Paris keeps its first position and adds no row, and removing the absent Nowhere
		// changes nothing, giving Paris then Tokyo.
		Util.addCityInDB(context, "Paris");
		Util.addCityInDB(context, "Tokyo");
		Util.removeCityInDB(context, "Bamako,ML");
		Util.removeCityInDB(context, "Nowhere");
		assertEquals(Arrays.asList("Paris", "Tokyo"), Util.getCitiesFromDB(context));
	}
}
