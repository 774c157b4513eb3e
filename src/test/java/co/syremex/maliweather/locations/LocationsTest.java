/*
 * Checks the bundled city list in Locations once loaded: its countries, per-country cities, prefix
 * search over "name, country" and nearby-city lookup by coordinates. The second test empties the
 * shared RAW, TRIE and GPS_CITIES tables, then shows that a resumed ListCitiesActivity refreshes
 * its suggestions when a new load ends, and that a second asyncLoadRaw call made before the first
 * runs queues no second task. These tables are static and shared by all tests, so that test
 * reloads them before it ends if they are still empty.
 */
package co.syremex.maliweather.locations;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.os.Looper;
import android.widget.AutoCompleteTextView;

import co.syremex.maliweather.R;
import co.syremex.maliweather.StandIn;
import co.syremex.maliweather.activities.ListCitiesActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** The bundled city list loaded by LiveWeatherApp, its lookups and its listener, the city list. */
@RunWith(RobolectricTestRunner.class)
public class LocationsTest {

	/**
	 * Formats each city as "name, country" so results compare with plain string lists; a null list
	 * becomes empty.
	 */
	private static ArrayList<String> names(ArrayList<RawCity> cities) {
		ArrayList<String> names = new ArrayList<String>();
		if (cities != null) {
			for (RawCity city : cities)
				names.add(city.name + ", " + city.country);
		}
		return names;
	}

	@Test
	public void appLoadsListThatAnswersCountriesCitiesPrefixAndGps() throws Exception {
		assertTrue(StandIn.idleUntil(() -> !Locations.isLoading() && !Locations.RAW.isEmpty()));

		ArrayList<String> countries = Locations.getCountries();
		// ML is expected first in the country list.
		assertEquals("ML", countries.get(0));
		assertTrue(countries.containsAll(Arrays.asList("FR", "JP", "US", "ES")));
		// The prefix "F" matches only FR.
		assertEquals(Arrays.asList("FR"), Locations.getCountries("F"));

		ArrayList<RawCity> mali = Locations.getCities("ML");
		// Mali has 8 bundled cities with Bamako first; the "S" prefix gives Sikasso then Segou, in
		// that order.
		assertEquals(8, mali.size());
		assertEquals("Bamako", mali.get(0).name);
		assertEquals(12.639, mali.get(0).doubleLat(), 1e-9);
		assertEquals(-8.002, mali.get(0).doubleLng(), 1e-9);
		assertEquals(Arrays.asList("Sikasso, ML", "Segou, ML"), names(Locations.getCities("ML", "S")));

		assertEquals(Arrays.asList("Bamako, ML"), names(Locations.getLocations("Bam")));
		// the prefix runs on "name, country"
		assertEquals(Arrays.asList("Seville, ES"), names(Locations.getLocations("Seville, E")));
		// A prefix whose name part matches but whose country after ", " does not finds nothing.
		assertTrue(Locations.getLocations("Seville, F").isEmpty());

		assertEquals(Arrays.asList("Bamako, ML"), names(Locations.getCitiesFromGPS(12.639, -8.002)));
		// A point about 0.03 degrees from Bamako still finds it, while 0, 0, with no city near,
		// gives null rather than an empty list.
		assertEquals(Arrays.asList("Bamako, ML"), names(Locations.getCitiesFromGPS(12.61, -7.98)));
		assertNull(Locations.getCitiesFromGPS(0, 0));
	}

	@Test
	public void cityListHearsTheEndOfALoadAndSuggestsWhatWasTyped() throws Exception {
		assertTrue(StandIn.idleUntil(() -> !Locations.isLoading() && !Locations.RAW.isEmpty()));
		// With the three tables cleared, the activity starts with nothing to suggest.
		Locations.RAW.clear();
		Locations.TRIE.clear();
		Locations.GPS_CITIES.clear();
		ActivityController<ListCitiesActivity> controller = Robolectric.buildActivity(ListCitiesActivity.class)
				.create().start().resume().visible();
		try {
			AutoCompleteTextView entry = (AutoCompleteTextView) controller.get().findViewById(R.id.city_to_add);
			entry.setText("Bam");
			// The sleep lets the text filter run off the main thread before the looper is idled;
			// with empty tables the adapter gets no suggestion.
			Thread.sleep(300);
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(0, entry.getAdapter().getCount());

			// a second call before the load runs starts no second load
			List<Runnable> loads = new ArrayList<Runnable>();
			// Loads are captured rather than run, so the second call comes while the first is
			// still pending; only one task must be queued.
			ShadowPausedAsyncTask.overrideExecutor(loads::add);
			Locations.asyncLoadRaw(RuntimeEnvironment.getApplication());
			Locations.asyncLoadRaw(RuntimeEnvironment.getApplication());
			// Passing null puts back Robolectric's usual executor.
			ShadowPausedAsyncTask.overrideExecutor(null);
			assertEquals(1, loads.size());
			// The captured load then runs for real on the thread pool, and its end must reach the
			// activity.
			loads.forEach(AsyncTask.THREAD_POOL_EXECUTOR::execute);
			assertTrue(StandIn.idleUntil(() -> entry.getAdapter().getCount() > 0));
			assertEquals("Bamako, ML", entry.getAdapter().getItem(0));
			// The refresh brings the suggestion without changing the typed text.
			assertEquals("Bam", entry.getText().toString());
			assertEquals(1, Locations.getCitiesFromGPS(12.639, -8.002).size());
		} finally {
			controller.pause();
			// If the load never finished, a synchronous load refills the tables for later tests.
			if (Locations.RAW.isEmpty())
				Locations.loadRaw(RuntimeEnvironment.getApplication());
		}
		// Pausing the activity removed its listener.
		assertTrue(Locations.LISTENERS.isEmpty());
	}

	@Test
	public void unparsableLineKeepsNameButGetsNoGpsKey() {
		// A line with no "|" keeps its name but gets a null lat, so the city is incomplete and has
		// no coordinate key; non-numeric coordinates also give no key.
		RawCity city = RawCity.fromStr("ML", "Kati");
		assertEquals("Kati", city.name);
		assertNull(city.lat);
		assertFalse(city.isComplete());
		assertNull(RawCity.keyCoord(city));
		assertNull(RawCity.keyCoord(RawCity.fromStr("ML", "Kati|x;y;0;0")));
	}
}
