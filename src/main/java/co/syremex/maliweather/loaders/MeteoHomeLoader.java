/*
 * Background task that loads weather for the device's current position and shows it on the weather
 * screen. The first Location is turned into a city, which is stored as the last known city. The
 * weather is then read from the cache by city name, or downloaded by name on a miss. A downloaded
 * result gets the resolved location attached, is published to the screen, and is written to both
 * the city cache and the location cache.
 */
package co.syremex.maliweather.loaders;

import android.content.Context;
import android.location.Location;
import android.os.AsyncTask;

import co.syremex.maliweather.R;
import co.syremex.maliweather.activities.MeteoActivity;
import co.syremex.maliweather.grabbers.CityGrabber;
import co.syremex.maliweather.grabbers.WeatherGrabber;
import co.syremex.maliweather.model.Meteo;
import co.syremex.maliweather.util.Util;
import co.syremex.maliweather.util.sun.GeoLocation;

/**
 * Exec AsyncTask who grab Meteo infos on background
 * 
 *
 */
public class MeteoHomeLoader extends AsyncTask<Location,Meteo,Meteo> {

	private Exception exc 	 = null;
	private MeteoActivity meteoActivity;
	private String lang = "en";
		
	public MeteoHomeLoader(MeteoActivity meteoActivity)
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
        meteoActivity.displayMeteo(meteo[0]);
    }
	
	@Override
	protected Meteo doInBackground(Location... loc) {
			
		Meteo meteo 				   = null;
		if (loc.length > 0)
		{
			Context appCtx = meteoActivity.getApplicationContext();
			try {
				 Location location 			   = loc[0];
				 GeoLocation geoLoc 	       = CityGrabber.getCityFromLocation(appCtx, location);
				 // Remembered so that a later start with no position shows this city.
				 Util.storeLastKnownCity(appCtx, geoLoc);
				 meteo = Util.getMeteoFromCache(appCtx, geoLoc.getLocationName(), geoLoc);
				 if (meteo == null) 	{
					// Unlike the other loaders, this downloads by city name rather than by
					// GeoLocation, so the resolved location is attached to the result afterwards.
					meteo = WeatherGrabber.getMeteoFor(geoLoc.getLocationName(),lang);
					/* add geopoint */
					if (meteo != null)
						meteo.setLocation(geoLoc);
					// The result is published even if the download returned null, in which case
					// displayMeteo receives null.
					publishProgress(meteo);			
					Util.saveMeteoInCache(appCtx, meteo, geoLoc);
					// Saving to both caches lets name-based lookups and location-based lookups,
					// like the one in CityMeteoLoader, find this result.
					Util.saveMeteoLocationInCache(appCtx, meteo, geoLoc);
			    } else{
			    	publishProgress(meteo);
			    }
			} catch (Exception e) {
				// Any failure, including one in the city lookup or the last-city store, is kept
				// and shown as a toast in onPostExecute.
				exc = e;
			}
		}	
		return meteo;
	}
	
	@Override
	protected void onPostExecute(Meteo msg) {
		meteoActivity.hideProgressBar();
		if (exc !=null)
			meteoActivity.displayToastError(exc);
	}
}
