/*
 * Android screen that lists the user's saved cities with their current weather, lets the user add
 * a city through autocomplete or a button, and removes a city after a confirmation dialog. Each
 * onResume reloads the colour preferences and calls loadMeteoForListCities, which reads the stored
 * cities and, if the last update is stale, starts a CitiesMeteoLoader on them. publishMeteo merges
 * weather results into copyMeteos and then replaces meteos, the list that MeteoAdapter reads; both
 * lists keep the same order, so a row position indexes either one. A long click records the
 * position and city, then opens the removal dialog; its Remove button deletes the city from the
 * store and from both lists. Banner and interstitial ads and analytics tracking follow the
 * activity lifecycle, and copyMeteos survives a restart through the saved instance state.
 */
package co.syremex.maliweather.activities;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.support.v4.app.TaskStackBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import co.syremex.maliweather.R;
import co.syremex.maliweather.ads.UtilAds;
import co.syremex.maliweather.loaders.CitiesMeteoLoader;
import co.syremex.maliweather.locations.CityAutoCompleteAdapter;
import co.syremex.maliweather.locations.Locations;
import co.syremex.maliweather.locations.RawCity;
import co.syremex.maliweather.model.CurrentConditions;
import co.syremex.maliweather.model.Meteo;
import co.syremex.maliweather.util.Util;
import co.syremex.maliweather.util.UtilIcons;
import co.syremex.maliweather.util.WaitAsyncTask;

