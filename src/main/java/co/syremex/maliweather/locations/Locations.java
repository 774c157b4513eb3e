/*
 * Builds and serves three in-memory indexes of the bundled locations list, all static and shared
 * by the whole process. asyncLoadRaw starts a LoadLocationsTask. Its worker thread runs loadRaw,
 * which fills RAW, TRIE and GPS_CITIES in one pass over the raw resource, and its completion calls
 * notifyListeners. While LOADING is true, each query returns an empty list (or null for the GPS
 * lookups) instead of reading maps that are being rebuilt. Callers register a LoadingListener so
 * they can query again once the load ends.
 */
package co.syremex.maliweather.locations;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Build;

import co.syremex.maliweather.R;
import co.syremex.maliweather.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.ardverk.collection.PatriciaTrie;
import org.ardverk.collection.StringKeyAnalyzer;

public class Locations {

    /**
     * Volatile, so readers on other threads see the load start and end; asyncLoadRaw sets it before
     * the task runs.
     */
    private static volatile boolean LOADING = false;
    /**
     * Maps each country to its raw city lines, in the order countries first appear in the file,
     * because a LinkedHashMap keeps insertion order; getCountries returns names in that order.
     */
    public static final LinkedHashMap<String, ArrayList<String>> RAW = new LinkedHashMap<String, ArrayList<String>>();
    /**
     * Keyed by "name, country", so a prefix search on a typed city name finds that city in every
     * country that has it.
     */
    public static final PatriciaTrie<String, RawCity> TRIE = new PatriciaTrie<String, RawCity>(StringKeyAnalyzer.CHAR);
    /**
     * Keyed by the coordinate string from RawCity.keyCoord; one key holds every city whose
     * coordinates format to that same string.
     */
    public static final HashMap<String, ArrayList<RawCity>> GPS_CITIES = new HashMap<String, ArrayList<RawCity>>();

    /**
     * Notified in registration order; duplicates are allowed and each entry is notified, and
     * removeListener drops only the first match.
     */
    public static final ArrayList<LoadingListener> LISTENERS = new ArrayList<LoadingListener>();

    public interface LoadingListener {
        void onEnd();
    }

    @SuppressLint("NewApi")
    public static void asyncLoadRaw(Context ctx) {
        // Starts a load only when none is running and nothing is loaded yet; LOADING is set here,
        // so a second call before the task runs starts no second task.
        if (!LOADING && RAW.isEmpty() && TRIE.isEmpty()) {
            LOADING = true;
            LoadLocationsTask task = new LoadLocationsTask(ctx);
            if (Build.VERSION.SDK_INT >= 11)
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            else
                task.execute();
        }
    }

    public static void loadRaw(Context ctx) {
        // Set again here because loadRaw may also be called directly, without asyncLoadRaw;
        // queries stay blocked until the final assignment below.
        LOADING = true;
        try {
            // Clearing first makes a reload replace the previous data rather than append to it.
            RAW.clear();
            GPS_CITIES.clear();
            TRIE.clear();

            ArrayList<String> data = UtilLocations.readRawTextFile(ctx,
                    R.raw.locations);

            // Each "#" line names the country for the "~" lines that follow it, up to the next
            // "#". A "~" line before any "#" is filed under a null country, and lines starting
            // with neither are skipped.
            String country = null;
            for (String str : data) {
                if (str.startsWith("#")) {
                    country = str.substring(1);
                } else if (str.startsWith("~")) {
                    String tmp = str.substring(1);

                    // Raw
                    ArrayList<String> cities = RAW.get(country);
                    if (cities == null)
                        cities = new ArrayList<String>();
                    cities.add(tmp);
                    RAW.put(country, cities);

                    // Trie
                    RawCity rawCity = RawCity.fromStr(country, tmp);
                    TRIE.put(rawCity.name + ", " + country, rawCity);

                    // GPS
                    String keyCoord = RawCity.keyCoord(rawCity);
                    // Cities whose lat or lng do not parse get a null key and are left out of the
                    // GPS index only.
                    if (keyCoord != null) {
                        ArrayList<RawCity> gpsCities = GPS_CITIES.get(keyCoord);
                        if (gpsCities == null)
                            gpsCities = new ArrayList<RawCity>();
                        gpsCities.add(rawCity);
                        GPS_CITIES.put(keyCoord, gpsCities);
                    }
                }
            }

        } catch (Exception e) {
        }
        // Reached both on success and after an exception above, which ends the pass early and
        // keeps what was stored so far; either way LOADING is cleared and queries resume.
        LOADING = false;
    }

