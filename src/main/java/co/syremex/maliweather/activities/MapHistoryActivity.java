/*
 * Shows a map of cities with record temperatures, either the hottest or the coldest list depending
 * on the "MAP_HISTORY_TYPE" intent extra, which defaults to hottest. On every resume the matching
 * string array resource is parsed into MeteoHistory objects and passed to MapHistoryView. The view
 * calls displayMeteoHistory for a selected city, which shows a managed dialog built once in
 * onCreateDialog and filled in onPrepareDialog from the arguments bundle. Creation counts toward
 * an interstitial ad, and each resume sends an analytics event naming the list shown.
 */
package co.syremex.maliweather.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.support.v4.app.TaskStackBuilder;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import co.syremex.maliweather.R;
import co.syremex.maliweather.ads.UtilAds;
import co.syremex.maliweather.model.MeteoHistory;
import co.syremex.maliweather.util.Util;
import co.syremex.maliweather.util.sun.GeoLocation;
import co.syremex.maliweather.views.MapHistoryView;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.HashMap;

public class MapHistoryActivity extends SherlockActivity {

    /**
     * Private id for the managed city dialog, used by displayMeteoHistory, onCreateDialog and
     * onPrepareDialog.
     */
    private static final int DIALOG_CITY_ID = 252525;

    private MapHistoryView mapHistoryView;

    private InterstitialAd interstitialAd;

