/*
 * Drives a home-screen widget that shows the current city, condition, temperature and icon, up to
 * four forecast days and today's date. Enabling it sets an alarm repeating every second that
 * broadcasts FORECASTS_WIDGET_BIG_UPDATE. onReceive and onUpdate both start UpdateService, which
 * builds RemoteViews, adds a tap that opens MeteoActivity and pushes the views to the widget. The
 * static lastMeteo and lastUpdate are redrawn while fresh; otherwise loadCurrentMeteo starts a
 * CurrentCityLoader. The static LOADING flag lets only one load start at a time.
 */
package co.syremex.maliweather.widget;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.IBinder;
import android.widget.RemoteViews;

import co.syremex.maliweather.R;
import co.syremex.maliweather.activities.MeteoActivity;
import co.syremex.maliweather.loaders.CurrentCityLoader;
import co.syremex.maliweather.model.CurrentConditions;
import co.syremex.maliweather.model.ForecastConditions;
import co.syremex.maliweather.model.Meteo;
import co.syremex.maliweather.util.Util;
import co.syremex.maliweather.util.UtilIcons;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class ForecastsWidgetBig  extends AppWidgetProvider {

	public static final String FORECASTS_WIDGET_BIG_UPDATE = "co.syremex.maliweather.widget.ForecastsWidgetBig.FORECASTS_WIDGET_BIG_UPDATE";
	//Data
	private static Meteo lastMeteo;
	/**
	 * Stays null until an updateWidget call passes a timestamp; lastMeteo is replaced by every
	 * call with a non-null meteo.
	 */
	private static Date lastUpdate;
	//Age after which data is reloaded
	private static final int OUT_OF_DATE = 30;

	/**
	 * Set true just before a loader starts and cleared by every updateWidget call;
	 * loadCurrentMeteo starts nothing while it is true.
	 */
	public static boolean LOADING = false;

	/**
	 * The same action and request code 0 give an equal PendingIntent on every call, so onDisabled
	 * cancels the very alarm onEnabled set.
	 */
	private PendingIntent createUpdateIntent(Context context) {
		Intent updateIntent = new Intent(FORECASTS_WIDGET_BIG_UPDATE);
		return PendingIntent.getBroadcast(context, 0, updateIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);
	}
	@Override
	public void onDisabled(Context context) {
		super.onDisabled(context);
		AlarmManager alarmMgr =(AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		alarmMgr.cancel(createUpdateIntent(context));
	}
	@Override
	public void onEnabled(Context context) {
		super.onEnabled(context);
		AlarmManager alarmMgr =(AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        calendar.add(Calendar.SECOND, 1);
        // RTC alarms do not wake the device; this one first fires one second from now and then
        // repeats every 1000 ms.
        alarmMgr.setRepeating(AlarmManager.RTC, calendar.getTimeInMillis(), 1000, createUpdateIntent(context));
	}
	@Override
	public void onReceive(Context context, Intent intent) {
		super.onReceive(context, intent);
		// super.onReceive routes the standard widget broadcasts to onUpdate, onEnabled and
		// onDisabled; only the custom tick is handled here.
		if (FORECASTS_WIDGET_BIG_UPDATE.equals(intent.getAction())) {
			
			Intent serviceIntent = new Intent(context, UpdateService.class);
			context.startService(serviceIntent);
    	}
	}
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) {
		Intent serviceIntent = new Intent(context, UpdateService.class);
		context.startService(serviceIntent);
	}
	//Update widget
	public static void updateWidget(Context context, RemoteViews updateViews, Meteo meteo, Date lastUpdate){
		// A null lastUpdate keeps the stored timestamp, so redrawing cached data does not make it
		// look fresh. Both colours come from the preferences map and must be strings
		// Color.parseColor accepts.
		LOADING = false;
		if (lastUpdate != null) ForecastsWidgetBig.lastUpdate = lastUpdate;
		
		HashMap<String, String> mapColors = Util.getColorsFromPreferences(context);
		int textColor = Color.parseColor(mapColors.get("textColor"));
		
		if (meteo != null) {
			ForecastsWidgetBig.lastMeteo = meteo;
			String city = meteo.getCity();
			updateViews.setTextViewText(R.id.city, city);
			updateViews.setTextColor(R.id.city, textColor);
			float sizeText = 23f;
			if (city != null){
				// Names of up to 10 characters get size 23; longer ones get the size
				// Util.getTextSize derives from 21.
				if (city.length() > 10) 
					sizeText = Util.getTextSize(city, 21f);
			}
			updateViews.setFloat(R.id.city, "setTextSize", sizeText);
			
			CurrentConditions currentConditions =  meteo.getCurrentConditions();
			if (currentConditions != null) {
				updateViews.setTextViewText(R.id.condition, currentConditions.getCondition());
				// The condition text uses secondTextColor, unlike the other texts.
				updateViews.setTextColor(R.id.condition, Color.parseColor(mapColors.get("secondTextColor")));
				updateViews.setTextViewText(R.id.temp, currentConditions.getTemperatureInPreferredUnitWithUnit(context));
				updateViews.setTextColor(R.id.temp, textColor);
				Integer icon =  UtilIcons.icon(currentConditions.getIcon());
				Bitmap img = BitmapFactory.decodeResource(context.getResources(), icon);
				updateViews.setImageViewBitmap(R.id.img, img);
			}
			//Get Forecastes
			if (meteo.getForecastConditionses() != null){
				//Contains widget ids for forecastConditionses
				int[] ivIds = new int[]{R.id.img1, R.id.img2, R.id.img3, R.id.img4};
				int[] txtViewIds = new int[]{R.id.day1, R.id.day2, R.id.day3, R.id.day4};
				int[] txtViewHighLowIds = new int[]{R.id.highTemp1, R.id.lowTemp1, R.id.highTemp2, R.id.lowTemp2, R.id.highTemp3, R.id.lowTemp3, R.id.highTemp4, R.id.lowTemp4};
				//Set Forecasts info
				List<ForecastConditions> forecastConditionses = meteo.getForecastConditionses();
				for (int i = 0; i < 4; i++) {
					// Only the first four forecasts are shown. With fewer, the remaining slots
					// keep their layout defaults, since every build starts from a new RemoteViews.
					if (i < forecastConditionses.size()){
						ForecastConditions forecastConditions = forecastConditionses.get(i);
						updateViews.setImageViewBitmap(ivIds[i], BitmapFactory.decodeResource(context.getResources(), UtilIcons.icon(forecastConditions.getIcon())));
						updateViews.setTextViewText(txtViewIds[i], forecastConditions.getDayOfWeek());
						updateViews.setTextViewText(txtViewHighLowIds[i*2], forecastConditions.getHighTemperatureInPreferredUnit(context));
						updateViews.setTextViewText(txtViewHighLowIds[i*2+1], forecastConditions.getLowTemperatureInPreferredUnit(context));
					}
				}
			}
			// The date is only written when meteo is present, with a trailing space after it.
			updateViews.setTextColor(R.id.date, textColor);
			//Current Date
			updateViews.setTextViewText(R.id.date, Util.capitalize(Util.getCurrentDate())+" ");
		}else {
			// Without data the city line shows the full unavailable text at the smaller size 18.
			updateViews.setFloat(R.id.city, "setTextSize", 18f);
			updateViews.setTextColor(R.id.city, textColor);
			updateViews.setTextViewText(R.id.city, context.getString(R.string.meteo_na));
		}
	}
	/**
	 * Does nothing while LOADING is true. The last known location from the best enabled
	 * low-accuracy provider goes to the loader, and it stays null when no provider is found. mode
	 * is passed to CurrentCityLoader unchanged.
	 */
	@SuppressLint("NewApi")
	public static void loadCurrentMeteo(Context context, RemoteViews updateView, int mode) {
		if (LOADING == false){ 
			//Get location for current city
			Location location = null;
			LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
			Criteria criteria = new Criteria();
			criteria.setAccuracy(Criteria.ACCURACY_LOW);
			String provider = Util.getBestProviderForLocation(locationManager, criteria, true);
			if (provider != null) location = locationManager.getLastKnownLocation(provider);
			LOADING = true;
			CurrentCityLoader currentCityLoader = new CurrentCityLoader(context, mode);
			currentCityLoader.setRemoteViews(updateView);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
				currentCityLoader.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, location);
			else
				currentCityLoader.execute(location);
		}
	}
	public static class UpdateService extends Service {

		@Override
		public IBinder onBind(Intent intent) {
			return null;
		}
		@Override
		public void onStart(Intent intent, int startId) {
			// Build the widget update
			RemoteViews updateViews = buildUpdate(this);

			//Add Listener
			Intent intentMeteo = new Intent(this, MeteoActivity.class);
		    // Tapping the widget root opens MeteoActivity.
		    PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intentMeteo, PendingIntent.FLAG_UPDATE_CURRENT);
		    updateViews.setOnClickPendingIntent(R.id.fastmeteoWidget, pendingIntent);
			// Push update for this widget to the home screen
			ComponentName thisWidget = new ComponentName(this, ForecastsWidgetBig.class);
			AppWidgetManager manager = AppWidgetManager.getInstance(this);
			// Updating by ComponentName sends the same views to every placed instance of this
			// widget.
			manager.updateAppWidget(thisWidget, updateViews);
			// The update is pushed, so the service is not kept running.
			stopSelf(startId);
		}
		private RemoteViews buildUpdate(Context context) {
			//Create RemoteViews object
			RemoteViews updateViews = new RemoteViews(context.getPackageName(), R.layout.forecasts_widget_big);

			// Cached data is used only when it exists, has current conditions and
			// Util.isLastUpdateOutOfDate finds it within OUT_OF_DATE.
			if (ForecastsWidgetBig.lastMeteo != null && ForecastsWidgetBig.lastMeteo.getCurrentConditions() != null && !Util.isLastUpdateOutOfDate(ForecastsWidgetBig.lastUpdate, OUT_OF_DATE)){
				updateWidget(context, updateViews, ForecastsWidgetBig.lastMeteo, null);
			} else {
				// Older data stays shown while the new load runs, so no tick pushes an empty
				// layout; updateWidget clears LOADING, which is put back for the running load.
				boolean loading = LOADING;
				if (ForecastsWidgetBig.lastMeteo != null) updateWidget(context, updateViews, ForecastsWidgetBig.lastMeteo, null);
				LOADING = loading;
				// If a load is already running, this call does nothing, so each tick in the
				// meantime just redraws the old data.
				loadCurrentMeteo(context, updateViews, 3);
			}
			
			return updateViews;
		}
	}
}
