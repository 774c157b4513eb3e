/*
 * Runs Locations.loadRaw on a background thread, then calls Locations.notifyListeners on the UI
 * thread so that registered listeners learn the location data is ready.
 */
package co.syremex.maliweather.locations;

import android.content.Context;
import android.os.AsyncTask;

public class LoadLocationsTask extends AsyncTask<Void, Void, Void> {

    private Context context;

    public LoadLocationsTask(Context context) {
        this.context = context;
    }

    @Override
    protected Void doInBackground(Void... params) {
        Locations.loadRaw(context);
        return null;
    }

    @Override
    protected void onPostExecute(Void v) {
        Locations.notifyListeners();
    }

}