import com.actionbarsherlock.app.SherlockListActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class ListCitiesActivity extends SherlockListActivity implements Locations.LoadingListener {
	/**
	 * Dialog id passed to showDialog and matched in onCreateDialog and onPrepareDialog. The dialog
	 * is built once for this id and reused; only its message changes between uses.
	 */
	final public static int DIALOG_REMOVE_CITY_ID = 313131;

	private AdView adView;
	private static String CITY_TO_DELETE = "cityToDelete";
	public static Integer REMOVE_CITY_DIALOG = 2;
	private ProgressBar progressBar;
	private MeteoAdapter meteoAdapter;

	/**
	 * Backs MeteoAdapter. publishMeteo replaces it with a fresh copy of copyMeteos; only a removal
	 * changes it in place.
	 */
	private ArrayList<Meteo> meteos = new ArrayList<Meteo>();

	/** A copy of meteos allowing the persistence of meteo after restart the activity */
	private ArrayList<Meteo> copyMeteos = new ArrayList<Meteo>();
	/**
	 * Set by the long-click listener and read by the Remove button; null here, or -1 in
	 * positionMeteoToRemove, means no row has been selected.
	 */
	private String cityToRemove = null;
	private int positionMeteoToRemove = -1;
	private Button addCity;
	private AutoCompleteTextView cityToAdd;
	/**
	 * Null until the first load starts, and passed to Util.isLastUpdateOutOfDate to decide whether
	 * the cities are fetched again.
	 */
	private Date lastUpdate;
	/**
	 * Reloaded on every onResume; getView reads its "textColor" and "secondTextColor" entries.
	 */
	private HashMap<String, String> mapColors;
	private InterstitialAd interstitialAd;
	/**
	 * One instance serves the add button and both dialog buttons, and it dispatches on the clicked
	 * view id.
	 */
	private BtnClickListener btnClickListener = new BtnClickListener();
	private TextView removeMsg;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Theme must be loaded before super.onCreate
		setTheme(R.style.Theme_Sherlock);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list_cities);

		adView = (AdView) findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);

		// Must run before manageInterstitialAd so interstitialAd is non-null. The ad is only shown
		// when isLoaded reports a loaded ad.
		configureInterstitialAd();

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		setupViews();
		manageInterstitialAd();
	}

	private void setupViews() {
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		cityToAdd = (AutoCompleteTextView) findViewById(R.id.city_to_add);
		addCity = (Button) findViewById(R.id.add_city_btn);
		CityAutoCompleteAdapter adapter = new CityAutoCompleteAdapter(this, android.R.layout.simple_dropdown_item_1line);
		cityToAdd.setAdapter(adapter);
		cityToAdd.setOnItemClickListener(cityClickListener);
		addCity.setOnClickListener(btnClickListener);
		getListView().setOnItemLongClickListener(new ListCitiesLongClickListener());
		getListView().setOnItemClickListener(new ListCitiesClickListener());
	}

	@Override
	protected void onResume() {
		super.onResume();
		adView.resume();
		// Loaded before the list is refreshed because getView dereferences mapColors for every
		// row.
		mapColors = Util.getColorsFromPreferences(getApplicationContext());
		// Loads all meteos after start or for resuming this activity.
		loadMeteoForListCities();
		Locations.addListener(this);
		EasyTracker.getInstance().setContext(this);
	}

	/**
	 * Text typed while the bundled list was still loading got no suggestion: it is filtered again
	 * once the list is loaded.
	 */
	@Override
	public void onEnd() {
		cityToAdd.setText(cityToAdd.getText());
		cityToAdd.setSelection(cityToAdd.length());
	}

	@Override
	protected void onStart() {
		super.onStart();
		EasyTracker.getInstance().activityStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		EasyTracker.getInstance().activityStop(this);
	}

	@Override
	public void onPause() {
		adView.pause();
		Locations.removeListener(this);
		// Just like any activity lifecycle method, you must callthe superclass
		// implementation.
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		adView.destroy();
		super.onDestroy();
	}

	/**
	 * Called when the activity should display menu Initializes the contents of the Activity's options Menu.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.list_cities_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * This hook is called whenever an item in the options menu is selected. The default implementation simply returns
	 * false to have the normal processing happen (calling the item's Runnable or sending a message to its Handler as
	 * appropriate). You can use this method for any items for which you would like to do processing without those other
	 * facilities.
	 * 
	 * @param item
	 *            the item that was clicked
	 * @return True to consume this click and prevent others from executing.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = false;
		// Every menu selection counts toward the interstitial display counter, even when no ad is
		// shown here.
		UtilAds.incCounter(getApplicationContext());
		switch (item.getItemId()) {
		case R.id.listCities: {
			// Refresh
			loadMeteoForListCities();
			EasyTracker.getTracker()
					.sendEvent("ui_action", "menu_click", "refresh_cities", 0L);
			result = true;
			break;
		}
		case R.id.world: {
			// Display the World Meteo screen in a
			// separate activity
			Intent toWorld = new Intent(this, WorldMeteoActivity.class);
			startActivity(toWorld);
			EasyTracker.getTracker().sendEvent("ui_action", "menu_click", "world_meteo",
					0L);
			result = true;
			break;
		}
		case android.R.id.home:
			// This is called when the Home (Up) button is pressed
			// in the action bar.
			Intent toHome = new Intent(this, MeteoActivity.class);
			if (NavUtils.shouldUpRecreateTask(this, toHome)) {
				// Rebuild the back stack when the parent activity is not in the current task
				TaskStackBuilder.from(this).addNextIntent(toHome).startActivities();
				finish();
			} else {
				NavUtils.navigateUpTo(this, toHome);
			}
			result = true;
			break;
		default:
			result = super.onOptionsItemSelected(item);
		}
		return result;
	}

	private void configureInterstitialAd() {
		// Create the interstitial.
		interstitialAd = new InterstitialAd(this);
		interstitialAd.setAdUnitId(getString(R.string.interstitial_ad_unit));
		// Passes false on first setup; after an ad has been shown, loadInterstitialAd is called
		// again with true.
		loadInterstitialAd(false);
	}

	/**
	 * Load an interstitial ad.
	 * 
	 * @param renew
	 *            (boolean) forwarded to UtilAds.init.
	 */
	private void loadInterstitialAd(boolean renew) {
		UtilAds.init(getApplicationContext(), renew);
		AdRequest adRequest = new AdRequest.Builder().build();
		interstitialAd.loadAd(adRequest);
	}

	/**
	 * Display an interstitial ad.
	 */
	private void manageInterstitialAd() {
		manageInterstitialAd(true);
	}

	/**
	 * Display an interstitial ad if needed and if show is set, then load a new interstitial.
	 */
	private void manageInterstitialAd(boolean show) {
		Context context = getApplicationContext();
		// Increments the counter managing the display time for the interstitial
		UtilAds.incCounter(context);
		// Show the interstitial ad if needed
		if (UtilAds.mustBeDisplayed(context) && show && Util.isConnected(getApplicationContext()) && interstitialAd != null
				&& interstitialAd.isLoaded()) {
			interstitialAd.show();
			// Requests the next interstitial right away, so a later call has an ad ready to show.
			loadInterstitialAd(true);
		}
	}

	private void addCity() {
		// Trims before capitalizing, so input of only spaces becomes "" and addCity(String)
		// rejects it.
		String newCity = cityToAdd.getText().toString().trim();
		newCity = Util.capitalize(newCity);
		addCity(newCity);
	}

	private void addCity(RawCity rawCity) {
		if (rawCity != null) {
			// Builds the stored key as name, a comma, then country: for example name "Paris" and
			// country "FR" give "Paris,FR". A null RawCity from the adapter is ignored.
			addCity(rawCity.name + "," + rawCity.country);
		}
	}

	private void addCity(String newCity) {
		if (!"".equals(newCity)) {
			// Saves the city in Prefs
			Util.addCityInDB(getApplicationContext(), newCity);
			// Reset the prompt after inserting the city
			cityToAdd.setText("");
			// loads the new city
			loadMeteoForCity(newCity);
			EasyTracker.getTracker().sendEvent("ui_action", "button_click",
					"add_city_" + newCity, 0L);
		}
	}

	private AdapterView.OnItemClickListener cityClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> av, View view, int pos, long id) {
			// The cast relies on setupViews having attached a CityAutoCompleteAdapter to
			// cityToAdd.
			CityAutoCompleteAdapter adapter = (CityAutoCompleteAdapter) av.getAdapter();

			RawCity rawCity = adapter.getRawCity(pos);
			addCity(rawCity);
		}
	};

	/**
	 * List the differents cities stored in the DB and load their meteo, unless the last update is still recent.
	 */
	@SuppressLint("NewApi")
	private void loadMeteoForListCities() {
		ArrayList<String> cities = Util.getCitiesFromDB(getApplicationContext());
		if (cities.size() > 0) {
			// Check the date of the last update before processing forecasts loading.
			if (Util.isLastUpdateOutOfDate(lastUpdate)) {
				// Cleared so the coming results rebuild the list from scratch. meteos is left
				// untouched, so the old rows stay visible until publishMeteo replaces it.
				copyMeteos.clear();
				CitiesMeteoLoader loader = new CitiesMeteoLoader(this);
				// From API 11 the default AsyncTask execute runs tasks one at a time, so the
				// thread pool executor lets this loader run alongside other tasks.
				if (android.os.Build.VERSION.SDK_INT >= 11) {
					loader.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, cities.toArray(new String[0]));
				} else {
					loader.execute(cities.toArray(new String[0]));
				}
				// Stamped when loading starts, not when it ends. A refresh inside the freshness
				// window is skipped even if the first load is still running.
				lastUpdate = new Date();
			} else {
				WaitAsyncTask wait = new WaitAsyncTask(progressBar, Util.SIMULATE_RELOAD_DELAY);
				if (android.os.Build.VERSION.SDK_INT >= 11) {
					wait.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				} else {
					wait.execute();
				}
			}
		} else {
			// No cities are stored, so no load starts; the spinner is hidden and the user is told
			// the list is empty.
			hideProgressBar();
			Toast.makeText(getApplicationContext(), getString(R.string.empty_list_city), Toast.LENGTH_LONG).show();
		}
	}

	@SuppressLint("NewApi")
	private void loadMeteoForCity(String city) {
		if (city != null) {
			CitiesMeteoLoader loader = new CitiesMeteoLoader(this);
			if (android.os.Build.VERSION.SDK_INT >= 11) {
				loader.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, city);
			} else {
				loader.execute(city);
			}
		}
	}

	public void showProgressBar() {
		progressBar.setVisibility(View.VISIBLE);
	}

	public void hideProgressBar() {
		progressBar.setVisibility(View.GONE);
	}

	/**
	 * Ignores weather already present in copyMeteos, as judged by Meteo.equals. A result marked as
	 * a city error shows a toast and is dropped; any other result is registered through
	 * Util.addCityInList and appended. Example: with copyMeteos [A] and input [A, B in error, C],
	 * B gets a toast and copyMeteos becomes [A, C].
	 */
	public void publishMeteo(Meteo... publishedMeteos) {
		for (Meteo meteo : publishedMeteos) {
			if (!copyMeteos.contains(meteo)) {
				if (meteo.isCityInError()) {
					Toast.makeText(this, getResources().getText(R.string.precise_name_city).toString()
							.replace("#city#", meteo.getCity()), Toast.LENGTH_SHORT).show();
				} else {
					Util.addCityInList(getApplicationContext(), meteo.getCity());
					copyMeteos.add(meteo);
				}
			}
		}
		// A copy rather than a shared reference, in the same order.
		meteos = new ArrayList<Meteo>(copyMeteos);
		getMeteoAdapter().notifyDataSetChanged();
	}

	public void displayToastError(Exception ex) {
		Toast.makeText(getApplicationContext(), R.string.meteo_na, Toast.LENGTH_SHORT).show();
	}

	public MeteoAdapter getMeteoAdapter() {
		// Creates the adapter on first use and attaches it to the ListView then, so the list has
		// no adapter until the first result or removal.
		if (meteoAdapter == null) {
			meteoAdapter = new MeteoAdapter();
			this.setListAdapter(meteoAdapter);
		}
		return meteoAdapter;
	}

	/**
	 * Create the Dialog allowing to remove a city.
	 * 
	 * @return the Dialog allowing to remove a city
	 */
	private Dialog createRemoveCityDialog() {
		Dialog removeCityDialog = new Dialog(this);
		removeCityDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		removeCityDialog.setContentView(R.layout.remove_city_dialog);
		removeCityDialog.setCanceledOnTouchOutside(true);
		// Width wraps the contents avoiding the border to be missing.
		removeCityDialog.getWindow().getAttributes().width = ViewGroup.LayoutParams.WRAP_CONTENT;
		removeMsg = (TextView) removeCityDialog.findViewById(R.id.remove_msg);
		Button removeBtn = (Button) removeCityDialog.findViewById(R.id.removeCity);
		Button cancelBtn = (Button) removeCityDialog.findViewById(R.id.cancel);
		// The listener keeps this dialog so the Remove and Cancel buttons can close it. Since
		// onCreateDialog runs once for the id, the reference stays valid.
		btnClickListener.setDialog(removeCityDialog);
		removeBtn.setOnClickListener(btnClickListener);
		cancelBtn.setOnClickListener(btnClickListener);
		return removeCityDialog;
	}

	protected class BtnClickListener implements View.OnClickListener {
		private Dialog dialog;

		/**
		 * @param dialog
		 *            the dialog to set
		 */
		public void setDialog(Dialog dialog) {
			this.dialog = dialog;
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.add_city_btn:
				addCity();
				break;
			case R.id.removeCity:
				if (dialog != null) {
					// Removes the row's weather from meteos by index and from copyMeteos by value,
					// since a refresh may have emptied copyMeteos meanwhile.
					if (cityToRemove != null && positionMeteoToRemove != -1) {
						// Removes the selected city from the DB.
						Util.removeCityInDB(getApplicationContext(), cityToRemove);
						copyMeteos.remove(meteos.remove(positionMeteoToRemove));
						getMeteoAdapter().notifyDataSetChanged();
					}
					// Closes the dialog whether or not a row was selected.
					dialog.cancel();
				}
				break;
			case R.id.cancel:
				if (dialog != null) {
					dialog.cancel();
				}
				break;
			}
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog result = null;
		switch (id) {
		case DIALOG_REMOVE_CITY_ID:
			result = createRemoveCityDialog();
			break;
		}
		return result;
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog, Bundle args) {
		super.onPrepareDialog(id, dialog, args);
		switch (id) {
		case DIALOG_REMOVE_CITY_ID:
			// Runs on every showDialog, so the reused dialog names the city just long-clicked.
			// removeMsg is assigned in createRemoveCityDialog, which runs before the first
			// prepare.
			removeMsg.setText(getString(R.string.remove_city).replace("#city#", args.getString(CITY_TO_DELETE)));
			break;
		}
	}

	private class MeteoAdapter extends BaseAdapter {
		private LayoutInflater inflater;

		public MeteoAdapter() {
			inflater = getLayoutInflater();
		}

		@Override
		public boolean areAllItemsEnabled() {
			return false;
		}

		@Override
		public int getCount() {
			return meteos.size();
		}

		@Override
		public Meteo getItem(int position) {
			// An out-of-range position yields null rather than throwing; getView then returns the
			// row unchanged.
			return position < meteos.size() ? meteos.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position < meteos.size() ? meteos.get(position).getId() : -1;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View row = convertView;
			// Inflates a row only when the ListView has no recycled view to reuse.
			if (row == null) {
				row = inflater.inflate(R.layout.row, parent, false);
			}

			Meteo currentMeteo = getItem(position);
			if (currentMeteo != null) {
				CurrentConditions currentConditions = currentMeteo.getCurrentConditions();
				TextView city = (TextView) row.findViewById(R.id.city);
				TextView temp = (TextView) row.findViewById(R.id.temp);
				TextView condition = (TextView) row.findViewById(R.id.condition);
				ImageView img = (ImageView) row.findViewById(R.id.img);

				String textColor = mapColors.get("textColor");
				// Color.parseColor throws IllegalArgumentException when the stored colour string
				// is not one it can parse.
				city.setTextColor(Color.parseColor(textColor));
				city.setText(currentMeteo.getCity());

				// Without current conditions, the row shows "not available" with no condition or
				// icon. Clicking such a row does nothing, since the click listener checks the same
				// field.
				if (currentConditions != null) {
					temp.setText(currentConditions.getTemperatureInPreferredUnit(getApplicationContext()));
					img.setImageResource(UtilIcons.icon(currentConditions.getIcon()));
					condition.setText(currentConditions.getCondition() + " ");
					temp.setTextColor(Color.parseColor(textColor));
					condition.setTextColor(Color.parseColor(mapColors.get("secondTextColor")));
				} else {
					temp.setText(getString(R.string.not_available));
					temp.setTextColor(Color.parseColor(textColor));
					condition.setText("");
					img.setImageBitmap(null);
				}
			}
			return row;
		}
	}

	private class ListCitiesLongClickListener implements AdapterView.OnItemLongClickListener {
		@Override
		public boolean onItemLongClick(AdapterView<?> av, View view, int pos, long id) {
			Meteo meteo = meteos.get(pos);
			// Saves the position of the meteo to delete.
			positionMeteoToRemove = pos;
			cityToRemove = meteo.getCity();
			Bundle args = new Bundle();
			args.putString(CITY_TO_DELETE, cityToRemove);
			// The Bundle carries the city name to onPrepareDialog, which builds the confirmation
			// text from it.
			showDialog(DIALOG_REMOVE_CITY_ID, args);
			// Consumed, so the long press does not also open the city as a click.
			return true;
		}
	}

	private class ListCitiesClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> av, View view, int pos, long id) {
			Meteo meteo = meteos.get(pos);
			// Only rows with current conditions open the detail screen, and the whole Meteo
			// travels as the "meteo" extra.
			if (meteo.getCurrentConditions() != null) {
				// Display the Meteo screen
				Intent toMeteoActivity = new Intent(getApplicationContext(), MeteoActivity.class);
				toMeteoActivity.putExtra("meteo", meteo);
				startActivity(toMeteoActivity);
			}
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Only copyMeteos is restored, and meteos is rebuilt from it when publishMeteo next runs.
		// Android calls this after onStart and before onResume.
		copyMeteos = (ArrayList<Meteo>) savedInstanceState.getSerializable(LIST_CITIES_PARAM);
	}

	private static final String LIST_CITIES_PARAM = "listCitiesParam";

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Saves the merged list so a recreated activity can restore it in onRestoreInstanceState.
		outState.putSerializable(LIST_CITIES_PARAM, copyMeteos);
		super.onSaveInstanceState(outState);
	}
}
