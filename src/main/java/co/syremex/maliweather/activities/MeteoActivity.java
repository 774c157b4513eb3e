/*
 * Main weather screen: it shows current conditions, sunrise and sunset times and a forecast strip
 * for one place, with share, text-to-speech and ad handling. onResume reuses the Meteo held in the
 * field, restored from saved state or passed as the "meteo" intent extra. When there is none, or
 * it is stale or a forced refresh is set, it starts CityMeteoLoader for the stored location.
 * Otherwise it uses the device's last known position through MeteoHomeLoader, and then the last
 * known city. A live position request pairs a LocationListener with a 15 second Timer, and
 * whichever fires first unregisters the listener. Text colors are re-read from preferences on
 * every resume and reused by the menu dialog adapters.
 */
package co.syremex.maliweather.activities;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.speech.tts.TextToSpeech;
import android.speech.tts.TextToSpeech.OnInitListener;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import co.syremex.maliweather.R;
import co.syremex.maliweather.ads.UtilAds;
import co.syremex.maliweather.loaders.CityMeteoLoader;
import co.syremex.maliweather.loaders.MeteoHomeLoader;
import co.syremex.maliweather.model.CurrentConditions;
import co.syremex.maliweather.model.ForecastConditions;
import co.syremex.maliweather.model.HoursForecasts;
import co.syremex.maliweather.model.Meteo;
import co.syremex.maliweather.util.Util;
import co.syremex.maliweather.util.UtilActionBar;
import co.syremex.maliweather.util.UtilIcons;
import co.syremex.maliweather.util.UtilShare;
import co.syremex.maliweather.util.UtilTTS;
import co.syremex.maliweather.util.WaitAsyncTask;
import co.syremex.maliweather.util.sun.GeoLocation;
import co.syremex.maliweather.views.ForecastsView;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Implements OnInitListener so that the text-to-speech engine created in onCreate reports its
 * readiness to onInit, which gates playMeteo.
 */
public class MeteoActivity extends SherlockActivity implements OnInitListener {

	/**
	 * Bundle key for the ForecastConditions put in displayForecast and read back in
	 * onPrepareDialog.
	 */
	private static final String FORECAST = "forecast";
	/**
	 * Bundle key read in onPrepareDialog. displayForecast never sets it, so Bundle.getInt returns
	 * its default 0, which passes the dayId >= 0 test.
	 */
	public static final String DAY_ID = "dayId";
	/**
	 * Ids passed to the managed showDialog/onCreateDialog/onPrepareDialog mechanism; each id
	 * selects one of the three dialog builders.
	 */
	public static final int DIALOG_REFRESH_ID = 80808;
	public static final int DIALOG_FORECAST_ID = 181818;
	public static final int DIALOG_MISC_ID = 565656;
	
	/**
	 * Milliseconds a live position request may wait for a fix before the timer task unregisters
	 * the listener and reports failure.
	 */
	private static final long LOCATION_UPDATE_LIMIT = 15000;
	
	private ForecastsView forecastsView;
	private TextView humidityTxt;
	private TextView tempTxt;
	private ImageView img;
	private TextView cityTxt;
	private TextView windTxt;
	private TextView conditionTxt;
	private TextView dayDateTv;
	private TextView pressureTv;
	private TextView pressure;
	private TextView dewpointTv;
	private TextView dewpoint;
	private TextView sunriseTv;
	private TextView sunsetTv;
	private ImageView sunriseImg;
	private ImageView sunsetImg;
	private ProgressBar progressBar;
	/**
	 * One listener instance is kept, so removeUpdates in removeLocationManager unregisters the
	 * same object that refreshPosition registered.
	 */
	private LocationListener fastMeteoLocationListener = new LiveWeatherLocationListener();
	private LocationManager locationManager;
	private Criteria providerCriteria;
	/**
	 * Last data shown. It is set from the intent extra or restored state, and by displayMeteo only
	 * when current conditions are present. It is saved in onSaveInstanceState.
	 */
	private Meteo meteo = null;
	/**
	 * Humidity and wind icons, switched to VISIBLE by displayMeteo once data with current
	 * conditions is shown.
	 */
	private ImageView[] staticImages = new ImageView[2];
	/**
	 * Filled in applyColorsFromPrefs on every resume and read by RefreshMenuAdapter and
	 * MiscMenuAdapter when they draw rows.
	 */
	private HashMap<String, String> mapColors;
	
	/**
	 * Text views to get the main color; setupViews fills this list and applyColorsFromPrefs
	 * recolors it.
	 */
	private ArrayList<TextView> meteoViewsMainColor = new ArrayList<TextView>();
	/**
	 * Text views to get the secondary color, filled and recolored the same way as the main list.
	 */
	private ArrayList<TextView> meteoViewsSecondColor = new ArrayList<TextView>();
	/**
	 * A new Timer is created on each refreshPosition that has a provider, so this always points to
	 * the latest one, which the listener cancels.
	 */
	private Timer timerForLocation;
	private TimerTask timerTaskForLocation;
	
