/*
 * Shows the help layout under the Sherlock theme and reports the screen's start, stop and resume
 * to EasyTracker. The action bar's home button goes up to WorldMeteoActivity, and rebuilds the
 * back stack first when this screen runs in a task that does not hold that parent.
 */
package co.syremex.maliweather.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.support.v4.app.TaskStackBuilder;

import co.syremex.maliweather.R;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;
import com.google.analytics.tracking.android.EasyTracker;

/**
 * Shows the help text, which tells what each screen does.
 */
public class HelpActivity extends SherlockActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The theme must be set before super.onCreate and setContentView, or the views are
		// inflated without it.
		setTheme(R.style.Theme_Sherlock);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help);
		// Clicks on the up arrow arrive in onOptionsItemSelected with the id android.R.id.home.
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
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

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			Intent upIntent = new Intent(this, WorldMeteoActivity.class);
			// True when the parent is not in this task, for example when another app opened this
			// screen; the parent is then started in a new stack and this screen is finished.
			if (NavUtils.shouldUpRecreateTask(this, upIntent)) {
				TaskStackBuilder.from(this).addNextIntent(upIntent).startActivities();
				finish();
			} else {
				NavUtils.navigateUpTo(this, upIntent);
			}
			// Returning true marks the item as handled, so the superclass does not act on it.
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

}
