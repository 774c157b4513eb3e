/*
 * Background task that loads weather for each given city name and passes the results to the city
 * list screen one by one. Each city is resolved to a location and looked up in the cache. On a
 * miss the weather is downloaded, named and cached; a cache hit is published as it is. Unlike the
 * map loaders, a failed download still produces an entry: a placeholder marked as in error, so the
 * list can show that city.
 */
package co.syremex.maliweather.loaders;

import android.content.Context;
import android.os.AsyncTask;

import co.syremex.maliweather.R;
import co.syremex.maliweather.activities.ListCitiesActivity;
import co.syremex.maliweather.grabbers.LocationGrabber;
import co.syremex.maliweather.grabbers.WeatherGrabber;
import co.syremex.maliweather.model.Meteo;
import co.syremex.maliweather.util.Util;
import co.syremex.maliweather.util.sun.GeoLocation;

import java.util.ArrayList;

/**
 * List cities weather loader
 * 
 *
 */
public class CitiesMeteoLoader extends AsyncTask<String,Meteo,ArrayList<Meteo>> {

	private Exception exc = null;
	private ListCitiesActivity listCitiesActivity;
	private String lang = "en";
	
	public CitiesMeteoLoader(ListCitiesActivity	listCitiesActivity)
	{
		this.listCitiesActivity = listCitiesActivity;
		lang = listCitiesActivity.getString(R.string.code_lang);
	}
	
	@Override
	protected void onPreExecute() {
		listCitiesActivity.showProgressBar();
	}
	
	@Override
	protected void onProgressUpdate(Meteo... meteo) {
		super.onProgressUpdate(meteo);
		listCitiesActivity.publishMeteo(meteo);
	}
	
	@Override
	protected ArrayList<Meteo> doInBackground(String... cities) {
		
		// Holds only freshly downloaded results. Cache hits and error placeholders are not added.
		ArrayList<Meteo> metList = new ArrayList<Meteo>();
		
		if (cities.length > 0)
		{
			Context appCtx = listCitiesActivity.getApplicationContext();
			try {
				for (String city : cities) {
					GeoLocation geoLoc = LocationGrabber.getLocationFromCity(appCtx,city);
					Meteo met = Util.getMeteoFromCache(appCtx, city, geoLoc);
					if (met == null) {
					   met = WeatherGrabber.getMeteoFor(geoLoc,lang);
					   if (met != null){
						   met.setCity(city);
						   metList.add(met);
						   publishProgress(met);
						   Util.saveMeteoInCache(appCtx, met, geoLoc);		
					   }
					   else {
						    // The placeholder carries the city name and no weather data. It is
						    // published but neither returned nor cached, so the next run tries the
						    // download again.
						    met = new Meteo(city, null, null);
						    met.setCityInError(true);
						    publishProgress(met);
				       }
					} else {
							publishProgress(met);
					}
				}	
			} catch (Exception e) {
				// The first exception stops the remaining cities. Results published before it have
				// already reached the list.
				exc = e;
			}
		}	
		return metList;
	}
	
	@Override
	protected void onPostExecute(ArrayList<Meteo> msg) {
		listCitiesActivity.hideProgressBar();
		if (exc !=null)
			listCitiesActivity.displayToastError(exc);
	}
}