	/**
	 * Parallel arrays: the index of each label matches its icon and the position handled in
	 * refreshListItemListener (0 location, 1 city, 2 current city). All three must be kept in the
	 * same order.
	 */
	private int[] refreshValuesId = {R.string.location, R.string.city, R.string.returnCurrentCity};
	private int[] refreshImgId = {R.drawable.ic_menu_mylocation, R.drawable.ic_menu_refresh, R.drawable.ic_menu_revert};
	/**
	 * Same parallel layout for the misc dialog: 0 share, 1 listen, 2 preferences, matching
	 * miscListItemListener.
	 */
	private int[] miscValuesId = {R.string.share, R.string.listen, R.string.preferences};
	private int[] miscImgId = {R.drawable.ic_menu_share, R.drawable.ic_menu_speak, R.drawable.ic_menu_preferences};
	
	/**
	 * Stored by onPrepareDialog so the item click listeners can dismiss the dialog that is open.
	 */
	private Dialog refreshDialog;
	private Dialog miscDialog;
	
	private TextToSpeech tts;
	/**
	 * Becomes true only when onInit reports SUCCESS. Until then playMeteo shows an error toast
	 * instead of speaking.
	 */
	private boolean isTTSActived = false;
	
	private AdView adView;
    private InterstitialAd interstitialAd;
	
	
	@SuppressWarnings("deprecation")
    @Override
	public void onCreate(final Bundle savedInstanceState) {
		
		// The theme is set before super.onCreate and setContentView so that the inflated layout
		// picks it up.
		setTheme(R.style.Theme_Sherlock);
		
		super.onCreate(savedInstanceState);
	
		setContentView(R.layout.home);		

		// The banner view is looked up after setContentView because findViewById needs the
		// inflated layout.
		adView = (AdView) findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder()
									.build();
		adView.loadAd(adRequest);
		
		// Creates the interstitial and requests its first ad. This must run before
		// manageInterstitialAd below, which expects interstitialAd to exist.
		configureInterstitialAd();
        
		// Binds all views and fills the color lists that applyColorsFromPrefs walks in onResume.
		setupViews();
		
		// locationManager and providerCriteria must exist before onResume, which may call
		// loadLocationFromLastKnown.
		installLocationManager();
		
        // Initialize text-to-speech. This is an asynchronous operation.
        // The OnInitListener (second argument) is called after initialization completes.
        tts = new TextToSpeech(this, this);
        
        // Counts this launch. An ad is shown only if the one requested in configureInterstitialAd
        // has already finished loading.
        manageInterstitialAd();
        
	}
	
