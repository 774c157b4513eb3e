/*
 * Shows a country map with weather for a list of cities and opens a dialog for the city the map
 * view reports. The country's drawable, city array and title come from intent extras only on first
 * display, then travel through saved instance state so a recreated activity reuses them without
 * reloading. MapCountryView calls back into displayMeteo, which stores the Meteo in a field and
 * shows a managed dialog that onCreateDialog builds once and onPrepareDialog fills on each
 * showing. Every menu action and the first creation call manageInterstitialAd, which counts
 * actions toward an interstitial ad, while EasyTracker is started and stopped with the activity.
 */
package co.syremex.maliweather.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.support.v4.app.TaskStackBuilder;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import co.syremex.maliweather.R;
import co.syremex.maliweather.ads.UtilAds;
import co.syremex.maliweather.model.CurrentConditions;
import co.syremex.maliweather.model.ForecastConditions;
import co.syremex.maliweather.model.Meteo;
import co.syremex.maliweather.util.Util;
import co.syremex.maliweather.util.UtilIcons;
import co.syremex.maliweather.views.MapCountryView;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.HashMap;
import java.util.List;

public class MapCountryActivity extends SherlockActivity {

    /**
     * Public id for the managed city dialog; displayMeteo passes it to showDialog, and
     * onCreateDialog and onPrepareDialog act only on it.
     */
    public static final int DIALOG_CITY_ID = 818818;

    private ProgressBar progressBar;

    private MapCountryView mapCountryView;

    private InterstitialAd interstitialAd;

    /**
     * Meteo of the city whose dialog was last requested; the details button reads this field
     * rather than the dialog arguments, and it is kept across recreation through saved state.
     */
    private Meteo meteo;

    /**
     * Resource ids stay -1 and cities stays null until configureMapCountryView reads the intent;
     * that all-unset state is how it recognizes a first display.
     */
    private int drawableCountryId = -1;

    private int arrayCountryId = -1;

    private int nameCountryId = -1;

