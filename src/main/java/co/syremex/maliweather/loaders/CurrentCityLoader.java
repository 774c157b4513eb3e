/*
 * Background task that finds the current or last known city and loads its weather for a home
 * screen widget. doInBackground turns a device Location into a city, or falls back to
 * Util.getLastKnownCity when the Location is null, and fills in coordinates from the city name if
 * they are missing. It then reads the weather from the cache, or downloads and caches it.
 * onPostExecute passes the result to the widget updater chosen by mode, together with the
 * RemoteViews set through setRemoteViews before the task finishes.
 */
package co.syremex.maliweather.loaders;

import android.content.Context;
import android.location.Location;
import android.os.AsyncTask;
import android.widget.RemoteViews;

import co.syremex.maliweather.R;
import co.syremex.maliweather.grabbers.CityGrabber;
import co.syremex.maliweather.grabbers.LocationGrabber;
import co.syremex.maliweather.grabbers.WeatherGrabber;
import co.syremex.maliweather.model.Meteo;
import co.syremex.maliweather.util.Util;
import co.syremex.maliweather.util.sun.GeoLocation;
import co.syremex.maliweather.widget.ClockWidgetBig;
import co.syremex.maliweather.widget.ForecastsWidgetBig;
import co.syremex.maliweather.widget.WidgetSmall;

import java.util.Date;

/**
 * Loading Current City Data in Background Task
 * 
 *
 */
public class CurrentCityLoader extends AsyncTask<Location,Void,Meteo> {

	private Context context;
	/**
	 * Selects the updater in onPostExecute: 1 is the clock widget, 2 the small widget and 3 the
	 * forecasts widget. Any other value updates nothing.
	 */
	private int mode;
	private String lang = "en";
	private RemoteViews 	 remoteViews;
	
	public CurrentCityLoader(Context context,int mode)
	{
		this.context = context;
		this.mode = mode;
		lang = context.getString(R.string.code_lang);
	}
	
	public void setRemoteViews(RemoteViews remoteViews) {
		this.remoteViews = remoteViews;
	}
	
	@Override
	protected Meteo doInBackground(Location... loc) {
			
		Meteo meteo 				   = null;
		// A null Location is allowed and takes the last-known-city branch below.
		Location location 			   = loc[0];
		GeoLocation geoLoc 	       = null;
		if (location != null)
			  geoLoc = CityGrabber.getCityFromLocation(context, location);
		else
			  geoLoc = Util.getLastKnownCity(context);
			
		if (geoLoc != null && !geoLoc.isLatAndLongPresent()) {
			geoLoc = LocationGrabber.getLocationFromCity(context,geoLoc.getLocationName());
		}
	
		// If no city is resolved, meteo stays null and the widget updater receives null.
		if (geoLoc != null){
			meteo = Util.getMeteoFromCache(context, geoLoc.getLocationName(), geoLoc);
			if (meteo == null) {
				meteo = WeatherGrabber.getMeteoFor(geoLoc, lang);
				// There is no try/catch here, unlike the other loaders. An exception from these
				// calls is not turned into a null result.
				Util.saveMeteoInCache(context, meteo, geoLoc);		
			}
		}
		return meteo;
	}
	
	@Override
	protected void onPostExecute(Meteo meteo) {
		/* Clock Widget DEFAULT SIZE & BIG SIZE */
		if (mode == 1)
			ClockWidgetBig.updateWidget(context, remoteViews, meteo,new Date());
		
		/* Small Widget */
		else if (mode == 2)
			WidgetSmall.updateWidget(context, remoteViews, meteo,new Date());
		
		/* Forecasts Widget */
		else if (mode == 3)
			ForecastsWidgetBig.updateWidget(context, remoteViews, meteo, new Date());	
	}
}
