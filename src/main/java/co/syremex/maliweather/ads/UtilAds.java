/*
 * Keeps an ad counter and a random threshold in preferences: init fills in missing values,
 * incCounter raises the counter, and mustBeDisplayed compares the two, while renew draws a new
 * threshold and sets the counter back to zero.
 */
package co.syremex.maliweather.ads;

import android.content.Context;

import co.syremex.maliweather.util.Util;

import java.util.Random;

public class UtilAds {
	
	public static final String AD_THRESOLD_KEY="adThresoldKey";
	public static final String AD_COUNTER_KEY="adCounterKey";
	public static final int AD_COUNTER_THRESOLD_MIN=5;
	public static final int AD_COUNTER_THRESOLD_MAX=13;
	
	public static final Random RANDOM = new Random();
	
	public static void init(Context context){
		init(context, false);
	}
	
	/**
	 * A stored -1 means the key is absent, so renewable forces a fresh threshold and a zero
	 * counter even when both already exist.
	 */
	public static void init(Context context, boolean renewable){
		int val=Util.getPreferenceValue(AD_THRESOLD_KEY, -1, context);
		if(val==-1 || renewable){
			val=randomBetween(AD_COUNTER_THRESOLD_MIN, AD_COUNTER_THRESOLD_MAX);
			Util.saveInPreferences(context, AD_THRESOLD_KEY, val);
		}
		 val=Util.getPreferenceValue(AD_COUNTER_KEY, -1, context);
		if(val==-1 || renewable){
			val=0;
			Util.saveInPreferences(context, AD_COUNTER_KEY, val);
		}
	}
	
	
	public static void renew(Context context){
		init(context, true);
	}

	public static int adCounter(Context context) {
		init(context);
		return Util.getPreferenceValue(AD_COUNTER_KEY, -1, context);
	}
	
	/**
	 * Does not call init, so a missing counter reads -1 and is saved as 0.
	 */
	public static int incCounter(Context context) {
		int val=Util.getPreferenceValue(AD_COUNTER_KEY, -1, context);
		val++;
		Util.saveInPreferences(context, AD_COUNTER_KEY, val);
		return val;
	}

	public static int adCounterThresold(Context context) {
		init(context);
		return Util.getPreferenceValue(AD_THRESOLD_KEY, -1, context);
	}

	/**
	 * Reads both values without init, so with neither stored -1 > -1 is false; with threshold 7
	 * the ad shows once the counter reaches 8.
	 */
	public static boolean mustBeDisplayed(Context context) {
		int val=Util.getPreferenceValue(AD_COUNTER_KEY, -1, context);
		int thresold=Util.getPreferenceValue(AD_THRESOLD_KEY, -1, context);
		return (val>thresold);
	}

	/**
	 * Both ends are included: for 5 and 13, nextInt(9) gives 0..8, so the result is 5..13.
	 */
	public static int randomBetween(int min, int max){
		return RANDOM.nextInt((max - min) + 1) + min;
	}


}
