package co.syremex.maliweather.util;

import android.os.AsyncTask;
import android.view.View;
import android.widget.ProgressBar;

/**
 * Shows the progress bar, waits the given time off the UI thread, then hides the bar. Used when
 * the data is still fresh, so the user sees a refresh without anything being fetched.
 */
public class WaitAsyncTask extends AsyncTask<Void, Void, Void> {

	private ProgressBar progressBar;
	private long millis;

	public WaitAsyncTask(ProgressBar progressBar, long millis) {
		this.progressBar = progressBar;
		this.millis = millis;
	}

	@Override
	protected void onPreExecute() {
		progressBar.setVisibility(View.VISIBLE);
	}

	@Override
	protected Void doInBackground(Void... params) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		progressBar.setVisibility(View.GONE);
	}

}
