/*
 * Builds explicit intents for the home, world and preferences screens; each adds
 * FLAG_ACTIVITY_REORDER_TO_FRONT, so an instance of the target activity already in the task is
 * brought forward instead of a new copy being stacked on top.
 */
package co.syremex.maliweather.util;

import android.content.Context;
import android.content.Intent;

import co.syremex.maliweather.activities.MeteoActivity;
import co.syremex.maliweather.activities.PreferencesActivity;
import co.syremex.maliweather.activities.WorldMeteoActivity;

public class UtilActionBar {

	public static Intent createHomeIntent(Context context) {
		Intent i = new Intent(context,
				MeteoActivity.class);
		i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		return i;
	}
	
	public static Intent createWorldIntent(Context context) {
		Intent intent = new Intent(context, WorldMeteoActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		return intent;
	}
	
	public static Intent createPreferencesIntent(Context context) {
		Intent intent = new Intent(context, PreferencesActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		return intent;
	}
}
