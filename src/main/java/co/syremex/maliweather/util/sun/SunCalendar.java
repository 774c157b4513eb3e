package co.syremex.maliweather.util.sun;

import java.util.Date;

import org.shredzone.commons.suncalc.SunTimes;

/**
 * Today's sunrise and sunset at a location, "today" being the current date in the location's
 * time zone.
 */
public class SunCalendar {

	private SunTimes times;

	public SunCalendar(GeoLocation location) {
		// The zone is set before today() so that midnight is taken in the location's zone; rise
		// and set are then the first ones after that midnight.
		times = SunTimes.compute().timezone(location.getTimeZone()).today()
				.at(location.getLatitude(), location.getLongitude()).execute();
	}

	public Date getSunrise() {
		return Date.from(times.getRise().toInstant());
	}

	public Date getSunset() {
		return Date.from(times.getSet().toInstant());
	}

}
