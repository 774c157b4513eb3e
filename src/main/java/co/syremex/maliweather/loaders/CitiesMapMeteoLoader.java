/*
 * Background task that fetches weather for a list of city names and sends each result to a country
 * map view as soon as it is ready. For each city it resolves a location and tries the cache. On a
 * miss it downloads the weather, tags it with the city name and saves it to the cache. Each result
 * found goes through publishProgress, so the view is updated on the UI thread one city at a time,
 * with the progress bar shown before the run and hidden after it.
 */
package co.syremex.maliweather.loaders;

import android.content.Context;
import android.os.AsyncTask;

import co.syremex.maliweather.R;
import co.syremex.maliweather.grabbers.LocationGrabber;
import co.syremex.maliweather.grabbers.WeatherGrabber;
import co.syremex.maliweather.model.Meteo;
import co.syremex.maliweather.util.Util;
import co.syremex.maliweather.util.sun.GeoLocation;
import co.syremex.maliweather.views.MapCountryView;

import java.util.ArrayList;

public class CitiesMapMeteoLoader extends AsyncTask<String,Meteo,ArrayList<Meteo>> {

	private Context context;
	private MapCountryView mapCountryView;
	private Exception exc = null;
	private String lang = "en";
	
	public CitiesMapMeteoLoader(Context context,MapCountryView mapCountryView){
		this.context = context;
		this.mapCountryView = mapCountryView;
		// The language code is read once from resources and sent with every download.
		lang = context.getString(R.string.code_lang);
	}
	
	@Override
	protected void onPreExecute() {
		mapCountryView.showProgressBar();
	}
	
	@Override
	protected void onProgressUpdate(Meteo... meteo) {
		super.onProgressUpdate(meteo);
		mapCountryView.publishMeteo(meteo);
	}
	
	@Override
	protected ArrayList<Meteo> doInBackground(String... params) {
		ArrayList<Meteo> meteoList = new ArrayList<Meteo>();
		
		if (params.length > 0)
		{
			try {
				// One exception ends the whole loop, so cities after the failing one are not
				// fetched. The error is shown in onPostExecute.
				for (String city : params) {					
					GeoLocation geoLoc = LocationGrabber.getLocationFromCity(context,city);
					Meteo meteo = Util.getMeteoFromCache(context, city, geoLoc);
					if (meteo == null) 	{
						meteo = WeatherGrabber.getMeteoFor(geoLoc,lang);
						// A null download is skipped silently, and the view receives nothing for
						// that city.
						if (meteo != null) {
							meteo.setCity(city);
							// Only downloaded results go into the returned list. Cache hits are
							// published but not added.
							meteoList.add(meteo);
							publishProgress(meteo);			
							Util.saveMeteoInCache(context, meteo, geoLoc);
					    }	
					}else{
						  publishProgress(meteo);
					}
				}	
			} catch (Exception e) {
				exc = e;
			}
		}	
		return meteoList;
	}
	
	@Override
	protected void onPostExecute(ArrayList<Meteo> msg) {
		mapCountryView.hideProgressBar();
		// onPostExecute runs on the UI thread after doInBackground, so the exception stored there
		// is reported from the UI thread.
		if (exc !=null)
			mapCountryView.displayToastError(exc);
	}
}
