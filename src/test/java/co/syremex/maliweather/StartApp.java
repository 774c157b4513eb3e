/*
 * Runs the app as a single Robolectric test with HTTP sent to a local server, then prints the home
 * screen's fields and forecasts and saves a screenshot. It waits first for the city list, then for
 * the activity's data, by running the main looper. It ends by taking the activity through its
 * teardown callbacks and stopping the server.
 */
package co.syremex.maliweather;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import co.syremex.maliweather.activities.MeteoActivity;
import co.syremex.maliweather.locations.Locations;
import co.syremex.maliweather.model.ForecastConditions;
import co.syremex.maliweather.model.Meteo;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start command (not part of the test run): the app under Robolectric with the
 * OpenWeatherMap stand-in, the launcher activity through create, start and resume, then what the
 * home screen shows, printed, and a PNG of it under target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		StandIn.start();
		// The finally block stops the server and clears its field, so a later StandIn.start in the
		// same JVM creates a new one.
		try {
			// Waits until Locations has finished loading its bundled city list. The result is
			// ignored, so after 20 seconds the test goes on anyway.
			StandIn.idleUntil(() -> !Locations.isLoading() && !Locations.RAW.isEmpty());
			ActivityController<MeteoActivity> controller = Robolectric.buildActivity(MeteoActivity.class)
					.create().start().resume().visible();
			MeteoActivity activity = controller.get();
			TextView temperature = (TextView) activity.findViewById(R.id.temperature);
			View progress = activity.findViewById(R.id.progressBar);
			// Loading counts as finished once the temperature has text and the progress bar is
			// GONE. On timeout, whatever is shown gets printed.
			StandIn.idleUntil(() -> temperature.getText().length() > 0 && progress.getVisibility() == View.GONE);

			System.out.println("== Home screen ==");
			for (int id : new int[] { R.id.city, R.id.temperature, R.id.condition, R.id.humidity,
					R.id.wind, R.id.day_date, R.id.pressure, R.id.sunrise, R.id.sunset }) {
				System.out.println(activity.getResources().getResourceEntryName(id) + ": "
						+ ((TextView) activity.findViewById(id)).getText());
			}
			// meteo is a private field of MeteoActivity, read by reflection. When it is still
			// null, no forecast lines are printed.
			Field field = MeteoActivity.class.getDeclaredField("meteo");
			field.setAccessible(true);
			Meteo meteo = (Meteo) field.get(activity);
			if (meteo != null) {
				for (ForecastConditions fc : meteo.getForecastConditionses()) {
					System.out.println("forecast: " + fc.getDayOfWeek() + " " + fc.getHighTemperature()
							+ " / " + fc.getLowTemperature() + " " + fc.getCondition());
				}
			}

			View root = activity.getWindow().getDecorView();
			// Bitmap.createBitmap throws IllegalArgumentException when the width or height is
			// zero, that is, when the view was never laid out.
			Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
			root.draw(new Canvas(bitmap));
			// The path is relative to the working directory. FileOutputStream throws
			// FileNotFoundException when the target directory does not exist.
			File png = new File("target/start-home.png");
			try (FileOutputStream out = new FileOutputStream(png)) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("screenshot: " + png.getAbsolutePath());
			// Teardown runs before the finally block stops the server, so the activity's onStop
			// and onDestroy still see it running.
			controller.pause().stop().destroy();
		} finally {
			StandIn.stop();
		}
	}
}
