/*
 * Builds the sentence read aloud for a forecast by filling the #date#, #city#, #temp# and
 * #conditions# placeholders of the play_meteo_txt resource from a Meteo and its current
 * conditions.
 */
package co.syremex.maliweather.util;

import android.content.Context;

import co.syremex.maliweather.R;
import co.syremex.maliweather.model.CurrentConditions;
import co.syremex.maliweather.model.Meteo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class UtilTTS {

	// Pattern used for text to speech
	public final static SimpleDateFormat DAY_COMPLETE_FORMATTER = new SimpleDateFormat(
			"EEEE d MMMM yyyy");
	
	/**
	 * meteo and its current conditions must be non-null; nothing here guards against null.
	 */
	public static String formatTextMeteo(Context context, Meteo meteo) {
		CurrentConditions currentConditions = meteo
				.getCurrentConditions();
		String text = context.getString(R.string.play_meteo_txt);
		String date = DAY_COMPLETE_FORMATTER.format(new Date());
		// The day name is parsed with Util.DAY_LONG_FORMATTER and reformatted; if parsing fails,
		// the date for today computed above is kept.
		try {
		date = DAY_COMPLETE_FORMATTER.format(Util.DAY_LONG_FORMATTER
					.parse(currentConditions.getDayOfWeekLong()));
		} catch (ParseException e) {
			// Keep today's date as fallback
		}
		// Every C and F in the string is replaced, then the degree sign. For example, 21°C first
		// becomes "21° Celsius", then the ° is swapped for the localized degrees text.
		String temp = currentConditions.getTemperatureInPreferredUnitWithUnit(context).replace("C", " Celsius").replace("F", " Farenheit").replace("°", context.getString(R.string.degrees));
		return text.replace("#date#", date)
				.replace("#city#", meteo.getCity()).replace("#temp#", temp).replace("#conditions#", currentConditions.getCondition());
		
	}
}
