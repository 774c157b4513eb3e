/*
 * Starts loading the raw city data in the background as soon as the application process is
 * created.
 */
package co.syremex.maliweather.application;

import android.app.Application;

import co.syremex.maliweather.locations.Locations;

public class LiveWeatherApp extends Application {
	
	@Override
	public void onCreate(){
		super.onCreate();
		Locations.asyncLoadRaw(getApplicationContext());
	}

	
}
