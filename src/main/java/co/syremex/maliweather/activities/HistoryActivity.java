/*
 * Shows two buttons that both open MapHistoryActivity: one for the hottest records and one for the
 * coldest. One shared click listener tells them apart by view id. It passes the choice as a
 * boolean extra and sends a matching EasyTracker event. The screen also reports its lifecycle to
 * EasyTracker and sends the home button up to WorldMeteoActivity, as HelpActivity does.
 */
package co.syremex.maliweather.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.support.v4.app.TaskStackBuilder;
import android.view.View;

import co.syremex.maliweather.R;
import co.syremex.maliweather.util.Util;
import co.syremex.maliweather.util.UtilTracking;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;
import com.google.analytics.tracking.android.EasyTracker;

/**
 * Lets the user choose between the map of the hottest places and the map of the coldest places.
 * 
 * @see MapHistoryActivity
 */
public class HistoryActivity extends SherlockActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate so the inflated views get this theme.
		setTheme(R.style.Theme_Sherlock);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.history);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		// Both buttons share one listener, which reads the clicked view's id to decide which map
		// to open.
		findViewById(R.id.hottest).setOnClickListener(buttonsClickListener);
		findViewById(R.id.coldest).setOnClickListener(buttonsClickListener);
	}

	@Override
	protected void onResume() {
		super.onResume();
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
	 * Opens MapHistoryActivity; the "MAP_HISTORY_TYPE" extra is true for the hottest places and
	 * false for the coldest.
	 */
	private View.OnClickListener buttonsClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Only two views use this listener, so any view other than hottest means coldest.
			boolean isTempHot = v.getId() == R.id.hottest;
			Intent toMapHistoryActivity = new Intent(getApplicationContext(), MapHistoryActivity.class);
			toMapHistoryActivity.putExtra(Util.MAP_HISTORY_TYPE, isTempHot);
			startActivity(toMapHistoryActivity);
			// The event label matches the boolean sent in the extra. The value 0L carries no
			// measure.
			EasyTracker.getTracker().sendEvent(UtilTracking.UI_ACTION, UtilTracking.BUTTON_CLICK,
					isTempHot ? UtilTracking.MAP_HISTORY_HOT : UtilTracking.MAP_HISTORY_COLD, 0L);
		}
	};

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			Intent upIntent = new Intent(this, WorldMeteoActivity.class);
			// When the parent is not in this task, a new stack is built with it and this screen is
			// finished; otherwise the screen returns to the existing parent.
			if (NavUtils.shouldUpRecreateTask(this, upIntent)) {
				TaskStackBuilder.from(this).addNextIntent(upIntent).startActivities();
				finish();
			} else {
				NavUtils.navigateUpTo(this, upIntent);
			}
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

}
