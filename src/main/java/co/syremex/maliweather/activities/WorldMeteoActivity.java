/*
 * Shows a menu screen whose six buttons open a city list, a world map, a continent picker dialog,
 * a fixed country map, history and help. Continent and country names are turned into map data
 * through two maps built from flat resource tables: each name points to a triple of drawable,
 * string-array and name-string ids, which is passed as extras to MapCountryActivity. A banner ad
 * follows the activity lifecycle. An interstitial ad is created and loaded in onCreate and shown
 * only when UtilAds says it must be displayed. Text colors are reapplied from preferences on every
 * resume, so changes made in the preferences screen show on return.
 */
package co.syremex.maliweather.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.support.v4.app.TaskStackBuilder;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import co.syremex.maliweather.R;
import co.syremex.maliweather.ads.UtilAds;
import co.syremex.maliweather.util.Util;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.HashMap;
import java.util.Map;

/**
 * This activity shows different options to display the meteo around the world.<br/>
 * Several button are displayed to show the list of the cities, several ways to display maps.<br/>
 * 
 * @see ListCitiesActivity
 * @see MapWorldActivity
 * @see MapCountryActivity
 */
public class WorldMeteoActivity extends SherlockActivity {

	/**
	 * Both arrays use the same index order, filled in setupViews: slot i holds the button and the
	 * title of the same option.
	 */
	private Button[] buttons = new Button[6];
	private TextView[] titleTextViews = new TextView[6];
	private AdView adView;
	private InterstitialAd interstitialAd;

	private String[] continents;
	private String[] countries;

	/**
	 * Keyed by the display string of each entry's name resource, which is the third id of its
	 * triple. The value is the whole triple of drawable, array and name ids.
	 */
	private HashMap<String, Integer[]> continentsObjects;
	private HashMap<String, Integer[]> countriesObjects;

	/**
	 * Null until the list dialog is prepared. This class only ever sets it to FALSE, so item
	 * clicks take the continent branch; null also leads there, because Boolean.TRUE.equals(null)
	 * is false.
	 */
	private Boolean isCountryData = null;

	/**
	 * Passed to showDialog; onCreateDialog and onPrepareDialog both switch on it.
	 */
	public static final int DIALOG_LIST_CONTINENT_ID = 656565;

	/**
	 * Flat table read in steps of three: drawable, string array, name string. The length must stay
	 * a multiple of three, or the loop in configureCountriesObjects reads past the end. For
	 * example, indexes 3 to 5 form the Germany triple.
	 */
	private static int[] resourcesForCountries = {
		R.drawable.map_france, R.array.france, R.string.map_france,
		R.drawable.map_germany, R.array.germany, R.string.map_germany,
		R.drawable.map_spain, R.array.spain, R.string.map_spain,
		R.drawable.map_italy, R.array.italy, R.string.map_italy,
		R.drawable.map_usa, R.array.usa, R.string.map_usa,
		R.drawable.map_russia, R.array.russia, R.string.map_russia,
		R.drawable.map_belgium, R.array.belgium, R.string.map_belgium,
		R.drawable.map_brazil, R.array.brazil, R.string.map_brazil,
		R.drawable.map_switzerland, R.array.switzerland, R.string.map_switzerland,
		R.drawable.map_united_kingdom, R.array.unitedKingdom, R.string.map_united_kingdom,
		R.drawable.map_india, R.array.india, R.string.map_india,
		R.drawable.map_ireland, R.array.ireland, R.string.map_ireland,
		R.drawable.map_hungary, R.array.hungary, R.string.map_hungary,
		R.drawable.map_austria, R.array.austria, R.string.map_austria,
		R.drawable.map_canada, R.array.canada, R.string.map_canada,
		R.drawable.map_china, R.array.china, R.string.map_china,
		R.drawable.map_greece, R.array.greece, R.string.map_greece,
		R.drawable.map_japan, R.array.japan, R.string.map_japan,
		R.drawable.map_netherland, R.array.netherland, R.string.map_netherland,
		R.drawable.map_romania, R.array.romania, R.string.map_romania,
		R.drawable.map_southkorea, R.array.southkorea, R.string.map_southkorea,
		R.drawable.map_argentina, R.array.argentina, R.string.map_argentina,
		R.drawable.map_pakistan, R.array.pakistan, R.string.map_pakistan,
		R.drawable.map_southafrica, R.array.south_africa, R.string.map_southafrica,
		R.drawable.map_mali, R.array.mali, R.string.map_mali };

