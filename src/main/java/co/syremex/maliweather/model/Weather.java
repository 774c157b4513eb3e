package co.syremex.maliweather.model;

import co.syremex.maliweather.grabbers.parsers.Conversor;
import co.syremex.maliweather.util.Util;
import co.syremex.maliweather.util.sun.GeoLocation;

import java.util.Date;

/**
 * One OpenWeatherMap reading, current or a 3-hour forecast slot, as the service gives it:
 * temperatures in Kelvin, times in epoch seconds. Only current readings carry the place, humidity,
 * pressure and sun times.
 */
public class Weather {

	/**
	 * The reading's time ("dt"), in seconds since the epoch.
	 */
	private long data_receiving;
	/**
	 * The slot's "dt_txt", "yyyy-MM-dd HH:mm:ss" in UTC; forecast slots only.
	 */
	private String data_receiving_txt;
	private double temp;
	private double temp_min;
	private double temp_max;
	private String weather_description;
	private String weather_icon;
	/**
	 * In km/h.
	 */
	private double wind_speed;
	private double wind_degrees;

	private String name;
	private String country;
	private double latitude;
	private double longitude;
	private int humidity;
	/**
	 * In hPa.
	 */
	private double pressure;
	/**
	 * In seconds since the epoch.
	 */
	private long sunrise;
	private long sunset;

	/**
	 * The home screen data of a current reading; the forecast days are left to the caller.
	 */
	public Meteo toMeteo() {
		Meteo meteo = new Meteo();
		meteo.setCity(name);
		meteo.setLocation(new GeoLocation(name, latitude, longitude, country));

		Date date = new Date(data_receiving * 1000L);
		CurrentConditions currentConditions = new CurrentConditions();
		// Whole degrees Celsius, in the same form as the forecast temperatures.
		currentConditions.setTemperature((int) Conversor.kelvinToCelsius(temp) + "°");
		currentConditions.setCondition(Util.capitalize(weather_description));
		currentConditions.setIcon(weather_icon);
		currentConditions.setHumidity(humidity + "%");
		currentConditions.setPressure(String.valueOf(Math.round(pressure)));
		currentConditions.setWindSpeed((int) wind_speed);
		currentConditions.setAngleForWind((float) wind_degrees);
		currentConditions.setDayOfWeekLong(Util.capitalize(Util.DAY_LONG_FORMATTER.format(date)));
		meteo.setCurrentConditions(currentConditions);

		meteo.setSunrise(new Date(sunrise * 1000L));
		meteo.setSunset(new Date(sunset * 1000L));
		meteo.setCurrentDate(date);
		meteo.setLastUpdate(new Date());
		return meteo;
	}

	public long getData_receiving() {
		return data_receiving;
	}

	public void setData_receiving(long data_receiving) {
		this.data_receiving = data_receiving;
	}

	public String getData_receiving_txt() {
		return data_receiving_txt;
	}

	public void setData_receiving_txt(String data_receiving_txt) {
		this.data_receiving_txt = data_receiving_txt;
	}

	public double getTemp() {
		return temp;
	}

	public void setTemp(double temp) {
		this.temp = temp;
	}

	public double getTemp_min() {
		return temp_min;
	}

	public void setTemp_min(double temp_min) {
		this.temp_min = temp_min;
	}

	public double getTemp_max() {
		return temp_max;
	}

	public void setTemp_max(double temp_max) {
		this.temp_max = temp_max;
	}

	public String getWeather_description() {
		return weather_description;
	}

	public void setWeather_description(String weather_description) {
		this.weather_description = weather_description;
	}

	public String getWeather_icon() {
		return weather_icon;
	}

	public void setWeather_icon(String weather_icon) {
		this.weather_icon = weather_icon;
	}

	public double getWind_speed() {
		return wind_speed;
	}

	public void setWind_speed(double wind_speed) {
		this.wind_speed = wind_speed;
	}

	public double getWind_degrees() {
		return wind_degrees;
	}

	public void setWind_degrees(double wind_degrees) {
		this.wind_degrees = wind_degrees;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public void setHumidity(int humidity) {
		this.humidity = humidity;
	}

	public void setPressure(double pressure) {
		this.pressure = pressure;
	}

	public void setSunrise(long sunrise) {
		this.sunrise = sunrise;
	}

	public void setSunset(long sunset) {
		this.sunset = sunset;
	}
}
