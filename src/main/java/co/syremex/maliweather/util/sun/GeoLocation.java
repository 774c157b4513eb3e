package co.syremex.maliweather.util.sun;

import java.io.Serializable;
import java.util.TimeZone;

/**
 * A named place with its coordinates, country codes and time zone. Serializable because Meteo,
 * which holds it, is written to the cache and put in Bundles.
 */
public class GeoLocation implements Serializable {

	private static final long serialVersionUID = 1L;

	private String locationName;
	private double latitude;
	private double longitude;
	private String countryCode;
	private String realCountryCode;
	/**
	 * The device's zone until setTimeZone is called.
	 */
	private TimeZone timeZone = TimeZone.getDefault();

	public GeoLocation(String name, double latitude, double longitude) {
		this.locationName = name;
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public GeoLocation(String name, double latitude, double longitude, String countryCode) {
		this(name, latitude, longitude);
		this.countryCode = countryCode;
	}

	public String getLocationName() {
		return locationName;
	}

	public void setLocationName(String locationName) {
		this.locationName = locationName;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public String getCountryCode() {
		return countryCode;
	}

	public void setCountryCode(String countryCode) {
		this.countryCode = countryCode;
	}

	public String getRealCountryCode() {
		return realCountryCode;
	}

	public void setRealCountryCode(String realCountryCode) {
		this.realCountryCode = realCountryCode;
	}

	public TimeZone getTimeZone() {
		return timeZone;
	}

	public void setTimeZone(TimeZone timeZone) {
		this.timeZone = timeZone;
	}

	/**
	 * False when either coordinate is NaN, which is what Util.getLastKnownCity stores for a
	 * missing line.
	 */
	public boolean isLatAndLongPresent() {
		return !Double.isNaN(latitude) && !Double.isNaN(longitude);
	}

}
