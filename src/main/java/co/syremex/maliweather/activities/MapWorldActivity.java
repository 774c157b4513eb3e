/*
 * Shows weather for the cities saved in the database on a world map, with action-bar items to
 * refresh the map, add a city or go up to MeteoActivity. onCreate binds the views, gives the
 * MapWorldView a link back to this activity and loads every saved city. The view and loaders then
 * call back into this activity through the progress bar accessors, publishMeteo and displayMeteo.
 * Adding a city stores it and loads only that city, while refresh reloads all cities only when the
 * last full load is out of date. Create and menu clicks also advance the interstitial ad counter.
 */
package co.syremex.maliweather.activities;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.support.v4.app.TaskStackBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ProgressBar;
import android.widget.Toast;

import co.syremex.maliweather.R;
import co.syremex.maliweather.ads.UtilAds;
import co.syremex.maliweather.loaders.WorldMapCityMeteoLoader;
import co.syremex.maliweather.model.Meteo;
import co.syremex.maliweather.util.Util;
import co.syremex.maliweather.util.WaitAsyncTask;
import co.syremex.maliweather.views.MapWorldView;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.Date;

public class MapWorldActivity extends SherlockActivity  {

	/**
	 * Map view that receives the city list and published meteos. It is bound in setupViews, which
	 * must run before anything else touches it.
	 */
	private MapWorldView mapWorldView;
	private ProgressBar progressBar;
	
	public static final int DIALOG_ADD_CITY_ID = 525252;
	
	private ArrayList<String> cities;
	/**
	 * Time of the last real full load. It is set only when a full load is started, so it stays
	 * null until the first one. Util uses it to choose between a real reload and a simulated one.
	 */
	private Date lastUpdate;
	
