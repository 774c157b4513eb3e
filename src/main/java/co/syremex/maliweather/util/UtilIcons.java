/*
 * Maps weather condition codes to drawable resource ids through a static table filled once at
 * class load, and resolves a code to an icon with a fallback.
 */
package co.syremex.maliweather.util;

import co.syremex.maliweather.R;

import java.util.HashMap;

public class UtilIcons {

	// Map to store condition icons
	public final static HashMap<String, Integer> MAP_ICONS = new HashMap<String, Integer>();
	
	static {
		// Each condition has a d key and an n key, and several keys share one drawable: 03n and
		// 04n both give moon_cloudy, and 50d and 50n both give fog.
		MAP_ICONS.put("01d", R.drawable.sunny);
		MAP_ICONS.put("01n", R.drawable.moon);
		
		MAP_ICONS.put("02d", R.drawable.partly_cloudy);
		MAP_ICONS.put("02n", R.drawable.moon_partly_cloudy);
		
		MAP_ICONS.put("03d", R.drawable.mostly_cloudy);
		MAP_ICONS.put("03n", R.drawable.moon_cloudy);
		
		MAP_ICONS.put("04d", R.drawable.cloudy);
		MAP_ICONS.put("04n", R.drawable.moon_cloudy);
		
		MAP_ICONS.put("09d", R.drawable.storm);
		MAP_ICONS.put("09n", R.drawable.moon_rain);
		
		MAP_ICONS.put("10d", R.drawable.chance_of_rain);
		MAP_ICONS.put("10n", R.drawable.moon_rain);
		
		MAP_ICONS.put("11d", R.drawable.thunderstorm);
		MAP_ICONS.put("11n", R.drawable.moon_chance_of_storm);
		
		MAP_ICONS.put("13d", R.drawable.snow);
		MAP_ICONS.put("13n", R.drawable.moon_snow);
		
		MAP_ICONS.put("50d", R.drawable.fog);
		MAP_ICONS.put("50n", R.drawable.fog);
	}
	
	/**
	 * A code missing from the table returns the na drawable instead of failing; HashMap.get(null)
	 * returns null, so a null code takes the same path.
	 */
	public static int icon(String code) {
		Integer resource = MAP_ICONS.get(code);
		if (resource == null) {
			resource = R.drawable.na;
		}
		return resource;
	}
}