	/**
	 * Same three-id layout as resourcesForCountries, read by configureContinentsObjects.
	 */
	private static int[] resourcesForContinents = {
		R.drawable.map_africa, R.array.africa, R.string.map_africa,
		R.drawable.map_asia, R.array.asia, R.string.map_asia,
		R.drawable.map_america, R.array.america, R.string.map_america,
		R.drawable.map_europa, R.array.europa, R.string.map_europa,
		R.drawable.map_oceania, R.array.oceania, R.string.map_oceania };

	@Override
	public void onCreate(Bundle savedInstanceState) {		
		// The theme is set before super.onCreate and setContentView so the Sherlock action bar and
		// the inflated views use it.
		setTheme(R.style.Theme_Sherlock);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.world_meteo);
		adView = (AdView) findViewById(R.id.adView);
		final AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
		// Creates the interstitial and starts its first load before manageInterstitialAd checks
		// whether it is loaded.
		configureInterstitialAd();
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		// Fills the view arrays and lookup maps before onResume calls applyColorsFromPrefs on
		// them.
		setupViews();
		manageInterstitialAd();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The banner's resume, pause and destroy calls mirror the activity's own lifecycle
		// callbacks.
		adView.resume();
		applyColorsFromPrefs();
		EasyTracker.getInstance().setContext(this);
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
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		adView.destroy();
		super.onDestroy();
	}

	/**
	 * Listener for buttons.
	 * @see #onCreate(Bundle)
	 */
	private View.OnClickListener buttonsClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Every button click bumps the ad counter, but the interstitial itself is shown only
			// from manageInterstitialAd.
			UtilAds.incCounter(getApplicationContext());
			switch (v.getId()) {
			case R.id.listCities:
				Intent toListCitiesActivity = new Intent(getApplicationContext(), ListCitiesActivity.class);
				// REORDER_TO_FRONT brings an existing instance of the target activity forward
				// instead of stacking a new one.
				toListCitiesActivity.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(toListCitiesActivity);
				EasyTracker.getTracker().sendEvent("ui_action", "layout", "list_cities", 0l);
				break;
			case R.id.worldMap:
				Intent toMapWorldActivity = new Intent(getApplicationContext(), MapWorldActivity.class);
				toMapWorldActivity.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(toMapWorldActivity);
				EasyTracker.getTracker().sendEvent("ui_action", "layout", "world_map", 0l);
				break;
			case R.id.continentMap:
				// The first showDialog call for this id runs onCreateDialog, and every call runs
				// onPrepareDialog, which fills the list.
				showDialog(WorldMeteoActivity.DIALOG_LIST_CONTINENT_ID);
				break;
			case R.id.countryMap:
				// Always opens the Mali map. The key matches because the countries map was also
				// built from R.string.map_mali.
				displayMapForCountry(getString(R.string.map_mali));
				break;
			case R.id.history:
				Intent toHistoryActivity = new Intent(getApplicationContext(), HistoryActivity.class);
				toHistoryActivity.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(toHistoryActivity);
				EasyTracker.getTracker().sendEvent("ui_action", "layout", "history", 0l);
				break;
			case R.id.help:
				Intent toHelpActivity = new Intent(getApplicationContext(), HelpActivity.class);
				toHelpActivity.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(toHelpActivity);
				EasyTracker.getTracker().sendEvent("ui_action", "layout", "help", 0l);
				break;
			default:
				break;
			}
		}
	};

	private AdapterView.OnItemClickListener listItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> adapter, View view, int pos, long id) {
			UtilAds.incCounter(getApplicationContext());
			if (Boolean.TRUE.equals(isCountryData)) {
				// Ignores positions beyond the array so an out-of-range click does nothing.
				if (pos < countries.length) {
					String country = countries[pos];
					displayMapForCountry(country);
				}
			} else {
				if (pos < continents.length) {
					// The lookup succeeds only if this entry of R.array.continents equals one of
					// the R.string.map_* strings. Otherwise the map returns null and
					// displayMapActivity does nothing.
					String continent = continents[pos];
					displayMapForContinent(continent);
				}
			}
		}
	};

	/**
	 * @see #onCreate(Bundle)
	 */
	private void manageInterstitialAd() {
		manageInterstitialAd(true);
	}

	private void configureInterstitialAd() {
		interstitialAd = new InterstitialAd(this);
		interstitialAd.setAdUnitId(getString(R.string.interstitial_ad_unit));
		// renew is false for the first load and true for the reload after a show. The flag is
		// passed on to UtilAds.init.
		loadInterstitialAd(false);
	}

	private void loadInterstitialAd(boolean renew) {
		UtilAds.init(getApplicationContext(), renew);
		AdRequest adRequest = new AdRequest.Builder().build();
		interstitialAd.loadAd(adRequest);
	}

	/**
	 * The counter is bumped before the threshold check. After a show, a new ad is loaded right
	 * away so the next call has one ready, and UtilAds draws a new threshold.
	 */
	private void manageInterstitialAd(boolean show) {
		Context context = getApplicationContext();
		UtilAds.incCounter(context);
		if (UtilAds.mustBeDisplayed(context)) {
			// If the device is offline or the ad is not loaded yet, nothing is shown, but the
			// counter has already been incremented above.
			if (show && Util.isConnected(context) && interstitialAd != null
					&& interstitialAd.isLoaded()) {

				interstitialAd.show();
				loadInterstitialAd(true);
			}
		}
	}

	/**
	 * ========================== 
	 * UI
	 * ==========================
	 */

	private void applyColorsFromPrefs() {
		Map<String, String> prefs = Util.getColorsFromPreferences(getApplicationContext());
		// Color.parseColor throws IllegalArgumentException if the stored value is not a valid
		// color string.
		int mainTextColor = Color.parseColor(prefs.get("textColor"));
		for (TextView textView : titleTextViews) {
			// findViewById returns null when the layout lacks an id, so missing titles are
			// skipped.
			if (textView != null) {
				textView.setTextColor(mainTextColor);
			}
		}
	}

	private void setupViews() {

		titleTextViews[0] = (TextView) findViewById(R.id.txtCitiesList);
		titleTextViews[1] = (TextView) findViewById(R.id.txtWorldMap);
		titleTextViews[2] = (TextView) findViewById(R.id.txtContinentMap);
		titleTextViews[3] = (TextView) findViewById(R.id.txtCountryMap);
		titleTextViews[4] = (TextView) findViewById(R.id.txtHistory);
		titleTextViews[5] = (TextView) findViewById(R.id.txtHelp);

		buttons[0] = (Button) findViewById(R.id.listCities);
		buttons[1] = (Button) findViewById(R.id.worldMap);
		buttons[2] = (Button) findViewById(R.id.continentMap);
		buttons[3] = (Button) findViewById(R.id.countryMap);
		buttons[4] = (Button) findViewById(R.id.history);
		buttons[5] = (Button) findViewById(R.id.help);

		for (int i = 0; i < buttons.length; i++) {
			// All six buttons share one listener, which dispatches on the view id.
			buttons[i].setOnClickListener(buttonsClickListener);
		}

		countries = getResources().getStringArray(R.array.countries);
		continents = getResources().getStringArray(R.array.continents);

		configureCountriesObjects();
		configureContinentsObjects();
	}

	/**
	 * Configures the countries Objects - allow to show specific drawable
	 */
	private void configureCountriesObjects() {
		countriesObjects = new HashMap<String, Integer[]>();
		// With i = 0, the key is getString(map_france) and the value is {map_france drawable,
		// france array, map_france string}. If two names resolve to the same string, the later
		// triple overwrites the earlier one.
		for (int i = 0; i < resourcesForCountries.length; i += 3) {
			countriesObjects.put(getResources().getString(resourcesForCountries[i + 2]), new Integer[] {
					resourcesForCountries[i], resourcesForCountries[i + 1], resourcesForCountries[i + 2] });
		}
	}

	/**
	 * configures the Continents Objects - allow to show specific drawable
	 */
	private void configureContinentsObjects() {
		continentsObjects = new HashMap<String, Integer[]>();
		for (int i = 0; i < resourcesForContinents.length; i += 3) {
			continentsObjects.put(getResources().getString(resourcesForContinents[i + 2]), new Integer[] {
					resourcesForContinents[i], resourcesForContinents[i + 1], resourcesForContinents[i + 2] });
		}
	}

	/**
	 * Creates the dialog for list and sets onItemClickListener.
	 */
	private Dialog createListDialog() {
		final Dialog dialog = new Dialog(this);
		// The window title is removed because the layout has its own title TextView, which
		// onPrepareDialog fills.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setContentView(R.layout.select_element);
		final ListView list = (ListView) dialog.findViewById(R.id.list);
		list.setOnItemClickListener(listItemClickListener);
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		// Converts 300 dp to pixels and writes it to the width of the dialog window's layout
		// parameters.
		lp.width = (int) Util.dpiToPixels(getApplicationContext(), 300);
		return dialog;
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog, Bundle bundle) {
		super.onPrepareDialog(id, dialog, bundle);
		String[] values = null;
		// -1 marks "no matching id", so the adapter and title are set only for a known dialog id.
		int title = -1;
		switch (id) {
		case WorldMeteoActivity.DIALOG_LIST_CONTINENT_ID:
			values = continents;
			title = R.string.choose_continent;
			// Records which list is on screen so listItemClickListener reads pos against
			// continents.
			isCountryData = Boolean.FALSE;
			break;
		default:
			break;
		}
		if (values != null && title != -1) {
			final ListView list = (ListView) dialog.findViewById(R.id.list);
			// A new adapter is built on every prepare, so the list always reflects the current
			// continents array.
			final ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,
					values);
			list.setAdapter(adapter);
			final TextView titleTextView = (TextView) dialog.findViewById(R.id.titleSelectElement);
			titleTextView.setText(title);
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// Unknown ids fall through and return null.
		Dialog dialog = null;
		switch (id) {
		case WorldMeteoActivity.DIALOG_LIST_CONTINENT_ID:
			dialog = createListDialog();
			break;
		}
		return dialog;
	}

	private void displayMapForCountry(String countryName) {
		if (countryName != null) {
			// An unknown name yields null, and displayMapActivity ignores it.
			Integer[] values = countriesObjects.get(countryName);
			displayMapActivity(values);
		}
	}

	private void displayMapForContinent(String continentName) {
		if (continentName != null) {
			Integer[] values = continentsObjects.get(continentName);
			displayMapActivity(values);
		}
	}

	private void displayMapActivity(Integer[] values) {
		if (values != null) {
			Intent toMapCountryActivity = new Intent(WorldMeteoActivity.this, MapCountryActivity.class);
			// values[0], [1] and [2] are the drawable, string-array and name-string ids, in the
			// order the configure methods store them.
			toMapCountryActivity.putExtra("countryDrawable", values[0]);
			toMapCountryActivity.putExtra("arrayCountry", values[1]);
			toMapCountryActivity.putExtra("nameCountry", values[2]);
			startActivity(toMapCountryActivity);
		}
	}




	/**
	 * Creates the menu
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		com.actionbarsherlock.view.MenuInflater inflater = getSupportMenuInflater();
		inflater.inflate(R.menu.world_meteo_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// True for items handled here; otherwise the superclass's result is returned.
		boolean result = true;

		switch (item.getItemId()) {
		// Respond to the action bar's Up/Home button
		case android.R.id.home:
			// MeteoActivity is named explicitly as the Up target.
			Intent upIntent = new Intent(this, MeteoActivity.class);
			if (NavUtils.shouldUpRecreateTask(this, upIntent)) {
				// This activity is NOT part of this app's task, so create a new
				// task
				// when navigating up, with a synthesized back stack.
				TaskStackBuilder.from(this)
						// Add all of this activity's parents to the back stack
						.addNextIntent(upIntent)
						// Navigate up to the closest parent
						.startActivities();
				// Finishes this activity so it does not stay above the newly built back stack.
				finish();
			} else {
				// This activity is part of this app's task, so simply
				// navigate up to the logical parent activity.
				NavUtils.navigateUpTo(this, upIntent);
			}
			break;

		case R.id.preferences:
			Intent toPrefs = new Intent(WorldMeteoActivity.this, PreferencesActivity.class);
			startActivity(toPrefs);
			EasyTracker.getTracker().sendEvent("ui_action", "menu_click", "prefs", 0l);
			// Opening preferences from the menu also counts toward the interstitial threshold.
			UtilAds.incCounter(getApplicationContext());
			break;

		default:
			result = super.onOptionsItemSelected(item);
			break;
		}
		return result;
	}

}
