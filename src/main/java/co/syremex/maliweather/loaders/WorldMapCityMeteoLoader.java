/*
 * Background task that loads weather for a list of city names and sends each result to the world
 * map screen. For every city it resolves a location and uses the cached weather if present.
 * Otherwise it downloads the weather, labels it with the city, adds it to the returned list,
 * publishes it and caches it. Results go through publishProgress, so the activity is updated on
 * the UI thread as each city completes.
 */
package co.syremex.maliweather.loaders;

import android.content.Context;
import android.os.AsyncTask;

import co.syremex.maliweather.R;
import co.syremex.maliweather.activities.MapWorldActivity;
import co.syremex.maliweather.grabbers.LocationGrabber;
import co.syremex.maliweather.grabbers.WeatherGrabber;
import co.syremex.maliweather.model.Meteo;
import co.syremex.maliweather.util.Util;
import co.syremex.maliweather.util.sun.GeoLocation;

import java.util.ArrayList;

public class WorldMapCityMeteoLoader extends AsyncTask<String,Meteo,ArrayList<Meteo>> {
	private Exception exc = null;
	private MapWorldActivity mapWorldActivity;
	private String lang = "en";
	
	public WorldMapCityMeteoLoader(MapWorldActivity mapWorldActivity)
	{
		this.mapWorldActivity = mapWorldActivity;
		lang = mapWorldActivity.getString(R.string.code_lang);
	}
	
	@Override
	protected void onPreExecute() {
		mapWorldActivity.showProgressBar();
	}
	
	@Override
	protected void onProgressUpdate(Meteo... meteo) {
		super.onProgressUpdate(meteo);
		mapWorldActivity.publishMeteo(meteo);
	}
	
	@Override
	protected ArrayList<Meteo> doInBackground(String... cities) {
		
		ArrayList<Meteo> metList = new ArrayList<Meteo>();
		
		if (cities.length > 0)
		{
			// Lookups and cache calls use the application context, while the activity receives
			// progress and the final result.
			Context appCtx = mapWorldActivity.getApplicationContext();
			try {
				for (String city : cities) {
					GeoLocation geoLoc = LocationGrabber.getLocationFromCity(appCtx,city);
					Meteo met = Util.getMeteoFromCache(appCtx, city, geoLoc);
					if (met == null) {
					   met = WeatherGrabber.getMeteoFor(geoLoc,lang);
					   // A city whose download returned nothing, or that resolved to no location,
					   // is skipped with no update and no error.
					   if (met != null && geoLoc != null){
						   met.setCity(city);
						   metList.add(met);
						   publishProgress(met);
						   Util.saveMeteoInCache(appCtx, met, geoLoc);		
					   }
				    } else {
							publishProgress(met);
					}
				}	
			} catch (Exception e) {
				// One exception stops the loop. It is reported once after the task ends, and the
				// progress bar is hidden either way.
				exc = e;
			}
		}	
		return metList;
	}
	
	@Override
	protected void onPostExecute(ArrayList<Meteo> msg) {
		mapWorldActivity.hideProgressBar();
		if (exc !=null)
			mapWorldActivity.displayToastError(exc);
	}
}
