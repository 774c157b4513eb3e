/*
 * Checks the preferences screen by clicking a preference row by its key, picking an entry in the
 * list dialog it opens, and seeing the choice reach Util and a new home screen. click() and pick()
 * each idle the main looper afterwards, so preference and dialog listeners have run before
 * anything is asserted. Choosing a unit raises the static Util.FORCE_REFRESH_CACHE flag, which
 * resetRefreshFlag clears after each test. Further tests cover the reset menu item and the intents
 * started by the about, rate, others, website and contact rows.
 */
package co.syremex.maliweather.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.preference.Preference;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import co.syremex.maliweather.R;
import co.syremex.maliweather.StandIn;
import co.syremex.maliweather.util.Util;

import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class PreferencesActivityTest {

	@After
	public void resetRefreshFlag() {
		// The flag is static, so without this reset it would carry over into later tests in the
		// same process.
		Util.FORCE_REFRESH_CACHE = false;
	}

	private static PreferencesActivity open() {
		PreferencesActivity activity = Robolectric.buildActivity(PreferencesActivity.class).create().start().resume()
				.visible().get();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	/** Clicks the preference row with this key in the screen's list. */
	private static void click(PreferencesActivity activity, String key) {
		ListView list = activity.getListView();
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			// Matching on the preference key keeps the helper independent of row positions.
			if (key.equals(((Preference) adapter.getItem(i)).getKey())) {
				list.performItemClick(null, i, adapter.getItemId(i));
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
		}
		throw new AssertionError("no preference " + key);
	}

	/** Picks an entry of the dialog the last click opened. */
	private static void pick(int item) {
		// clickOnItem selects an entry by its index in the most recent alert dialog, as a tap on
		// it would.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void unitAndColourChosenHereShowOnHome() throws Exception {
		// StandIn is started in this test because it opens the home screen, which loads weather.
		StandIn.start();
		PreferencesActivity prefs = open();
		click(prefs, "temp_unit");
		pick(1); // Fahrenheit
		// The unit change is expected to raise FORCE_REFRESH_CACHE so the home screen opened next
		// loads its weather again.
		assertTrue(Util.FORCE_REFRESH_CACHE);
		click(prefs, "textColor");
		pick(5); // Red

		MeteoActivity home = Robolectric.buildActivity(MeteoActivity.class).create().start().resume().visible().get();
		TextView temperature = (TextView) home.findViewById(R.id.temperature);
		View progress = home.findViewById(R.id.progressBar);
		assertTrue(StandIn.idleUntil(() -> temperature.getText().length() > 0 && progress.getVisibility() == View.GONE));
		assertTrue(temperature.getText().toString(), temperature.getText().toString().endsWith("°F"));
		// The picked text colour is applied to the city label of the newly opened home screen.
		assertEquals(Color.RED, ((TextView) home.findViewById(R.id.city)).getCurrentTextColor());
	}

	@Test
	public void pickedColoursReachUtilAndResetRestoresDefaults() {
		PreferencesActivity prefs = open();
		click(prefs, "textColor");
		pick(9); // Blue
		click(prefs, "secondTextColor");
		pick(4); // Black
		Map<String, String> colors = Util.getColorsFromPreferences(prefs);
		// Colours are stored as strings that Color.parseColor accepts.
		assertEquals(Color.BLUE, Color.parseColor(colors.get("textColor")));
		assertEquals(Color.BLACK, Color.parseColor(colors.get("secondTextColor")));

		// Reset restores #FFFFFFFF and #FFDDDDDD, and the textColor summary shows the restored
		// value.
		shadowOf(prefs).clickMenuItem(R.id.reset);
		colors = Util.getColorsFromPreferences(prefs);
		assertEquals("#FFFFFFFF", colors.get("textColor"));
		assertEquals("#FFDDDDDD", colors.get("secondTextColor"));
		assertEquals("#FFFFFFFF", prefs.findPreference("textColor").getSummary().toString());
	}

	@Test
	public void aboutShowsItsDialogAndEachLinkStartsItsIntent() {
		PreferencesActivity prefs = open();
		click(prefs, "about");
		AlertDialog about = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(about.isShowing());
		assertEquals(prefs.getString(R.string.about_msg), shadowOf(about).getMessage().toString());

		Application app = RuntimeEnvironment.getApplication();
		click(prefs, "rate");
		// Intents started from preference clicks are read from the application's shadow.
		assertEquals("market://details?id=" + prefs.getString(R.string.app_package),
				shadowOf(app).getNextStartedActivity().getDataString());
		click(prefs, "others");
		assertTrue(shadowOf(app).getNextStartedActivity().getDataString().startsWith("market://search"));
		click(prefs, "website");
		assertEquals(prefs.getString(R.string.website_url), shadowOf(app).getNextStartedActivity().getDataString());
		click(prefs, "contact");
		// Contact starts an intent whose EXTRA_INTENT holds the mail intent with the address as
		// its first recipient.
		Intent mail = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(prefs.getString(R.string.email), mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
	}
}
