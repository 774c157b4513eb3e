/*
 * Holds one hourly forecast entry with the same day, temperature, icon and condition fields as
 * ForecastConditions, plus an hour label and a wind text. It is Serializable so it travels inside
 * a ForecastConditions list. Temperatures are converted through Util on each getter call. The wind
 * text exists only after constructWindCondition has been called; until then getWind returns null.
 */
package co.syremex.maliweather.model;

import android.content.Context;

import co.syremex.maliweather.util.Util;

import java.io.Serializable;

public class HoursForecasts implements Serializable {

	private static final long serialVersionUID = -1228412354088960504L;
	

	private String dayOfWeek;
	private String lowTemperature;
	private String highTemperature;
	
	private String icon;
	private String condition;

	/**
	 * Boxed, so it is null until setIconResId is called.
	 */
	private Integer iconResId;
	
	private String dayOfWeekLong;
	
	/**
	 * Stored as given; nothing in this class parses or checks it.
	 */
	private String hour;
	private String wind;
	
	public HoursForecasts() {
		super();
	}

	public HoursForecasts(String dayOfWeek, String lowTemperature, String highTemperature) {
		super();
		this.dayOfWeek = dayOfWeek;
		this.lowTemperature = lowTemperature;
		this.highTemperature = highTemperature;
	}

	public HoursForecasts(String dayOfWeek, String lowTemperature,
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


	public String getHour() {
		return hour;
	}

	public void setHour(String hour) {
		this.hour = hour;
	}

	/**
	 * Rebuilds wind from scratch on each call and always includes a direction, unlike
	 * CurrentConditions, which omits it for a null angle. The int cast truncates the speed, so
	 * 12.9 becomes "12 km/h", and the angle is narrowed to float for Util.
	 */
	public void constructWindCondition(double windSpeed, double angleForWind){
		wind = "";
		String dir = Util.getDirectionFromAngle((float)angleForWind);
		wind += dir + " - ";
		wind += (int) windSpeed + " km/h";
	}
	
	public String getWind() {
		return wind;
	}
}