    private String[] cities;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        this.setTheme(R.style.Theme_Sherlock);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.map_country);

        // Set up the ad before the first manageInterstitialAd call at the end of onCreate, which
        // needs a loaded ad object to show anything.
        configureInterstitialAd();

        // Display home as up feature
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        setupViews();

        // Give the view a reference back to this activity so it can report a selected city through
        // displayMeteo.
        mapCountryView.setMapCountryActivity(this);

        manageInterstitialAd();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Configured in onResume rather than onCreate, so values restored by
        // onRestoreInstanceState, which runs earlier, are already in the fields.
        configureMapCountryView();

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

    /**
     * Does nothing while the progress bar is visible, so a pending load is not restarted when the
     * activity resumes.
     */
    private void configureMapCountryView() {
        if (progressBar.getVisibility() == View.GONE) {
            boolean needToLoadCities = false;
            // Only on a first display are the ids read from the intent, with the Mali drawable,
            // array and title as defaults, and only then are cities loaded; after a restore the
            // saved values skip this branch and no reload starts.
            if ((drawableCountryId == -1) && (arrayCountryId == -1) && (nameCountryId == -1) && cities == null) {
                Intent intent = getIntent();
                drawableCountryId = intent.getIntExtra("countryDrawable", R.drawable.map_mali);
                arrayCountryId = intent.getIntExtra("arrayCountry", R.array.mali);
                nameCountryId = intent.getIntExtra("nameCountry", R.string.map_mali);
                cities = getResources().getStringArray(arrayCountryId);
                needToLoadCities = true;
            }

            // The title, drawable and cities are pushed to the view on every resume because a
            // recreated view starts without them.
            setTitle(nameCountryId);
            mapCountryView.setCountryDrawable(drawableCountryId);
            mapCountryView.setCities(cities);
            if (needToLoadCities) {
                mapCountryView.loadMeteoForCities();
            }
        }
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        getSupportMenuInflater().inflate(R.menu.map_country_menu, menu);
        return true;
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            // When the up target would need a new task, a back stack with WorldMeteoActivity is
            // built and this activity finishes; otherwise it navigates up within the current task.
            case android.R.id.home:
                Intent upIntent = new Intent(this, WorldMeteoActivity.class);
                if (NavUtils.shouldUpRecreateTask(this, upIntent)) {
                    TaskStackBuilder.from(this).addNextIntent(upIntent).startActivities();
                    finish();
                } else {
                    NavUtils.navigateUpTo(this, upIntent);
                }
                break;

            // Each map action below also counts toward the interstitial ad and sends an analytics
            // event; refresh reloads weather for all cities.
            case R.id.refreshMapCountry:
                mapCountryView.loadMeteoForCities();
                manageInterstitialAd();
                EasyTracker.getTracker().sendEvent("ui_action", "menu_click",
                        "refresh_country_" + getString(nameCountryId), 0L);
                break;

            case R.id.showMeteoCountry:
                mapCountryView.showMeteo();
                manageInterstitialAd();
                EasyTracker.getTracker().sendEvent("ui_action", "menu_click", "show_meteo", 0L);
                break;

            case R.id.showWindCountry:
                mapCountryView.showWind();
                manageInterstitialAd();
                EasyTracker.getTracker().sendEvent("ui_action", "menu_click", "show_wind", 0L);
                break;

            case R.id.showTempCountry:
                mapCountryView.showTemp();
                manageInterstitialAd();
                EasyTracker.getTracker().sendEvent("ui_action", "menu_click", "show_temp", 0L);
                break;

            default:
                return super.onOptionsItemSelected(item);
        }

        return true;
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // Returns null for any other id, which refuses to create that dialog.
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

        // The Meteo travels in the arguments bundle that displayMeteo fills; the dialog is filled
        // only for the city id and when current conditions exist.
        Meteo meteo = (Meteo) args.getSerializable("meteo");
        if ((id == DIALOG_CITY_ID) && meteo != null && meteo.getCurrentConditions() != null) {
            CurrentConditions currentCondition = meteo.getCurrentConditions();
            Context context = getApplicationContext();

            // Text colors come from preference strings; Color.parseColor throws
            // IllegalArgumentException if a stored value is not a valid color.
            HashMap<String, String> mapColors = Util.getColorsFromPreferences(context);
            int mainTextColor = Color.parseColor(mapColors.get("textColor"));
            int secondTextColor = Color.parseColor(mapColors.get("secondTextColor"));

            TextView day = (TextView) dialog.findViewById(R.id.day);
            day.setText(currentCondition.getDayOfWeekLong());
            day.setTextColor(mainTextColor);

            Integer iconId = UtilIcons.icon(currentCondition.getIcon());
            Bitmap icon = BitmapFactory.decodeResource(getResources(), iconId);
            String temperature = currentCondition.getTemperatureInPreferredUnitWithUnit(context);
            String cond = currentCondition.getCondition();

            // Fall back on the first forecast when the current conditions are incomplete
            if ((icon == null) || (temperature == null) || (temperature.length() < 2) || (cond == null)
                    || ("".equals(cond))) {
                List<ForecastConditions> forecastConditionses = meteo.getForecastConditionses();
                if (forecastConditionses != null && forecastConditionses.size() > 0) {
                    ForecastConditions fc = forecastConditionses.get(0);
                    if (icon == null) {
                        icon = Util.getBitmapFromPath(getApplicationContext(), fc.getIcon());
                    }
                    if (temperature == null || temperature.length() < 2) {
                        temperature = fc.getHighTemperatureInPreferredUnit(context);
                    }
                    if (cond == null || "".equals(cond)) {
                        cond = fc.getCondition();
                    }
                }
            }

            ImageView img = (ImageView) dialog.findViewById(R.id.img);
            img.setImageBitmap(icon);

            TextView temp = (TextView) dialog.findViewById(R.id.temp);
            temp.setText(temperature);
            temp.setTextColor(mainTextColor);

            TextView condition = (TextView) dialog.findViewById(R.id.condition);
            condition.setText(cond + " ");
            condition.setTextColor(secondTextColor);

            TextView city = (TextView) dialog.findViewById(R.id.city);
            city.setText(meteo.getCity());
            city.setTextColor(mainTextColor);

            Button showDetails = (Button) dialog.findViewById(R.id.showDetails);
            // The button reads the meteo field set by displayMeteo, so it opens details for the
            // city whose dialog was last requested.
            showDetails.setOnClickListener(showDetailsClickListener);
        }
    }

    /**
     * Listener that handles the click event to show the details of the
     * current meteo.
     */
    private View.OnClickListener showDetailsClickListener = new View.OnClickListener() {

        // Starts MeteoActivity with the stored Meteo as an extra; with no stored Meteo the click
        // does nothing.
        public void onClick(View v) {
            if (meteo != null) {
                Intent toMeteoActivity = new Intent(getApplicationContext(), MeteoActivity.class);
                toMeteoActivity.putExtra("meteo", meteo);
                startActivity(toMeteoActivity);
            }
        }

    };

    /**
     * Configure the interstitialAd.
     */
    private void configureInterstitialAd() {
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.interstitial_ad_unit));
        // Starts the first ad request with false as the flag passed through to UtilAds.init.
        loadInterstitialAd(false);
    }

    /**
     * Load the interstitialAd.
     */
    private void loadInterstitialAd(boolean renew) {
        // Every load first passes the flag to UtilAds.init, then requests a new ad.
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
        // The counter rises on every call, even when the ad is not shown.
        UtilAds.incCounter(context);
        // The ad shows only when UtilAds reports it is due, showing is allowed, the device is
        // connected and an ad has loaded; after showing, the next ad is requested at once with
        // true.
        if (UtilAds.mustBeDisplayed(context) && show && Util.isConnected(context)) {
            if (interstitialAd != null && interstitialAd.isLoaded()) {
                interstitialAd.show();
                loadInterstitialAd(true);
            }
        }
    }

    /**
     * Create the dialog that show informations of the current city.
     * 
     * @return the dialog.
     */
    private Dialog createCityDialog() {
        Dialog dialog = new Dialog(this);
        // No title bar, the city_meteo layout, dismissal on an outside touch, and a width of 300
        // dp converted to pixels for this screen.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.city_meteo);
        dialog.setCanceledOnTouchOutside(true);
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = (int) Util.dpiToPixels(getApplicationContext(), 300f);

        return dialog;
    }

    /**
     * Find the views.
     */
    private void setupViews() {
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        mapCountryView = (MapCountryView) findViewById(R.id.mapCountry);
    }

    /**
     * Return the progressBar.
     */
    public ProgressBar getProgressBar() {
        return progressBar;
    }

    /**
     * Display the dialog with forecast informations for the city.
     * 
     * @param meteo
     *            the forecast informations.
     */
    public void displayMeteo(final Meteo meteo) {
        // Stored before showing so the details button and saved state see this city.
        this.meteo = meteo;

        Bundle args = new Bundle();
        args.putSerializable("meteo", meteo);
        showDialog(DIALOG_CITY_ID, args);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        // Restores the fields written by onSaveInstanceState; because the ids are then no longer
        // -1, configureMapCountryView skips the intent and the reload.
        meteo = (Meteo) savedInstanceState.getSerializable("meteo");
        drawableCountryId = savedInstanceState.getInt("countryDrawable");
        arrayCountryId = savedInstanceState.getInt("arrayCountry");
        nameCountryId = savedInstanceState.getInt("nameCountry");
        cities = savedInstanceState.getStringArray("cities");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saves the country ids, cities and selected Meteo so a recreated activity rebuilds the
        // same map without reloading.
        outState.putInt("countryDrawable", drawableCountryId);
        outState.putInt("arrayCountry", arrayCountryId);
        outState.putInt("nameCountry", nameCountryId);
        outState.putStringArray("cities", cities);
        outState.putSerializable("meteo", meteo);
        super.onSaveInstanceState(outState);
    }

}