	@SuppressLint("NewApi")
    @Override
	protected void onResume() {
		
		super.onResume();
		
		adView.resume();
		
		// Colors are re-read on every resume, so changes made in the preferences screen appear on
		// return.
		applyColorsFromPrefs();
	    
		// The field wins over the intent extra. The extra is used only when nothing is held in
		// memory or restored from saved state.
		if(meteo == null)
			meteo = (Meteo) getIntent().getSerializableExtra("meteo");
		
	    // Reload when there is no data, when it is out of date, or when a forced refresh is set.
	    // Fresh data with no force is simply redrawn.
	    if((meteo == null) || meteo.isOutOfDate() || Util.FORCE_REFRESH_CACHE) {
	    	
	    	// A stored location is reloaded directly. Null data, or data with no location, falls
	    	// back to the device's last known position, and from there possibly to the last known
	    	// city.
	    	if((meteo!=null) && (meteo.getLocation() != null) && (Util.FORCE_REFRESH_CACHE || meteo.isOutOfDate())){
			    CityMeteoLoader task = new CityMeteoLoader(this);  
			    // On Honeycomb and later, the thread-pool executor lets this loader run alongside
			    // other AsyncTasks instead of waiting on the default serial executor.
			    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, meteo.getLocation());
			    } else {
			        task.execute(meteo.getLocation());
			    }
	    	}
    		else
        		loadLocationFromLastKnown();
	    	
	    } else{
	    	// No loader runs on this path, so the progress bar is hidden here before the cached
	    	// data is drawn.
	    	hideProgressBar();
	    	displayMeteo(meteo);
	    }
	    
	    EasyTracker.getInstance().setContext(this);
	    
	}
	
	@Override
	protected void onStart() {
	    super.onStart();
	    EasyTracker.getInstance().activityStart(this);
	    
		// Mode 0 is private mode. isFirstRun defaults to true and is cleared only when OK is
		// tapped, so a dialog dismissed any other way appears again on the next start.
		final SharedPreferences settings = getSharedPreferences("localPreferences", 0);
	    boolean isFirstRun = settings.getBoolean("isFirstRun", true);
	    if(isFirstRun) {
		    new AlertDialog.Builder(this)
		    .setTitle(R.string.title_cookies)
		    .setMessage(R.string.msg_cookies)
		    .setNeutralButton(android.R.string.ok, new DialogInterface.OnClickListener() {
		    	public void onClick(DialogInterface dialog, int which) {
		    		settings.edit().putBoolean("isFirstRun", false).commit(); 
		    	}
		    }).show();
	    }
	}

	@Override
	protected void onStop() {
	  super.onStop();
	  EasyTracker.getInstance().activityStop(this);
	}
	
	@Override
	protected void onPause() {
		// The ad is paused before super.onPause, the reverse of onResume, where super runs first.
		adView.pause();
		super.onPause();
        // Stops any speech in progress when the screen leaves the foreground.
        if (tts != null) {
            tts.stop();
        }
		// Unregisters the live location listener so no position updates are received while paused.
		removeLocationManager();
	}

    @Override
    protected void onDestroy() {
        // Destroy the AdView.
        adView.destroy();
        // Releases the text-to-speech engine. After this the instance cannot speak again.
        if (tts != null) {
            tts.shutdown();
        }
        // Ends the Timer thread of a pending position timeout.
        cancelTimerForLocation();
        super.onDestroy();
    }
    
	@Override
	public void onInit(int status) {
        // Any status other than SUCCESS leaves isTTSActived false, so playMeteo will refuse.
        if (status == TextToSpeech.SUCCESS) {
        	isTTSActived = true;
        }
    }
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getSupportMenuInflater();
		inflater.inflate(R.menu.home_menu, menu);
		return  super.onCreateOptionsMenu(menu);
	}
	
	public boolean onOptionsItemSelected(MenuItem item) {
		// Actions that stay on this screen pass through manageInterstitialAd. World and
		// preferences open another activity, so they only bump the ad counter without trying to
		// show an ad.
		boolean manageAds = true;
	    Intent intent;
	    
	    // Handle item selection
	    switch(item.getItemId())
	    {
	        case R.id.city :
	        	refreshCity();
	        	// Each menu action sends an analytics event with category ui_action, action
	        	// menu_click, a label per item and the value 0.
	        	EasyTracker.getTracker().sendEvent("ui_action", "menu_click", "refresh_city", 0L);
	        	break;
	        case R.id.location :
	        	refreshPosition();	        	
	        	EasyTracker.getTracker().sendEvent("ui_action", "menu_click", "refresh_position", 0L);
	            break;
	        case R.id.returnCurrentCity : 
	        	refreshCurrentCity();
	        	EasyTracker.getTracker().sendEvent("ui_action", "menu_click", "refresh_current_city", 0L);
	            break;
	        case R.id.world :
	        	intent = UtilActionBar.createWorldIntent(this);
	        	startActivity(intent);
	        	EasyTracker.getTracker().sendEvent("ui_action", "menu_click", "world_meteo", 0L);
	        	manageAds = false;
	        	UtilAds.incCounter(getApplicationContext());
	        	break;
	        case R.id.share:
		        this.shareMeteo();
		    	EasyTracker.getTracker().sendEvent("ui_action", "menu_click", "share_meteo", 0L);
		    	break;
	        case R.id.speak:
		        this.playMeteo();
		    	EasyTracker.getTracker().sendEvent("ui_action", "menu_click", "listen_meteo", 0L);
		    	break;
	        case R.id.preferences :
	        	intent = UtilActionBar.createPreferencesIntent(getApplicationContext());
	        	startActivity(intent);
	        	EasyTracker.getTracker().sendEvent("ui_action", "menu_click", "prefs", 0L);
	        	manageAds = false;
	        	UtilAds.incCounter(getApplicationContext());
	        	break;
	        default :
	            break;
	    }
	    if(manageAds)
	    	manageInterstitialAd();
	    return super.onOptionsItemSelected(item);
	}
	
    /**
     * The ad unit id comes from a string resource. The first load passes renew=false to
     * UtilAds.init.
     */
    private void configureInterstitialAd() {
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.interstitial_ad_unit));

        loadInterstitialAd(false);
    }
	
    /**
     * renew is true only after an ad has been shown, via manageInterstitialAd. A fresh ad request
     * is issued in both cases.
     */
    private void loadInterstitialAd(boolean renew) {
    	UtilAds.init(getApplicationContext(), renew);
        // Begin loading another interstitial ad.
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
    }

    private void manageInterstitialAd() {
    	manageInterstitialAd(true);
    }
    
    /**
     * The counter is incremented on every call, even when show is false. An ad is shown only when
     * UtilAds says one is due, show is true, the device is connected and the ad has finished
     * loading. After showing, the next ad is requested at once.
     */
    private void manageInterstitialAd(boolean show) {
    	
    	Context context = getApplicationContext();
    	UtilAds.incCounter(context);
    	
    	if(UtilAds.mustBeDisplayed(context)
    			&& show
	    		&& Util.isConnected(context)
	    		&& interstitialAd != null){
    		
    		if (interstitialAd != null && interstitialAd.isLoaded()) {
    			interstitialAd.show();
    			loadInterstitialAd(true);
            }
    	}
    }
	
	@SuppressLint("NewApi")
	private void refreshCurrentCity() {
		
		// Loads the city returned by Util.getLastKnownCity. This is also the final fallback when
		// no device location is available.
		GeoLocation currentCity = Util.getLastKnownCity(getApplicationContext());
		CityMeteoLoader task = new CityMeteoLoader(this);  
	    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
	        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, currentCity);
	    } else {
	        task.execute(currentCity);
	    }
	}
	
	@SuppressLint("NewApi")
	private void refreshCity() {
		
		// Only data with a stored location can be refreshed by city. Otherwise this falls back to
		// refreshCurrentCity.
		if((meteo != null)
			&& (meteo.getLocation() != null)){
			
			// Stale data is reloaded. Fresh data is not fetched again; a WaitAsyncTask is run with
			// the progress bar and SIMULATE_RELOAD_DELAY instead.
			if(meteo.isOutOfDate()){
				CityMeteoLoader task = new CityMeteoLoader(this);  
			    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, meteo.getLocation());
			    } else {
			        task.execute(meteo.getLocation());
			    }
			} else{
				WaitAsyncTask task = new WaitAsyncTask(progressBar, Util.SIMULATE_RELOAD_DELAY);
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			    } else {
			    	task.execute();
			    }
			}
			
		} else{
			refreshCurrentCity();
		}
	}
	
	/**
	 * The timeout is scheduled before updates are requested, and only when a provider exists. The
	 * first fix cancels it in LiveWeatherLocationListener; if no fix comes, the timer task
	 * unregisters the listener after 15 seconds and shows the failure toast.
	 */
	private void refreshPosition() {
		String bestProvider = Util.getBestProviderForLocation(locationManager, providerCriteria, true);
		if(bestProvider != null){
			scheduleTimerForLocation();
			// A minimum time and distance of 0 deliver the first fix as soon as the provider has
			// one. The listener unregisters itself after that first fix.
			locationManager.requestLocationUpdates(bestProvider, 0/*minTime*/, 0/*minDistance*/, fastMeteoLocationListener);
		} else
			displayLocationFailed();
	}
	
	/**
	 * Each text view is placed in the main or the secondary color list. Image views and the
	 * progress bar are not recolored.
	 */
	private void setupViews() {	
		
		forecastsView = (ForecastsView) findViewById(R.id.forecasts);
		forecastsView.setMeteoActivity(this);
		
		tempTxt = (TextView) findViewById(R.id.temperature);
		meteoViewsMainColor.add(tempTxt);
		humidityTxt = (TextView) findViewById(R.id.humidity);
		meteoViewsSecondColor.add(humidityTxt);
		img = (ImageView) findViewById(R.id.img);
		cityTxt = (TextView) findViewById(R.id.city);
		meteoViewsMainColor.add(cityTxt);
		windTxt = (TextView) findViewById(R.id.wind);
		meteoViewsSecondColor.add(windTxt);
		conditionTxt = (TextView) findViewById(R.id.condition);
		meteoViewsSecondColor.add(conditionTxt);
		dayDateTv = (TextView) findViewById(R.id.day_date);
		meteoViewsMainColor.add(dayDateTv);
		pressureTv = (TextView) findViewById(R.id.pressure_txt);
		meteoViewsMainColor.add(pressureTv);
		pressure = (TextView) findViewById(R.id.pressure);
		meteoViewsSecondColor.add(pressure);
		dewpointTv = (TextView) findViewById(R.id.dewpoint_txt);
		meteoViewsMainColor.add(dewpointTv);
		dewpoint = (TextView) findViewById(R.id.dewpoint);
		meteoViewsSecondColor.add(dewpoint);
		sunriseTv = (TextView) findViewById(R.id.sunrise);
		meteoViewsSecondColor.add(sunriseTv);
		sunsetTv = (TextView) findViewById(R.id.sunset);
		meteoViewsSecondColor.add(sunsetTv);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		staticImages[0] = (ImageView) findViewById(R.id.humidityImg);
		staticImages[1] = (ImageView) findViewById(R.id.windImg);
		sunriseImg = (ImageView) findViewById(R.id.sunriseImg);
		sunsetImg = (ImageView) findViewById(R.id.sunsetImg);
	}
	
	/**
	 * Fine accuracy is the criterion passed to Util.getBestProviderForLocation each time a
	 * provider is chosen.
	 */
	private void installLocationManager() {
		locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		providerCriteria = new Criteria();
	    providerCriteria.setAccuracy(Criteria.ACCURACY_FINE);
	}
	
	/**
	 * Chain: best provider, then its last known fix, then MeteoHomeLoader. With no provider, or a
	 * provider with no cached fix, result stays null and loadMeteoForLocation falls back to the
	 * last known city.
	 */
	private void loadLocationFromLastKnown() {
		Location result = null;
		String bestProvider = Util.getBestProviderForLocation(locationManager, providerCriteria, true);
		if(bestProvider != null){
			result = locationManager.getLastKnownLocation(bestProvider);
		}
			
		loadMeteoForLocation(result);
	}
	
	/**
	 * Called from onPause, from the listener after a fix, and from the timer task on the Timer's
	 * own thread.
	 */
	private void removeLocationManager() {
		if(locationManager != null)
			locationManager.removeUpdates(fastMeteoLocationListener);
	}
	
	@SuppressLint("NewApi")
	private void loadMeteoForLocation(Location location) {
	    if (location != null){
		    MeteoHomeLoader task = new MeteoHomeLoader(this);  
		    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
		        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, location);
		    } else {
		        task.execute(location);
		    }
	    } else
	    	refreshCurrentCity();
	}
	
	/**
	 * Public so that code outside this activity can toggle the loading indicator.
	 */
	public void showProgressBar() {
		progressBar.setVisibility(View.VISIBLE);
	}
	
	public void hideProgressBar() {
		progressBar.setVisibility(View.GONE);
	}
	
	public void displayToastError(Exception e) {
		Toast.makeText(getApplicationContext(), R.string.meteo_na, Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * Shown both when no location provider exists and when the live request times out through
	 * TimerHandler.
	 */
	public void displayLocationFailed() {
		Toast.makeText(getApplicationContext(), getString(R.string.location_failed), Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * Each call cancels the previous Timer and creates a new Timer thread. TimerHandler is created
	 * here on the calling thread, so its handleMessage runs on that thread's looper and not on the
	 * Timer thread.
	 */
	private void scheduleTimerForLocation() {
		cancelTimerForLocation();
		timerForLocation = new Timer(); // At this line a new Thread will be created
		timerTaskForLocation = new TimerTaskForLocation(new TimerHandler(this));
		timerForLocation.schedule(timerTaskForLocation, LOCATION_UPDATE_LIMIT);
	}
	
	private void cancelTimerForLocation() {
		// Cancelling drops the pending timeout task, so no failure toast follows a successful fix
		// or a newer request.
		if(timerForLocation != null)
			timerForLocation.cancel();
	}

	/**
	 * Data is accepted only when it has current conditions. Otherwise the field keeps its old
	 * value and a "city not found" toast is shown with #city# replaced by the city name, or an
	 * empty string when the name is null.
	 */
	public void displayMeteo(Meteo meteo) {
		if(meteo != null){
			boolean cityFound = true;
			Context context = getApplicationContext();
			CurrentConditions currentConditions = meteo.getCurrentConditions();
			if(currentConditions != null){
				
				// We know we have a city
				this.meteo = meteo;
				
				// Set the static images visible
	    		for(ImageView staticImage : staticImages){
	    			staticImage.setVisibility(View.VISIBLE);
	    		}
				
				// The name is cut at the first comma after capitalising, for example "Paris,
				// France" becomes "Paris".
				String cityName = Util.capitalize(meteo.getCity());
				// Split if needed
				if(cityName.contains(","))
					cityName = cityName.split(",")[0];
				float textSize;
				// Compute text size to fit the window
				if(cityName.length() > 20)
					textSize = Util.getTextSize(cityName, 31);
				else
					textSize = 28;
				cityTxt.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
				cityTxt.setText(cityName);
				tempTxt.setText(currentConditions.getTemperatureInPreferredUnitWithUnit(context));
				conditionTxt.setText(currentConditions.getCondition()+" ");
				// UtilIcons may have no mapping for the icon code. In that case the image keeps
				// whatever it showed before.
				Integer icon = UtilIcons.icon(currentConditions.getIcon());
				if(icon != null)
					img.setImageResource(icon);
				String humidity = currentConditions.getHumidity();
				// A missing humidity or wind value shows the not_available string instead of null
				// text.
				if(humidity == null)
					humidity = getString(R.string.not_available);
				humidityTxt.setText(humidity+" ");
				String wind = currentConditions.constructWindCondition();
				if(wind == null)
					wind = getString(R.string.not_available);
				windTxt.setText(wind+" ");
				
				String currentDateFormated = meteo.getCurrentDateFormatted();
				// An empty formatted date leaves the previous date text in place.
				if(!"".equals(currentDateFormated)){
					dayDateTv.setText(currentDateFormated);
				}
				
				Date sunriseDate = meteo.getSunrise();
				Date sunsetDate = meteo.getSunset();
				// Both times must be present. If either is null, the sun views and their icons
				// keep their previous state.
				if(sunriseDate != null && sunsetDate != null){
					String sunriseHour = Util.SUN_HOURS_FORMATTER.format(sunriseDate);
					String sunsetHour = Util.SUN_HOURS_FORMATTER.format(sunsetDate);
					sunriseTv.setText(sunriseHour);
					sunsetTv.setText(sunsetHour);
					sunriseImg.setVisibility(View.VISIBLE);
					sunsetImg.setVisibility(View.VISIBLE);
				}
				
				// findViewById returns null when the inflated layout has no view with that id, so
				// these rows are filled only when both views exist and a value is present.
				if((pressureTv != null) && (pressure != null)){
					String value = currentConditions.getPressure();
					if(value != null){
						pressureTv.setVisibility(View.VISIBLE);
						pressure.setText(value+" ");
					}
				}
				
				if((dewpointTv != null) && (dewpoint != null)){
					String value = currentConditions.getDewpointInPreferredUnit(context);
					if(value != null){
						dewpointTv.setVisibility(View.VISIBLE);
						dewpoint.setText(value+" ");
					}
				}
				
				// Draw forecast views
				if(meteo.getForecastConditionses().size() > 0){
					forecastsView.setForecastConditions(this.meteo.getForecastConditionses());
				}
			} else
				cityFound = false;
			if(!cityFound){
				String cityName = meteo.getCity();
				String msg = getString(R.string.city_not_found);
				if(cityName == null)
					cityName = "";
				msg = msg.replace("#city#", cityName);
				Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	private void applyColorsFromPrefs() {
		
		// Color.parseColor throws IllegalArgumentException for a string it cannot parse, so both
		// preference entries must hold valid color strings.
		mapColors = Util.getColorsFromPreferences(getApplicationContext());
		
		// Extract colors codes from prefs
		int mainColor = Color.parseColor(mapColors.get("textColor"));
		Iterator<TextView> iter = meteoViewsMainColor.iterator();
		TextView current;
		// Null entries, from ids missing in the layout, are skipped.
		while(iter.hasNext()){
			current = iter.next();
			if(current != null)
				current.setTextColor(mainColor);
		}
		
		int secondColor = Color.parseColor(mapColors.get("secondTextColor"));
		iter = meteoViewsSecondColor.iterator();
		while(iter.hasNext()){
			current = iter.next();
			if(current != null)
				current.setTextColor(secondColor);
		}

		// The forecast strip gets the same two colors as the main views.
		if(forecastsView != null)
			forecastsView.applyTextColor(mainColor, secondColor);
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// This runs before onResume, so the restored data takes priority there over the intent
		// extra.
		super.onRestoreInstanceState(savedInstanceState);
		this.meteo = (Meteo) savedInstanceState.getSerializable("meteo");
	}
	
	@Override
	protected void onSaveInstanceState(Bundle savedInstanceState) {
		// Stored under the same "meteo" key as the intent extra. It may be null if nothing was
		// loaded yet.
		savedInstanceState.putSerializable("meteo", meteo);
		super.onSaveInstanceState(savedInstanceState);
	}
	
	
	/**
	 * The managed dialog system calls this only once per id. The content that changes is filled in
	 * onPrepareDialog every time the dialog is shown.
	 */
	protected Dialog onCreateDialog(int id) {
	    Dialog dialog = null;
		switch (id) {
	    case DIALOG_REFRESH_ID:
	    	dialog = createRefreshDialog();
	        break;
	    case DIALOG_FORECAST_ID:
	    	dialog = createForecastDialog();
	        break;
	    case DIALOG_MISC_ID:
	    	dialog = createMiscDialog();
	    	break;
	    default:
	        dialog = null;
	    }
	    return dialog;
	}
	
	@Override
	protected void onPrepareDialog(int id, Dialog dialog, Bundle args) {
		super.onPrepareDialog(id, dialog, args);
	    // Forecast dialogs get their args from displayForecast. FORECAST is read before the id is
	    // checked.
	    ForecastConditions forecast = (ForecastConditions) args.getSerializable(FORECAST);
	    int dayId = args.getInt(DAY_ID);
	    if((id == DIALOG_FORECAST_ID)&&(dayId >= 0)){
		    
		    if(forecast != null){
		    	
		    	Context context = getApplicationContext();
		    	
		    	// Colors are re-read from preferences here instead of taken from the field, which
		    	// shadows that field within this block.
		    	HashMap<String, String> mapColors = Util.getColorsFromPreferences(context);
		    	
		    	// Extract colors codes from prefs
		    	int mainColor = Color.parseColor(mapColors.get("textColor"));
		    	int secondColor = Color.parseColor(mapColors.get("secondTextColor"));
		    	
		    	TextView dayTV= (TextView) dialog.findViewById(R.id.day); 
		    	dayTV.setText(Util.capitalize(forecast.getDayOfWeekLong()));
		    	dayTV.setTextColor(mainColor);
		    	
			    ListView list = (ListView) dialog.findViewById(R.id.list);
			    list.setAdapter(new HoursForecastsAdapter(forecast.getHoursForecasts()));
		    }
	    }
	    
	    if(id == DIALOG_REFRESH_ID){
	    	TextView titleTxt = (TextView) dialog.findViewById(R.id.titleSelectElement);
    		titleTxt.setText(R.string.refresh);
    		ListView list = (ListView) dialog.findViewById(R.id.list);
    		// A new adapter is set on each show, so the labels and colors reflect current
    		// preferences. The dialog is stored so the click listener can dismiss it.
    		list.setAdapter(new RefreshMenuAdapter());
    		refreshDialog = dialog;
	    }
	    
	    if(id == DIALOG_MISC_ID){
	    	TextView titleTxt = (TextView) dialog.findViewById(R.id.titleSelectElement);
    		titleTxt.setText(R.string.misc);
    		ListView list = (ListView) dialog.findViewById(R.id.list);
    		list.setAdapter(new MiscMenuAdapter());
    		miscDialog = dialog;
	    }
	}
	
	private Dialog createRefreshDialog() {
		
		Dialog refreshDialog = new Dialog(this);
		refreshDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		refreshDialog.setCanceledOnTouchOutside(true);
		refreshDialog.setContentView(R.layout.select_element);
		ListView list = (ListView) refreshDialog.findViewById(R.id.list);
		list.setOnItemClickListener(refreshListItemListener);
		
		// Dialog width
		WindowManager.LayoutParams params = refreshDialog.getWindow().getAttributes();
		// Width is fixed at 260 dp, converted to pixels for the window attributes.
		params.width = (int) Util.dpiToPixels(getApplicationContext(), 260);
		
		return refreshDialog;
	}
	
	private Dialog createMiscDialog() {
		
		Dialog miscDialog = new Dialog(this);
		miscDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		miscDialog.setCanceledOnTouchOutside(true);
		miscDialog.setContentView(R.layout.select_element);
		ListView list = (ListView) miscDialog.findViewById(R.id.list);
		list.setOnItemClickListener(miscListItemListener);
		
		// Dialog width
		WindowManager.LayoutParams params = miscDialog.getWindow().getAttributes();
		params.width = (int) Util.dpiToPixels(getApplicationContext(), 260);
		
		return miscDialog;
	}
	
	private Dialog createForecastDialog() {
		
		Dialog forecastDialog = new Dialog(this);
		forecastDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		forecastDialog.setContentView(R.layout.forecasts_hours);
		forecastDialog.setCanceledOnTouchOutside(true);
		
		// Dialog width
		WindowManager.LayoutParams params = forecastDialog.getWindow().getAttributes();
		// The hourly forecast dialog sizes itself to its content instead of a fixed width.
		params.width = WindowManager.LayoutParams.WRAP_CONTENT;
		
		return forecastDialog;
	}
	
	/**
	 * A null forecast is ignored. Otherwise the forecast travels in the Bundle to onPrepareDialog.
	 */
	public void displayForecast(ForecastConditions forecastConditions) {
		if(forecastConditions != null){
			Bundle bundle = new Bundle();
			bundle.putSerializable(FORECAST, forecastConditions);
			showDialog(DIALOG_FORECAST_ID, bundle);
		}
	}
	
	/**
	 * Renders the data to a bitmap and writes it to liveweather/share/meteo.png under external
	 * storage, replacing any earlier file. Any failure along the way ends in the share_error toast
	 * instead of the chooser.
	 */
	private void shareMeteo() {
		boolean error = false;
		Bitmap shareMeteo = UtilShare.generateMeteoBitmap(getApplicationContext(), meteo);
		File file = null;
		if(shareMeteo != null){
			if(Environment.getExternalStorageDirectory() != null){
				File filesDir = new File(Environment.getExternalStorageDirectory(), "liveweather/share");
				filesDir.mkdirs();
				file = new File(filesDir, "meteo.png");
				try (FileOutputStream out = new FileOutputStream(file)) {
					// PNG is lossless, so the quality value 100 has no effect on the output.
					shareMeteo.compress(Bitmap.CompressFormat.PNG, 100, out);
					out.flush();
				} catch (Exception e) {
					error = true;
				}
			} else 
				error = true;
		} else
			error = true;
		if(!error && (file != null)){
			String selectedCity = meteo.getCity();
			Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
	    	emailIntent.setType("image/png");
	    	// #city# is replaced with the city name in both the subject and body strings. The PNG
	    	// is attached as a file URI stream.
	    	emailIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.mail_subject).replace("#city#", selectedCity));
	    	emailIntent.putExtra(Intent.EXTRA_TEXT, UtilShare.formatContent(getString(R.string.mail_text).replace("#city#", selectedCity)));
	    	emailIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
	    	startActivity(Intent.createChooser(emailIntent,"Share"));
		} else{
			Toast.makeText(getApplicationContext(), R.string.share_error, Toast.LENGTH_SHORT).show();
		}
	}
	
	private void playMeteo() {
		
		// Speaking needs an engine that reported SUCCESS and loaded data with current conditions.
		// Otherwise an error toast is shown.
		if(tts != null
			&& isTTSActived
			&& meteo != null
			&& meteo.getCurrentConditions() != null){
			// Only switch to the default locale if the engine reports it as available
			if(tts.isLanguageAvailable(Locale.getDefault()) >= TextToSpeech.LANG_AVAILABLE)
				tts.setLanguage(Locale.getDefault());
			String textMeteo = UtilTTS.formatTextMeteo(getApplicationContext(), meteo);
			// QUEUE_FLUSH drops anything still being spoken before the new text.
			tts.speak(textMeteo, TextToSpeech.QUEUE_FLUSH, null);
		} else{
			Toast.makeText(this, R.string.play_meteo_error, Toast.LENGTH_SHORT).show();
		}
	}
	
	private OnItemClickListener refreshListItemListener = new OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> listView, View view, int position, long id) {
            // Positions follow the order of refreshValuesId. Reordering that array without this
            // switch would run the wrong action.
            switch (position) {
                case 0:
                	refreshPosition();
                	break;
                case 1:
                	refreshCity();
                	break;
                case 2:
                	refreshCurrentCity();
                	break;
                default:
                	break;
            }
            // The dialog is dismissed after any click, including unknown positions.
            if(refreshDialog != null)
            	refreshDialog.dismiss();
        }
    };
    
    private OnItemClickListener miscListItemListener = new OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> listView, View view, int position, long id) {
            // Positions follow miscValuesId: share, listen, preferences.
            switch (position) {
                case 0:
                	shareMeteo();
                	break;
                case 1:
                	playMeteo();
                	break;
                case 2:
                    Intent toPreferencesActivity = UtilActionBar.createPreferencesIntent(getApplicationContext());
                	startActivity(toPreferencesActivity);
                    break;
                default:
                	break;
            }
            if(miscDialog != null)
            	miscDialog.dismiss();
        }
    };
	
	/**
	 * Rows take their text color from the mapColors field, which onResume fills before any dialog
	 * can be opened.
	 */
	private class RefreshMenuAdapter extends BaseAdapter {

		private LayoutInflater  inflater = getLayoutInflater();
		
		public RefreshMenuAdapter() {}

		public boolean areAllItemsEnabled() {
			return false;
		}

		@Override
		public int getCount() {
			return refreshValuesId.length;
		}
		
		@Override
		public String getItem(int index) {
			// Out-of-range indexes return null, and getView then leaves the row unfilled.
			return index < refreshValuesId.length ? getString(refreshValuesId[index]) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public View getView(int index, View view, ViewGroup viewgroup) {

			// A recycled row is reused as is. Only rows with a label get their title, color and
			// icon set.
			if (view == null)
				view = inflater.inflate(R.layout.row_refresh, viewgroup, false);
			
			String menuElement = getItem(index);
			
			if (menuElement != null) {
		        TextView title = (TextView)view.findViewById(R.id.title);
		        String textColor = mapColors.get("textColor");
		        title.setTextColor(Color.parseColor(textColor));
		        title.setText(menuElement);
		        ImageView imgV = (ImageView)view.findViewById(R.id.img);
		        imgV.setImageResource(refreshImgId[index]);
			}

			return view;
		}
		
	}
	
	private class MiscMenuAdapter extends BaseAdapter {
		
		private LayoutInflater  inflater = getLayoutInflater();
		
		public MiscMenuAdapter() {}

		public boolean areAllItemsEnabled() {
			return false;
		}

		@Override
		public int getCount() {
			return miscValuesId.length;
		}
		
		@Override
		public String getItem(int index) {
			return index < miscValuesId.length ? getString(miscValuesId[index]) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public View getView(int index, View view, ViewGroup viewgroup) {
			
			if (view == null)
				view = inflater.inflate(R.layout.row_refresh, viewgroup, false);
			
			String menuElement = getItem(index);
			
			if (menuElement != null) {
		        TextView title = (TextView)view.findViewById(R.id.title);
		        String textColor = mapColors.get("textColor");
		        title.setTextColor(Color.parseColor(textColor));
		        title.setText(menuElement);
		        ImageView imgV = (ImageView)view.findViewById(R.id.img);
		        imgV.setImageResource(miscImgId[index]);
			}

			return view;
		}
		
	}
	
	/**
	 * Backs the hourly forecast dialog's list, one row per HoursForecasts entry of the selected
	 * day.
	 */
	public class HoursForecastsAdapter extends BaseAdapter {
	
		private List<HoursForecasts>  hoursForecasts = new ArrayList<HoursForecasts>();
		
		public HoursForecastsAdapter(List<HoursForecasts>  hoursForecasts) {
			this.hoursForecasts = hoursForecasts;
		}
	
		public boolean areAllItemsEnabled() {
			return false;
		}
	
		@Override
		public int getCount() {
			return hoursForecasts.size();
		}
		
		@Override
		public HoursForecasts getItem(int index) {
			return index < hoursForecasts.size() ? hoursForecasts.get(index) : null;
		}
	
		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public View getView(int index, View view, ViewGroup viewgroup) {
			
			// The ViewHolder is kept in the view's tag, so recycled rows skip the findViewById
			// lookups.
			ViewHolder viewHolder;
			
			if (view == null){
				LayoutInflater inflater = getLayoutInflater();
				view = inflater.inflate(R.layout.forecast_meteo, viewgroup, false);
				viewHolder = new ViewHolder();
				viewHolder.day = (TextView) view.findViewById(R.id.day);
				viewHolder.wind = (TextView)view.findViewById(R.id.wind);
				viewHolder.img = (ImageView)view.findViewById(R.id.img);
				viewHolder.highTemp = (TextView) view.findViewById(R.id.highTemp);
				viewHolder.condition = (TextView)view.findViewById(R.id.condition);
				view.setTag(viewHolder);
			} else{
				viewHolder = (ViewHolder) view.getTag();
			}
			
			HoursForecasts hoursForecasts = getItem(index);
			
			if (hoursForecasts != null) {
					
				Context context = getApplicationContext();
				
				// Extract colors codes from prefs
				HashMap<String, String> mapColors = Util.getColorsFromPreferences(context);
				int mainColor = Color.parseColor(mapColors.get("textColor"));
				int secondColor = Color.parseColor(mapColors.get("secondTextColor"));
		        
				viewHolder.day.setText(hoursForecasts.getHour());
		        viewHolder.day.setTextColor(mainColor);
		        Integer icon = UtilIcons.icon(hoursForecasts.getIcon());
		        if(icon != null)
		        	viewHolder.img.setImageResource(icon);
		        viewHolder.highTemp.setText(hoursForecasts.getHighTemperatureInPreferredUnitWithUnit(context));
		        viewHolder.highTemp.setTextColor(secondColor);
		        viewHolder.condition.setText(hoursForecasts.getCondition()+" ");
		        viewHolder.condition.setTextColor(secondColor);
		        viewHolder.wind.setText(hoursForecasts.getWind()+" ");
		        viewHolder.wind.setTextColor(secondColor);
			}
	
			return view;
		}
		
		class ViewHolder {
			TextView day;
			ImageView img;
			TextView highTemp;
			TextView condition;
			TextView wind;
		}
		
	}
	
	/**
	 * The first fix cancels the timeout, starts the load and unregisters itself, so only one load
	 * follows each refreshPosition. Provider and status events are ignored.
	 */
	private class LiveWeatherLocationListener implements LocationListener {

		@Override
		public void onLocationChanged(Location location) {
			cancelTimerForLocation();
			loadMeteoForLocation(location);
			removeLocationManager();
		}

		@Override
		public void onProviderDisabled(String provider) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

	}
	
	/**
	 * Runs handleMessage on the looper of the thread that created it, the thread that called
	 * scheduleTimerForLocation, and not on the Timer's thread.
	 */
	private class TimerHandler extends Handler {

		private MeteoActivity meteoActivity;
		
		public TimerHandler(MeteoActivity meteoActivity) {
			this.meteoActivity = meteoActivity;
		}
		
		@Override
		public void handleMessage(Message msg) {
			meteoActivity.displayLocationFailed();
		}

	}
	
	/**
	 * Runs on the Timer thread after the timeout. It stops the location updates and then posts an
	 * empty message so the failure toast is shown through the handler.
	 */
	private class TimerTaskForLocation extends TimerTask {

		private TimerHandler timerHandler;
		
		public TimerTaskForLocation(TimerHandler timerHandler) {
			this.timerHandler = timerHandler;
		}
		
		@Override
		public void run() {
			removeLocationManager();
			timerHandler.sendEmptyMessage(0);
		}
		
	}
	
}
