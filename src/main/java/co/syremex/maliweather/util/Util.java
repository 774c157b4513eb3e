/*
 * Holds the app's shared static helpers and lookup tables: text and serialized-object caches for
 * cities, coordinates and weather data, maps from icon names, wind labels and city names to
 * drawables, angles and coordinates, and conversions for temperatures, GMT labels, colors, bitmaps
 * and map positions. State is kept in the app cache directory, the default SharedPreferences, a
 * city database helper, one external-storage file and a few mutable static fields, and callers
 * share data only through these. City names go in through addCityInList or addCityCoordInCache and
 * come back through the matching readers. Weather objects written by saveMeteoInCache or
 * saveMeteoLocationInCache are read back, within METEO_REFRESH_DELAY, only by the getter that
 * builds the same file key. Many methods answer null input with a default or null, and many
 * swallow I/O errors instead of reporting them.
 */
package co.syremex.maliweather.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.location.Criteria;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.text.format.DateFormat;

import co.syremex.maliweather.R;
import co.syremex.maliweather.colorpicker.ColorPickerPreference;
import co.syremex.maliweather.db.DBListCityHelper;
import co.syremex.maliweather.model.Meteo;
import co.syremex.maliweather.util.sun.GeoLocation;
import co.syremex.maliweather.util.sun.SunCalendar;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.text.DateFormatSymbols;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public class Util {

	public static final String SERVER_URL = "http://www.google.com";
	public static final String DEFAULT_LANG = "en";

	// colors
	public static final String ALPHA_TRANSPARENCY = "6A";
	/**
	 * Defaults are "#RRGGBB" strings. getColorsFromPreferences returns them when nothing is
	 * stored, and getColorWithAlpha turns this form into "#6A" followed by the same six digits.
	 */
	public static final String DEFAULT_BACKGROUND_COLOR = "#A7C0DD";
	public static final String DEFAULT_TEXT_COLOR = "#FFFFFF";
	public static final String DEFAULT_SECOND_TEXT_COLOR = "#DDDDDD";

	/**
	 * Terminates every line of the text cache files here. They are read back through
	 * BufferedReader.readLine, which splits on \n, \r or \r\n and drops the terminator.
	 */
	public static final String NEW_LINE = "\n";

	/**
	 * Separates fields in coordinate-cache lines and in the city-based meteo file keys, e.g.
	 * "Paris;48.85;2.35;FR". A city name containing this character would shift the fields when a
	 * line is split.
	 */
	public static final String GPS_SEPARATOR = ";";

	/**
	 * Compared with the age of a serialized meteo file, now minus lastModified. A file written 14
	 * minutes ago (840000 ms) is still returned, while one written 15 or more minutes ago is
	 * ignored.
	 */
	public static final long METEO_REFRESH_DELAY = 900000; // 15min

	/**
	 * calculateGMT and fixGMT treat any hour difference smaller in magnitude than this as zero, so
	 * a 10-minute skew (about 0.167 h) is labeled GMT+0.
	 */
	public static final double GMT_DELTA = 0.25; // 15mins

	/**
	 * Mutable flag shared by every caller. This class only ever resets it to false, which both
	 * meteo cache getters do when called with recurse true.
	 */
	public static boolean FORCE_REFRESH_CACHE = false;

	/**
	 * Prefix of every label built by calculateGMT and fixGMT. It is returned bare only when
	 * calculateGMT receives a null calendar.
	 */
	public static final String GMT = "GMT";

	public static final String CITY_VARIABLE = "#city#";

	/**
	 * File names inside getCacheDir(). "cities" holds one city name per line, "citiesGps" holds
	 * one coordinate line per city, and "lastKnownCity" holds the positional lines written by
	 * storeLastKnownCity.
	 */
	private static final String CITIES_FILE_NAME = "cities";
	private static final String CITIES_COORDS_FILE_NAME = "citiesGps";
	private static final String LAST_KNOWN_CITY_FILE_NAME = "lastKnownCity";

	public static final String METEOS_TO_DISPLAY = "meteosToDisplay";
	public static final String LIST_CITIES_PARAM = "listCitiesParam";

	public static final String MAP_VIEW_SUPER_STATE = "mv_super_state";

	public static final int SIMULATE_RELOAD_DELAY = 1500;

	public static final String METEO_CITIES = "meteo_cities";

	public static final String METEO_PARAM = "meteo";

	public static final String MAP_HISTORY_TYPE = "MAP_HISTORY_TYPE";

	public static final String RAW_DATA = "RawData";

	/**
	 * getTemperatureInPreferredUnit treats any stored value other than "F", including a missing
	 * one, as Celsius.
	 */
	public static final String TEMP_UNIT_KEY = "temp_unit";
	public static final String TEMP_UNIT_DEFAULT = "C";
	public static final String TEMP_UNIT_FARENHEIT = "F";

	/**
	 * getCurrentDate formats this with android.text.format.DateFormat, not with SimpleDateFormat.
	 */
	public static final String DATE_PATTERN = "dd MMMM yyyy";

	/**
	 * getColorsFromPreferences reads these preference keys and also uses them as the keys of the
	 * map it returns.
	 */
	public static final String BACKGROUND_COLOR_KEY = "backgroundColor";
	public static final String TEXT_COLOR_KEY = "textColor";
	public static final String SECOND_TEXT_COLOR_KEY = "secondTextColor";

	public static final String CITIES = "cities";

	/**
	 * calculateGMT applies the DST table only when its defaultDst argument equals this exact text.
	 */
	private static final String UNKNOWN = "Unknown";

	public static final String ARRAY_COUNTRY = "arrayCountry";
	public static final String NAME_COUNTRY = "nameCountry";
	public static final String COUNTRY_DRAWABLE = "countryDrawable";
	public static final String DISPLAY_TYPE = "displayType";

	/**
	 * getLastKnownCity reads the default city name under this key. Both the fallback name and the
	 * default coordinates come from string resources.
	 */
	public static final String DEFAULT_CITY_KEY = "default_city";

	// formatters
	public static final SimpleDateFormat SUN_HOURS_FORMATTER = new SimpleDateFormat("HH'h'mm");

	/**
	 * Like every formatter here built without a Locale argument, this one takes the default locale
	 * at class loading. EEE and MMM therefore print day and month names in the device language.
	 */
	public static final SimpleDateFormat DAY_LONG_FORMATTER = new SimpleDateFormat("EEE d MMM yyyy");

	public static final SimpleDateFormat DAY_SHORT_FORMATTER = new SimpleDateFormat("EEE");

	/**
	 * The pattern ends with a space, so every formatted value carries a trailing blank after the
	 * time, e.g. "14h07 ".
	 */
	public static final SimpleDateFormat LAST_UPDATE_FORMATTER = new SimpleDateFormat("dd/MM/yy HH'h'mm ");

	public static final SimpleDateFormat CURRENT_DATE_FORMATTER = new SimpleDateFormat("dd/MM/yyyy");

	public static final int OUT_OF_DATE = 15;// 15_min

	/**
	 * The API formatters fix Locale.ENGLISH so that English month and day names parse whatever the
	 * device language. In these two patterns, hh with a means a 12-hour clock with an AM/PM
	 * marker.
	 */
	public static final SimpleDateFormat WUNDERGROUND_API_DATE_FORMATTER = new SimpleDateFormat("yyyy MMMM dd, hh:mm a", Locale.ENGLISH);
	public static final SimpleDateFormat WUNDERGROUND_API_DATE_FORMATTER_RFC = new SimpleDateFormat("EEE, dd MMM yyyy hh:mm:ss", Locale.ENGLISH);
	/**
	 * HH here is a 24-hour clock, unlike the hh used by the two formatters above.
	 */
	public static final SimpleDateFormat EARTHTOOLS_API_DATE_FORMATTER = new SimpleDateFormat("dd MMM yyyy HH:mm:ss", Locale.ENGLISH);

	/**
	 * indexForDegrees searches for the plain sign first and falls back to the HTML entity only
	 * when the sign is absent.
	 */
	public static final String DEGREES = "°";
	public static final String DEGREES_ALT = "&deg;";
	
	public static final SimpleDateFormat ISOTIME_DATE_FORMATTER = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
	
	/**
	 * Parses the strings in dstFixCountryCode. Their pattern has no year, so a parsed value falls
	 * in 1970 until fixDst overwrites the year field.
	 */
	public static final SimpleDateFormat FIX_DST_DATE_FORMATTER = new SimpleDateFormat("dd-MM HH:mm");
	public static final SimpleDateFormat DAY_FORMATTER = new SimpleDateFormat("EEE");
	
	// Start - Mapping
	public static HashMap<String, Float> angles = new HashMap<String, Float>();
	static {
		// Canvas rotation angles for direction labels. E is 0 and each 45-degree step turns
		// clockwise on screen, so S is 90 and N is 270. getDirectionFromAngle uses a different
		// scale, with N at 0.
		angles.put("E", 0f);
		angles.put("SE", 45f);
		angles.put("S", 90f);
		angles.put("SO", 135f);
		angles.put("O", 180f);
		angles.put("NO", 225f);
		angles.put("N", 270f);
		angles.put("NE", 315f);
	}
	
	public static HashMap<String, Integer> mapResId = new HashMap<String, Integer>();
	static {
		// Keys are icon base names as extracted by getImageResIdFromPath, e.g. "sunny" from a path
		// ending in "sunny.gif". A name missing from this map falls back to R.drawable.na in that
		// method.
		mapResId.put("chance_of_rain", R.drawable.chance_of_rain);
		mapResId.put("chance_of_snow", R.drawable.chance_of_snow);
		mapResId.put("chance_of_storm", R.drawable.chance_of_storm);
		mapResId.put("chance_of_tstorm", R.drawable.chance_of_tstorm);
		
		mapResId.put("cloudy", R.drawable.cloudy);
		mapResId.put("flurries", R.drawable.flurries);
		mapResId.put("icy", R.drawable.icy);
		mapResId.put("mostly_cloudy", R.drawable.mostly_cloudy);
		
		mapResId.put("mostly_sunny", R.drawable.mostly_sunny);
		mapResId.put("partly_cloudy", R.drawable.partly_cloudy);
		mapResId.put("rain", R.drawable.rain);
		mapResId.put("snow", R.drawable.snow);
		
		mapResId.put("storm", R.drawable.storm);
		mapResId.put("sunny", R.drawable.sunny);
		mapResId.put("thunderstorm", R.drawable.thunderstorm);
		
		mapResId.put("dust", R.drawable.dust);
		mapResId.put("fog", R.drawable.fog);
		mapResId.put("haze", R.drawable.haze);
		mapResId.put("smoke", R.drawable.smoke);
		
		// These three names have no drawable of their own and reuse the rain, snow and
		// chance_of_rain images.
		mapResId.put("mist", R.drawable.rain);
		mapResId.put("sleet", R.drawable.snow);
		mapResId.put("showers", R.drawable.chance_of_rain);
	}
	
	public static HashMap<Integer, Integer> mapMoonResId = new HashMap<Integer, Integer>();
	static {
		// Night variants keyed by day drawable id. getMoonImageResIdFromIcon gives R.drawable.moon
		// for any id not listed here, and na maps to the same drawable explicitly.
		mapMoonResId.put(R.drawable.chance_of_storm, R.drawable.moon_chance_of_storm);
		mapMoonResId.put(R.drawable.cloudy, R.drawable.moon_cloudy);
		mapMoonResId.put(R.drawable.partly_cloudy, R.drawable.moon_partly_cloudy);
		mapMoonResId.put(R.drawable.rain, R.drawable.moon_rain);
		mapMoonResId.put(R.drawable.snow, R.drawable.moon_snow);
		mapMoonResId.put(R.drawable.na, R.drawable.moon);
	}
	
	// End - Mapping
	
	public static final DecimalFormat DECIMAL_FORMATTER = new DecimalFormat("#.#", new DecimalFormatSymbols(Locale.ENGLISH)); // dot as decimal separator
	/**
	 * formatMonth reads its month names from these symbols, built in the default locale at class
	 * loading.
	 */
	private static final DateFormatSymbols DATE_FORMAT_SYMBOLS = new DateFormatSymbols();
	
	/**
	 * Unlike the formatters above, these two fields are not final. The first follows the default
	 * locale. The second fixes English and puts the month before the day.
	 */
	public static SimpleDateFormat DATE_FORMATTER_LE_MOTIF = new SimpleDateFormat("dd MMMM yyyy");
	public static SimpleDateFormat DATE_FORMATTER_ON_MOTIF = new SimpleDateFormat("MMMM dd, yyyy", Locale.ENGLISH);
	/**
	 * Rounds one coordinate to one decimal for the location-only meteo key: 48.8566 gives "48.9"
	 * and 2.3522 gives "2.4". The pattern is given no locale, so the decimal separator is the
	 * default locale's, which is a comma in some locales.
	 */
	public static DecimalFormat GPS_CACHE_FORMATTER = new DecimalFormat("####0.0");
	
	/**
	 * Keys match exactly, including case and accents. Each spelling or translated name therefore
	 * needs its own entry, as with "Genève", "Geneve" and "Geneva" below.
	 */
	public static HashMap<String, String> citiesFixCountryCode = new HashMap<String, String>();

	// Coordinates ("latitude,longitude") of known cities, looked up by name
	static {		
		
		// Values use a comma between latitude and longitude, not GPS_SEPARATOR. When the block
		// puts a name twice, HashMap keeps the later value, so only the last coordinates for that
		// name can be looked up.
		citiesFixCountryCode.put("Moroni", "-11.70,43.25"); //Comoros
		
		citiesFixCountryCode.put("Bagdad", "33.325,44.422"); //Iraq.
		citiesFixCountryCode.put("Kingston", "18.017,-76.809"); //Jamaïca
		citiesFixCountryCode.put("Benghazi", "31.559,20.521"); //Libya
		citiesFixCountryCode.put("Cardiff", "51.481,-3.179"); //Wales
		citiesFixCountryCode.put("Dzaoudzi", "-12.785,45.258"); //Mayotte
		citiesFixCountryCode.put("Singapour", "1.280,103.850"); //Singapore
		
		// Europe		
		citiesFixCountryCode.put("Paris", "48.85,2.35"); //France.
		citiesFixCountryCode.put("Brest", "48.5,-4.4"); //France.
		citiesFixCountryCode.put("Lille", "50.62,3.05"); //France.
		citiesFixCountryCode.put("Caen", "49.182,-0.370"); //France.
		citiesFixCountryCode.put("Rennes", "48.117,-1.677"); //France.
		citiesFixCountryCode.put("Nantes", "47.218,-1.553"); //France.
		citiesFixCountryCode.put("Rouen", "49.443,1.099"); //France.
		citiesFixCountryCode.put("Reims", "49.258,4.031"); //France.
		citiesFixCountryCode.put("Angers", "47.478,-0.563"); //France.
		citiesFixCountryCode.put("Tours", "47.39,0.68"); //France.
		citiesFixCountryCode.put("Orléans", "47.902,1.909"); //France.
		citiesFixCountryCode.put("Metz", "49.11,6.17"); //France.
		citiesFixCountryCode.put("Nancy", "48.69,6.18"); //France.
		citiesFixCountryCode.put("Strasbourg", "48.573,7.752"); //France.
		citiesFixCountryCode.put("Dijon", "47.322,5.041"); //France.
		citiesFixCountryCode.put("Marseille", "43.296,5.369"); //France.
		citiesFixCountryCode.put("Bordeaux", "44.83,-0.57"); //France.
		citiesFixCountryCode.put("Pau", "43.30,-0.37"); //France.
		citiesFixCountryCode.put("Toulouse", "43.604,1.444"); //France.
		citiesFixCountryCode.put("Perpignan", "42.688,2.894"); //France.
		citiesFixCountryCode.put("Montpellier", "43.610,3.876"); //France.
		citiesFixCountryCode.put("Nîmes", "43.8,4.4"); //France.
		citiesFixCountryCode.put("Toulon", "43.12,5.92"); //France.
		citiesFixCountryCode.put("Nice", "43.69,7.26"); //France.
		citiesFixCountryCode.put("Lyon", "45.76,4.83"); //France.
		citiesFixCountryCode.put("Grenoble", "45.188,5.724"); //France.
		citiesFixCountryCode.put("Clermont-Ferrand", "45.777,3.087"); //France.
		citiesFixCountryCode.put("Limoges", "45.833,1.261"); //France.		
		citiesFixCountryCode.put("Kiel", "54.4,10.1"); //Germany.
		citiesFixCountryCode.put("Lubeck", "53.865,10.686"); //Germany.
		citiesFixCountryCode.put("Hamburg", "53.6,10.0"); //Germany.
		citiesFixCountryCode.put("Schwerin", "53.635,11.401"); //Germany.
		citiesFixCountryCode.put("Rostock", "54.092,12.099"); //Germany.
		citiesFixCountryCode.put("Neubrandenburg", "53.567,13.277"); //Germany.
		citiesFixCountryCode.put("Bremen", "53.0,8.8"); //Germany.
		citiesFixCountryCode.put("Hannover", "52.5,9.7"); //Germany.
		citiesFixCountryCode.put("Munster", "52.9,10.2"); //Germany.
		citiesFixCountryCode.put("Magdeburg", "52.120,11.627"); //Germany.
		citiesFixCountryCode.put("Berlin", "52.52,13.41"); //Germany.
		citiesFixCountryCode.put("Dortmund", "51.513,7.465"); //Germany.
		citiesFixCountryCode.put("Leipzig", "51.339,12.373"); //Germany.
		citiesFixCountryCode.put("Dresden", "51.1,13.8"); //Germany.
		citiesFixCountryCode.put("Erfurt", "50.984,11.029"); //Germany.
		citiesFixCountryCode.put("Dusseldorf", "51.227,6.773"); //Germany.
		citiesFixCountryCode.put("Koln", "50.9,7.2"); //Germany.
		citiesFixCountryCode.put("Frankfurt", "50.110,8.682"); //Germany.
		citiesFixCountryCode.put("Wurzburg", "49.791,9.953"); //Germany.
		citiesFixCountryCode.put("Mannheim", "49.487,8.466"); //Germany.
		citiesFixCountryCode.put("Nurnberg", "49.452,11.076"); //Germany.
		citiesFixCountryCode.put("Nuremberg", "49.452,11.076"); //Germany.
		citiesFixCountryCode.put("Karlsruhe", "49.0,8.4"); //Germany.
		citiesFixCountryCode.put("Stuttgart", "48.8,9.2"); //Germany.
		citiesFixCountryCode.put("Freiburg", "47.999,7.842"); //Germany.
		citiesFixCountryCode.put("Munich", "48.13,11.57"); //Germany.
		citiesFixCountryCode.put("Regensburg", "49.013,12.101"); //Germany.
		citiesFixCountryCode.put("Munchen", "48.13,11.57"); //Germany.
		citiesFixCountryCode.put("Breme", "53.0,8.8"); //Germany.
		citiesFixCountryCode.put("Dresde", "51.1,13.8"); //Germany.
		citiesFixCountryCode.put("Cologne", "50.9,7.2"); //Germany.
		
		citiesFixCountryCode.put("Feldkirch", "47.241,9.601"); //Austria.
		citiesFixCountryCode.put("Innsbruck", "47.269,11.404"); //Austria.
		citiesFixCountryCode.put("Worgl", "47.485,12.064"); //Austria.
		citiesFixCountryCode.put("Salzburg", "47.81,13.05"); //Austria.
		citiesFixCountryCode.put("Lienz", "46.827,12.762"); //Austria.
		citiesFixCountryCode.put("Villach", "46.608,13.850"); //Austria.
		citiesFixCountryCode.put("Klagenfurt", "46.636,14.312"); //Austria.
		citiesFixCountryCode.put("Graz", "47.070,15.439"); //Austria.
		citiesFixCountryCode.put("Leoben", "47.376,15.091"); //Austria.
		citiesFixCountryCode.put("Wiener Neustadt", "47.802,16.233"); //Austria.
		citiesFixCountryCode.put("Wien", "48.21,16.37"); //Austria.
		citiesFixCountryCode.put("St Polten", "48.20,15.64"); //Austria.
		citiesFixCountryCode.put("Amstetten", "48.12,14.87"); //Austria.
		citiesFixCountryCode.put("Krems an der Donau", "48.41,15.60"); //Austria.
		citiesFixCountryCode.put("Schrems", "48.793,15.066"); //Austria.
		citiesFixCountryCode.put("Linz", "48.30,14.28"); //Austria.
		citiesFixCountryCode.put("Wels", "48.165,14.036"); //Austria.
		citiesFixCountryCode.put("Vienna", "48.21,16.37"); //Austria.
		citiesFixCountryCode.put("Vienne", "48.21,16.37"); //Austria.
		
		citiesFixCountryCode.put("Oostende", "51.215,2.928"); //Belgium.
		citiesFixCountryCode.put("Brugge", "51.21,3.22"); //Belgium.
		citiesFixCountryCode.put("Roeselare", "50.949,3.129"); //Belgium.
		citiesFixCountryCode.put("Gent", "51.05,3.73"); //Belgium.
		citiesFixCountryCode.put("Mouscron", "50.745,3.219"); //Belgium.
		citiesFixCountryCode.put("Tournai", "50.605,3.387"); //Belgium.
		citiesFixCountryCode.put("Mons", "50.45,3.96"); //Belgium.
		citiesFixCountryCode.put("La Louvière", "50.47,4.18"); //Belgium.
		citiesFixCountryCode.put("Charleroi", "50.41,4.44"); //Belgium.
		citiesFixCountryCode.put("Namur", "50.467,4.871"); //Belgium.
		citiesFixCountryCode.put("Arlon", "49.685,5.810"); //Belgium.
		citiesFixCountryCode.put("Liège", "50.63,5.58"); //Belgium.
		citiesFixCountryCode.put("Verviers", "50.591,5.865"); //Belgium.
		citiesFixCountryCode.put("Genk", "50.966,5.502"); //Belgium.
		citiesFixCountryCode.put("Hasselt", "50.930,5.332"); //Belgium.
		citiesFixCountryCode.put("Leuven", "50.879,4.700"); //Belgium.
		citiesFixCountryCode.put("Bruxelles", "50.850,4.351"); //Belgium.
		citiesFixCountryCode.put("Brussels", "50.850,4.351"); //Belgium.
		citiesFixCountryCode.put("Mechelen", "51.025,4.477"); //Belgium.
		citiesFixCountryCode.put("Antwerpen", "51.219,4.402"); //Belgium.
		citiesFixCountryCode.put("Liege", "50.63,5.58"); //Belgium.
		citiesFixCountryCode.put("Bruge", "51.21,3.22"); //Belgium.
		citiesFixCountryCode.put("La Louviere", "50.47,4.18"); //Belgium.
		citiesFixCountryCode.put("Gand", "51.05,3.73"); //Belgium.		
		
		citiesFixCountryCode.put("Porto Alegre", "-30.034,-51.217"); //Brazil.
		citiesFixCountryCode.put("Curitiba", "-25.428,-49.267"); //Brazil.
		citiesFixCountryCode.put("Sao Paulo", "-23.543,-46.629"); //Brazil.
		citiesFixCountryCode.put("Rio de Janeiro", "-22.913,-43.209"); //Brazil.
		citiesFixCountryCode.put("Belo Horizonte", "-19.916,-43.934"); //Brazil.
		citiesFixCountryCode.put("Brasilia", "-15.78,-47.92"); //Brazil.
		citiesFixCountryCode.put("Cuiaba", "-15.601,-56.097"); //Brazil.
		citiesFixCountryCode.put("Manaus", "-3.119,-60.021"); //Brazil.
		citiesFixCountryCode.put("Belem", "-1.455,-48.490"); //Brazil.
		citiesFixCountryCode.put("Sao Luis", "-2.539,-44.282"); //Brazil.
		citiesFixCountryCode.put("Teresina", "-5.092,-42.803"); //Brazil.
		citiesFixCountryCode.put("Fortaleza", "-3.72,-38.54"); //Brazil.
		citiesFixCountryCode.put("Natal", "-5.79,-35.21"); //Brazil.
		citiesFixCountryCode.put("Aracaju", "-10.947,-37.073"); //Brazil.
		citiesFixCountryCode.put("Recife", "-8.057,-34.882"); //Brazil.
		
		citiesFixCountryCode.put("Vancouver", "49.26,-123.11"); //Canada.
		citiesFixCountryCode.put("Calgary", "51.048,-114.070"); //Canada.
		citiesFixCountryCode.put("Regina", "50.45,-104.61"); //Canada.
		citiesFixCountryCode.put("Winnipeg", "49.899,-97.137"); //Canada.
		citiesFixCountryCode.put("Toronto", "43.65,-79.38"); //Canada.
		citiesFixCountryCode.put("Quebec", "46.80,-71.24"); //Canada.
		citiesFixCountryCode.put("Ottawa", "45.42,-75.70"); //Canada.
		citiesFixCountryCode.put("Edmonton", "53.53,-113.5"); //Canada.
		citiesFixCountryCode.put("Halifax", "44.65,-63.57"); //Canada.
		citiesFixCountryCode.put("Fredericton", "45.96,-66.64"); //Canada.
		citiesFixCountryCode.put("Whitehorse", "60.72,-135.05"); //Canada.
		citiesFixCountryCode.put("Yellowknife", "62.453,-114.371"); //Canada.
		citiesFixCountryCode.put("Montreal", "45.51,-73.55"); //Canada.
		
		citiesFixCountryCode.put("Hong Kong", "22.396,114.109"); //China.
		citiesFixCountryCode.put("Nanning", "22.817,108.366"); //China.
		citiesFixCountryCode.put("Kunming", "24.880,102.832"); //China.
		citiesFixCountryCode.put("Chongqing", "29.56,106.55"); //China.
		citiesFixCountryCode.put("Chengdu", "30.572,104.066"); //China.
		citiesFixCountryCode.put("Fuzhou", "26.074,119.296"); //China.
		citiesFixCountryCode.put("Wuhan", "30.593,114.305"); //China.
		citiesFixCountryCode.put("Shanghai", "31.23,121.47"); //China.
		citiesFixCountryCode.put("Lhasa", "29.652,91.172"); //China.
		citiesFixCountryCode.put("Urumqi", "43.825,87.616"); //China.
		citiesFixCountryCode.put("Lanzhou", "36.061,103.834"); //China.
		citiesFixCountryCode.put("Xian", "34.341,108.940"); //China.
		citiesFixCountryCode.put("Zhengzhou", "34.747,113.625"); //China.
		citiesFixCountryCode.put("Jinan", "36.651,117.12"); //China.
		citiesFixCountryCode.put("Taiyuan", "37.870,112.548"); //China.
		citiesFixCountryCode.put("Beijing", "39.904,116.407"); //China.
		citiesFixCountryCode.put("Pekin", "39.904,116.407"); //China.
		citiesFixCountryCode.put("Shenyang", "41.805,123.431"); //China.
		citiesFixCountryCode.put("Jilin", "43.89,125.32"); //China.
		citiesFixCountryCode.put("Harbin", "45.803,126.534"); //China.
		
		citiesFixCountryCode.put("Busan", "35.179,129.075"); //South Korea.
		citiesFixCountryCode.put("Mokpo", "34.811,126.392"); //South Korea.
		citiesFixCountryCode.put("Gwangju", "35.159,126.852"); //South Korea.
		citiesFixCountryCode.put("Ulsan", "35.538,129.311"); //South Korea.
		citiesFixCountryCode.put("Pohang", "36.019,129.343"); //South Korea.
		citiesFixCountryCode.put("Daegu", "35.87,128.60"); //South Korea.
		citiesFixCountryCode.put("Daejeon", "36.35,127.38"); //South Korea.
		citiesFixCountryCode.put("Andong", "36.57,128.73"); //South Korea.
		citiesFixCountryCode.put("Yeongju", "36.80,128.62"); //South Korea.
		citiesFixCountryCode.put("Chungju", "36.991,127.925"); //South Korea.
		citiesFixCountryCode.put("Cheongju", "36.642,127.489"); //South Korea.
		citiesFixCountryCode.put("Wonju", "37.34,127.92"); //South Korea.
		citiesFixCountryCode.put("Seoul", "37.566,126.977"); //South Korea.
		citiesFixCountryCode.put("Gwacheon", "37.42,126.99"); //South Korea.
		citiesFixCountryCode.put("Chuncheon", "37.881,127.729"); //South Korea.
		
		citiesFixCountryCode.put("La Coruna", "43.362,-8.411"); //Spain.
		citiesFixCountryCode.put("Vigo", "42.23,-8.71"); //Spain.
		citiesFixCountryCode.put("Gijon", "43.532,-5.661"); //Spain.
		citiesFixCountryCode.put("Bilbao", "43.263,-2.934"); //Spain.
		citiesFixCountryCode.put("Vitoria", "42.859,-2.681"); //Spain.
		citiesFixCountryCode.put("Valladolid", "41.65,-4.73"); //Spain.
		citiesFixCountryCode.put("Madrid", "40.42,-3.70"); //Spain.
		citiesFixCountryCode.put("Zaragoza", "41.66,-0.88"); //Spain.
		citiesFixCountryCode.put("Barcelona", "41.39,2.17"); //Spain.
		citiesFixCountryCode.put("Valencia", "39.47,-0.38"); //Spain.
		citiesFixCountryCode.put("Alicante", "38.34,-0.48"); //Spain.
		citiesFixCountryCode.put("Murcia", "37.98,-1.13"); //Spain.
		citiesFixCountryCode.put("Cordoba", "37.888,-4.779"); //Spain.
		citiesFixCountryCode.put("Granada", "37.17,-3.59"); //Spain.
		citiesFixCountryCode.put("Malaga", "36.72,-4.42"); //Spain.
		citiesFixCountryCode.put("Sevilla", "37.38,-5.99"); //Spain.
		citiesFixCountryCode.put("Palma de Mallorca", "39.569,2.650"); //Spain.
		citiesFixCountryCode.put("Palma", "39.569,2.650"); //Spain.
		citiesFixCountryCode.put("Barcelone", "41.39,2.17"); //Spain.
		citiesFixCountryCode.put("Seville", "37.38,-5.99"); //Spain.
		citiesFixCountryCode.put("Séville", "37.38,-5.99"); //Spain.
		citiesFixCountryCode.put("Saragosse", "41.66,-0.88"); //Spain.
		citiesFixCountryCode.put("Alicante", "38.34,-0.48"); //Spain.
		citiesFixCountryCode.put("Grenade", "37.17,-3.59"); //Spain.
		
		citiesFixCountryCode.put("Rhodes", "36.43,28.222"); //Greece.
		citiesFixCountryCode.put("Mytilini", "39.072,26.549"); //Greece.
		citiesFixCountryCode.put("Patras", "38.255,21.736"); //Greece.
		citiesFixCountryCode.put("Athens", "37.98,23.73"); //Greece.
		citiesFixCountryCode.put("Arta", "39.16,20.99"); //Greece.
		citiesFixCountryCode.put("Corfu", "39.624,19.921"); //Greece.
		citiesFixCountryCode.put("Ioannina", "39.770,20.807"); //Greece.
		citiesFixCountryCode.put("Trikala", "39.625,21.570"); //Greece.
		citiesFixCountryCode.put("Larissa", "39.631,22.333"); //Greece.
		citiesFixCountryCode.put("Thessalonika", "40.64,22.94"); //Greece.
		citiesFixCountryCode.put("Katerini", "40.280,22.505"); //Greece.
		citiesFixCountryCode.put("Kavala", "40.902,24.191"); //Greece.
		citiesFixCountryCode.put("Komotini", "41.122,25.406"); //Greece.
		citiesFixCountryCode.put("Alexandroupolis", "40.845,25.873"); //Greece.
		citiesFixCountryCode.put("Thessaloniki", "40.64,22.94"); //Greece.
		citiesFixCountryCode.put("Athenes", "37.98,23.73"); //Greece.
		citiesFixCountryCode.put("Athina", "37.98,23.73"); //Greece.
		
		citiesFixCountryCode.put("Gyor", "47.687,17.650"); //Hungary.
		citiesFixCountryCode.put("Budapest", "47.497,19.040"); //Hungary.
		citiesFixCountryCode.put("Szekesfehervar", "47.186,18.422"); //Hungary.
		citiesFixCountryCode.put("Veszprem", "47.102,17.909"); //Hungary.
		citiesFixCountryCode.put("Zalaegerszeg", "46.841,16.841"); //Hungary.
		citiesFixCountryCode.put("Szombathely", "47.230,16.621"); //Hungary.
		citiesFixCountryCode.put("Pecs", "46.072,18.232"); //Hungary.
		citiesFixCountryCode.put("Kalocsa", "46.528,18.984"); //Hungary.
		citiesFixCountryCode.put("Szeged", "46.253,20.141"); //Hungary.
		citiesFixCountryCode.put("Kecskemet", "46.896,19.689"); //Hungary.
		citiesFixCountryCode.put("Szolnok", "47.162,20.182"); //Hungary.
		citiesFixCountryCode.put("Debrecen", "47.531,21.627"); //Hungary.
		citiesFixCountryCode.put("Nyiregyhaza", "47.949,21.724"); //Hungary.
		citiesFixCountryCode.put("Eger", "47.90,20.37"); //Hungary.
		citiesFixCountryCode.put("Sarospatak", "48.319,21.568"); //Hungary.
		
		citiesFixCountryCode.put("Madurai", "9.92,78.12"); //India.
		citiesFixCountryCode.put("Coimbatore", "11.016,76.955"); //India.
		citiesFixCountryCode.put("Bangalore", "12.971,77.594"); //India.
		citiesFixCountryCode.put("Chennai", "13.082,80.270"); //India.
		citiesFixCountryCode.put("Vijayawada", "16.51,80.65"); //India.
		citiesFixCountryCode.put("Hyderabad", "17.38,78.48"); //India.
		citiesFixCountryCode.put("Vishakhapatnam", "17.686,83.218"); //India.
		citiesFixCountryCode.put("Mumbai", "19.07,72.88"); //India.
		citiesFixCountryCode.put("Surat", "21.19,72.82"); //India.
		citiesFixCountryCode.put("Ahmadabad", "23.022,72.571"); //India.
		citiesFixCountryCode.put("Rajkot", "22.303,70.802"); //India.
		citiesFixCountryCode.put("Nagpur", "21.14,79.09"); //India.
		citiesFixCountryCode.put("Jabalpur", "23.181,79.986"); //India.
		citiesFixCountryCode.put("Bhopal", "23.26,77.41"); //India.
		citiesFixCountryCode.put("Indore", "22.72,75.86"); //India.
		citiesFixCountryCode.put("Jaipur", "26.912,75.787"); //India.
		citiesFixCountryCode.put("New Delhi", "28.63,77.22"); //India.
		citiesFixCountryCode.put("Ludhiana", "30.900,75.857"); //India.
		citiesFixCountryCode.put("Srinagar", "34.083,74.797"); //India.
		citiesFixCountryCode.put("Agra", "27.18,78.01"); //India.
		citiesFixCountryCode.put("Lucknow", "26.85,80.95"); //India.
		citiesFixCountryCode.put("Varanasi", "25.32,82.97"); //India.
		citiesFixCountryCode.put("Patna", "25.61,85.14"); //India.
		citiesFixCountryCode.put("Guwahati", "26.144,91.736"); //India.
		citiesFixCountryCode.put("Calcutta", "22.57,88.36"); //India.
		citiesFixCountryCode.put("Ranchi", "22.34,85.31"); //India.
		citiesFixCountryCode.put("Bombay", "19.07,72.88"); //India.

		citiesFixCountryCode.put("Cork", "51.896,-8.486"); //Ireland.
		citiesFixCountryCode.put("Tralee", "52.271,-9.699"); //Ireland.
		citiesFixCountryCode.put("Limerick", "52.67,-8.63"); //Ireland.
		citiesFixCountryCode.put("Galway", "53.27,-9.06"); //Ireland.
		citiesFixCountryCode.put("Claremorris", "53.723,-9.001"); //Ireland.
		citiesFixCountryCode.put("Castlebar", "53.855,-9.287"); //Ireland.
		citiesFixCountryCode.put("Dundalk", "53.997,-6.405"); //Ireland.
		citiesFixCountryCode.put("Drogheda", "53.717,-6.356"); //Ireland.
		citiesFixCountryCode.put("Dublin", "53.35,-6.26"); //Ireland.
		citiesFixCountryCode.put("Kilkenny", "52.65,-7.24"); //Ireland.
		citiesFixCountryCode.put("Wicklow", "53.00,-6.41"); //Ireland.
		citiesFixCountryCode.put("Kildare", "53.158,-6.909"); //Ireland.
		citiesFixCountryCode.put("Wexford", "52.336,-6.463"); //Ireland.
		citiesFixCountryCode.put("Waterford", "52.25,-7.12"); //Ireland.
		
		citiesFixCountryCode.put("Torino", "45.06,7.68"); //Italy.
		citiesFixCountryCode.put("Milano", "45.46,9.19"); //Italy.
		citiesFixCountryCode.put("Brescia", "45.541,10.211"); //Italy.
		citiesFixCountryCode.put("Verona", "45.44,10.99"); //Italy.
		citiesFixCountryCode.put("Udine", "46.071,13.234"); //Italy.
		citiesFixCountryCode.put("Trieste", "45.649,13.776"); //Italy.
		citiesFixCountryCode.put("Venezia", "45.440,12.315"); //Italy.
		citiesFixCountryCode.put("Venise", "45.440,12.315"); //Italy.
		citiesFixCountryCode.put("San Remo", "43.81,7.77"); //Italy.
		citiesFixCountryCode.put("Genova", "44.40,8.95"); //Italy.
		citiesFixCountryCode.put("Parma", "44.80,10.34"); //Italy.
		citiesFixCountryCode.put("Bologna", "44.494,11.342"); //Italy.
		citiesFixCountryCode.put("Bologne", "44.494,11.342"); //Italy.
		citiesFixCountryCode.put("Ravenna", "44.42,12.20"); //Italy.
		citiesFixCountryCode.put("Livorno", "43.548,10.310"); //Italy.
		citiesFixCountryCode.put("Firenze", "43.767,11.252"); //Italy.
		citiesFixCountryCode.put("Florence", "43.767,11.252"); //Italy.
		citiesFixCountryCode.put("Terni", "42.563,12.642"); //Italy.
		citiesFixCountryCode.put("Roma", "41.90,12.46"); //Italy.
		citiesFixCountryCode.put("Napoli", "40.85,14.27"); //Italy.
		citiesFixCountryCode.put("Foggia", "41.462,15.544"); //Italy.
		citiesFixCountryCode.put("Bari", "41.12,16.87"); //Italy.
		citiesFixCountryCode.put("Taranto", "40.574,17.242"); //Italy.
		citiesFixCountryCode.put("Lecce", "40.351,18.175"); //Italy.
		citiesFixCountryCode.put("Messina", "38.19,15.55"); //Italy.
		citiesFixCountryCode.put("Palermo", "38.11,13.36"); //Italy.
		citiesFixCountryCode.put("Catania", "37.507,15.083"); //Italy.
		citiesFixCountryCode.put("Sassari", "40.796,8.575"); //Italy.
		citiesFixCountryCode.put("Cagliari", "39.223,9.121"); //Italy.
		citiesFixCountryCode.put("Genoa", "44.40,8.95"); //Italy.
		citiesFixCountryCode.put("Genes", "44.40,8.95"); //Italy.
		citiesFixCountryCode.put("Gênes", "44.40,8.95"); //Italy.
		citiesFixCountryCode.put("Parme", "44.80,10.34"); //Italy.
		citiesFixCountryCode.put("Naple", "40.85,14.27"); //Italy.
		citiesFixCountryCode.put("Naples", "40.85,14.27"); //Italy.
		citiesFixCountryCode.put("Verone", "45.44,10.99"); //Italy.
		citiesFixCountryCode.put("Rome", "41.90,12.46"); //Italy.
		citiesFixCountryCode.put("Palerme", "38.11,13.36"); //Italy.
		citiesFixCountryCode.put("Ravenne", "44.42,12.20"); //Italy.
		citiesFixCountryCode.put("Turin", "45.06,7.68"); //Italy.
		citiesFixCountryCode.put("Milan", "45.46,9.19"); //Italy.
		
		citiesFixCountryCode.put("Kagoshima", "31.60,130.56"); //Japan.
		citiesFixCountryCode.put("Nagasaki", "32.75,129.88"); //Japan.
		citiesFixCountryCode.put("Fukuoka", "33.59,130.40"); //Japan.
		citiesFixCountryCode.put("Hiroshima", "34.38,132.45"); //Japan.
		citiesFixCountryCode.put("Matsue", "35.47,133.05"); //Japan.
		citiesFixCountryCode.put("Osaka", "34.693,135.502"); //Japan.
		citiesFixCountryCode.put("Nagoya", "35.18,136.91"); //Japan.
		citiesFixCountryCode.put("Tokyo", "35.689,139.691"); //Japan.
		citiesFixCountryCode.put("Nagano", "36.651,138.180"); //Japan.
		citiesFixCountryCode.put("Kanazawa", "36.561,136.656"); //Japan.
		citiesFixCountryCode.put("Niigata", "37.92,139.04"); //Japan.
		citiesFixCountryCode.put("Sendai", "38.27,140.87"); //Japan.
		citiesFixCountryCode.put("Aomori", "40.82,140.75"); //Japan.
		citiesFixCountryCode.put("Sapporo", "43.06,141.35"); //Japan.

		citiesFixCountryCode.put("Maastricht", "50.851,5.690"); //Netherlands.
		citiesFixCountryCode.put("Eindhoven", "51.441,5.469"); //Netherlands.
		citiesFixCountryCode.put("Tilburg", "51.560,5.091"); //Netherlands.
		citiesFixCountryCode.put("Breda", "51.58,4.78"); //Netherlands.
		citiesFixCountryCode.put("'s-Hertogenbosch", "51.697,5.303"); //Netherlands.
		citiesFixCountryCode.put("Nijmegen", "51.812,5.837"); //Netherlands.
		citiesFixCountryCode.put("Rotterdam", "51.92,4.48"); //Netherlands.
		citiesFixCountryCode.put("Den Haag", "52.070,4.300"); //Netherlands.
		citiesFixCountryCode.put("Utrecht", "52.09,5.11"); //Netherlands.
		citiesFixCountryCode.put("Amersfoort", "52.156,5.387"); //Netherlands.
		citiesFixCountryCode.put("Apeldoorn", "52.211,5.969"); //Netherlands.
		citiesFixCountryCode.put("Zwolle", "52.52,6.08"); //Netherlands.
		citiesFixCountryCode.put("Enschede", "52.221,6.893"); //Netherlands.
		citiesFixCountryCode.put("Amsterdam", "52.37,4.89"); //Netherlands.
		citiesFixCountryCode.put("Leeuwarden", "53.201,5.799"); //Netherlands.
		citiesFixCountryCode.put("Groningen", "53.22,6.57"); //Netherlands.
		
		citiesFixCountryCode.put("Constanta", "44.159,28.634"); //Romania.
		citiesFixCountryCode.put("Bucarest", "44.430,26.097"); //Romania.
		citiesFixCountryCode.put("Buzau", "45.335,26.710"); //Romania.
		citiesFixCountryCode.put("Ploiesti", "44.936,26.012"); //Romania.
		citiesFixCountryCode.put("Craiova", "44.330,23.794"); //Romania.
		citiesFixCountryCode.put("Giurgiu", "44.174,25.940"); //Romania.
		citiesFixCountryCode.put("Pitesti", "44.43,24.37"); //Romania.
		citiesFixCountryCode.put("Galati", "45.780,27.825"); //Romania.
		citiesFixCountryCode.put("Focsani", "45.696,27.184"); //Romania.
		citiesFixCountryCode.put("Brasov", "45.657,25.601"); //Romania.
		citiesFixCountryCode.put("Sibiu", "45.926,24.225"); //Romania.
		citiesFixCountryCode.put("Bacau", "46.567,26.914"); //Romania.
		citiesFixCountryCode.put("Piatra Neamt", "46.929,26.377"); //Romania.
		citiesFixCountryCode.put("Iasi", "47.158,27.601"); //Romania.
		citiesFixCountryCode.put("Suceava", "47.663,26.273"); //Romania.
		citiesFixCountryCode.put("Baia Mare", "47.656,23.584"); //Romania.
		citiesFixCountryCode.put("Satu Mare", "47.79,22.88"); //Romania.
		citiesFixCountryCode.put("Cluj", "46.78,23.60"); //Romania.
		citiesFixCountryCode.put("Oradea", "47.046,21.918"); //Romania.
		citiesFixCountryCode.put("Arad", "46.228,21.659"); //Romania.
		citiesFixCountryCode.put("Timisoara", "45.748,21.208"); //Romania.

		citiesFixCountryCode.put("Inverness", "57.47,-4.22"); //Scotland.
		citiesFixCountryCode.put("Aberdeen", "57.15,-2.09"); //Scotland.
		citiesFixCountryCode.put("Dundee", "56.46,-2.97"); //Scotland.
		citiesFixCountryCode.put("Glasgow", "55.864,-4.251"); //Scotland.
		citiesFixCountryCode.put("Edinburgh", "55.95,-3.19"); //Scotland.
		
		citiesFixCountryCode.put("Ballymena", "54.865,-6.280"); //Ireland du Nord
		citiesFixCountryCode.put("Belfast", "54.60,-5.93"); //Ireland du Nord

		citiesFixCountryCode.put("Carlisle", "54.89,-2.93"); //England.
		citiesFixCountryCode.put("Newcastle", "54.98,-1.62"); //England.
		citiesFixCountryCode.put("Lancaster", "54.05,-2.80"); //England.
		citiesFixCountryCode.put("Leeds", "53.80,-1.55"); //England.
		citiesFixCountryCode.put("Hull", "53.74,-0.34"); //England.
		citiesFixCountryCode.put("Liverpool", "53.41,-2.99"); //England.
		citiesFixCountryCode.put("Manchester", "53.48,-2.25"); //England.
		citiesFixCountryCode.put("Sheffield", "53.38,-1.47"); //England.
		citiesFixCountryCode.put("Nottingham", "52.95,-1.16"); //England.
		citiesFixCountryCode.put("Birmingham", "52.49,-1.89"); //England.
		citiesFixCountryCode.put("Norwich", "52.63,1.30"); //England.
		citiesFixCountryCode.put("Swansea", "51.62,-3.94"); //Wales.
		// Cardiff was already put near the start of the block. This later put replaces that value,
		// so lookups return these coordinates.
		citiesFixCountryCode.put("Cardiff", "51.48,-3.18"); //Wales.
		citiesFixCountryCode.put("Gloucester", "51.86,-2.24"); //England.
		citiesFixCountryCode.put("Luton", "51.878,-0.420"); //England.
		citiesFixCountryCode.put("Ipswich", "52.06,1.15"); //England.
		citiesFixCountryCode.put("Bristol", "51.45,-2.59"); //England.
		citiesFixCountryCode.put("Reading", "51.45,-0.97"); //England.
		citiesFixCountryCode.put("London", "51.51,-0.13"); //England.
		citiesFixCountryCode.put("Plymouth", "50.37,-4.14"); //England.
		citiesFixCountryCode.put("Poole", "50.71,-1.99"); //England.
		citiesFixCountryCode.put("Portsmouth", "50.82,-1.08"); //England.
		citiesFixCountryCode.put("Dover", "51.13,1.32"); //England.
		citiesFixCountryCode.put("Londres", "51.51,-0.13"); //England.
		
		citiesFixCountryCode.put("Vladivostok", "43.173,132.006"); //Russia.
		citiesFixCountryCode.put("Khabarovsk", "50.588,135.00"); //Russia.
		citiesFixCountryCode.put("Irkutsk", "52.286,104.305"); //Russia.
		citiesFixCountryCode.put("Magadan", "59.55,150.8"); //Russia.
		citiesFixCountryCode.put("Novosibirsk", "54.952,82.946"); //Russia.
		citiesFixCountryCode.put("Chelyabinsk", "55.153,61.457"); //Russia.
		citiesFixCountryCode.put("Ekaterinburg", "56.838,60.605"); //Russia.
		citiesFixCountryCode.put("Orenburg", "51.766,55.100"); //Russia.
		citiesFixCountryCode.put("Samara", "53.23,50.17"); //Russia.
		citiesFixCountryCode.put("Kazan", "55.80,49.10"); //Russia.
		citiesFixCountryCode.put("Moscow", "55.74,37.61"); //Russia.
		citiesFixCountryCode.put("Murmansk", "67.844,35.088"); //Russia.
		citiesFixCountryCode.put("Saint Petersburg", "60.08,30.12"); //Russia.
		citiesFixCountryCode.put("Kursk", "51.709,36.156"); //Russia.
		citiesFixCountryCode.put("Rostov", "47.235,39.701"); //Russia.
		citiesFixCountryCode.put("Krasnodar", "45.039,38.987"); //Russia.
		citiesFixCountryCode.put("Volgograd", "48.708,44.513"); //Russia.
		citiesFixCountryCode.put("Moscou", "55.74,37.61"); //Russia.
		citiesFixCountryCode.put("Moscova", "55.74,37.61"); //Russia.
		citiesFixCountryCode.put("Saint Peterburg", "60.08,30.12"); //Russia.

		citiesFixCountryCode.put("Genève", "46.21,6.13"); //Switzerland.
		citiesFixCountryCode.put("Lausanne", "46.519,6.632"); //Switzerland.
		citiesFixCountryCode.put("Montreux", "46.44,6.90"); //Switzerland.
		citiesFixCountryCode.put("Yverdon", "46.78,6.64"); //Switzerland.
		citiesFixCountryCode.put("Neuchatel", "46.989,6.929"); //Switzerland.
		citiesFixCountryCode.put("Biel", "47.136,7.246"); //Switzerland.
		citiesFixCountryCode.put("Fribourg", "46.806,7.161"); //Switzerland.
		citiesFixCountryCode.put("Berne", "46.95,7.44"); //Switzerland.
		citiesFixCountryCode.put("Thoune", "46.75,7.63"); //Switzerland.
		citiesFixCountryCode.put("Sion", "46.233,7.360"); //Switzerland.
		citiesFixCountryCode.put("Chur", "46.850,9.531"); //Switzerland.
		citiesFixCountryCode.put("Bale", "47.56,7.59"); //Switzerland.
		citiesFixCountryCode.put("Zurich", "47.37,8.54"); //Switzerland.
		citiesFixCountryCode.put("Zoug", "47.166,8.515"); //Switzerland.
		citiesFixCountryCode.put("Zug", "47.166,8.515"); //Switzerland.
		citiesFixCountryCode.put("Lucerne", "47.05,8.31"); //Switzerland.
		citiesFixCountryCode.put("Geneve", "46.21,6.13"); //Switzerland.
		citiesFixCountryCode.put("Geneva", "46.21,6.13"); //Switzerland.
		citiesFixCountryCode.put("Basel", "47.56,7.59"); //Switzerland.
		citiesFixCountryCode.put("Bern", "46.95,7.44"); //Switzerland.
		citiesFixCountryCode.put("Luzern", "47.05,8.31"); //Switzerland.
		citiesFixCountryCode.put("Thun", "46.75,7.63"); //Switzerland.

		// North America		
		citiesFixCountryCode.put("Seattle", "47.606,-122.332"); //U.S. West.
		citiesFixCountryCode.put("Portland", "45.52,-122.68"); //U.S. West.
		citiesFixCountryCode.put("San Francisco", "37.77,-122.42"); //U.S. West.
		citiesFixCountryCode.put("Los Angeles", "34.05,-118.24"); //U.S. West.
		citiesFixCountryCode.put("San Diego", "32.71,-117.16"); //U.S. West.
		citiesFixCountryCode.put("Phoenix", "33.45,-112.07"); //U.S. West.
		citiesFixCountryCode.put("Salt Lake City", "40.760,-111.891"); //U.S. West.
		citiesFixCountryCode.put("Denver", "39.74,-104.98"); //U.S. West.
		citiesFixCountryCode.put("Kansas City", "39.11,-94.63"); //U.S. South.
		citiesFixCountryCode.put("Dallas", "32.80,-96.77"); //U.S. South.
		citiesFixCountryCode.put("Houston", "29.76,-95.37"); //U.S. South.
		citiesFixCountryCode.put("New Orleans", "29.951,-90.071"); //U.S. South.
		citiesFixCountryCode.put("Saint Louis", "38.63,-90.20"); //U.S. South.
		citiesFixCountryCode.put("Chicago", "41.878,-87.629"); //U.S. North.
		citiesFixCountryCode.put("Milwaukee", "43.04,-87.91"); //U.S. North.
		citiesFixCountryCode.put("Minneapolis", "44.98,-93.27"); //U.S. North.
		citiesFixCountryCode.put("Detroit", "42.33,-83.04"); //U.S. East.
		citiesFixCountryCode.put("Pittsburgh", "40.440,-79.995"); //U.S. East.
		citiesFixCountryCode.put("Cincinnati", "39.10,-84.51"); //U.S. East.
		citiesFixCountryCode.put("Atlanta", "33.75,-84.39"); //U.S. East.
		citiesFixCountryCode.put("Boston", "42.36,-71.06"); //U.S. East.
		citiesFixCountryCode.put("New York", "40.71,-74.00"); //U.S. East.
		citiesFixCountryCode.put("Philadelphia", "39.95,-75.16"); //U.S. East.
		citiesFixCountryCode.put("Washington", "38.89,-77.04"); //U.S. East.
		citiesFixCountryCode.put("Charlotte", "35.23,-80.84"); //U.S. East.
		citiesFixCountryCode.put("Tampa", "27.95,-82.46"); //U.S. South.
		citiesFixCountryCode.put("Miami", "25.79,-80.23"); //U.S. South.
				
		citiesFixCountryCode.put("Philadelphie", "39.95,-75.16");
		
		citiesFixCountryCode.put("Ulan Bator", "47.92,106.90"); //Mongolia
		citiesFixCountryCode.put("Ulaanbaatar", "47.92,106.90"); //Mongolia
		citiesFixCountryCode.put("Oulan Bator", "47.92,106.90"); //Mongolia	
		
		citiesFixCountryCode.put("Sukhumi", "43.00,40.99"); //Abhasia
		
		citiesFixCountryCode.put("Santiago de Cuba", "20.03,-75.83"); //Cuba

		citiesFixCountryCode.put("San Antonio", "29.42,-98.49"); //Texas
		
		citiesFixCountryCode.put("Porto", "41.16,-8.60"); //Portugal
		
		citiesFixCountryCode.put("N'Djamena", "12.10,15.04"); // Tchad
		citiesFixCountryCode.put("Mutsamudu", "-12.17,44.4"); //Comoros
		citiesFixCountryCode.put("Montevideo", "-34.88,-56.18"); //Urugwai
		citiesFixCountryCode.put("Medellin", "6.23,-75.57"); //Colombie
		citiesFixCountryCode.put("Marigot", "18.23,-72.32"); //Haïti
		citiesFixCountryCode.put("Manila", "14.60,120.98"); //Philippines
		citiesFixCountryCode.put("Manille", "14.60,120.98"); //Philippines
		citiesFixCountryCode.put("Ljubljana", "46.05,14.50"); //Slovénie
		citiesFixCountryCode.put("Limon", "12.88,121.77"); //Philippines
		citiesFixCountryCode.put("Kabul", "34.53,69.17"); //Afghanistan
		citiesFixCountryCode.put("Kaboul", "34.53,69.17"); //Afghanistan	
		citiesFixCountryCode.put("Jerusalem", "31.77,35.21"); //Israël
		citiesFixCountryCode.put("Guadalajara", "20.67,-103.34"); //Mexique
		citiesFixCountryCode.put("Freetown", "8.48,-13.23"); //Sierra-Leone
		citiesFixCountryCode.put("Djibouti", "11.82,42.59"); //Djibouti
		
		citiesFixCountryCode.put("Damascus", "33.51,36.31"); //Syrie
		citiesFixCountryCode.put("Damas", "33.51,36.31"); //Syrie
		citiesFixCountryCode.put("Conakry", "9.54,-13.68"); //Guenée
		// Second put for this key. It overrides the first Bagdad entry, so getCityCoordinates
		// returns "33.32,44.42".
		citiesFixCountryCode.put("Bagdad", "33.32,44.42"); //Irak
		citiesFixCountryCode.put("Asuncion", "-25.28,-57.63"); //Paraguay
		
		citiesFixCountryCode.put("Alexandria", "31.20,29.92"); //egypte
		citiesFixCountryCode.put("Alexandrie", "31.20,29.92"); //egypte
		citiesFixCountryCode.put("Monrovia", "6.30,-10.80"); //liberia
		citiesFixCountryCode.put("Salvador", "-12.97,-38.51"); //brezil
		citiesFixCountryCode.put("Kuala Lumpur", "3.14,101.69"); //malaisie
		
		citiesFixCountryCode.put("Jujuy", "-24.184,-65.302"); // Argentina 
		citiesFixCountryCode.put("Salta", "-24.783,-65.410"); // Argentina 
		citiesFixCountryCode.put("Tucuman", "-26.822,-65.219"); // Argentina 
		citiesFixCountryCode.put("Santiago del Estero", "-27.791,-64.273"); // Argentina 
		citiesFixCountryCode.put("Catamarca", "-28.471,-65.787"); // Argentina 
		citiesFixCountryCode.put("Formosa", "-26.189,-58.224"); // Argentina 
		citiesFixCountryCode.put("Corrientes", "-27.504,-58.780"); // Argentina 
		citiesFixCountryCode.put("Posadas", "-27.36,-55.90"); // Argentina 
		citiesFixCountryCode.put("La Rioja", "42.287,-2.539");
		citiesFixCountryCode.put("San Juan", "-31.528,-68.536"); // Argentina 
		citiesFixCountryCode.put("Mendoza", "-32.89,-68.84"); // Argentina 
		citiesFixCountryCode.put("San Luis", "-33.296,-66.329"); // Argentina 
		// Cordoba was put earlier with a different location. As the later put, this is the value
		// getCityCoordinates returns for "Cordoba".
		citiesFixCountryCode.put("Cordoba", "-31.435,-64.200"); // Argentina 
		citiesFixCountryCode.put("Santa Fe", "-31.585,-60.723"); // Argentina 
		citiesFixCountryCode.put("Rosario", "-32.95,-60.67"); // Argentina 
		citiesFixCountryCode.put("Buenos Aires", "-34.603,-58.381"); // Argentina 
		citiesFixCountryCode.put("Santa Rosa", "-36.620,-64.291"); // Argentina 
		citiesFixCountryCode.put("Bahia Blanca", "-39.119,-62.215"); // Argentina 
		citiesFixCountryCode.put("Mar del Plata", "-38.005,-57.542"); // Argentina 
		citiesFixCountryCode.put("Neuquen", "-38.951,-68.059"); // Argentina 
		citiesFixCountryCode.put("Viedma", "-40.811,-62.996"); // Argentina 
		citiesFixCountryCode.put("Rawson", "-43.299,-65.099"); // Argentina 
		citiesFixCountryCode.put("Rio Gallegos", "-51.623,-69.216"); // Argentina 
		citiesFixCountryCode.put("Ushuaia", "-54.801,-68.302"); // Argentina 
		
		citiesFixCountryCode.put("Tanger", "35.759,-5.833"); // Morocco
		citiesFixCountryCode.put("Tangier", "35.759,-5.833"); // Morocco
		citiesFixCountryCode.put("Tétouan", "35.58,-5.37"); // Morocco		
		citiesFixCountryCode.put("Kénitra", "34.26,-6.58"); // Morocco
		citiesFixCountryCode.put("Rabat", "33.971,-6.849"); // Morocco
		citiesFixCountryCode.put("Casablanca", "33.573,-7.589"); // Morocco
		citiesFixCountryCode.put("Fès", "34.018,-5.007"); // Morocco
		citiesFixCountryCode.put("Meknès", "33.873,-5.540"); // Morocco
		citiesFixCountryCode.put("Khénifra", "32.934,-5.661"); // Morocco
		citiesFixCountryCode.put("Oujda", "34.681,-1.900"); // Morocco
		citiesFixCountryCode.put("Jerada", "34.306,-2.179"); // Morocco
		citiesFixCountryCode.put("Marrakech", "31.629,-7.981"); // Morocco
		citiesFixCountryCode.put("Marrakesh", "31.629,-7.981"); // Morocco
		citiesFixCountryCode.put("Agadir", "30.427,-9.598"); // Morocco
		
		citiesFixCountryCode.put("Mardan", "34.200,72.050"); // Pakistan
		citiesFixCountryCode.put("Peshawar", "34.014,71.580"); // Pakistan
		citiesFixCountryCode.put("Islamabad", "33.729,73.093"); // Pakistan
		citiesFixCountryCode.put("Sialkot", "32.492,74.531"); // Pakistan
		citiesFixCountryCode.put("Gujranwala", "32.154,74.184"); // Pakistan
		citiesFixCountryCode.put("Sargodha", "32.083,72.671"); // Pakistan
		citiesFixCountryCode.put("Lahore", "31.554,74.357"); // Pakistan
		citiesFixCountryCode.put("Faisalabad", "31.418,73.079"); // Pakistan
		citiesFixCountryCode.put("Quetta", "30.182,66.998"); // Pakistan
		citiesFixCountryCode.put("Multan", "30.198,71.468"); // Pakistan
		citiesFixCountryCode.put("Bahawalpur", "29.395,71.683"); // Pakistan
		citiesFixCountryCode.put("Sukkur", "27.706,68.848"); // Pakistan
		// Hyderabad already has an entry above. This later put is the one kept, giving
		// "17.385,78.486".
		citiesFixCountryCode.put("Hyderabad", "17.385,78.486");
		citiesFixCountryCode.put("Karachi", "24.861,67.009"); // Pakistan
		
		citiesFixCountryCode.put("Medan", "3.58,98.67"); // Indonesia
		citiesFixCountryCode.put("Pekanbaru", "0.507,101.447"); // Indonesia
		citiesFixCountryCode.put("Padang", "-0.95,100.35"); // Indonesia
		citiesFixCountryCode.put("Batam", "1.045,104.030"); // Indonesia
		citiesFixCountryCode.put("Palembang", "-2.976,104.775"); // Indonesia
		citiesFixCountryCode.put("Bandar Lampung", "-5.397,105.266"); // Indonesia
		citiesFixCountryCode.put("Jakarta", "-6.208,106.845"); // Indonesia
		citiesFixCountryCode.put("Bandung", "-6.917,107.619"); // Indonesia
		citiesFixCountryCode.put("Surabaya", "-7.257,112.752"); // Indonesia
		citiesFixCountryCode.put("Denpasar", "-8.670,115.212"); // Indonesia
		citiesFixCountryCode.put("Makassar", "-5.147,119.432"); // Indonesia
		citiesFixCountryCode.put("Samarinda", "-0.494,117.143"); // Indonesia
		
		citiesFixCountryCode.put("Ad Dammam", "26.392,49.977"); // Saudi Arabia
		citiesFixCountryCode.put("Arar", "30.959,41.059"); // Saudi Arabia
		citiesFixCountryCode.put("Sakakah", "29.97,40.20"); // Saudi Arabia
		citiesFixCountryCode.put("Tabuk", "28.39,36.57"); // Saudi Arabia
		citiesFixCountryCode.put("Ha'il", "27.52,41.68"); // Saudi Arabia
		citiesFixCountryCode.put("Buraidah", "26.33,43.97"); // Saudi Arabia
		citiesFixCountryCode.put("Jubail", "26.959,49.568"); // Saudi Arabia
		citiesFixCountryCode.put("Unayzah", "26.08,43.99"); // Saudi Arabia
		citiesFixCountryCode.put("Yanbu", "24.023,38.189"); // Saudi Arabia
		citiesFixCountryCode.put("Medina", "24.46,39.62"); // Saudi Arabia
		citiesFixCountryCode.put("Medine", "24.46,39.62"); // Saudi Arabia
		citiesFixCountryCode.put("Médine", "24.46,39.62"); // Saudi Arabia
		citiesFixCountryCode.put("Riyadh", "25.005,46.544"); // Saudi Arabia
		citiesFixCountryCode.put("Riyad", "25.005,46.544"); // Saudi Arabia
		citiesFixCountryCode.put("Jeddah", "21.285,39.237"); // Saudi Arabia
		citiesFixCountryCode.put("Mecca", "21.42,39.82"); // Saudi Arabia
		citiesFixCountryCode.put("Khamis Mushait", "18.309,42.766"); // Saudi Arabia
		citiesFixCountryCode.put("Abha", "18.246,42.511"); // Saudi Arabia
		citiesFixCountryCode.put("Najran", "17.565,44.228"); // Saudi Arabia
		citiesFixCountryCode.put("Taif", "21.437,40.512"); // Saudi Arabia
		citiesFixCountryCode.put("Makkah", "21.42,39.82"); // Saudi Arabia
		citiesFixCountryCode.put("Unaizah", "26.08,43.99"); // Saudi Arabia
		
		citiesFixCountryCode.put("Chiang Mai", "18.706,98.981"); //  Thailand 
		citiesFixCountryCode.put("Lampang", "18.288,99.490"); //  Thailand 
		citiesFixCountryCode.put("Udon Thani", "17.364,102.815"); //  Thailand 
		citiesFixCountryCode.put("Phitsanulok", "16.83,100.44"); //  Thailand 
		citiesFixCountryCode.put("Khon Kaen", "16.432,102.823"); //  Thailand 
		citiesFixCountryCode.put("Nakhon Sawan", "15.693,100.122"); //  Thailand 
		citiesFixCountryCode.put("Nakhon Ratchasima", "14.979,102.097"); //  Thailand 
		citiesFixCountryCode.put("Ubon Ratchathani", "15.228,104.856"); //  Thailand 
		citiesFixCountryCode.put("Bangkok", "13.756,100.501"); //  Thailand 
		citiesFixCountryCode.put("Chon Buri", "13.361,100.984"); //  Thailand 
		citiesFixCountryCode.put("Si Racha", "13.164,100.921"); //  Thailand 
		citiesFixCountryCode.put("Rayong", "12.707,101.147"); //  Thailand 
		citiesFixCountryCode.put("Chanthaburi", "12.611,102.103"); //  Thailand 
		citiesFixCountryCode.put("Phuket", "7.951,98.338"); //  Thailand 
		citiesFixCountryCode.put("Nakhon Si Thammarat", "8.430,99.963"); //  Thailand 
		citiesFixCountryCode.put("Hat Yai", "7.008,100.474"); //  Thailand 
		citiesFixCountryCode.put("Yala", "6.20,101.25"); //  Thailand
		
		citiesFixCountryCode.put("Malmo", "55.604981,13.003822"); //  Sweden
		
		citiesFixCountryCode.put("Perth", "-31.93,115.86"); //  Australia 
		citiesFixCountryCode.put("Darwin", "-12.46,130.84"); //  Australia 
		citiesFixCountryCode.put("Cairns", "-16.92,145.77"); //  Australia 
		citiesFixCountryCode.put("Townsville", "-19.26,146.82"); //  Australia 
		citiesFixCountryCode.put("Brisbane", "-27.47,153.02"); //  Australia 
		citiesFixCountryCode.put("Gold Coast", "-28.02,153.42"); //  Australia 
		citiesFixCountryCode.put("Newcastle", "-32.93,151.77"); //  Australia 
		citiesFixCountryCode.put("Sydney", "-33.87,151.21"); //  Australia 
		citiesFixCountryCode.put("Wollongong", "-34.42,150.89"); //  Australia 
		citiesFixCountryCode.put("Canberra", "-35.31,149.12"); //  Australia 
		citiesFixCountryCode.put("Albury", "-36.08,146.91"); //  Australia 
		citiesFixCountryCode.put("Bendigo", "-36.76,144.28"); //  Australia 
		citiesFixCountryCode.put("Ballarat", "-37.56,143.86"); //  Australia 
		citiesFixCountryCode.put("Melbourne", "-37.81,144.97"); //  Australia 
		citiesFixCountryCode.put("Adelaide", "-34.93,138.60"); //  Australia 
		citiesFixCountryCode.put("Hobart", "-42.88,147.32"); //  Australia
		
		citiesFixCountryCode.put("Tamanrasset", "21.953,5.561"); //  Algeria 
		citiesFixCountryCode.put("Tindouf", "27.676,-8.127"); //  Algeria 
		citiesFixCountryCode.put("Béchar", "31.618,-2.214"); //  Algeria
		citiesFixCountryCode.put("Bechar", "31.618,-2.214"); //  Algeria 
		citiesFixCountryCode.put("Ouargla", "32.167,4.976"); //  Algeria 
		citiesFixCountryCode.put("Ghardaïa", "30.858,3.097"); //  Algeria 
		citiesFixCountryCode.put("Ghardaia", "30.858,3.097"); //  Algeria 
		citiesFixCountryCode.put("Touggourt", "33.099,6.078"); //  Algeria 
		citiesFixCountryCode.put("Laghouat", "33.407,2.777"); //  Algeria 
		citiesFixCountryCode.put("Tlemcen", "34.888,-1.318"); //  Algeria 
		citiesFixCountryCode.put("Djelfa", "34.278,3.581"); //  Algeria 
		citiesFixCountryCode.put("Biskra", "34.837,5.751"); //  Algeria 
		citiesFixCountryCode.put("Sidi Bel Abbès", "35.202,-0.629"); //  Algeria 
		citiesFixCountryCode.put("Tiaret", "34.852,1.520"); //  Algeria 
		citiesFixCountryCode.put("Oran", "35.697,-0.633"); //  Algeria 
		citiesFixCountryCode.put("Batna", "35.561,6.173"); //  Algeria 
		citiesFixCountryCode.put("Tébessa", "35.414,8.101"); //  Algeria 
		citiesFixCountryCode.put("Chlef", "36.169,1.289"); //  Algeria 
		citiesFixCountryCode.put("Algiers", "36.752,3.042"); //  Algeria 
		citiesFixCountryCode.put("Alger", "36.752,3.042"); //  Algeria 
		citiesFixCountryCode.put("Blida", "36.479,2.800"); //  Algeria 
		citiesFixCountryCode.put("Sétif", "36.196,5.415"); //  Algeria 
		citiesFixCountryCode.put("Setif", "36.196,5.415"); //  Algeria 
		citiesFixCountryCode.put("Béjaïa", "36.771,4.810"); //  Algeria 
		citiesFixCountryCode.put("Bejaia", "36.771,4.810"); //  Algeria 
		citiesFixCountryCode.put("Constantine", "36.360,6.642"); //  Algeria 
		citiesFixCountryCode.put("Skikda", "36.871,6.910"); //  Algeria 
		citiesFixCountryCode.put("Annaba", "36.926,7.752"); //  Algeria
		
		citiesFixCountryCode.put("Cape Town", "-33.924,18.424"); //  South Africa  
		citiesFixCountryCode.put("George", "-33.988,22.452"); //  South Africa 
		citiesFixCountryCode.put("Port Elizabeth", "-33.713,25.520"); //  South Africa 
		citiesFixCountryCode.put("East London", "-33.029,27.854"); //  South Africa 
		citiesFixCountryCode.put("Durban", "-29.858,31.021"); //  South Africa 
		citiesFixCountryCode.put("Bloemfontein", "-29.085,26.159"); //  South Africa 
		citiesFixCountryCode.put("Kimberley", "-28.728,24.749"); //  South Africa 
		citiesFixCountryCode.put("Welkom", "-28.004,26.773"); //  South Africa 
		// Newcastle is put three times in this block. This last put wins, so every lookup of
		// "Newcastle" returns these coordinates.
		citiesFixCountryCode.put("Newcastle", "-27.713,29.997"); //  South Africa 
		citiesFixCountryCode.put("Johannesburg", "-26.204,28.047"); //  South Africa 
		citiesFixCountryCode.put("Pretoria", "-25.747,28.229"); //  South Africa 
		citiesFixCountryCode.put("Mokopane", "-24.180,29.013"); //  South Africa 
		citiesFixCountryCode.put("Nelspruit", "-25.475,30.969"); //  South Africa
		
		citiesFixCountryCode.put("Urmia", "37.549,45.078"); //  Iran 
		citiesFixCountryCode.put("Tabriz", "38.096,46.273"); //  Iran 
		citiesFixCountryCode.put("Rasht", "37.268,49.589"); //  Iran 
		citiesFixCountryCode.put("Tehran", "35.724,51.381"); //  Iran 
		citiesFixCountryCode.put("Gorgan", "36.845,54.439"); //  Iran 
		citiesFixCountryCode.put("Mashhad", "36.297,59.606"); //  Iran 
		citiesFixCountryCode.put("Kermanshah", "34.457,46.670"); //  Iran 
		citiesFixCountryCode.put("Qom", "34.824,51.179"); //  Iran 
		citiesFixCountryCode.put("Isfahan", "32.654,51.667"); //  Iran 
		citiesFixCountryCode.put("Ahvaz", "31.318,48.670"); //  Iran 
		citiesFixCountryCode.put("Shiraz", "29.591,52.583"); //  Iran 
		citiesFixCountryCode.put("Birjand", "32.864,59.226"); //  Iran 
		citiesFixCountryCode.put("Kerman", "30.283,57.083"); //  Iran 
		citiesFixCountryCode.put("Zahedan", "29.451,60.884"); //  Iran 
		citiesFixCountryCode.put("Bandar Abbas", "27.183,56.266"); //  Iran 
				
		citiesFixCountryCode.put("Rangpur", "25.848,88.941"); //  Bangladesh 
		citiesFixCountryCode.put("Bogra", "24.843,89.370"); //  Bangladesh 
		citiesFixCountryCode.put("Rajshahi", "24.710,88.941"); //  Bangladesh 
		citiesFixCountryCode.put("Sylhet", "24.704,91.676"); //  Bangladesh 
		citiesFixCountryCode.put("Tongi", "23.911,90.388"); //  Bangladesh 
		citiesFixCountryCode.put("Dhaka", "23.810,90.412"); //  Bangladesh 
		citiesFixCountryCode.put("Narayanganj", "23.622,90.499"); //  Bangladesh 
		citiesFixCountryCode.put("Comilla", "23.461,91.186"); //  Bangladesh 
		citiesFixCountryCode.put("Khulna", "22.845,89.540"); //  Bangladesh 
		citiesFixCountryCode.put("Barisal", "22.702,90.346"); //  Bangladesh 
		citiesFixCountryCode.put("Chittagong", "22.798,91.988"); //  Bangladesh 

		citiesFixCountryCode.put("Tripoli", "34.438,35.830"); //  Lebanon 
		citiesFixCountryCode.put("Zgharta", "34.396,35.895"); //  Lebanon 
		citiesFixCountryCode.put("Amioun", "34.302,35.800"); //  Lebanon 
		citiesFixCountryCode.put("Byblos", "34.123,35.651"); //  Lebanon 
		citiesFixCountryCode.put("Jounieh", "33.987,35.638"); //  Lebanon 
		citiesFixCountryCode.put("Beyrouth", "33.888,35.495"); //  Lebanon 
		citiesFixCountryCode.put("Beirut", "33.888,35.495"); //  Lebanon 
		citiesFixCountryCode.put("Baabda", "33.832,35.543"); //  Lebanon 
		citiesFixCountryCode.put("Zahle", "33.845,35.902"); //  Lebanon 
		citiesFixCountryCode.put("Rayak", "33.849,36.012"); //  Lebanon 
		citiesFixCountryCode.put("Baalbek", "34.004,36.211"); //  Lebanon 
		citiesFixCountryCode.put("Sayda", "33.562,35.368"); //  Lebanon 
		citiesFixCountryCode.put("Nabatieh", "33.285,35.500"); //  Lebanon 
		citiesFixCountryCode.put("Tyr", "33.272,35.203"); //  Lebanon 
		citiesFixCountryCode.put("Tyre", "33.272,35.203"); //  Lebanon 
		citiesFixCountryCode.put("Marjayoun", "33.246,35.500"); //  Lebanon 
		
		citiesFixCountryCode.put("Kuwait", "29.375,47.977"); //  Kuwait 
		citiesFixCountryCode.put("Kuwait City", "29.375,47.977"); //  Kuwait 
		citiesFixCountryCode.put("Koweit", "29.375,47.977"); //  Kuwait 
		citiesFixCountryCode.put("Koweit City", "29.375,47.977"); //  Kuwait 
		citiesFixCountryCode.put("Al Jahra", "29.336,47.675"); //  Kuwait 
		citiesFixCountryCode.put("Jalib Ash Shuyukh", "29.227,47.908"); //  Kuwait 
		citiesFixCountryCode.put("Al Ahamadi", "29.085,48.065"); //  Kuwait 
		citiesFixCountryCode.put("Al Wafrah", "28.593,48.104"); //  Kuwait 
		citiesFixCountryCode.put("As Slimiyah", "29.335,48.071"); //  Kuwait 
		citiesFixCountryCode.put("As Salimiyah", "29.335,48.071"); //  Kuwait 
		citiesFixCountryCode.put("Salmiya", "29.335,48.071"); //  Kuwait 
		
		citiesFixCountryCode.put("Ras Al Khaimah", "25.800,55.976"); //  United Arab Emirates 
		citiesFixCountryCode.put("Umm Al Quwain", "25.511,55.566"); //  United Arab Emirates 
		citiesFixCountryCode.put("Ajman", "25.405,55.513"); //  United Arab Emirates 
		citiesFixCountryCode.put("Sharjah", "25.322,55.513"); //  United Arab Emirates 
		citiesFixCountryCode.put("Dubai", "25.204,55.270"); //  United Arab Emirates 
		citiesFixCountryCode.put("Khor Fakkan", "25.336,56.343"); //  United Arab Emirates 
		citiesFixCountryCode.put("Fujairah", "25.116,56.327"); //  United Arab Emirates 
		citiesFixCountryCode.put("Al Ain", "24.130,55.802"); //  United Arab Emirates 
		citiesFixCountryCode.put("Abou Dabi", "24.299,54.697"); //  United Arab Emirates 
		citiesFixCountryCode.put("Abu Dabi", "24.299,54.697"); //  United Arab Emirates 
		citiesFixCountryCode.put("Abu Dhabi", "24.299,54.697"); //  United Arab Emirates 
		
		citiesFixCountryCode.put("Bizerte", "37.264,9.865"); //  Tunisia 
		citiesFixCountryCode.put("Béja", "36.733,9.184"); //  Tunisia 
		citiesFixCountryCode.put("Beja", "36.733,9.184"); //  Tunisia 
		citiesFixCountryCode.put("Tunis", "36.806,10.181"); //  Tunisia 
		citiesFixCountryCode.put("Kelibia", "36.846,11.099"); //  Tunisia 
		citiesFixCountryCode.put("Hammamet", "36.407,10.622"); //  Tunisia 
		citiesFixCountryCode.put("El Kef", "36.160,8.713"); //  Tunisia 
		citiesFixCountryCode.put("Kef", "36.160,8.713"); //  Tunisia 
		citiesFixCountryCode.put("Kairouan", "35.675,10.091"); //  Tunisia 
		citiesFixCountryCode.put("Al-Qayrawan", "35.675,10.091"); //  Tunisia 
		citiesFixCountryCode.put("Sousse", "35.825,10.608"); //  Tunisia 
		citiesFixCountryCode.put("Monastir", "35.650,10.754"); //  Tunisia 
		citiesFixCountryCode.put("El Jem", "35.292,10.704"); //  Tunisia 
		citiesFixCountryCode.put("Kasserine", "35.166,8.836"); //  Tunisia 
		citiesFixCountryCode.put("Sidi Bouzid", "35.012,9.466"); //  Tunisia 
		citiesFixCountryCode.put("Sfax", "34.737,10.751"); //  Tunisia 
		citiesFixCountryCode.put("Gafsa", "34.409,8.784"); //  Tunisia 
		citiesFixCountryCode.put("Tozeur", "33.902,8.120"); //  Tunisia 
		citiesFixCountryCode.put("Gabès", "33.888,10.097"); //  Tunisia 
		citiesFixCountryCode.put("Médinine", "33.339,10.495"); //  Tunisia 
		citiesFixCountryCode.put("Ben Guerdane", "33.143,11.218"); //  Tunisia 
		citiesFixCountryCode.put("Remada", "32.316,10.400"); //  Tunisia 
		
		citiesFixCountryCode.put("El Geneina", "13.447,22.464"); //  Sudan 
		citiesFixCountryCode.put("Al Junaynah", "13.447,22.464"); //  Sudan 
		citiesFixCountryCode.put("Al Fashir", "13.619,25.354"); //  Sudan 
		citiesFixCountryCode.put("Nyala", "12.051,24.880"); //  Sudan 
		citiesFixCountryCode.put("El Obeid", "13.178,30.216"); //  Sudan 
		citiesFixCountryCode.put("Kosti", "13.123,32.650"); //  Sudan 
		citiesFixCountryCode.put("Ad Duwaym", "13.994,32.310"); //  Sudan 
		citiesFixCountryCode.put("Khartoum", "15.500,32.559"); //  Sudan 
		citiesFixCountryCode.put("Sinjah", "13.144,33.926"); //  Sudan 
		citiesFixCountryCode.put("Wad Madani", "14.393,33.539"); //  Sudan 
		citiesFixCountryCode.put("Al Qadarif", "14.024,35.368"); //  Sudan 
		citiesFixCountryCode.put("Kassala", "15.458,36.403"); //  Sudan 
		citiesFixCountryCode.put("Ad Damir", "17.580,33.969"); //  Sudan 
		citiesFixCountryCode.put("Ad Damar", "17.580,33.969"); //  Sudan 
		citiesFixCountryCode.put("Dongola", "19.146,30.470"); //  Sudan 
		citiesFixCountryCode.put("Abri", "20.798,30.349"); //  Sudan 
		citiesFixCountryCode.put("Wadi Halfa", "21.799,31.371"); //  Sudan 
		citiesFixCountryCode.put("Port Sudan", "19.590,37.190"); //  Sudan 
		
		citiesFixCountryCode.put("Dakar", "14.764,-17.366"); //  Senegal 
		citiesFixCountryCode.put("Ziguinchor", "12.564,-16.263"); //  Senegal 
		citiesFixCountryCode.put("Bignona", "12.805,-16.234"); //  Senegal 
		citiesFixCountryCode.put("Kolda", "12.910,-14.950"); //  Senegal 
		citiesFixCountryCode.put("Kédougou", "12.558,-12.180"); //  Senegal 
		citiesFixCountryCode.put("Tambacounda", "13.772,-13.671"); //  Senegal 
		citiesFixCountryCode.put("Nayé", "14.416,-12.205"); //  Senegal 
		citiesFixCountryCode.put("Kaolack", "14.165,-16.075"); //  Senegal 
		citiesFixCountryCode.put("Fatick", "14.339,-16.411"); //  Senegal 
		citiesFixCountryCode.put("M'Bour", "14.422,-16.965"); //  Senegal 
		citiesFixCountryCode.put("Thiès", "14.786,-16.937"); //  Senegal 
		citiesFixCountryCode.put("Diourbel", "14.656,-16.234"); //  Senegal 
		citiesFixCountryCode.put("Touba", "14.866,-15.899"); //  Senegal 
		citiesFixCountryCode.put("Linguère", "15.392,-15.114"); //  Senegal 
		citiesFixCountryCode.put("Louga", "15.614,-16.228"); //  Senegal 
		citiesFixCountryCode.put("Saint-Louis", "16.032,-16.481"); //  Senegal 
		citiesFixCountryCode.put("Podor", "16.660,-14.959"); //  Senegal 
		citiesFixCountryCode.put("Matam", "15.654,-13.263"); //  Senegal 
		
		citiesFixCountryCode.put("Thai Nguyen", "21.561,105.876"); // Vietnam
		citiesFixCountryCode.put("Hanoi", "21.027,105.834"); // Vietnam
		citiesFixCountryCode.put("Hai Phong", "20.835,106.666"); // Vietnam
		citiesFixCountryCode.put("Hue", "16.449,107.562"); // Vietnam
		citiesFixCountryCode.put("Da Nang", "16.054,108.202"); // Vietnam
		citiesFixCountryCode.put("Buon Ma Thuot", "12.666,108.038"); // Vietnam
		citiesFixCountryCode.put("Nha Trang", "12.238,109.196"); // Vietnam
		citiesFixCountryCode.put("Bien Hoa", "10.957,106.842"); // Vietnam
		citiesFixCountryCode.put("Ho Chi Minh City", "10.823,106.629"); // Vietnam
		citiesFixCountryCode.put("Can Tho", "10.045,105.746"); // Vietnam
		
		citiesFixCountryCode.put("Istanbul", "41.008,28.978"); // Turkey
		citiesFixCountryCode.put("Adapazi", "40.829,30.415"); // Turkey
		citiesFixCountryCode.put("Adapazari", "40.829,30.415"); // Turkey
		citiesFixCountryCode.put("Bursa", "40.188,29.060"); // Turkey
		citiesFixCountryCode.put("Izmir", "38.423,27.142"); // Turkey
		citiesFixCountryCode.put("Denizli", "37.783,29.096"); // Turkey
		citiesFixCountryCode.put("Antalya", "36.892,30.717"); // Turkey
		citiesFixCountryCode.put("Eskisehir", "39.766,30.525"); // Turkey
		citiesFixCountryCode.put("Ankara", "39.933,32.859"); // Turkey
		citiesFixCountryCode.put("Konya", "37.874,32.493"); // Turkey
		citiesFixCountryCode.put("Samsun", "41.279,36.336"); // Turkey
		citiesFixCountryCode.put("Kayseri", "38.720,35.482"); // Turkey
		citiesFixCountryCode.put("Mersin", "36.812,34.641"); // Turkey
		citiesFixCountryCode.put("Adana", "37.261,35.390"); // Turkey
		citiesFixCountryCode.put("Kahramanmaras", "37.575,36.922"); // Turkey
		citiesFixCountryCode.put("Gaziantep", "37.065,37.378"); // Turkey
		citiesFixCountryCode.put("Malatya", "38.355,38.333"); // Turkey
		citiesFixCountryCode.put("Sanliurfa", "37.167,38.795"); // Turkey
		citiesFixCountryCode.put("Erzurum", "39.905,41.265"); // Turkey
		citiesFixCountryCode.put("Diyarbakir", "37.924,40.210"); // Turkey
		citiesFixCountryCode.put("Van", "38.501,43.372"); // Turkey
		
		citiesFixCountryCode.put("Shinas", "24.724,56.460");
		citiesFixCountryCode.put("Al Buraymi", "24.281,55.824");
		citiesFixCountryCode.put("Al Buraimi", "24.281,55.824");
		citiesFixCountryCode.put("Saham", "24.126,56.867");
		citiesFixCountryCode.put("Al Masnaah", "23.747,57.632");
		citiesFixCountryCode.put("Muscat", "23.585,58.405");
		citiesFixCountryCode.put("Rustaq", "23.442,57.434");
		citiesFixCountryCode.put("Samail", "23.296,57.973");
		citiesFixCountryCode.put("Ibri", "23.235,56.494");
		citiesFixCountryCode.put("Bahla", "22.951,57.293");
		citiesFixCountryCode.put("Izki", "22.932,57.768");
		citiesFixCountryCode.put("Sur", "22.565,59.506");
		citiesFixCountryCode.put("Bani Bu Ali", "22.017,59.345");
		citiesFixCountryCode.put("Bani Buali", "22.017,59.345");
		citiesFixCountryCode.put("Jani Bani Buali", "22.017,59.345");
		citiesFixCountryCode.put("Salalah", "17.050,54.106");
		
		citiesFixCountryCode.put("Al Ru'ays", "26.130,51.197");
		citiesFixCountryCode.put("Al Ruwais", "26.130,51.197");
		citiesFixCountryCode.put("Ad Dahirah", "25.902,51.539");
		citiesFixCountryCode.put("Ad-Dahirah", "25.902,51.539");
		citiesFixCountryCode.put("Ad-Da irah", "25.902,51.539");
		citiesFixCountryCode.put("Al Khawr", "25.680,51.496");
		citiesFixCountryCode.put("Al Khor", "25.680,51.496");
		citiesFixCountryCode.put("Umm Salal Mohammed", "25.398,51.425");
		citiesFixCountryCode.put("Ar Rayyan", "25.202,51.434");
		citiesFixCountryCode.put("Ar-Rayyan", "25.202,51.434");
		citiesFixCountryCode.put("Dukhan", "25.428,50.783");
		citiesFixCountryCode.put("Umm Bab", "25.209,50.801");
		citiesFixCountryCode.put("Doha", "25.285,51.531");
		citiesFixCountryCode.put("Al Wakrah", "25.165,51.597");
		citiesFixCountryCode.put("Umm Sa'id", "24.990,51.549");
		citiesFixCountryCode.put("Mesaieed", "24.990,51.549");
		
		// Both Alexandria spellings were put earlier with rounder values. These later puts replace
		// them.
		citiesFixCountryCode.put("Alexandria", "31.200,29.918");
		citiesFixCountryCode.put("Alexandrie", "31.200,29.918");
		citiesFixCountryCode.put("Port Said", "31.075,32.265");
		citiesFixCountryCode.put("El Mansoura", "31.040,31.378");
		citiesFixCountryCode.put("Mansoura", "31.040,31.378");
		citiesFixCountryCode.put("Shubra el-Kheima", "30.121,31.245");
		citiesFixCountryCode.put("Shobra", "30.121,31.245");
		citiesFixCountryCode.put("Choubra", "30.121,31.245");
		citiesFixCountryCode.put("Ismaila", "30.596,32.271");
		citiesFixCountryCode.put("Cairo", "30.044,31.235");
		citiesFixCountryCode.put("Caire", "30.044,31.235");
		citiesFixCountryCode.put("Le Caire", "30.044,31.235");
		citiesFixCountryCode.put("Giza", "30.013,31.208");
		citiesFixCountryCode.put("Gizeh", "30.013,31.208");
		citiesFixCountryCode.put("Suez", "29.966,32.549");
		citiesFixCountryCode.put("Fayoum", "29.308,30.842");
		citiesFixCountryCode.put("Faiyum", "29.308,30.842");
		citiesFixCountryCode.put("Beni Suef", "29.066,31.099");
		citiesFixCountryCode.put("Al-Minya", "28.087,30.761");
		citiesFixCountryCode.put("Al Minya", "28.087,30.761");
		citiesFixCountryCode.put("Asyut", "27.178,31.185");
		citiesFixCountryCode.put("Sohag", "26.559,31.695");
		citiesFixCountryCode.put("Qena", "26.155,32.716");
		citiesFixCountryCode.put("Luxor", "25.687,32.639");
		citiesFixCountryCode.put("Louxor", "25.687,32.639");
		citiesFixCountryCode.put("Aswan", "24.088,32.899");
		citiesFixCountryCode.put("Assouan", "24.088,32.899");
		
		citiesFixCountryCode.put("Muharraq", "26.265,50.622");
		citiesFixCountryCode.put("Manama", "26.228,50.586");
		citiesFixCountryCode.put("Jidhafs", "26.219,50.532");
		citiesFixCountryCode.put("Budaiya", "26.210,50.448");
		citiesFixCountryCode.put("Isa Town", "26.165,50.552");
		citiesFixCountryCode.put("Hamad Town", "26.125,50.498");
		citiesFixCountryCode.put("Madinat Hamad", "26.125,50.498");
		citiesFixCountryCode.put("A'ali", "26.163,50.516");
		citiesFixCountryCode.put("Sitrah", "26.162,50.627");
		citiesFixCountryCode.put("Riffa", "26.122,50.534");
		citiesFixCountryCode.put("Malkiya", "26.099,50.485");
		citiesFixCountryCode.put("Al Malikiyah", "26.099,50.485");
		
		citiesFixCountryCode.put("Baguio", "16.402,120.596");
		citiesFixCountryCode.put("Dagupan", "16.043,120.333");
		citiesFixCountryCode.put("Tarlac", "15.474,120.602");
		// Replaces the earlier Manila and Manille values with these three-decimal coordinates.
		citiesFixCountryCode.put("Manila", "14.599,120.984");
		citiesFixCountryCode.put("Manille", "14.599,120.984");
		citiesFixCountryCode.put("Batangas", "13.945,121.131");
		citiesFixCountryCode.put("Legaspi", "13.139,123.743");
		citiesFixCountryCode.put("Calbayog", "12.067,124.592");
		citiesFixCountryCode.put("Roxas", "11.552,122.740");
		citiesFixCountryCode.put("Cebu", "10.312,123.884");
		citiesFixCountryCode.put("Ormoc", "11.038,124.619");
		citiesFixCountryCode.put("Tacloban", "11.254,124.961");
		citiesFixCountryCode.put("Butuan", "8.947,125.540");
		citiesFixCountryCode.put("Gingoog", "8.822,125.097");
		citiesFixCountryCode.put("Zamboanga", "6.921,122.079");
		citiesFixCountryCode.put("Cotabato", "7.200,124.231");
		citiesFixCountryCode.put("Davao", "7.190,125.455");
		citiesFixCountryCode.put("Davaw", "7.190,125.455");
		citiesFixCountryCode.put("General Santos", "6.118,125.172");
		
		citiesFixCountryCode.put("Keeling", "25.127,121.739");
		citiesFixCountryCode.put("Taipei", "25.032,121.565");
		citiesFixCountryCode.put("Taoyuan", "24.993,121.300");
		citiesFixCountryCode.put("Yangmei", "24.914,121.146");
		citiesFixCountryCode.put("Hsinchu", "24.813,120.967");
		citiesFixCountryCode.put("Taichung", "24.147,120.673");
		citiesFixCountryCode.put("Changhua", "24.071,120.562");
		citiesFixCountryCode.put("Hualien", "23.991,121.611");
		citiesFixCountryCode.put("Chiayi", "23.480,120.449");
		citiesFixCountryCode.put("Tainan", "22.999,120.226");
		citiesFixCountryCode.put("Kaohsiung", "22.627,120.301");
		citiesFixCountryCode.put("Pingtung", "22.655,120.470");
		citiesFixCountryCode.put("Taitung", "22.754,121.113");
				
		citiesFixCountryCode.put("Sokoto", "13.005,5.247");
		citiesFixCountryCode.put("Katsina", "12.513,7.611");
		citiesFixCountryCode.put("Kano", "12.002,8.591");
		citiesFixCountryCode.put("Zaria", "11.085,7.719");
		citiesFixCountryCode.put("Maiduguri", "11.831,13.150");
		citiesFixCountryCode.put("Kaduna", "10.510,7.416");
		citiesFixCountryCode.put("Jos", "9.896,8.858");
		citiesFixCountryCode.put("Abuja", "9.076,7.398");
		citiesFixCountryCode.put("Llorin", "8.479,4.541");
		citiesFixCountryCode.put("Ogbomosho", "8.122,4.243");
		citiesFixCountryCode.put("Oyo", "7.842,3.936");
		citiesFixCountryCode.put("Osogbo", "7.782,4.541");
		citiesFixCountryCode.put("Ibadan", "7.377,3.947");
		citiesFixCountryCode.put("Abeokuta", "7.145,3.359");
		citiesFixCountryCode.put("Lagos", "6.524,3.379");
		citiesFixCountryCode.put("Okene", "7.561,6.242");
		citiesFixCountryCode.put("Benin City", "6.334,5.603");
		citiesFixCountryCode.put("Warri", "5.555,5.795");
		citiesFixCountryCode.put("Onitsha", "6.141,6.802");
		citiesFixCountryCode.put("Enugu", "6.458,7.546");
		citiesFixCountryCode.put("Aba", "5.121,7.373");
		citiesFixCountryCode.put("Port Harcourt", "4.815,7.049");
		citiesFixCountryCode.put("Calabar", "4.975,8.341");
		
		citiesFixCountryCode.put("Niamey", "13.511,2.125");
		citiesFixCountryCode.put("Arlit", "18.739,7.389");
		citiesFixCountryCode.put("Agadez", "16.974,7.986");
		citiesFixCountryCode.put("Tahoua", "14.890,5.257");
		citiesFixCountryCode.put("Tanout", "14.972,8.883");
		citiesFixCountryCode.put("Dakoro", "14.508,6.765");
		citiesFixCountryCode.put("Bimin Konni", "13.800,5.256");
		citiesFixCountryCode.put("Birni Nkonni", "13.800,5.256");
		citiesFixCountryCode.put("Dogondoutchi", "13.644,4.033");
		citiesFixCountryCode.put("Dosso", "13.050,3.208");
		citiesFixCountryCode.put("Gaya", "11.885,3.454");
		citiesFixCountryCode.put("Tera", "14.003,0.755");
		citiesFixCountryCode.put("Tillabéri", "14.210,1.459");
		citiesFixCountryCode.put("Maradi", "13.500,7.103");
		citiesFixCountryCode.put("Zinder", "13.801,8.985");
		citiesFixCountryCode.put("Magaria", "13.003,8.907");
		citiesFixCountryCode.put("Gouré", "13.983,10.262");
		citiesFixCountryCode.put("N'Guigmi", "14.259,13.117");
		citiesFixCountryCode.put("Diffa", "13.318,12.625");
		citiesFixCountryCode.put("Tessaoua", "13.755,7.986");
		
		citiesFixCountryCode.put("Tombouctou", "16.766,-3.002");
		citiesFixCountryCode.put("Gao", "16.263,-0.027");
		citiesFixCountryCode.put("Ménaka", "15.918,2.393");
		citiesFixCountryCode.put("Nioro du Sahel", "15.231,-9.588");
		citiesFixCountryCode.put("Kayes", "14.436,-11.445");
		citiesFixCountryCode.put("Niono", "14.222,-5.989");
		citiesFixCountryCode.put("Mopti", "14.487,-4.197");
		citiesFixCountryCode.put("Ségou", "13.431,-6.248");
		citiesFixCountryCode.put("San", "13.294,-4.898");
		citiesFixCountryCode.put("Kita", "13.034,-9.489");
		citiesFixCountryCode.put("Bamako", "12.639,-8.002");
		citiesFixCountryCode.put("Koutiala", "12.377,-5.472");
		citiesFixCountryCode.put("Kalabancoro", "12.575,-8.030");
		citiesFixCountryCode.put("Kalaban Coro", "12.575,-8.030");
		citiesFixCountryCode.put("Sikasso", "11.322,-5.698");
		citiesFixCountryCode.put("Bougouni", "11.416,-7.469");
				
		citiesFixCountryCode.put("Istanbul", "41.008,28.978");
		// Tripoli was put earlier in another group. This put is the last for the key, so lookups
		// return these coordinates.
		citiesFixCountryCode.put("Tripoli", "32.887,13.191");// Libya
		citiesFixCountryCode.put("Cairo", "30.044,31.235");
		citiesFixCountryCode.put("Le Caire", "30.044,31.235");
		citiesFixCountryCode.put("Nouakchott", "18.073,-15.958");
		citiesFixCountryCode.put("Bamako", "12.639,-8.002");
		citiesFixCountryCode.put("Abidjan", "5.359,-4.008");
		citiesFixCountryCode.put("Lagos", "6.524,3.379");
		citiesFixCountryCode.put("Yaounde", "3.820,11.524");
		citiesFixCountryCode.put("Bangui", "4.394,18.558");
		citiesFixCountryCode.put("Libreville", "0.416,9.467");
		citiesFixCountryCode.put("Kinshasa", "-4.441,15.266");
		citiesFixCountryCode.put("Luanda", "-8.852,13.286");
		citiesFixCountryCode.put("Maputo", "-25.891,32.605");
		citiesFixCountryCode.put("Harare", "-17.825,31.033");
		citiesFixCountryCode.put("Lusaka", "-15.387,28.322");
		citiesFixCountryCode.put("Antananarivo", "-18.879,47.507");
		citiesFixCountryCode.put("Dar es Salaam", "-6.792,39.208");
		citiesFixCountryCode.put("Nairobi", "-1.292,36.821");
		citiesFixCountryCode.put("Muqdisho", "2.046,45.318");// Somalie
		citiesFixCountryCode.put("Mogadishu", "2.046,45.318");// Somalie
		citiesFixCountryCode.put("Mogadisho", "2.046,45.318");// Somalie
		citiesFixCountryCode.put("Addis Ababa", "8.996,38.778");
		citiesFixCountryCode.put("Addis Abeba", "8.996,38.778");
        
        // Oceania
		citiesFixCountryCode.put("Wellington", "-41.29,174.78"); //New Zealand
		citiesFixCountryCode.put("Christchurch", "-43.53,172.64"); //New Zealand
		citiesFixCountryCode.put("Auckland", "-36.848,174.763"); //New Zealand
		citiesFixCountryCode.put("Noumea", "-22.255,166.450"); //France
		citiesFixCountryCode.put("Nouméa", "-22.255,166.450"); //France
		citiesFixCountryCode.put("Port Moresby", "-9.478,147.150"); //Papua New Guinea
		citiesFixCountryCode.put("Banjarmasin", "-3.318,114.594"); //Indonesia
		
		// Europe
		citiesFixCountryCode.put("Lisbon", "38.72,-9.14"); //Portugal
		citiesFixCountryCode.put("Lisbonne", "38.72,-9.14"); //Portugal
		citiesFixCountryCode.put("Lisboa", "38.72,-9.14"); //Portugal
		citiesFixCountryCode.put("Zagreb", "45.815,15.981"); //Croatia
		citiesFixCountryCode.put("Belgrade", "44.80,20.46"); //Serbia
		citiesFixCountryCode.put("Beograd", "44.80,20.46"); //Serbia
		citiesFixCountryCode.put("Tirana", "41.327,19.818"); //Albania
		citiesFixCountryCode.put("Sofia", "42.70,23.33"); //Bulgaria
		citiesFixCountryCode.put("Kiev", "50.45,30.52"); //Ukraine
		citiesFixCountryCode.put("Ankara", "39.933,32.859"); //Turkey
		citiesFixCountryCode.put("Prague", "50.07,14.44"); //Chezh Republic
		citiesFixCountryCode.put("Warsaw", "52.23,21.01"); //Poland
		citiesFixCountryCode.put("Varsovie", "52.23,21.01"); //Poland
		citiesFixCountryCode.put("Minsk", "53.904,27.561"); //Belarus
		citiesFixCountryCode.put("Vilnius", "54.687,25.279"); //Lithuania
		citiesFixCountryCode.put("Riga", "56.95,24.10"); //Latvia
		citiesFixCountryCode.put("Reykjavik", "64.13,-21.90"); //Iceland
		citiesFixCountryCode.put("Helsinki", "60.173,24.941"); //Finlande
		citiesFixCountryCode.put("Stockholm", "59.329,18.068"); //Sweden
		citiesFixCountryCode.put("Oslo", "59.91,10.75"); //Norway
		citiesFixCountryCode.put("Copenhagen", "55.68,12.57"); //Denmark
		citiesFixCountryCode.put("Copenhague", "55.68,12.57"); //Denmark
		citiesFixCountryCode.put("Luxembourg", "49.81,6.13"); //LU
		
		// North America
		citiesFixCountryCode.put("Anchorage", "61.22,-149.90"); //U.S. West.
		citiesFixCountryCode.put("Havana", "23.12,-82.39"); //Cuba
		citiesFixCountryCode.put("La Havane", "23.12,-82.39"); //Cuba
		citiesFixCountryCode.put("Monterrey", "25.67,-100.31"); // Mexico
		citiesFixCountryCode.put("Mexico", "19.43,-99.13"); // Mexico
		citiesFixCountryCode.put("Guatemala City", "14.62,-90.53"); //Guatemala
		citiesFixCountryCode.put("Guatemala", "14.62,-90.53"); //Guatemala
		citiesFixCountryCode.put("Caracas", "10.49,-66.90"); //Venezuela
		citiesFixCountryCode.put("Panama City", "8.99,-79.52"); //Panama
		citiesFixCountryCode.put("Panama", "8.99,-79.52"); //Panama
		
		// South America
		citiesFixCountryCode.put("Quito", "-0.180,-78.467"); //Ecuador
		citiesFixCountryCode.put("Bogota", "4.60,-74.07"); //Colombia
		citiesFixCountryCode.put("Santiago", "-33.47,-70.64"); //Chile
		citiesFixCountryCode.put("Santiago du Chili", "-33.47,-70.64"); //Chile
		citiesFixCountryCode.put("La Paz", "-16.50,-68.15"); //Bolivia
		citiesFixCountryCode.put("Lima", "-12.05,-77.06"); //Peru
		
	}
	
	// DST period ("dd-MM HH:mm" start and end) per country code
	public static HashMap<String, String[]> dstFixCountryCode = new HashMap<String, String[]>();
	static {
		// fixDst parses both strings, moves them into the year of the calendar being tested, and
		// accepts the calendar only strictly after the first and strictly before the second. Codes
		// absent from this map never receive the extra hour.
		dstFixCountryCode.put("US", new String[] {"11-03 02:00", "04-11 02:00"});
		dstFixCountryCode.put("CA", new String[] {"11-03 02:00", "04-11 02:00"});
	}
	
	/**
	 * Returns the image at url, decoded from the app cache, downloading it first when no cached
	 * file exists. A null url, or a file BitmapFactory cannot decode, gives null.
	 */
	public static Bitmap getBitmapFromPath(Context context, String url) {
	
		Bitmap bitmap = null;
		if (url != null) {

			// The cache file is named by everything after the last slash, including any query
			// string, and a url without a slash is used whole. Two URLs ending in the same segment
			// therefore share one file, and the second is never fetched.
			String imageName = url.substring(url.lastIndexOf("/") + 1);

			File file = new File(context.getCacheDir(), imageName);

			// Download the image only if it is not cached yet
			if (!file.exists()) {
				try {
					URL aURL = new URL(url);
					URLConnection conn = aURL.openConnection();
					conn.connect();
					// try-with-resources closes both streams, even when the copy throws, before
					// the catch below deletes the file.
					try (InputStream is = conn.getInputStream(); FileOutputStream fos = new FileOutputStream(file)) {
						byte[] buffer = new byte[16384];
						int len = 0;

						// Copies in 16 KB chunks until read reports end of stream.
						while ((len = is.read(buffer)) > 0) {
							fos.write(buffer, 0, len);
						}
					}
				} catch (Exception e) {
					// Any exception abandons the copy; a partial file is removed, so the next call
					// downloads the image again.
					file.delete();
				}

			}

			// This also runs after a failed download. The file is then gone, so decodeFile returns
			// null rather than throwing.
			bitmap = BitmapFactory.decodeFile(file.getPath());
		}

		return bitmap;
	}

	/**
	 * Returns null when either the manager or the criteria is missing. Otherwise it returns the
	 * provider LocationManager chooses, limited to enabled providers when enabledProviders is
	 * true.
	 */
	public static String getBestProviderForLocation(LocationManager locationManager, Criteria criteria, boolean enabledProviders) {
		String provider = null;

		if (locationManager != null && criteria != null) {
			provider = locationManager.getBestProvider(criteria, enabledProviders);
		}
		return provider;
	}

	/**
	 * Returns every line of citiesGps; each line is a key built by keyForCityCoord(cityName,
	 * location). Returns an empty list when the context, the cache dir or the file is missing.
	 */
	public static ArrayList<String> getCitiesCoordsFromCache(Context context) {

		ArrayList<String> listCities = new ArrayList<String>();
		if (context != null && context.getCacheDir() != null) {

			File file = new File(context.getCacheDir(), CITIES_COORDS_FILE_NAME);
			if (file.exists()) {
				listCities = getContentFile(file);
			}

		}
		return listCities;

	}

	/**
	 * Appends the location's coordinate line unless an identical line already exists. The whole
	 * line is compared, so the same city with another country code adds a second line, while the
	 * name lookup below keeps returning the first.
	 */
	public static void addCityCoordInCache(Context context, GeoLocation location) {

		if (context != null && location != null && context.getCacheDir() != null) {

			String city = location.getLocationName();
			ArrayList<String> listCities = getCitiesCoordsFromCache(context);
			String item = keyForCityCoord(city, location);
			// Nothing is written when the location name is null or the location lacks latitude and
			// longitude.
			if (item == null) {
				return;
			}
			if (!listCities.contains(item)) {

				File file = new File(context.getCacheDir(), CITIES_COORDS_FILE_NAME);
				try {
					// Append mode keeps earlier lines, and each call reopens the file, writes one
					// line and closes it. getBytes uses the platform default charset, the same one
					// getContentFile reads with.
					FileOutputStream fos = new FileOutputStream(file, true);
					String cityLine = item + NEW_LINE;
					fos.write(cityLine.getBytes());
					fos.close();
				} catch (Exception e) {
				}

			}

		}

	}

	/**
	 * Rebuilds a GeoLocation from the first citiesGps line whose first field equals cityName. For
	 * example "Paris;48.85;2.35;FR" gives name Paris, coordinates 48.85 and 2.35, and country code
	 * FR. Returns null when no line matches.
	 */
	public static GeoLocation getCityCoordFromCache(Context context, String cityName) {

		GeoLocation location = null;
		if (context != null && cityName != null) {

			ArrayList<String> listCities = getCitiesCoordsFromCache(context);
			// The loop condition also tests location == null, so the scan ends at the first
			// matching line.
			for (int i = 0; i < listCities.size() && location == null; i++) {

				String city = listCities.get(i);
				String[] items = city.split(GPS_SEPARATOR);
				// Lines with fewer than three fields are skipped. A non-numeric coordinate field
				// makes Double.valueOf throw out of this method.
				if (items.length >= 3 && cityName.equals(items[0])) {
					location = new GeoLocation(cityName, Double.valueOf(items[1]), Double.valueOf(items[2]));
					// The fourth field is the country code and the fifth, when present, the real
					// country code.
					if (items.length >= 4) {
					    location.setCountryCode(items[3]);
					}
					if (items.length == 5) {
                        location.setRealCountryCode(items[4]);
                    }
				}
			}
		}
		return location;

	}

	/**
	 * Looks up a city by exact coordinates, compared as text. String.valueOf(latitude) must equal
	 * the stored field, which holds because keyForCityCoord wrote the same double through string
	 * concatenation. So 48.85 and 48.850001 count as different places.
	 */
	public static GeoLocation getCityCoordFromCache(Context context, double latitude, double longitude) {

		GeoLocation location = null;
		if (context != null) {
			ArrayList<String> listCities = getCitiesCoordsFromCache(context);
			for (int i = 0; i < listCities.size() && location == null; i++) {
				String city = listCities.get(i);
				String[] items = city.split(GPS_SEPARATOR);
				if (items.length >= 3 && items[1].equals(String.valueOf(latitude))) {
					if (items[2].equals(String.valueOf(longitude))) {
						// The name comes from the stored line. The coordinates are the arguments,
						// whose text equals the stored fields.
						location = new GeoLocation(items[0], latitude, longitude);
						if (items.length >= 4) {
						    location.setCountryCode(items[3]);
						}
	                    if (items.length == 5) {
	                        location.setRealCountryCode(items[4]);
	                    }
                    }
				}
			}
		}
		return location;

	}

	/**
	 * Builds "name;lat;long[;countryCode[;realCountryCode]]", e.g. "Lyon;45.76;4.83;FR", or null
	 * without a name or coordinates. With a null country code but a real code, only four fields
	 * are written, and the readers then take the real code as the country code.
	 */
	private static String keyForCityCoord(String cityName, GeoLocation location) {

		String item = null;
		if (cityName != null && location != null && location.isLatAndLongPresent()) {
			item = cityName + GPS_SEPARATOR + location.getLatitude() + GPS_SEPARATOR + location.getLongitude()
			        + (location.getCountryCode() != null ? GPS_SEPARATOR + location.getCountryCode() : "")
			        + (location.getRealCountryCode() != null ? GPS_SEPARATOR + location.getRealCountryCode() : "");
		}
		return item;

	}

	/**
	 * Location-only key made of both coordinates rounded by GPS_CACHE_FORMATTER. For example,
	 * 45.764 and 4.8357 give "45.8;4.8". Every location that rounds to the same tenths shares one
	 * meteo file.
	 */
	private static String keyForCityCoord(GeoLocation location) {
	    
        String item = null;
        if (location != null && location.isLatAndLongPresent()) {
            item = GPS_CACHE_FORMATTER.format(location.getLatitude()) + GPS_SEPARATOR + GPS_CACHE_FORMATTER.format(location.getLongitude());
        }
        return item;

    }

	/**
	 * Serializes meteo to a cache file, overwriting any earlier one; its lastModified time starts
	 * the METEO_REFRESH_DELAY window. With coordinates, the key is keyForCityCoord built from
	 * meteo's own city name; without them, it is that bare name. getMeteoFromCache finds the file
	 * only when given the same name and location.
	 */
	public static void saveMeteoInCache(Context context, Meteo meteo, GeoLocation location) {
		
		if (context != null && meteo != null && context.getCacheDir() != null) {

			try {
			    String  meteoKey;
                if (location != null && location.isLatAndLongPresent()) {
                    meteoKey = keyForCityCoord(meteo.getCity(), location);
                } else {
                    meteoKey = meteo.getCity();
                }
				// The key is used directly as a file name in the cache directory, so a key like
				// "Lyon;45.76;4.83;FR" becomes a file with exactly that name.
				File file = new File(context.getCacheDir(), meteoKey);
				FileOutputStream fos = null;
				try {
					// Append false truncates the file, so the previous entry for this key is
					// replaced.
					fos = new FileOutputStream(file, false);
					
					// writeObject needs Meteo and everything it references to be Serializable. If
					// it throws, the catch drops the write and leaves a truncated file, which the
					// readers then fail to deserialize and answer with null.
					ObjectOutputStream oos = new ObjectOutputStream(fos);
					oos.writeObject(meteo);
				} catch (Exception e) {
				} finally{
					// Only the file stream is closed here. Errors from writing or closing are
					// caught and not reported to the caller.
					try {
						if(fos != null)
							fos.close();
					} catch (Exception e) {
					}
				}
			} catch (Exception e) {
			} 
		} 
	}

	/**
	 * Works like saveMeteoInCache, except that a location with coordinates keys the file by its
	 * rounded coordinates alone, which pairs it with getMeteoLocationFromCache. Without
	 * coordinates it falls back to the city name, a key only getMeteoFromCache can read.
	 */
	public static void saveMeteoLocationInCache(Context context, Meteo meteo, GeoLocation location) {
	        
	        if (context != null && meteo != null && context.getCacheDir() != null) {

	            try {
	                String  meteoKey;
	                if (location != null && location.isLatAndLongPresent()) {
	                    meteoKey = keyForCityCoord(location);
	                } else {
	                    meteoKey = meteo.getCity();
	                }
	                File file = new File(context.getCacheDir(), meteoKey);
	                FileOutputStream fos = null;
	                try {
	                    fos = new FileOutputStream(file, false);
	                    
	                    ObjectOutputStream oos = new ObjectOutputStream(fos);
	                    oos.writeObject(meteo);
	                } catch (Exception e) {
	                } finally{
	                    try {
	                        if(fos != null)
	                            fos.close();
	                    } catch (Exception e) {
	                    }
	                }
	            } catch (Exception e) {
	            } 
	        } 
	    }
	
	/**
	 * Normal read, with recurse false.
	 */
	public static Meteo getMeteoFromCache(Context context, String city, GeoLocation location) {
	    return getMeteoFromCache(context, city, location, false);
	}
	
	/**
	 * Normal location-keyed read, with recurse false.
	 */
	public static Meteo getMeteoLocationFromCache(Context context, GeoLocation location) {
	    return getMeteoLocationFromCache(context, location, false);
	}
	
	/**
	 * Returns the cached Meteo for the key built from city and location. Returns null when the
	 * file is missing, older than METEO_REFRESH_DELAY or unreadable, and always when recurse is
	 * true. With recurse true nothing is read and FORCE_REFRESH_CACHE is reset to false.
	 */
	public static Meteo getMeteoFromCache(Context context, String city, GeoLocation location, boolean recurse) {

		Meteo meteo = null;
		
		if (context != null && city != null && context.getCacheDir() != null) {
			
			String meteoKey;
            // This must give the same key saveMeteoInCache built. A location without coordinates
            // falls back to the bare city name.
            if (location != null && location.isLatAndLongPresent()) {
                meteoKey = keyForCityCoord(city, location);
            } else {
                meteoKey = city;
            }
			File file = new File(context.getCacheDir(), meteoKey);

			// Only return meteo if they've been downloaded & if they're not yet at end of life
			if (file.exists() && !recurse && System.currentTimeMillis() - file.lastModified() < METEO_REFRESH_DELAY) {

				FileInputStream fis = null;
				try {

					fis = new FileInputStream(file);
					ObjectInputStream ois = new ObjectInputStream(fis);
					// Any failure while opening, deserializing or casting is caught and leaves
					// meteo null. One example is an InvalidClassException from a file written by
					// an incompatible Meteo class.
					meteo = (Meteo) ois.readObject();
					meteo.putIdToNext();

				} catch (Exception e) {
				} finally {
					try {
						if (fis != null)
							fis.close();
					} catch (Exception e) {
					}

				}

			}
			
			// The flag is reset whether or not a cache file existed.
			if (recurse) {
			    FORCE_REFRESH_CACHE = false;    
			}
			
		}

		return meteo;
	}
	
	/**
	 * Location-only counterpart of getMeteoFromCache. It needs a location with coordinates and
	 * otherwise returns null at once. The freshness, recurse and error rules are the same as in
	 * the city-keyed getter.
	 */
	public static Meteo getMeteoLocationFromCache(Context context, GeoLocation location, boolean recurse) {

        Meteo meteo = null;
        
        if (context != null && context.getCacheDir() != null && location != null && location.isLatAndLongPresent()) {
            
            // Nearby points collapse to one key: 48.86, 2.33 and 48.87, 2.31 both give "48.9;2.3"
            // and read the same file.
            String meteoKey = keyForCityCoord(location);
            File file = new File(context.getCacheDir(), meteoKey);

            // Only return meteo if they've been downloaded & if they're not yet at end of life
            if (file.exists() && !recurse && System.currentTimeMillis() - file.lastModified() < METEO_REFRESH_DELAY) {

                FileInputStream fis = null;
                try {

                    fis = new FileInputStream(file);
                    ObjectInputStream ois = new ObjectInputStream(fis);
                    meteo = (Meteo) ois.readObject();
                    meteo.putIdToNext();

                } catch (Exception e) {
                } finally {
                    try {
                        if (fis != null)
                            fis.close();
                    } catch (Exception e) {
                    }

                }

            }
            
            if (recurse) {
                FORCE_REFRESH_CACHE = false;    
            }
            
        }

        return meteo;
    }

	/**
	 * Appends city to the plain cities file unless an equal line is already there. The comparison
	 * is exact and case-sensitive, so "paris" and "Paris" become two lines.
	 */
	public static void addCityInList(Context context, String city) {

		if (context != null && city != null && context.getCacheDir() != null) {

			ArrayList<String> listCities = getCitiesInList(context);
			if (!listCities.contains(city)) {

				File file = new File(context.getCacheDir(), CITIES_FILE_NAME);
				try {
					// Append mode adds one line per call without rewriting the existing lines.
					FileOutputStream fos = new FileOutputStream(file, true);
					String cityLine = city + NEW_LINE;
					fos.write(cityLine.getBytes());
					fos.close();
				} catch (Exception e) {
				}

			}

		}

	}

	/**
	 * Delegates to a new DBListCityHelper on each call. These database methods and the cities
	 * cache file are separate stores, and no method here updates one from the other.
	 */
	public static void addCityInDB(Context context, String city) {

		if (context != null && city != null) {
			DBListCityHelper db = new DBListCityHelper(context);
			db.insertCity(city);
		}

	}

	public static void removeCityInDB(Context context, String city) {

		if (context != null && city != null) {
			DBListCityHelper db = new DBListCityHelper(context);
			db.removeCity(city);
		}

	}

	/**
	 * Returns an empty list for a null context, otherwise whatever the helper's listCities
	 * returns.
	 */
	public static ArrayList<String> getCitiesFromDB(Context context) {

		ArrayList<String> listCities = new ArrayList<String>();
		if (context != null) {
			DBListCityHelper db = new DBListCityHelper(context);
			listCities = db.listCities();
		}
		return listCities;
	}

	/**
	 * Rewrites the cities file without the given name. ArrayList.remove drops only the first equal
	 * entry, which covers every copy because addCityInList never stores duplicates.
	 */
	public static void removeCityInList(Context context, String city) {

		if (context != null && city != null && context.getCacheDir() != null) {

			ArrayList<String> listCities = getCitiesInList(context);
			if (listCities.contains(city)) {

				listCities.remove(city);
				File file = null;
				FileOutputStream fos = null;
				try {

					file = new File(context.getCacheDir(), CITIES_FILE_NAME);
					// Opening without append truncates the file first, so an error partway through
					// the loop leaves a shortened list on disk.
					fos = new FileOutputStream(file);

					for (String c : listCities) {

						String cityLine = c + NEW_LINE;
						fos.write(cityLine.getBytes());
					}
					fos.close();

				} catch (Exception e) {
				}

			}

		}
	}

	/**
	 * Deletes only the cities name file. The coordinate cache, the last known city and the
	 * serialized meteo files are kept.
	 */
	public static void removeAllCityInCache(Context context) {

		if (context != null && context.getCacheDir() != null) {

			File file = new File(context.getCacheDir(), CITIES_FILE_NAME);
			file.delete();
		}
	}

	/**
	 * Returns names in insertion order, one per line of the cities file, or an empty list when the
	 * file does not exist.
	 */
	public static ArrayList<String> getCitiesInList(Context context) {

		ArrayList<String> listCities = new ArrayList<String>();
		if (context != null && context.getCacheDir() != null) {

			File file = new File(context.getCacheDir(), CITIES_FILE_NAME);
			if (file.exists()) {
				listCities = getContentFile(file);
			}

		}

		return listCities;
	}

	/**
	 * Reads a text file into one list entry per line, with terminators removed. If an I/O error
	 * occurs, the lines read up to that point are returned.
	 */
	private static ArrayList<String> getContentFile(File file) {

		ArrayList<String> content = new ArrayList<String>();
		if (file != null && file.exists()) {

			try {
				FileInputStream fis = new FileInputStream(file);
				DataInputStream in = new DataInputStream(fis);

				// An InputStreamReader without a charset uses the platform default, which matches
				// the getBytes() calls that write these files.
				BufferedReader br = new BufferedReader(new InputStreamReader(in));
				String strLine;
				while ((strLine = br.readLine()) != null) {

					content.add(strLine);

				}
				// Closing the outer DataInputStream also closes the FileInputStream under it.
				in.close();
			} catch (Exception e) {
			}

		}
		return content;

	}

	/**
	 * Upper-cases the first character of each whitespace-separated word and joins the words with
	 * single spaces. "rio  de janeiro" becomes "Rio De Janeiro". Null or blank input is returned
	 * unchanged and untrimmed.
	 */
	public static String capitalize(String toCapitalize) {

		String capitalized = toCapitalize;

		if (capitalized != null && !"".equals(capitalized.trim())) {

			// Splitting on a single whitespace character gives empty items between consecutive
			// blanks, and the loop skips them.
			String[] items = capitalized.trim().split("\\s");
			capitalized = "";
			for (int i = 0; i < items.length; i++) {
				if ("".equals(items[i].trim())) {
					continue;
				}
				// toUpperCase acts on the first UTF-16 unit, so accented letters work too: "élan"
				// becomes "Élan".
				Character firstLetter = Character.toUpperCase(items[i].charAt(0));
				// The space depends on the index, not on the count of kept words. After trim, item
				// 0 is never empty, so no leading space can appear.
				if (i != 0) {
					capitalized += " ";
				}
				// The rest of each word keeps its case, so "mcdonald" becomes "Mcdonald" and "USA"
				// stays "USA".
				capitalized += firstLetter + items[i].substring(1, items[i].length());
			}
		}
		return capitalized;

	}

	/**
	 * Overwrites lastKnownCity with one value per line: the name, then latitude, longitude and
	 * time-zone id when coordinates exist, and finally the country code if set. getLastKnownCity
	 * reads these lines back by position.
	 */
	public static void storeLastKnownCity(Context context, GeoLocation city) {

		if (context != null && city != null && context.getCacheDir() != null) {

			File file = new File(context.getCacheDir(), LAST_KNOWN_CITY_FILE_NAME);
			try {
				FileOutputStream fos = new FileOutputStream(file, false);
				// The name line is always written, so a location without coordinates still leaves
				// a one-line file.
				String cityLine = city.getLocationName() + NEW_LINE;
				fos.write(cityLine.getBytes());

				if (city.isLatAndLongPresent()) {
					String latitude = city.getLatitude() + NEW_LINE;
					fos.write(latitude.getBytes());
					String longitude = city.getLongitude() + NEW_LINE;
					fos.write(longitude.getBytes());
					
					// The zone is stored by id, e.g. "Europe/Paris", and rebuilt with
					// TimeZone.getTimeZone when read.
					String timeZone = city.getTimeZone().getID() + NEW_LINE;
					fos.write(timeZone.getBytes());
					
					// The country code is the last line and is written only when set. The reader
					// turns a missing fifth line into null.
					String countryCode = city.getCountryCode();
                    if (countryCode != null) {
                        countryCode = city.getCountryCode() + NEW_LINE;
                        fos.write(countryCode.getBytes());
                    }
				}
				
				fos.close();
			} catch (Exception e) {
			}

		}
	}

	/**
	 * Starts from the default city given by preferences and string resources, then overrides its
	 * fields from lastKnownCity when that file has at least one line. Missing lines do not keep
	 * the defaults: they give NaN coordinates, the default time zone or a null code, so a file
	 * holding only a name yields that name with NaN coordinates.
	 */
	public static GeoLocation getLastKnownCity(Context context) {

	    SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
	    // Default location, overridden by the cached last known city if any
        GeoLocation city =  new GeoLocation(preferences.getString(DEFAULT_CITY_KEY, context.getString(R.string.default_city_value)),
                Double.parseDouble(context.getString(R.string.default_city_latitude)), Double.parseDouble(context.getString(R.string.default_city_longitude)),
                context.getString(R.string.default_city_countrycode));
		if (context != null && context.getCacheDir() != null) {

			// A missing file gives an empty list, which keeps the default city untouched.
			ArrayList<String> contentFile = getContentFile(new File(context.getCacheDir(), LAST_KNOWN_CITY_FILE_NAME));

			int size = contentFile.size();
			if (size > 0) {
			    city.setLocationName(contentFile.get(0));
				city.setLatitude(size > 1 ? Double.valueOf(contentFile.get(1)) : Double.NaN);
				city.setLongitude(size > 2 ? Double.valueOf(contentFile.get(2)) : Double.NaN);
				
				// An unknown id makes TimeZone.getTimeZone return GMT rather than fail.
				city.setTimeZone(size > 3 ? TimeZone.getTimeZone(contentFile.get(3)) : TimeZone.getDefault());
				
				city.setCountryCode(size > 4 ? contentFile.get(4) : null);
			}

		}
		return city;

	}

	/**
	 * Returns the background, text and second-text colors, each converted by
	 * ColorPickerPreference.convertToARGB from the stored int, or the "#RRGGBB" default when
	 * nothing is stored. A null context gives an empty map.
	 */
	public static HashMap<String, String> getColorsFromPreferences(Context context) {

		HashMap<String, String> colors = new HashMap<String, String>();

		if (context != null) {
			SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
			// getAll is read once, so the three lookups see one snapshot. Each value is parsed
			// from its toString, so an Integer or a numeric String both work, and any other text
			// throws NumberFormatException.
			Map<String, ?> preferenceMap = preferences.getAll();

			// Background Color
			String argBgColor = DEFAULT_BACKGROUND_COLOR;
			Object bgColor = preferenceMap.get(BACKGROUND_COLOR_KEY);
			if (bgColor != null) {
				argBgColor = ColorPickerPreference.convertToARGB(Integer.valueOf(bgColor.toString()));
			}

			// Text Color
			String argTextColor = DEFAULT_TEXT_COLOR;
			Object textColor = preferenceMap.get(TEXT_COLOR_KEY);
			if (textColor != null) {
				argTextColor = ColorPickerPreference.convertToARGB(Integer.valueOf(textColor.toString()));
			}

			// Second Text Color
			String argSecondTextColor = DEFAULT_SECOND_TEXT_COLOR;
			Object secondTextColor = preferenceMap.get(SECOND_TEXT_COLOR_KEY);
			if (secondTextColor != null) {
				argSecondTextColor = ColorPickerPreference.convertToARGB(Integer.valueOf(secondTextColor.toString()));
			}

			// The keys of the returned map are the preference keys themselves.
			colors.put(BACKGROUND_COLOR_KEY, argBgColor);
			colors.put(TEXT_COLOR_KEY, argTextColor);
			colors.put(SECOND_TEXT_COLOR_KEY, argSecondTextColor);

		}

		return colors;

	}

	/**
	 * Sets the alpha to 6A. A string longer than 7 characters such as "#FFA7C0DD" loses "#FF", a
	 * "#A7C0DD" loses "#", and both become "#6AA7C0DD". Null is returned as is.
	 */
	public static String getColorWithAlpha(String color) {

		String alphaColor = color;
		if (color != null) {
			alphaColor = "#" + ALPHA_TRANSPARENCY + color.substring(color.length() > 7 ? 3 : 1);
		}
		return alphaColor;

	}

	/**
	 * Formats the current date with DATE_PATTERN in the default time zone, with the month spelled
	 * out in the device language.
	 */
	public static String getCurrentDate() {

		return DateFormat.format(DATE_PATTERN, new Date()).toString();
	}

	/**
	 * Shrinks a size by 0.4 per character: a 10-character text with default 20 gives 20 - 10 / 2.5
	 * = 16. The result is not clamped, so a long enough text brings it to zero or below.
	 */
	public static float getTextSize(String text, float defaultSize) {

		float textSize = defaultSize;
		if (text != null) {
			textSize -= text.length() / 2.5f;
		}
		return textSize;
	}

	/**
	 * Returns {sunrise, sunset} from SunCalendar for the city, shifted by 30 minutes when the
	 * city's time-zone id contains ":30". The city and its time zone must be non-null.
	 */
	public static java.util.Date[] getSunRiseAndSunSetForLocation(GeoLocation city) {

		java.util.Date[] dates = new java.util.Date[2];

		SunCalendar sunCalendar = new SunCalendar(city);

		// Custom zones have ids such as "GMT+05:30", which the check below relies on.
		String gmtId = city.getTimeZone().getID();
		
		int offset = 0;

		// adjust for half-hour timezones "+X:30" / "-X:30"
		if (gmtId != null && gmtId.contains(":30")) {
			// The sign is read from the id text. "GMT+05:30" adds 30 minutes and "GMT-03:30"
			// subtracts them, while a region id such as "Asia/Kolkata" has no ":30" and gets no
			// shift.
			if (gmtId.contains("-")) {
				offset -= 30; //minutes 
			} else {
				offset += 30; //minutes
			}
		}

		// Compute sunrise & sunset
		java.util.Date sunRise = sunCalendar.getSunrise();
		java.util.Date sunSet = sunCalendar.getSunset();

		if (offset != 0) {
			// Calendar.add carries across hour and day boundaries, so 23:50 plus 30 minutes
			// becomes 00:20 of the next day.
			Calendar sunRiseCal = Calendar.getInstance();
			sunRiseCal.setTime(sunRise);
			sunRiseCal.add(Calendar.MINUTE, offset);
			sunRise = sunRiseCal.getTime();

			Calendar sunSetCal = Calendar.getInstance();
			sunSetCal.setTime(sunSet);
			sunSetCal.add(Calendar.MINUTE, offset);
			sunSet = sunSetCal.getTime();
		}

		// Index 0 holds sunrise and index 1 holds sunset.
		dates[0] = sunRise;
		dates[1] = sunSet;

		return dates;
	}

	/**
	 * With the Fahrenheit preference, reads the number before the first "°" as Celsius and
	 * converts it: "20°" becomes round(32 + 1.8 × 20) = "68°". withUnit appends "F" or "C", so
	 * under the default unit "20°" gives "20°C".
	 */
	public static String getTemperatureInPreferredUnit(Context context, String temperature, boolean withUnit) {

		String temp = temperature;
		// Null or empty input returns here, before any unit letter could be appended.
		if (context == null || temperature == null || "".equals(temperature)) {
			return temp;
		}

		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		// The preference is read on each call, so a unit change takes effect on the next
		// conversion.
		String prefTempUnit = preferences.getString(TEMP_UNIT_KEY, TEMP_UNIT_DEFAULT);
		String tempUnit = TEMP_UNIT_DEFAULT;
		if (TEMP_UNIT_FARENHEIT.equals(prefTempUnit)) {
			tempUnit = TEMP_UNIT_FARENHEIT;
			Float tempFl = null;
			try {
				// Without "°", indexOf gives -1 and substring throws. The catch leaves tempFl
				// null, so the text passes through unchanged, though the letter F is still
				// appended when withUnit is true.
				tempFl = Float.parseFloat(temp.substring(0, temp.indexOf("°")));
			} catch (Exception e) {
			}
			if (tempFl != null) {
				// Math.round of a float gives an int, rounded to nearest, so "21.5°" becomes 70.7
				// and prints as "71°".
				temp = Math.round(32 + 1.8f * tempFl) + "°";
			}

		}
		if (withUnit) {
			temp += tempUnit;
		}
		return temp;

	}

	/**
	 * Shorthand that never appends the unit letter.
	 */
	public static String getTemperatureInPreferredUnit(Context context, String temperature) {

		return getTemperatureInPreferredUnit(context, temperature, false);

	}

	/**
	 * Converts a bare Fahrenheit number to rounded Celsius: "68" gives round(36 / 1.8) = "20" and
	 * "-40" gives "-40". Null or unparsable input comes back unchanged, and the result has no
	 * degree sign.
	 */
	public static String convertFarenheitToCelsius(String farenheit) {

		String temp = farenheit;
		if (farenheit != null) {
			Float tempFl = null;
			try {
				// parseFloat accepts decimals and surrounding whitespace, so " 68.5 " gives
				// round(20.28), which is "20".
				tempFl = Float.parseFloat(farenheit);
			} catch (Exception e) {
			}
			if (tempFl != null) {
				temp = String.valueOf(Math.round((tempFl - 32) / 1.8f));
			}

		}
		return temp;
	}

	/**
	 * Equirectangular projection onto a width × height map: longitude -180..180 spans x from 0 to
	 * width, and latitude 90..-90 spans y from 0 to height. Paris (48.85, 2.35) on a 360 × 180 map
	 * gives x = 182 and y = 41, because the casts truncate toward zero.
	 */
	public static int[] getMapCoordsFromGps(int width, int height, double latitude, double longitude) {

		// x=[(180+longitude)/360]*width
		int x = (int) (((double) width / 360) * (180 + longitude));

		// y=[(90-latitude)/180]*height
		int y = (int) (((double) height / 180) * (90 - latitude));
		return new int[] { x, y };
	}

	/**
	 * Converts dp to pixels with the display density. The added 0.5 makes a later int cast round
	 * to nearest: 10.3 dp at density 2 gives 21.1, which casts to 21. Without a context the value
	 * is returned unscaled.
	 */
	public static float dpiToPixels(Context context, float value) {
		if (context != null) {
			// Get the screen's density scale
			final float scale = context.getResources().getDisplayMetrics().density;
			// Convert the dps to pixels, based on density scale
			return (value * scale + 0.5f);
		}
		return value;
	}

	/**
	 * Returns null for any label missing from angles, including lower-case forms. Unboxing that
	 * null into a float throws NullPointerException.
	 */
	public static Float getAngleFromDirection(String direction) {

		return angles.get(direction);
	}

	/**
	 * Draws the bitmap at (xPos, yPos) rotated by angle degrees about its own center, then rotates
	 * the canvas back so later drawing is not rotated.
	 */
	public static void drawRotatedBitmap(Canvas canvas, Bitmap bitmap, float angle, float xPos, float yPos) {

		if (canvas != null && bitmap != null) {
			// Width and height are halved with integer division, so a 15-pixel-wide bitmap pivots
			// at xPos + 7.
			float x = xPos + bitmap.getWidth() / 2;
			float y = yPos + bitmap.getHeight() / 2;
			canvas.rotate(angle, x, y);
			canvas.drawBitmap(bitmap, xPos, yPos, null);
			canvas.rotate(-angle, x, y);
		}
	}

	/**
	 * Extracts the number just before the last space: "NE at 15 km/h" gives 15. Returns -1 for
	 * null, for text whose last space is at index 0 or missing, and when no digit directly
	 * precedes that space, as in "Wind: calm".
	 */
	public static int getWindSpeed(String wind) {
		int speed = -1;
		if (wind == null) {
			return speed;
		}
		// A space at index 0, or no space at all, skips parsing and keeps -1.
		int lastIndexOfSpace = wind.lastIndexOf(" ");
		if (lastIndexOfSpace > 0) {
			String tmp = wind.substring(0, lastIndexOfSpace);
			char[] cars = tmp.toCharArray();
			StringBuilder builder = new StringBuilder();

			// Walks backward from the end collecting digits, so they come out reversed: "at 120"
			// collects 0, 2, 1, and the reverse below restores "120".
			for (int i = cars.length - 1; i >= 0 && Character.isDigit(cars[i]); i--) {
				builder.append(cars[i]);
			}

			tmp = builder.reverse().toString().trim();
			if (!"".equals(tmp)) {
				// Integer.valueOf throws NumberFormatException when the digit run exceeds the int
				// range, e.g. eleven digits.
				speed = Integer.valueOf(tmp);
			}
		}

		return speed;
	}

	/**
	 * Maps an icon path to a drawable by the base name between its last slash and last dot:
	 * "/images/weather/mostly_sunny.gif" gives "mostly_sunny". Unknown names, null and blank paths
	 * give R.drawable.na. The path needs a dot after its last slash, or substring throws.
	 */
	public static int getImageResIdFromPath(String path) {

		int resId = R.drawable.na;

		if (path == null || "".equals(path.trim())) {
			return resId;
		}

		int lastIndexOfSlash = path.lastIndexOf('/');
		int lastIndexOfDot = path.lastIndexOf('.');
		String name = path.substring(lastIndexOfSlash + 1, lastIndexOfDot);

		Integer tmp = mapResId.get(name);
		if (tmp != null) {
			resId = tmp;
		}
		return resId;
	}

	/**
	 * Returns the night drawable for a day drawable id. Ids listed in mapMoonResId get their moon
	 * variant, and na or any unlisted id gets the plain moon.
	 */
	public static int getMoonImageResIdFromIcon(int image) {

		int resImage = R.drawable.moon;

        Integer tmp = mapMoonResId.get(image);
        if (tmp != null) {
            resImage = tmp;
        }
        return resImage;
    }
	
	/**
	 * Decodes a drawable resource and scales it to exactly width × height with filtering, ignoring
	 * the aspect ratio. Returns null for null resources, negative arguments, or a resource
	 * BitmapFactory cannot decode.
	 */
	public static Bitmap getScaledBitmap(Resources resources, int resId, int width, int height) {
		Bitmap bitmap = null;
		if (resources == null || resId < 0 || width < 0 || height < 0) {
			return bitmap;
		}
		
		bitmap = BitmapFactory.decodeResource(resources, resId);
		if (bitmap != null) {
			
			// Each axis is scaled by target over source, so scaling 100 × 50 to 50 × 50 uses
			// factors 0.5 and 1.0.
			Matrix matrix = new Matrix();
			// resize the bit map
			matrix.postScale(width/(float)bitmap.getWidth(), height/(float)bitmap.getHeight());
			// recreate the new Bitmap
			bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }
		return bitmap;

	}
	
    /**
     * Scales an existing bitmap to width × height. When nothing changes, Bitmap.createBitmap may
     * hand back the source object itself.
     */
    public static Bitmap getScaledBitmap(Bitmap bitmap, int width, int height) {
        Bitmap scaledBitmap = null;
        if (bitmap == null || width < 0 || height < 0) {
            return scaledBitmap;
        }

        Matrix matrix = new Matrix();
        // resize the bit map
        matrix.postScale(width/(float)bitmap.getWidth(), height/(float)bitmap.getHeight());
        // recreate the new Bitmap
        scaledBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        
        return scaledBitmap;

    }
    
	/**
	 * Labels c1's offset from c2 as "GMT±h[:30]". The millisecond difference becomes hours, and
	 * the fraction picks ":30" or rounds the hour: 5.5 h gives "GMT+5:30", -3.5 h "GMT-3:30", 4.9
	 * h "GMT+5" and -0.5 h "GMT-0:30". When defaultDst is "Unknown" and the DST table covers c1,
	 * one hour is added to the label.
	 */
	public static String calculateGMT(Calendar c1, Calendar c2, String defaultDst, String countryCode) {
		String gmt = GMT;
		if (c1 == null || c2 == null) {
			return gmt;
		}
		double diffHour = (c1.getTimeInMillis() - c2.getTimeInMillis()) / 3600000.0;
		// Zeroing small values also keeps String.valueOf in plain decimal form. 0.0001 would print
		// as "1.0E-4" and break the split below.
		if (Math.abs(diffHour) < GMT_DELTA) {
			diffHour = 0;
		}
		// For values printed in plain decimal form, parts holds two entries: -3.5 gives "-3" and
		// "5", and the fraction is read back as ".5".
		String[] parts = String.valueOf(diffHour).split("[.]");
		// Integer.valueOf("-0") is 0, so for -0.5 h the sign is lost here and is restored from
		// diffHour when the label is built.
		int hour = Integer.valueOf(parts[0]);
		float dec = Float.valueOf("." + parts[1]);
		int min = 0;
		// A fraction strictly between 0.25 and 0.75 becomes ":30". A fraction above 0.75 rounds
		// the hour away from zero, and one of 0.25 or less is dropped. Exactly 0.25 or 0.75 lands on neither
		// branch, so it keeps the whole hour with no minutes.
		if (dec < 0.75 && dec > 0.25) {
			min = 30;
		} else if (dec > 0.75) {
			hour += diffHour >= 0 ? 1 : -1;
		}
		
		// This moves the caller's c1 forward by an hour as well as changing the label, so a later
		// use of the same calendar sees the shifted time.
		if (UNKNOWN.equals(defaultDst) && fixDst(c1, countryCode)) {
			c1.add(Calendar.HOUR_OF_DAY, 1);
			hour = hour + 1;
		}
		
		// The sign comes from diffHour and the hour's own minus is stripped, so hour -3 with
		// diffHour -3.5 prints "GMT-3:30" and never a double minus.
		gmt += (diffHour >= 0 ? "+" : "-") + String.valueOf(hour).replace("-", "") + (min != 0 ? (":" + min) : "");
		return gmt;
	}
	
	/**
	 * Formats the device default zone's current offset the same way as calculateGMT, without the
	 * DST table. getOffset already includes the daylight saving in effect now, so a UTC+1 zone
	 * during DST gives "GMT+2", and a UTC-9:30 zone gives "GMT-9:30".
	 */
	public static String fixGMT() {
		String gmt = GMT;
		double diffHour = TimeZone.getDefault().getOffset((new Date().getTime())) / 3600000.0;
		if (Math.abs(diffHour) < GMT_DELTA) {
			diffHour = 0;
		}
		// As in calculateGMT, values below GMT_DELTA were zeroed above, which keeps exponent
		// notation out of this split.
		String[] parts = String.valueOf(diffHour).split("[.]");
		int hour = Integer.valueOf(parts[0]);
		float dec = Float.valueOf("." + parts[1]);
		int min = 0;
		if (dec < 0.75 && dec > 0.25) {
			min = 30;
		} else if (dec > 0.75) {
			hour += diffHour >= 0 ? 1 : -1;
		}
		
		gmt += (diffHour >= 0 ? "+" : "-") + String.valueOf(hour).replace("-", "") + (min != 0 ? (":" + min) : "");
		return gmt;
	}
	
	/**
	 * True when c lies strictly between the table's two instants for countryCode, both moved into
	 * c's year. False for null input, an unlisted code or a parse failure.
	 */
	private static boolean fixDst(Calendar c, String countryCode) {
		boolean fix = false;
		
		if (c == null || countryCode == null) {
			return fix;
		}
		
		String[] dates = dstFixCountryCode.get(countryCode);
		if (dates == null) {
			return fix;
		}
		
		try {
			Calendar d1 = Calendar.getInstance();
			// The parsed value carries the 1970 default year, which the next line replaces. Both
			// bounds are built in the default time zone.
			d1.setTime(Util.FIX_DST_DATE_FORMATTER.parse(dates[0]));
			d1.set(Calendar.YEAR, c.get(Calendar.YEAR));
			
			Calendar d2 = Calendar.getInstance();
			d2.setTime(Util.FIX_DST_DATE_FORMATTER.parse(dates[1]));
			d2.set(Calendar.YEAR, c.get(Calendar.YEAR));
			
			// after and before compare instants, so c equal to either bound does not count.
			fix = c.after(d1) && c.before(d2);
		} catch (Exception e) {
		}
		return fix;
	}
	
	/**
	 * Uses the 15-minute OUT_OF_DATE window.
	 */
	public static boolean isLastUpdateOutOfDate(Date lastUpdateTime) {

		return isLastUpdateOutOfDate(lastUpdateTime, OUT_OF_DATE);

	}

	/**
	 * True for a null time or when now is strictly later than the time plus the given minutes. The
	 * default is OUT_OF_DATE, which is 15.
	 */
	public static boolean isLastUpdateOutOfDate(Date lastUpdateTime, int minute) {

		boolean isOutOfDate = true;
		if (lastUpdateTime != null) {
			Calendar instance = Calendar.getInstance(TimeZone.getDefault());
			instance.setTime(lastUpdateTime);
			instance.add(Calendar.MINUTE, minute);

			Calendar currentInstance = Calendar.getInstance(TimeZone.getDefault());
			currentInstance.setTime(new Date());

			// For a last update at 10:00 with 15 minutes, a check at exactly 10:15:00 returns
			// false, and one a millisecond later returns true.
			isOutOfDate = currentInstance.after(instance);
		}

		return isOutOfDate;

	}

	/**
	 * Exact-key lookup returning the "lat,long" string or null. "paris" finds nothing because the
	 * keys are case-sensitive.
	 */
	public static String getCityCoordinates(String city) {
	    String coords = null;
	    if (citiesFixCountryCode.containsKey(city)) {
	        coords = citiesFixCountryCode.get(city);
	    }
	    return coords;
	}
	
	/**
	 * monthIndex is zero-based, so 0 is the first month, named in the default locale captured at
	 * class loading. An index outside the array throws ArrayIndexOutOfBoundsException.
	 */
	public static String formatMonth(int monthIndex) {
	    return DATE_FORMAT_SYMBOLS.getMonths()[monthIndex];
	}
	
	/**
	 * True when s equals any item ignoring case, and the loop stops at the first match. Gives
	 * false for null s, for no items, and for null items, since equalsIgnoreCase(null) is false.
	 */
	public static boolean isEqualIgnoreCaseOneOf(String s, String ... items) {
	    
	    boolean isEqualIC = false;
	    if (s != null && items.length > 0) {
	        int i = 0;
	        while (i < items.length && !isEqualIC) {
	            isEqualIC |= s.equalsIgnoreCase(items[i++]);
	        }
	    }
	    return isEqualIC;
	}
	
     /**
      * Picks the Accept-Language value from the default locale. French as language or France as
      * country, e.g. fr_CA or en_FR, gives a French-first list with English fallbacks; any other
      * locale gets "en-US".
      */
     public static String getHeaderAcceptLanguage() {
         
         String headerAcceptLanguage =  "en-US";
         java.util.Locale locale = java.util.Locale.getDefault();
         String lang = locale.getLanguage();
         String country = locale.getCountry();
         if ("fr".equalsIgnoreCase(lang) || "FR".equalsIgnoreCase(country)) {
             
             headerAcceptLanguage = "fr-FR,fr;q=0.8,en-US;q=0.6,en;q=0.4";
         }
         return headerAcceptLanguage;
     }

    /**
     * Labels run clockwise from N at index 0 in 45-degree steps. N is repeated at index 8 so
     * angles that round up to 360 still map to N.
     */
    public static String[] winds = {"N", "NE", "E", "SE", "S", "SO", "O", "NO", "N"};

    /**
     * Maps a wind angle, with N at 0 and degrees clockwise, to the nearest label: 100 gives
     * round(2.22) = 2, "E", and 350 gives round(7.78) = 8, "N". Angles that round below 0 or past
     * index 8, such as -30 or 400, fall back to "N".
     */
    public static String getDirectionFromAngle(float windAngle) {
        int degrees =  Math.round(windAngle / 45);
        if (degrees < 0 || degrees >= winds.length) {
            degrees = 0;
        }
        return winds[degrees];
    }
    
    /**
     * Position of "°", or of the HTML entity "&deg;" when the plain sign is absent. Returns -1
     * when neither is found. The temp argument must not be null.
     */
    public static int indexForDegrees(String temp) {

        int degreesIndex = temp.indexOf(DEGREES);
        if (degreesIndex == -1) {

            degreesIndex = temp.indexOf(DEGREES_ALT);
        }
        return degreesIndex;

    }

    /**
     * Stores an int under key in the default preferences. commit writes synchronously, and its
     * success flag is not used. Nothing is stored for a null context or key.
     */
    public static void saveInPreferences(Context context, String key, int value) {
        if (context != null && key != null) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt(key, value);
            editor.commit();
        }
    }
    
    /**
     * Reads an int preference, falling back to defValue for a missing key, a null key or a null
     * context. A value stored under key with another type makes getInt throw ClassCastException.
     */
    public static int getPreferenceValue(String key, int defValue, Context context) {
        int value = defValue;
        if (key != null && context != null) {
            SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
            value = sharedPrefs.getInt(key, defValue);
        }
        return value;
    }
    
    /**
     * True when an active network is connected or still connecting, so a link that is being set up
     * already counts. context must be non-null.
     */
    public static boolean isConnected(Context context) {

        ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when no network is active, which the check below turns
        // into false.
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnectedOrConnecting();
    }
    

    /**
     * Writes fileContents to liveweather/share/filename under external storage, creating the
     * folders and replacing any existing file. FileWriter encodes with the platform default
     * charset, and IOExceptions are caught and ignored.
     */
    public static void writeStringAsFile(Context context, final String fileContents, String filename) {
        try {
            if (Environment.getExternalStorageDirectory() != null) {
            
                File dir = new File(Environment.getExternalStorageDirectory(),"liveweather/share");
                // mkdirs returns false when the folders already exist, and its result is ignored.
                // If they cannot be created, the FileWriter below throws an IOException, which is
                // caught.
                dir.mkdirs();
                File file = new File(dir,filename);
                FileWriter out = new FileWriter(file);
                out.write(fileContents);
                out.flush();
                out.close();
            }
        } catch (IOException e) {
        }
    }
}
