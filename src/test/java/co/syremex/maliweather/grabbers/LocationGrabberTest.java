/*
 * Checks how LocationGrabber turns a city name into coordinates and how CityGrabber turns a
 * position into a city, using the bundled city list, built-in coordinates and the preference
 * caches with no geocoding service. The @Before step waits for the bundled list to finish loading,
 * since both lookups read it. Each test walks its cases in sequence and later cases depend on what
 * earlier ones stored in the caches.
 */
package co.syremex.maliweather.grabbers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.location.Location;

import co.syremex.maliweather.StandIn;
import co.syremex.maliweather.locations.Locations;
import co.syremex.maliweather.util.Util;
import co.syremex.maliweather.util.sun.GeoLocation;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Rules of place resolution with no geocoding service: LocationGrabber and CityGrabber. */
@RunWith(RobolectricTestRunner.class)
public class LocationGrabberTest {

	private final Context context = RuntimeEnvironment.getApplication();

	@Before
	public void waitForLocations() throws Exception {
		// idleUntil is given a condition, loading finished and at least one raw city present, and
		// the assertion fails if it never turns true.
		assertTrue(StandIn.idleUntil(() -> !Locations.isLoading() && !Locations.RAW.isEmpty()));
	}

	/**
	 * Builds a Location carrying only latitude and longitude; no test reads its provider name.
	 */
	private static Location fix(double latitude, double longitude) {
		Location location = new Location("gps");
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		return location;
	}

	@Test
	public void cityNameResolutionOrder() {
		// A null name gives null rather than the default city.
		assertNull(LocationGrabber.getLocationFromCity(context, null));

		// bundled list by "city,country"
		GeoLocation bamako = LocationGrabber.getLocationFromCity(context, "Bamako,ML");
		assertEquals("Bamako,ML", bamako.getLocationName());
		assertEquals(12.639, bamako.getLatitude(), 1e-9);
		// built-in coordinates
		GeoLocation quito = LocationGrabber.getLocationFromCity(context, "Quito");
		assertEquals(-0.180, quito.getLatitude(), 1e-9);
		assertEquals(-78.467, quito.getLongitude(), 1e-9);
		// bundled name search
		GeoLocation osaka = LocationGrabber.getLocationFromCity(context, "Osaka");
		assertEquals("Osaka", osaka.getLocationName());
		assertEquals(34.694, osaka.getLatitude(), 0.2);
		// unknown: the default city
		GeoLocation unknown = LocationGrabber.getLocationFromCity(context, "Qzxwv Nowhere");
		assertEquals("Bamako", unknown.getLocationName());
		assertEquals(-8.002, unknown.getLongitude(), 1e-9);
		assertEquals("ML", unknown.getCountryCode());

		// the coordinate cache comes first
		Util.addCityCoordInCache(context, new GeoLocation("Bamako,ML", 1.5, 2.5));
		assertEquals(1.5, LocationGrabber.getLocationFromCity(context, "Bamako,ML").getLatitude(), 0);
	}

	@Test
	public void cityFromPosition() {
		// A fix at 12.62, -7.99 lies near Bamako, and the city returned carries Bamako's bundled
		// coordinates, 12.639, not those of the fix.
		GeoLocation city = CityGrabber.getCityFromLocation(context, fix(12.62, -7.99));
		assertEquals("Bamako", city.getLocationName());
		assertEquals(12.639, city.getLatitude(), 1e-9);

		// A cached place at the exact fix coordinates wins over the nearest bundled city.
		Util.addCityCoordInCache(context, new GeoLocation("Home", 12.62, -7.99));
		assertEquals("Home", CityGrabber.getCityFromLocation(context, fix(12.62, -7.99)).getLocationName());

		// no position: the last known city, located by name when it has no coordinates
		assertEquals("Bamako", CityGrabber.getCityFromLocation(context, null).getLocationName());
		// NaN coordinates force the name lookup, which gives Tokyo's latitude within 0.2 degrees.
		Util.storeLastKnownCity(context, new GeoLocation("Tokyo", Double.NaN, Double.NaN));
		GeoLocation tokyo = CityGrabber.getCityFromLocation(context, null);
		assertEquals("Tokyo", tokyo.getLocationName());
		assertEquals(35.690, tokyo.getLatitude(), 0.2);
	}
}
