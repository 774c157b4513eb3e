/*
 * Background task that fetches weather for a list of city names and sends each result to the world
 * map view. Each name is resolved to a location and checked in the cache. On a miss the weather is
 * downloaded, labelled with the city name, returned, published and cached. Cache hits are
 * published but not added to the returned list. The view's progress bar brackets the run, and any
 * caught exception is shown as a toast at the end.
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
import co.syremex.maliweather.views.MapWorldView;

import java.util.ArrayList;

/**
 * Locations Meteo data background loader
 * 
 *
 */
public class LocationMeteoLoader extends AsyncTask<String,Meteo,ArrayList<Meteo>> {

	private Context context;
	private MapWorldView mapWorldView;
	private Exception exc = null;
	private String lang = "en";
	
	public LocationMeteoLoader(Context context,MapWorldView mapWorldView){
		this.context = context;
		this.mapWorldView = mapWorldView;
		// The language code is read once here and sent with every download.
		lang = context.getString(R.string.code_lang);
	}
	
	@Override
	protected void onPreExecute() {
		mapWorldView.showProgressBar();
	}
	
	@Override
	protected void onProgressUpdate(Meteo... meteo) {
		super.onProgressUpdate(meteo);
		mapWorldView.publishMeteo(meteo);
	}
	
	@Override
	protected ArrayList<Meteo> doInBackground(String... params) {
		ArrayList<Meteo> meteoList = new ArrayList<Meteo>();
		
		if (params.length > 0)
		{
			try {
				for (String city : params) {					
					GeoLocation geoLoc = LocationGrabber.getLocationFromCity(context,city);
					Meteo meteo = Util.getMeteoFromCache(context, city, geoLoc);
					if (meteo == null) 	{
						meteo = WeatherGrabber.getMeteoFor(geoLoc,lang);
						// A download is used only when both it and the resolved location are
						// non-null, because the location is passed to the cache write.
						if (meteo != null && geoLoc != null) {
							meteo.setCity(city);
							meteoList.add(meteo);
							publishProgress(meteo);			
							Util.saveMeteoInCache(context, meteo, geoLoc);
					    }	
					}else{
						  publishProgress(meteo);
					}
				}	
			} catch (Exception e) {
				// The first failure abandons the remaining cities. Results already published stay
				// on the view.
				exc = e;
			}
		}	
		return meteoList;
	}
	
	@Override
	protected void onPostExecute(ArrayList<Meteo> msg) {
		mapWorldView.hideProgressBar();
		if (exc !=null)
			mapWorldView.displayToastError(exc);
	}
}
