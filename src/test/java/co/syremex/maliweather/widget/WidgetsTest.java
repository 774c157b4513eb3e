/*
 * Drives the two home-screen widget update services under Robolectric and checks the text they
 * push. setUp swaps AppWidgetManager's internal service for a proxy that keeps every RemoteViews
 * handed to updateAppWidgetProvider. update() then starts a service, waits until both widgets'
 * LOADING flags clear, and inflates the newest pushed views so text() can read their TextViews.
 * Static widget state is reset both before and after each test.
 */
package co.syremex.maliweather.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RemoteViews;
import android.widget.TextView;

import co.syremex.maliweather.R;
import co.syremex.maliweather.StandIn;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** The two widgets' update services, with what they push to the home screen applied to a view. */
@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {

	private final Context context = RuntimeEnvironment.getApplication();
	private final List<RemoteViews> pushed = new ArrayList<RemoteViews>();

	@Before
	public void setUp() throws Exception {
		StandIn.start();
		forgetWidgetData();
		// the app widget service records the views pushed by updateAppWidget(ComponentName, RemoteViews)
		Class<?> service = Class.forName("com.android.internal.appwidget.IAppWidgetService");
		// Every call on the proxy returns null. Only updateAppWidgetProvider, whose second
		// argument is the RemoteViews, is recorded, in push order.
		Object recorder = Proxy.newProxyInstance(service.getClassLoader(), new Class<?>[] { service }, (proxy, method, args) -> {
			if (method.getName().equals("updateAppWidgetProvider"))
				pushed.add((RemoteViews) args[1]);
			return null;
		});
		// This must happen before any service starts, so that the widgets' pushes reach the
		// recorder.
		ReflectionHelpers.setField(AppWidgetManager.getInstance(context), "mService", recorder);
	}

	@Test
	public void widgetsShowCurrentCityWeather() throws Exception {
		View clock = update(ClockWidgetBig.UpdateService.class);
		assertEquals("Bamako", text(clock, R.id.city));
		// Temperatures are whole degrees with an optional minus, as "-3°C". The minute always has
		// two digits and the hour one or two.
		assertTrue(text(clock, R.id.temp).matches("-?\\d+°C"));
		assertTrue(text(clock, R.id.hours).matches("\\d{1,2}"));
		assertTrue(text(clock, R.id.min).matches("\\d\\d"));

		View forecasts = update(ForecastsWidgetBig.UpdateService.class);
		assertEquals("Bamako", text(forecasts, R.id.city));
		assertEquals("Clear Sky", text(forecasts, R.id.condition));
		assertTrue(text(forecasts, R.id.temp).matches("-?\\d+°C"));
		// Each row holds one forecast day's name, high and low view ids; the highs and lows show
		// "°" without the unit letter.
		int[][] days = { { R.id.day1, R.id.highTemp1, R.id.lowTemp1 }, { R.id.day2, R.id.highTemp2, R.id.lowTemp2 },
				{ R.id.day3, R.id.highTemp3, R.id.lowTemp3 }, { R.id.day4, R.id.highTemp4, R.id.lowTemp4 } };
		for (int[] day : days) {
			assertTrue(text(forecasts, day[0]).matches("\\w+"));
			assertTrue(text(forecasts, day[1]).matches("-?\\d+°"));
			assertTrue(text(forecasts, day[2]).matches("-?\\d+°"));
		}
		assertTrue(text(forecasts, R.id.date).trim().length() > 0);
	}

	@Test
	public void widgetsShowNotAvailableWithoutData() throws Exception {
		// With StandIn stopped, both widgets put their not-available message in the city field.
		// The finally block restarts StandIn even if an assertion fails.
		StandIn.stop();
		try {
			assertEquals(context.getString(R.string.meteo_na_short), text(update(ClockWidgetBig.UpdateService.class), R.id.city));
			assertEquals(context.getString(R.string.meteo_na), text(update(ForecastsWidgetBig.UpdateService.class), R.id.city));
		} finally {
			StandIn.start();
		}
	}

	/** The widgets keep their last data in static fields, which outlive a test. */
	@After
	public void forgetWidgetData() {
		for (Class<?> widget : new Class<?>[] { ClockWidgetBig.class, ForecastsWidgetBig.class }) {
			ReflectionHelpers.setStaticField(widget, "lastMeteo", null);
			ReflectionHelpers.setStaticField(widget, "LOADING", false);
		}
	}

	/** Runs the update service, waits for its loader and applies the views it pushed. */
	private View update(Class<? extends Service> service) throws InterruptedException {
		Robolectric.buildService(service).create().startCommand(0, 1);
		// pushed is read only once both LOADING flags are false.
		StandIn.idleUntil(() -> !ClockWidgetBig.LOADING && !ForecastsWidgetBig.LOADING);
		// The last element is the newest push; if nothing was pushed, get(-1) throws
		// IndexOutOfBoundsException. The FrameLayout serves only as the parent for inflating.
		return pushed.get(pushed.size() - 1).apply(context, new FrameLayout(context));
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}
}
