package co.syremex.maliweather.model;

import co.syremex.maliweather.util.sun.GeoLocation;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * A record temperature for a place, read from the hottest or coldest array resource.
 * 
 * @see co.syremex.maliweather.activities.MapHistoryActivity
 */
public class MeteoHistory implements Serializable {

	private static final long serialVersionUID = -4253467062419357913L;

	private static final SimpleDateFormat DATE_FORMATTER = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);

	private String city;
	private GeoLocation location;
	/**
	 * Day of the record, as "yyyy-MM-dd".
	 */
	private String date;
	/**
	 * In degrees Celsius.
	 */
	private float temperature;
	private String details;

	/**
	 * @param temperature
	 *            the temperature in degrees Celsius, for example "56.7"; a value that is not a
	 *            number throws NumberFormatException.
	 */
	public MeteoHistory(String city, GeoLocation location, String date, String temperature, String details) {
		this.city = city;
		this.location = location;
		this.date = date;
		this.temperature = Float.parseFloat(temperature);
		this.details = details;
	}

	public String getCity() {
		return city;
	}

	public double getLatitude() {
		return location.getLatitude();
	}

	public double getLongitude() {
		return location.getLongitude();
	}

	public float getTemperature() {
		return temperature;
	}

	/**
	 * @return the date of the record, or null when it is not written as "yyyy-MM-dd".
	 */
	public Date getParsedDate() {
		try {
			return DATE_FORMATTER.parse(date);
		} catch (ParseException e) {
			return null;
		}
	}

	public String getDetails() {
		return details;
	}

}