    /**
     * One list instance is reused: loadCities empties and refills it in place, and the same object
     * is handed to the view each time.
     */
    private ArrayList<MeteoHistory> cities = new ArrayList<MeteoHistory>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        this.setTheme(R.style.Theme_Sherlock);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.map_history);

        configureInterstitialAd();

        // Display home as up feature
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        setupViews();

        // Lets the view report a selected city through displayMeteoHistory.
        mapHistoryView.setMapHistoryActivity(this);

        manageInterstitialAd();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Read on every resume, so the list always matches the intent; true or a missing extra
        // selects the hottest list, false the coldest.
        boolean isTempHot = getIntent().getBooleanExtra("MAP_HISTORY_TYPE", true);
        loadCities(isTempHot);
        displayCities();

        EasyTracker.getInstance().setContext(this);
        EasyTracker.getTracker().sendEvent("display", "map_history", isTempHot ? "map_history_hot" : "map_history_cold", 0L);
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

    public boolean onCreateOptionsMenu(Menu menu) {
        getSupportMenuInflater().inflate(R.menu.empty_menu, menu);

        return super.onCreateOptionsMenu(menu);
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            // When the up target would need a new task, a back stack with HistoryActivity is built
            // and this activity finishes; otherwise it navigates up within the current task.
            case android.R.id.home:
                Intent upIntent = new Intent(this, HistoryActivity.class);
                if (NavUtils.shouldUpRecreateTask(this, upIntent)) {
                    TaskStackBuilder.from(this).addNextIntent(upIntent).startActivities();
                    finish();
                } else {
                    NavUtils.navigateUpTo(this, upIntent);
                }
                break;

            default:
                return super.onOptionsItemSelected(item);
        }

        return true;
    }

    /**
     * Configure the interstitialAd.
     */
    private void configureInterstitialAd() {
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.interstitial_ad_unit));
        // The first ad request passes false through to UtilAds.init; later loads after a shown ad
        // pass true.
        loadInterstitialAd(false);
    }

    /**
     * Load the interstitialAd.
     */
    private void loadInterstitialAd(boolean renew) {
        UtilAds.init(getApplicationContext(), renew);
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
    }

    /**
     * Manage the interstitial ad, allowing it to be shown.
     */
    private void manageInterstitialAd() {
        manageInterstitialAd(true);
    }

    /**
     * Manage the display of the interstitialAd.
     * 
     * @param show
     *            indicates if the ad may be shown.
     */
    private void manageInterstitialAd(boolean show) {
        Context context = getApplicationContext();
        // Counts every call; the ad shows only when UtilAds reports it is due, showing is allowed,
        // the device is connected and an ad has loaded, and a new ad is then requested at once.
        UtilAds.incCounter(context);
        if (UtilAds.mustBeDisplayed(context) && show && Util.isConnected(context)) {
            if (interstitialAd != null && interstitialAd.isLoaded()) {
                interstitialAd.show();
                loadInterstitialAd(true);
            }
        }
    }

    /**
     * Load city from the resources and add them to the model that will be
     * inserted into the view.
     * 
     * @param isTempHot
     *            whether to load the hottest (true) or the coldest (false)
     *            cities.
     */
    private void loadCities(boolean isTempHot) {
        // Cleared first so repeated resumes do not add the same cities twice.
        cities.clear();
        final String[] datas = getResources().getStringArray(isTempHot ? R.array.hottest : R.array.coldest);
        for (String s : datas) {
            // Each entry needs at least six ';'-separated fields: name, two decimal numbers for
            // the GeoLocation, then three strings for MeteoHistory, with the name used for both.
            // Fewer fields throw ArrayIndexOutOfBoundsException, and a non-numeric coordinate
            // throws NumberFormatException.
            String[] values = s.split(";");
            GeoLocation geoLocation = new GeoLocation(values[0], Double.valueOf(values[1]), Double.valueOf(values[2]));
            MeteoHistory meteo = new MeteoHistory(values[0], geoLocation, values[3], values[4], values[5]);
            cities.add(meteo);
        }

    }

    /**
     * Find the views.
     */
    private void setupViews() {
        mapHistoryView = (MapHistoryView) findViewById(R.id.mapHistory);
    }

    /**
     * Pass the loaded {@link MeteoHistory} cities to the map view.
     */
    private void displayCities() {
        // An empty list is not passed, so the view keeps whatever it held before.
        if (cities != null && !cities.isEmpty()) {
            mapHistoryView.setMeteos(cities);
        }
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        switch (id) {
        case DIALOG_CITY_ID:
            dialog = createCityDialog();
            break;
        default:
            dialog = null;
        }
        return dialog;
    }

    @Override
    protected void onPrepareDialog(int id, final Dialog dialog, Bundle args) {
        super.onPrepareDialog(id, dialog, args);

        // The MeteoHistory arrives in the bundle built by displayMeteoHistory; the dialog is
        // filled only for the city id.
        MeteoHistory meteo = (MeteoHistory) args.getSerializable("meteo");
        if ((id == DIALOG_CITY_ID) && meteo != null) {
            Context context = getApplicationContext();

            HashMap<String, String> mapColors = Util.getColorsFromPreferences(context);
            int mainTextColor = Color.parseColor(mapColors.get("textColor"));
            int secondTextColor = Color.parseColor(mapColors.get("secondTextColor"));

            TextView day = (TextView) dialog.findViewById(R.id.day);
            // The parsed date is formatted as a long day name and capitalized for the heading.
            day.setText(Util.capitalize(Util.DAY_LONG_FORMATTER.format(meteo.getParsedDate())));
            day.setTextColor(mainTextColor);

            // The stored temperature gets a degree sign appended before Util converts it to the
            // preferred unit.
            String temperature = Util.getTemperatureInPreferredUnit(context, String.valueOf(meteo.getTemperature()) + "\u00B0", true);

            TextView temp = (TextView) dialog.findViewById(R.id.temp);
            temp.setText(temperature);
            temp.setTextColor(mainTextColor);

            TextView condition = (TextView) dialog.findViewById(R.id.details);
            condition.setText(meteo.getDetails() + " ");
            condition.setTextColor(secondTextColor);

            TextView city = (TextView) dialog.findViewById(R.id.city);
            city.setText(meteo.getCity());
            city.setTextColor(mainTextColor);
        }
    }

    /**
     * Create the dialog that show informations of the current city.
     * 
     * @return the dialog.
     */
    private Dialog createCityDialog() {
        Dialog dialog = new Dialog(this);
        // No title bar, the city_history layout, dismissal on an outside touch, and a width of 320
        // dp converted to pixels.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.city_history);
        dialog.setCanceledOnTouchOutside(true);
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = (int) Util.dpiToPixels(getApplicationContext(), 320f);
        return dialog;
    }

    /**
     * Display the dialog with history informations for the city.
     * 
     * @param meteo
     *            the history informations.
     */
    public void displayMeteoHistory(final MeteoHistory meteo) {
        // Only the bundle carries the city, since no field here holds the selection.
        Bundle args = new Bundle();
        args.putSerializable("meteo", meteo);
        showDialog(DIALOG_CITY_ID, args);
    }

}