    /**
     * Returns country names in file order, or an empty list while loading or before any load.
     */
    public static ArrayList<String> getCountries() {
        ArrayList<String> result = new ArrayList<String>();

        if (!LOADING) {
            for (Map.Entry<String, ArrayList<String>> entry : RAW.entrySet()) {
                String key = entry.getKey();
                result.add(key);
            }
        }

        return result;
    }

    /**
     * Keeps only names that start with prefix; the match is case-sensitive, and an empty prefix
     * keeps all names.
     */
    public static ArrayList<String> getCountries(String prefix) {
        ArrayList<String> result = new ArrayList<String>();

        if (!LOADING) {
            for (Map.Entry<String, ArrayList<String>> entry : RAW.entrySet()) {
                String key = entry.getKey();
                if (key.startsWith(prefix))
                    result.add(key);
            }
        }

        return result;
    }

    /**
     * Parses the country's raw lines into new RawCity objects on each call, so callers may change
     * the results; an unknown country yields an empty list.
     */
    public static ArrayList<RawCity> getCities(String country) {
        ArrayList<RawCity> result = new ArrayList<RawCity>();

        if (!LOADING) {
            ArrayList<String> data = RAW.get(country);

            if (data != null && !data.isEmpty()) {
                for (String str : data) {
                    RawCity rawCity = RawCity.fromStr(country, str);
                    result.add(rawCity);
                }
            }
        }

        return result;
    }

    public static ArrayList<RawCity> getCities(String country, String prefix) {
        ArrayList<RawCity> result = new ArrayList<RawCity>();

        if (!LOADING) {
            ArrayList<String> data = RAW.get(country);

            if (data != null && !data.isEmpty()) {
                for (String str : data) {
                    // The prefix is tested against the raw line, which begins with the city name,
                    // so "Ba" keeps a line "Bar|1;2;3;4".
                    if (str.startsWith(prefix)) {
                        RawCity rawCity = RawCity.fromStr(country, str);
                        result.add(rawCity);
                    }
                }
            }
        }

        return result;
    }

    /**
     * Collects every TRIE entry whose "name, country" key starts with name; for example, "Ba"
     * matches both "Bar, Land" and "Bay, Other".
     */
    public static ArrayList<RawCity> getLocations(String name) {
        ArrayList<RawCity> result = new ArrayList<RawCity>();
        if (!LOADING) {
            for (RawCity location : TRIE.prefixMap(name).values()) {
                result.add(location);
            }
        }
        return result;
    }

    public static ArrayList<RawCity> getCitiesFromGPS(
            final double latitude,
            final double longitude) {

        ArrayList<RawCity> cities = null;

        if (!LOADING) {
            // Builds the key exactly as RawCity.keyCoord does, so a device fix lands on the entry
            // for cities whose stored coordinates format the same way.
            String key = Util.GPS_CACHE_FORMATTER.format(latitude) + ";" +
                    Util.GPS_CACHE_FORMATTER.format(longitude);
            cities = Locations.GPS_CITIES.get(key);
        }

        // Null, not an empty list, both while loading and when no city matches the key.
        return cities;
    }

    /**
     * Also returns null for a null location.
     */
    public static ArrayList<RawCity> getCitiesFromGPS(Location location) {
        ArrayList<RawCity> cities = null;

        if (location != null && !LOADING) {
            cities = getCitiesFromGPS(location.getLatitude(),
                    location.getLongitude());
        }

        return cities;
    }

    public static void addListener(LoadingListener listener) {
        if (listener != null)
            LISTENERS.add(listener);
    }

    public static void removeListener(LoadingListener listener) {
        if (listener != null)
            LISTENERS.remove(listener);
    }

    public static void removeAllListeners() {
        LISTENERS.clear();
    }

    /**
     * Runs on the UI thread when called from LoadLocationsTask. A listener must not add or remove
     * listeners inside onEnd, because that changes LISTENERS during the for-each and throws
     * ConcurrentModificationException.
     */
    public static void notifyListeners() {
        for (LoadingListener listener : LISTENERS) {
            listener.onEnd();
        }
    }

    public static boolean isLoading() {
        return LOADING;
    }

}
