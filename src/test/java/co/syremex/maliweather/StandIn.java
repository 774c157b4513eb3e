package co.syremex.maliweather;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.util.function.BooleanSupplier;

import openweathermap.OpenWeatherMapStub;

/**
 * Test support: starts the OpenWeatherMap stand-in on a free local port and points the JVM's HTTP
 * proxy setting at it, so the app's own URLs reach it; runs the main looper while loaders work.
 */
public final class StandIn {

	private static HttpServer server;

	private StandIn() {
	}

	public static synchronized void start() throws Exception {
		if (server == null) {
			server = OpenWeatherMapStub.start(0);
			System.setProperty("http.proxyHost", "localhost");
			System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
			System.setProperty("http.nonProxyHosts", "");
		}
	}

	public static synchronized void stop() {
		if (server != null) {
			server.stop(0);
			server = null;
		}
	}

	/** Runs the main looper until the condition holds, for at most 20 seconds. */
	public static boolean idleUntil(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean())
				return true;
			Thread.sleep(20);
		}
		return false;
	}
}