	private InterstitialAd interstitialAd;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The theme is set before super.onCreate and setContentView so that the window and the
		// inflated layout use it.
		setTheme(R.style.Theme_Sherlock);
		
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.map_world);
		
		// An ad request is made this early so that an ad may already be loaded when
		// manageInterstitialAd runs; if it is not loaded yet, nothing is shown this time.
		configureInterstitialAd();
		
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		
		// setupViews must come first, because the next two calls dereference mapWorldView and
		// progressBar.
		setupViews();
		mapWorldView.setMapWorldActivity(this);
		loadMeteos();
		
		manageInterstitialAd();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		EasyTracker.getInstance().setContext(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Use EasyTracker.getInstance() to report a start event for Analytics
		EasyTracker.getInstance().activityStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Use EasyTracker.getInstance() to report a stop event for Analytics
		EasyTracker.getInstance().activityStop(this);
	}
	
	private void configureInterstitialAd() {
		interstitialAd = new InterstitialAd(this);
		interstitialAd.setAdUnitId(getString(R.string.interstitial_ad_unit));
		
		// renew is false on the first setup and true only after an ad has been shown.
		loadInterstitialAd(false);
	}
	
	private void loadInterstitialAd(boolean renew) {
		final Context context = getApplicationContext();
		
		UtilAds.init(context, renew);
		
		AdRequest adRequest = new AdRequest.Builder().build();
		interstitialAd.loadAd(adRequest);
	}
	
	private void manageInterstitialAd() {
		manageInterstitialAd(true);
	}
	
	/**
	 * The counter is incremented on every call, even when show is false. The ad is shown only when
	 * four conditions hold: UtilAds says it is due, show is true, the device is connected and an
	 * ad has finished loading. After a show, a fresh ad is requested at once so that one is ready
	 * next time. Otherwise this chance is skipped, but the count is kept.
	 */
	private void manageInterstitialAd(boolean show) {
		final Context context = getApplicationContext();
		
		UtilAds.incCounter(context);
		boolean mustBeDisplayed = UtilAds.mustBeDisplayed(context);
		
		if (mustBeDisplayed && show) {
			if (Util.isConnected(context)) {
				if ((interstitialAd != null) && interstitialAd.isLoaded()) {
					interstitialAd.show();
					loadInterstitialAd(true);
				}
			}
		}
	}
	
	@SuppressLint("NewApi")
	private void loadMeteos() {
		// The city list is read again on every call, so cities added through the dialog are
		// included in the next full load.
		cities = Util.getCitiesFromDB(getApplicationContext());
		
		if ((cities != null) && (cities.size() > 0)) {
			// When the data is out of date, the view fetches all cities and the timestamp is
			// reset. Otherwise nothing is fetched, and a WaitAsyncTask only animates the progress
			// bar for 1500 ms, so repeated refreshes do not fetch again.
			if (Util.isLastUpdateOutOfDate(lastUpdate)) {
				mapWorldView.loadMeteos(cities);
				lastUpdate = new Date();
			} else {
				// On lance un "faux" update (pour animer la progressbar avant de réafficher les données)
				WaitAsyncTask wait = new WaitAsyncTask(progressBar, Util.SIMULATE_RELOAD_DELAY);
				
				// On API 11 and above, execute() runs tasks one after another. The thread pool
				// lets this wait run alongside other tasks.
				if (Build.VERSION.SDK_INT >= 11) {
					wait.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				} else {
					wait.execute();
				}
			}
		} else {
			// With no saved cities nothing will load, so the progress bar is hidden at once
			// instead of spinning.
			progressBar.setVisibility(ProgressBar.GONE);			
		}
	}
	
	private void setupViews() {
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		mapWorldView = (MapWorldView) findViewById(R.id.mapWorld);
	}
	
	public ProgressBar getProgressBar() {
		return progressBar;
	}
	
	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getSupportMenuInflater();        
        inflater.inflate(R.menu.map_world_menu, menu);
        
        return true;
    }
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Every menu click counts toward the ad counter, but no ad is shown from here.
		UtilAds.incCounter(getApplicationContext());
		
		switch (item.getItemId()) {
		case android.R.id.home:
	        Intent upIntent = new Intent(this, MeteoActivity.class);
	        if (NavUtils.shouldUpRecreateTask(this, upIntent)) {
	            // This activity is NOT part of this app's task, so create a new task
	            // when navigating up, with a synthesized back stack.
	            TaskStackBuilder.from(this)
	                    // Add all of this activity's parents to the back stack
	                    .addNextIntent(upIntent)
	                    // Navigate up to the closest parent
	                    .startActivities();
	            finish();
	        } else {
	            // This activity is part of this app's task, so simply
	            // navigate up to the logical parent activity.
	            NavUtils.navigateUpTo(this, upIntent);
	        }
			break;
		case R.id.refreshMapWorld:
			// Refresh goes through the same freshness check, so a recent load only produces the
			// simulated progress animation.
			loadMeteos();
			
			EasyTracker.getTracker().sendEvent("ui_action", 
					"menu_click", 
					"refresh_map_world", 
					0L);
			break;
		case R.id.addMenu:
			// Managed dialogs are built once by onCreateDialog and then reused on later calls,
			// which is why the input is cleared after each add.
			showDialog(DIALOG_ADD_CITY_ID);
			break;
		default:
			return super.onOptionsItemSelected(item);
		}
		
		return true;
	}	
	
	/**
	 * The input suggests names from the world_cities array but also accepts any free text. The
	 * dialog can be closed only with its two buttons.
	 */
	private Dialog createAddCityDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		LayoutInflater inflater = LayoutInflater.from(this);
		View dialogLayout = inflater.inflate(R.layout.addcommentdialog,
				(ViewGroup) findViewById(R.id.dialogLayoutRoot));
		final AutoCompleteTextView commentText = (AutoCompleteTextView) dialogLayout.findViewById(R.id.commentText);

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_dropdown_item_1line, getResources().getStringArray(R.array.world_cities));
        commentText.setAdapter(adapter);
		
		builder.setMessage(getString(R.string.create_city_title))
				.setCancelable(false)
				.setPositiveButton(getString(R.string.add),
						new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog, int id) {
								// The text is trimmed before it is capitalized, so input made only
								// of spaces becomes empty. It is then ignored, and the dialog
								// simply closes.
								String newCity = Util.capitalize(commentText.getText().toString().trim());
								
								if (!"".equals(newCity)) {
									// stockage en bdd
									Util.addCityInDB(getApplicationContext(), newCity);
									commentText.setText("");
									
									// lancement de la maj
									loadMeteoForCity(newCity);
									
									EasyTracker.getTracker().sendEvent("ui_action", 
											"button_click", 
											"add_city_map_world_" + newCity, 
											0L);
								}
								
								dialog.cancel();
							}
						})
				.setNegativeButton(getString(R.string.cancel),
						new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
							}
						});
		builder.setView(dialogLayout);
		
		return builder.create();
	}
	
	@Override
    protected Dialog onCreateDialog(int id) {
		// Any id other than DIALOG_ADD_CITY_ID returns null.
		Dialog dialog = null;
		
        switch(id) {
        case DIALOG_ADD_CITY_ID:
        	dialog = createAddCityDialog();
		}
        
        return dialog;
	}
	
	@SuppressLint("NewApi")
	private void loadMeteoForCity(String city) {
		if (city != null) {
			WorldMapCityMeteoLoader worldMapCityMeteoLoader = new WorldMapCityMeteoLoader(this);
        	if (Build.VERSION.SDK_INT >= 11) {
        		worldMapCityMeteoLoader.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, city);
        	} else {
        		worldMapCityMeteoLoader.execute(city);
        	}
		}
	}
	
	public void showProgressBar() {
		progressBar.setVisibility(ProgressBar.VISIBLE);
	}
	
	public void hideProgressBar() {
		progressBar.setVisibility(ProgressBar.GONE);
	}
	
	public void displayToastError(Exception e) {
		Toast.makeText(getApplicationContext(), R.string.meteo_na, Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * An empty varargs call is ignored and not passed to the view.
	 */
	public void publishMeteo(Meteo... publishedMeteos) {
		if (publishedMeteos.length > 0) {
			mapWorldView.publishMeteo(publishedMeteos);
		}
	}
	
	/**
	 * A null meteo opens nothing; otherwise it is passed to MeteoActivity as an intent extra.
	 */
	public void displayMeteo(Meteo meteo) {
		if (meteo != null) {
			Intent toMeteoActivity = new Intent(this, MeteoActivity.class);
			toMeteoActivity.putExtra("meteo", meteo);
			
			startActivity(toMeteoActivity);
		}
	}
	
}
