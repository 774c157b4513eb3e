/*
 * Holds the current weather for one place as plain strings plus a wind angle, a wind speed and an
 * icon resource id. It is Serializable so it can be stored inside a Meteo. Temperature and
 * dewpoint keep their stored form and are converted through Util, with the given Context, on each
 * call. constructWindCondition builds a wind text from angleForWind and windSpeed and leaves the
 * separate windCondition field untouched.
 */
package co.syremex.maliweather.model;

import android.content.Context;

import co.syremex.maliweather.util.Util;

import java.io.Serializable;

public class CurrentConditions implements Serializable {

	/**
	 * Kept fixed so that stored instances still deserialize after compatible field changes;
	 * changing it makes previously stored objects unreadable.
	 */
	private static final long serialVersionUID = 6715397776243233860L;
	private String condition;
	private String temperature;
	private String humidity;
	private String icon;
	private String windCondition;
	private String dateTime;

	private String dayOfWeekLong;
	
	/**
	 * Null means no direction is known, and constructWindCondition then shows only the speed.
	 */
	private Float angleForWind;
	private int windSpeed;
	
	private String pressure;
	private String windchill;
	private String dewpoint;
	private String visibility;
	
	/**
	 * A primitive int, so it is 0 when never set.
	 */
	private int iconResId;
	
	
	public CurrentConditions() {
		super();
	}

	/**
	 * Pressure, windchill, dewpoint, visibility, iconResId and dayOfWeekLong are not set here, so
	 * they start as null or 0.
	 */
	public CurrentConditions(String condition, String temperature,
			String humidity, String icon, String windCondition, String dateTime, Float angleForWind,
			int windSpeed) {
		super();
		this.condition = condition;
		this.temperature = temperature;
		this.humidity = humidity;
		this.icon = icon;
		this.windCondition = windCondition;
		this.dateTime = dateTime;
		this.angleForWind = angleForWind;
		this.windSpeed = windSpeed;
	}

	public String getCondition() {
		return condition;
	}

	public void setCondition(String condition) {
		this.condition = condition;
	}

	public String getTemperature() {
		return temperature;
	}

	public void setTemperature(String temperature) {
		this.temperature = temperature;
	}

	public String getHumidity() {
		return humidity;
	}

	public void setHumidity(String humidity) {
		this.humidity = humidity;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getWindCondition() {
		return windCondition;
	}

	public void setWindCondition(String windCondition) {
		this.windCondition = windCondition;
	}

	/**
	 * For windSpeed 12 and a null angle this returns "12 km/h". With an angle, it returns Util's
	 * direction text followed by " - 12 km/h". The result is not stored in windCondition.
	 */
	public String constructWindCondition(){
		String condition = "";
		if (angleForWind != null) {
			String dir = Util.getDirectionFromAngle(angleForWind);
			condition += dir + " - ";
		}
		
		condition += windSpeed + " km/h";
		return condition;
	}
	public String getDateTime() {
		return dateTime;
	}

	public void setDateTime(String dateTime) {
		this.dateTime = dateTime;
	}

	public Float getAngleForWind() {
		return angleForWind;
	}

	public void setAngleForWind(Float angleForWind) {
		this.angleForWind = angleForWind;
	}

	public int getWindSpeed() {
		return windSpeed;
	}

	public void setWindSpeed(int windSpeed) {
		this.windSpeed = windSpeed;
	}

	
	public String getTemperatureInPreferredUnit(Context context) {
		return Util.getTemperatureInPreferredUnit(context, this.temperature);
	}
	
	/**
	 * Differs from the method above only by passing true as the extra Util argument.
	 */
	public String getTemperatureInPreferredUnitWithUnit(Context context) {
		return Util.getTemperatureInPreferredUnit(context, this.temperature, true);
	}
	
	public String getPressure() {
		return pressure;
	}

	public void setPressure(String pressure) {
		this.pressure = pressure;
	}

	public String getWindchill() {
		return windchill;
	}

	public void setWindchill(String windchill) {
		this.windchill = windchill;
	}

	public String getDewpoint() {
		return dewpoint;
	}

	/**
	 * Dewpoint has only this variant, which passes true just like
	 * getTemperatureInPreferredUnitWithUnit.
	 */
	public String getDewpointInPreferredUnit(Context context) {
        return Util.getTemperatureInPreferredUnit(context, this.dewpoint, true);
    }

	public void setDewpoint(String dewpoint) {
		this.dewpoint = dewpoint;
	}

	public String getVisibility() {
		return visibility;
	}

	public void setVisibility(String visibility) {
		this.visibility = visibility;
	}

	public int getIconResId() {
		return iconResId;
	}

	public void setIconResId(int iconResId) {
		this.iconResId = iconResId;
	}

	public void setDayOfWeekLong(String dayOfWeek) {
		this.dayOfWeekLong = dayOfWeek;
	}
	
	public String getDayOfWeekLong() {
		return dayOfWeekLong;
	}
	
}
