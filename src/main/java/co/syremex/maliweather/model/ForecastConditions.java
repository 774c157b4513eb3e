/*
 * Holds one day's forecast as strings, with an optional icon resource id and its own list of
 * HoursForecasts for that day. It is Serializable so it can be stored with a Meteo. Temperatures
 * are kept as given and converted through Util on each call to a preferred-unit getter; the
 * WithUnit variants pass true as Util's extra argument.
 */
package co.syremex.maliweather.model;

import android.content.Context;

import co.syremex.maliweather.util.Util;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ForecastConditions implements Serializable {

	/**
	 * Kept fixed so that stored instances still deserialize after compatible field changes.
	 */
	private static final long serialVersionUID = -2794343055346902048L;
	/**
	 * Created empty at construction, so addHoursForecasts and getHoursForecasts never see null;
	 * entries keep the order in which they were added.
	 */
	private List<HoursForecasts> hoursForecasts = new ArrayList<HoursForecasts>();
	private String dayOfWeek;
	private String lowTemperature;
	private String highTemperature;
	
	private String icon;
	private String condition;

	/**
	 * A boxed Integer, so it is null when never set, unlike the int id in CurrentConditions;
	 * unboxing an unset value throws NullPointerException.
	 */
	private Integer iconResId;
	
	private String dayOfWeekLong;
	
	public ForecastConditions() {
		super();
	}

	/**
	 * Leaves icon, condition, iconResId and dayOfWeekLong null.
	 */
	public ForecastConditions(String dayOfWeek, String lowTemperature, String highTemperature) {
		super();
		this.dayOfWeek = dayOfWeek;
		this.lowTemperature = lowTemperature;
		this.highTemperature = highTemperature;
	}

	/**
	 * Sets everything except iconResId and dayOfWeekLong, which stay null.
	 */
	public ForecastConditions(String dayOfWeek, String lowTemperature,
			String highTemperature, String icon, String condition) {
		super();
		this.dayOfWeek = dayOfWeek;
		this.lowTemperature = lowTemperature;
		this.highTemperature = highTemperature;
		this.icon = icon;
		this.condition = condition;
	}

	public String getDayOfWeek() {
		return dayOfWeek;
	}

	public void setDayOfWeek(String dayOfWeek) {
		this.dayOfWeek = dayOfWeek;
	}

	public String getLowTemperature() {
		return lowTemperature;
	}

	public void setLowTemperature(String lowTemperature) {
		this.lowTemperature = lowTemperature;
	}

	public String getHighTemperature() {
		return highTemperature;
	}

	public void setHighTemperature(String highTemperature) {
		this.highTemperature = highTemperature;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getCondition() {
		return condition;
	}

	public void setCondition(String condition) {
		this.condition = condition;
	}
	
	public String getHighTemperatureInPreferredUnitWithUnit(Context context) {
		return Util.getTemperatureInPreferredUnit(context, this.highTemperature, true);
	}
	
	public String getHighTemperatureInPreferredUnit(Context context) {
		return Util.getTemperatureInPreferredUnit(context, this.highTemperature);
	}

	public String getLowTemperatureInPreferredUnit(Context context) {
		return Util.getTemperatureInPreferredUnit(context, this.lowTemperature);
	}

	public String getLowTemperatureInPreferredUnitWithUnit(Context context) {
		return Util.getTemperatureInPreferredUnit(context, this.lowTemperature, true);
	}

	public String getDayOfWeekLong() {
		return dayOfWeekLong;
	}

	public void setDayOfWeekLong(String dayOfWeekLong) {
		this.dayOfWeekLong = dayOfWeekLong;
	}
	
	public Integer getIconResId() {
		return iconResId;
	}

	public void setIconResId(Integer iconResId) {
		this.iconResId = iconResId;
	}

	public void addHoursForecasts(HoursForecasts hoursFor) {
		hoursForecasts.add(hoursFor);
	}
	
	/**
	 * Returns the internal list itself, so changes the caller makes also change this forecast.
	 */
	public List<HoursForecasts> getHoursForecasts() {
		return hoursForecasts;
	}
	
}
