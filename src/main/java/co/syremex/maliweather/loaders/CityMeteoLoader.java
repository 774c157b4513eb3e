/*
 * Background task that loads weather for a single location and shows it on the weather screen.
 * Only the first GeoLocation argument is used, and if it lacks coordinates it is first resolved
 * from its name. The location cache is checked with Util.FORCE_REFRESH_CACHE. On a miss the
 * weather is downloaded, named after the location, published, and saved to the location cache.
 */
package co.syremex.maliweather.loaders;

import android.content.Context;
import android.os.AsyncTask;

import co.syremex.maliweather.R;
import co.syremex.maliweather.activities.MeteoActivity;
import co.syremex.maliweather.grabbers.LocationGrabber;
import co.syremex.maliweather.grabbers.WeatherGrabber;
import co.syremex.maliweather.model.Meteo;
import co.syremex.maliweather.util.Util;
import co.syremex.maliweather.util.sun.GeoLocation;

public class CityMeteoLoader extends AsyncTask<GeoLocation,Meteo,Meteo> {

	private Exception exc = null;
	private MeteoActivity meteoActivity;
	private String lang = "en";
		
	public CityMeteoLoader(MeteoActivity meteoActivity)
	{
		this.meteoActivity = 	meteoActivity;
		lang = meteoActivity.getString(R.string.code_lang);
	}
	
	@Override
	protected void onPreExecute() {
		meteoActivity.showProgressBar();
	}

	@Override
    protected void onProgressUpdate(Meteo... meteo) {
        super.onProgressUpdate(meteo);
        // Only the first item is displayed, since doInBackground publishes one Meteo per run.
        meteoActivity.displayMeteo(meteo[0]);
    }
	
	@Override
	protected Meteo doInBackground(GeoLocation... cities) {
			
		Meteo met = null;
		if (cities.length > 0)
		{
			Context appCtx = meteoActivity.getApplicationContext();
			try {
				GeoLocation geoLoc = cities[0];
				if (!geoLoc.isLatAndLongPresent()) {
					// The resolved location replaces the argument, so the cache lookup and the
					// download below both use it.
					geoLoc = LocationGrabber.getLocationFromCity(appCtx,geoLoc.getLocationName());
				}
				met =  Util.getMeteoLocationFromCache(appCtx, geoLoc,Util.FORCE_REFRESH_CACHE);
				if (met == null) 	{
					met = WeatherGrabber.getMeteoFor(geoLoc,lang);
					met.setCity(geoLoc.getLocationName());
					publishProgress(met);			
					// The cache is written after publishing, so the screen is updated before the
					// write happens.
					Util.saveMeteoLocationInCache(appCtx, met,geoLoc);
			    } else {
			    	publishProgress(met);
			    }
			} catch (Exception e) {
				exc = e;
			}
		}	
		// Null when no argument was given or an exception was caught.
		return met;
	}
	
	@Override
	protected void onPostExecute(Meteo msg) {
		meteoActivity.hideProgressBar();
		if (exc !=null)
			meteoActivity.displayToastError(exc);
	}
}
