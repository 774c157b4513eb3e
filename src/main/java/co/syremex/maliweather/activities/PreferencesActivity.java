/*
 * Preferences screen with a banner ad, analytics and two listeners. When the temperature unit
 * changes, Util.FORCE_REFRESH_CACHE is set so that the next update fetches again; when a color
 * changes, its summary is redrawn. Clicks are routed by preference key to the about dialog, store
 * links, web pages or contact, and each key is logged to analytics. Every change, click and menu
 * choice increments the ad counter. The reset menu item restores both text colors, and
 * installPrefsListener must run after the preferences XML is loaded, since it looks items up by
 * key.
 */
package co.syremex.maliweather.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.widget.Button;

import co.syremex.maliweather.R;
import co.syremex.maliweather.ads.UtilAds;
import co.syremex.maliweather.colorpicker.ColorPickerPreference;
import co.syremex.maliweather.util.Util;
import co.syremex.maliweather.util.UtilInfos;

import com.actionbarsherlock.app.SherlockPreferenceActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class PreferencesActivity extends SherlockPreferenceActivity {
	
	private ColorPickerPreference mainTextPref;
	private ColorPickerPreference secondTextPref;
	private Preference aboutPref;
	private Preference ratePref;
	private Preference othersPref;
	private Preference websitePref;
	private Preference contactPref;
	private Button resetButton;
	
	private AdView adView;
	
	/**
	 * Returning true accepts the new value, so the preference saves it.
	 */
	private Preference.OnPreferenceChangeListener prefChangeListener = new Preference.OnPreferenceChangeListener() {
		@Override
		public boolean onPreferenceChange(Preference preference, Object newValue) {
			if ("temp_unit".equals(preference.getKey())) {
				// sera pris en compte lors de la prochaine maj auto
				Util.FORCE_REFRESH_CACHE = true;
				
			} else {
				// re-set the summary so that the preference is redrawn
				CharSequence summary = preference.getSummary();
				preference.setSummary("");
				preference.setSummary(summary);
			}
			
			// pour poser une pub
			UtilAds.incCounter(getApplicationContext());
			
			return true;
		}
	};

	/**
	 * Keys with no matching branch still advance the ad counter and are still logged.
	 */
	private Preference.OnPreferenceClickListener prefClickListener = new Preference.OnPreferenceClickListener() {
		@Override
		public boolean onPreferenceClick(Preference preference) {
			// pour poser une pub
			UtilAds.incCounter(getApplicationContext());
			
			String key = preference.getKey();
			
			if ("about".equals(key)) {
				showAbout();
			} else if ("others".equals(key)) {
				UtilInfos.searchMarketLink(getApplicationContext());
			} else if ("donate".equals(key)) {
					UtilInfos.launchUrl(getApplicationContext(), getString(R.string.donate_url));
			} else if ("website".equals(key)) {
				UtilInfos.launchUrl(getApplicationContext(), getString(R.string.website_url));
			} else if ("rate".equals(key)) {
				UtilInfos.launchMarketLink(getApplicationContext(), getString(R.string.app_package));
			} else if ("contact".equals(key)) {
				UtilInfos.contact(getApplicationContext());
			}
			
			// The preference key is sent as the event label for every click.
			EasyTracker.getTracker().sendEvent("ui_action", 
					"prefs_click", 
					key, 
					0L);
			
			return true;
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setTheme(R.style.Theme_Sherlock);
		
		super.onCreate(savedInstanceState);
		
		// The hierarchy must be loaded before installPrefsListener, because findPreference
		// searches it.
		addPreferencesFromResource(R.xml.preferences);
		
		setContentView(R.layout.list_preferences);
		
		// The banner starts loading at once; resume, pause and destroy are then passed on to it in
		// the lifecycle methods below.
		adView = (AdView)this.findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
		
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		
		installPrefsListener();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		adView.resume();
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
	
	@Override
	public void onPause() {
		// The ad is paused before the activity pauses, and destroyed before the activity is
		// destroyed.
		adView.pause();
		super.onPause();
	}

	@Override
	public void onDestroy() {
		adView.destroy();
		super.onDestroy();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getSupportMenuInflater();
		inflater.inflate(R.menu.prefs_menu, menu);
		
	    return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// pour poser une pub
		UtilAds.incCounter(getApplicationContext());
		
		switch (item.getItemId()) {
		// Up simply finishes this screen and returns to whatever activity opened it.
		case android.R.id.home:
			finish();
			break;
		case R.id.reset:
			// The main text color is reset to white and the secondary text color to light grey,
			// #DDDDDD.
			mainTextPref.onColorChanged(ColorPickerPreference.convertToColorInt(Util.DEFAULT_TEXT_COLOR));
			secondTextPref.onColorChanged(ColorPickerPreference.convertToColorInt(Util.DEFAULT_SECOND_TEXT_COLOR));
			
			EasyTracker.getTracker().sendEvent("ui_action", 
					"menu_click", 
					"reset_colors", 
					0L);
			break;
		default:
			return super.onOptionsItemSelected(item);
		}
		
		return true;
	}
	
	/**
	 * rate and others are null-checked, so they may be missing from the preferences XML. The other
	 * keys are dereferenced directly and must be present.
	 */
	private void installPrefsListener() {
		mainTextPref = (ColorPickerPreference) findPreference("textColor");
		mainTextPref.setOnPreferenceChangeListener(prefChangeListener);
		
		secondTextPref = (ColorPickerPreference) findPreference("secondTextColor");
		secondTextPref.setOnPreferenceChangeListener(prefChangeListener);
		
		ListPreference listTempPref = (ListPreference) findPreference("temp_unit");
		listTempPref.setOnPreferenceChangeListener(prefChangeListener);
		
		aboutPref = findPreference("about");
		aboutPref.setOnPreferenceClickListener(prefClickListener);
		
		ratePref = findPreference("rate");
		if (ratePref != null) {
			ratePref.setOnPreferenceClickListener(prefClickListener);
		}
		
		othersPref = findPreference("others");
		if (othersPref != null) {
			othersPref.setOnPreferenceClickListener(prefClickListener);
		}
		
		websitePref = findPreference("website");
		websitePref.setOnPreferenceClickListener(prefClickListener);
		
		contactPref = findPreference("contact");
		contactPref.setOnPreferenceClickListener(prefClickListener);
	}

	/**
	 * The dialog ignores the back key but closes on OK or on a touch outside it.
	 */
	private void showAbout() {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(PreferencesActivity.this);

		alertDialogBuilder.setTitle(R.string.about_title);

		alertDialogBuilder.setIcon(android.R.drawable.ic_dialog_info).setMessage(R.string.about_msg).setCancelable(false)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});

		AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.setCanceledOnTouchOutside(true);

		alertDialog.show();
	}
	
}
