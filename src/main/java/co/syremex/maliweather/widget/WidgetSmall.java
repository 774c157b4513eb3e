/*
 * Fills the small widget's RemoteViews from a Meteo. It sets the city name, the temperature in the
 * user's preferred unit and the weather icon, all text in the colour chosen in preferences. A null
 * Meteo shows only the short "not available" string in the city field.
 */
package co.syremex.maliweather.widget;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.widget.RemoteViews;

import co.syremex.maliweather.R;
import co.syremex.maliweather.model.CurrentConditions;
import co.syremex.maliweather.model.Meteo;
import co.syremex.maliweather.util.Util;
import co.syremex.maliweather.util.UtilIcons;

import java.util.Date;

/**
 * Small widget showing the city, its temperature and the weather icon.
 * 
 * @see co.syremex.maliweather.loaders.CurrentCityLoader
 */
public class WidgetSmall {

	//Update widget
	public static void updateWidget(Context context, RemoteViews updateViews, Meteo meteo, Date lastUpdate) {
		// The preference holds a colour string. Color.parseColor throws IllegalArgumentException
		// for a string it cannot read.
		int textColor = Color.parseColor(Util.getColorsFromPreferences(context).get("textColor"));
		updateViews.setTextColor(R.id.city, textColor);
		if (meteo != null) {
			updateViews.setTextViewText(R.id.city, meteo.getCity());
			CurrentConditions currentConditions = meteo.getCurrentConditions();
			// Without current conditions, the temperature and icon views are not touched, and they
			// keep whatever this RemoteViews already held.
			if (currentConditions != null) {
				updateViews.setTextViewText(R.id.temp, currentConditions.getTemperatureInPreferredUnitWithUnit(context));
				updateViews.setTextColor(R.id.temp, textColor);
				updateViews.setImageViewBitmap(R.id.img,
						BitmapFactory.decodeResource(context.getResources(), UtilIcons.icon(currentConditions.getIcon())));
			}
		} else {
			// Only the city field changes here. The temperature text, its colour and the icon are
			// left unset.
			updateViews.setTextViewText(R.id.city, context.getString(R.string.meteo_na_short));
		}
	}

}
