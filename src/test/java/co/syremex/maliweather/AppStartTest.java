/*
 * Checks that the manifest's launcher entry is MeteoActivity. Taken through create, start and
 * resume, that activity must run under LiveWeatherApp and hold the home screen's text views and
 * the forecasts view.
 */
package co.syremex.maliweather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import co.syremex.maliweather.activities.MeteoActivity;
import co.syremex.maliweather.application.LiveWeatherApp;
import co.syremex.maliweather.views.ForecastsView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Start: the manifest's launcher activity comes up under LiveWeatherApp with its views. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

	@Test
	public void launcherActivityStartsUnderLiveWeatherApp() throws Exception {
		// Routes the app's HTTP requests to a local OpenWeatherMapStub server through the JVM
		// proxy settings, so fetches begun during create stay on this machine.
		StandIn.start();
		LiveWeatherApp app = (LiveWeatherApp) RuntimeEnvironment.getApplication();
		// Null when the manifest declares no launcher activity, which the next assertion reports.
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertNotNull(launch);
		assertEquals(MeteoActivity.class.getName(), launch.getComponent().getClassName());

		Activity activity = Robolectric.buildActivity(MeteoActivity.class, launch).create().start().resume().get();
		assertTrue(activity.getApplication() instanceof LiveWeatherApp);
		// The test does not wait for loaders, so it checks only the view types, not their text.
		for (int id : new int[] { R.id.city, R.id.temperature, R.id.condition, R.id.wind, R.id.sunrise }) {
			assertTrue(activity.findViewById(id) instanceof TextView);
		}
		assertTrue(activity.findViewById(R.id.forecasts) instanceof ForecastsView);
	}
}
