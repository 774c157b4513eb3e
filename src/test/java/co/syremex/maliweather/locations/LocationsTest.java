package co.syremex.maliweather.locations;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import co.syremex.maliweather.StandIn;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 1: the bundled city list loaded by LiveWeatherApp, its lookups and its listeners. */
@RunWith(RobolectricTestRunner.class)
public class LocationsTest {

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
		assertEquals("ML", countries.get(0));
		assertTrue(countries.containsAll(Arrays.asList("FR", "JP", "US", "ES")));
		assertEquals(Arrays.asList("FR"), Locations.getCountries("F"));

		ArrayList<RawCity> mali = Locations.getCities("ML");
		assertEquals(8, mali.size());
		assertEquals("Bamako", mali.get(0).name);
		assertEquals(12.639, mali.get(0).doubleLat(), 1e-9);
		assertEquals(-8.002, mali.get(0).doubleLng(), 1e-9);
		assertEquals(Arrays.asList("Sikasso, ML", "Segou, ML"), names(Locations.getCities("ML", "S")));

		assertEquals(Arrays.asList("Bamako, ML"), names(Locations.getLocations("Bam")));
		// the prefix runs on "name, country"
		assertEquals(Arrays.asList("Seville, ES"), names(Locations.getLocations("Seville, E")));
		assertTrue(Locations.getLocations("Seville, F").isEmpty());

		assertEquals(Arrays.asList("Bamako, ML"), names(Locations.getCitiesFromGPS(12.639, -8.002)));
		assertEquals(Arrays.asList("Bamako, ML"), names(Locations.getCitiesFromGPS(12.61, -7.98)));
		assertNull(Locations.getCitiesFromGPS(0, 0));
	}

	@Test
	public void listenersHearTheEndOfALoad() throws Exception {
		assertTrue(StandIn.idleUntil(() -> !Locations.isLoading() && !Locations.RAW.isEmpty()));
		Locations.RAW.clear();
		Locations.TRIE.clear();
		Locations.GPS_CITIES.clear();
		final boolean[] heard = new boolean[2];
		Locations.LoadingListener listener = () -> {
			heard[0] = true;
			heard[1] = !Locations.isLoading() && Locations.getCities("JP").size() == 2;
		};
		Locations.addListener(listener);
		try {
			Locations.asyncLoadRaw(RuntimeEnvironment.getApplication());
			assertTrue(StandIn.idleUntil(() -> heard[0]));
			assertTrue(heard[1]);
			assertEquals(1, Locations.getCitiesFromGPS(12.639, -8.002).size());
		} finally {
			Locations.removeListener(listener);
			if (Locations.RAW.isEmpty())
				Locations.loadRaw(RuntimeEnvironment.getApplication());
		}
		assertFalse(Locations.LISTENERS.contains(listener));
	}

	@Test
	public void unparsableLineKeepsNameButGetsNoGpsKey() {
		RawCity city = RawCity.fromStr("ML", "Kati");
		assertEquals("Kati", city.name);
		assertNull(city.lat);
		assertFalse(city.isComplete());
		assertNull(RawCity.keyCoord(city));
		assertNull(RawCity.keyCoord(RawCity.fromStr("ML", "Kati|x;y;0;0")));
	}
}
