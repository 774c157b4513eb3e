/*
 * Gathers everything shown for one tracked city: current conditions, a list of daily
 * ForecastConditions, sunrise and sunset, update and current dates, an id and an optional
 * GeoLocation. Coordinates, country code and time zone are read through the GeoLocation and fall
 * back to NaN, null or the device default when it is absent. Ids come from the static NEXT_ID
 * counter, either in the no-argument constructor or later through putIdToNext. isOutOfDate
 * compares lastUpdate with the current time to tell callers when fresh data is needed.
 */
package co.syremex.maliweather.model;

import co.syremex.maliweather.util.Util;
import co.syremex.maliweather.util.sun.GeoLocation;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.TimeZone;

/**
 * Represents data about a tracked city.
 * 
 */
public class Meteo implements Serializable {

    private static final long serialVersionUID = 2946843325554547794L;
    private boolean isCityInError;
    private CurrentConditions currentConditions;
    private List<ForecastConditions> forecastConditionses = new LinkedList<ForecastConditions>();
    private String city;
    private Date sunrise;
    private Date sunset;
    private Date lastUpdate;
    private Date currentDate;
    private long id;
    private GeoLocation location;

    /**
     * Shared by all instances in the process and never written with an object, because static
     * fields are not serialized.
     */
    private static long NEXT_ID = 0;

    public Meteo() {
        super();
        // Post-increment: the first instance gets 0 and leaves NEXT_ID at 1.
        this.id = (NEXT_ID++);
    }

    /**
     * Does not draw from NEXT_ID, so id stays 0 until putIdToNext is called.
     */
    public Meteo(String city, CurrentConditions currentConditions,
            GeoLocation location) {
        super();
        this.city = city;
        this.currentConditions = currentConditions;
        this.location = location;
    }

    public boolean isCityInError() {
        return isCityInError;
    }

    public void setCityInError(boolean isCityInError) {
        this.isCityInError = isCityInError;
    }

    public CurrentConditions getCurrentConditions() {
        return currentConditions;
    }

    public void setCurrentConditions(CurrentConditions currentConditions) {
        this.currentConditions = currentConditions;
    }

    public List<ForecastConditions> getForecastConditionses() {
        return forecastConditionses;
    }

    public void addForecastConditions(ForecastConditions forecastConditions) {
        forecastConditionses.add(forecastConditions);
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public long getId() {
        return this.id;
    }

    public void putIdToNext() {
        // Pre-increment: with NEXT_ID at 3, both NEXT_ID and id become 4.
        this.id = (++NEXT_ID);
    }

    public Date getSunrise() {
        return sunrise;
    }

    public void setSunrise(Date sunrise) {
        this.sunrise = sunrise;
    }

    public Date getSunset() {
        return sunset;
    }

    public void setSunset(Date sunset) {
        this.sunset = sunset;
    }

    public double getLatitude() {
        // NaN means there is no location; test for it with Double.isNaN, because NaN compares
        // unequal to everything, itself included.
        return this.location != null ? this.location.getLatitude() : Double.NaN;
    }

    public double getLongitude() {
        return this.location != null ? this.location.getLongitude()
                : Double.NaN;
    }

    public Date getLastUpdate() {
        return lastUpdate;
    }

    public void setLastUpdate(Date lastUpdate) {
        this.lastUpdate = lastUpdate;
    }

    public boolean isOutOfDate() {
        boolean outOfDate = true;

        // Up to date only if the last update happened within the last 15 minutes
        if (lastUpdate != null) {
            Calendar lastUpdateCalendar = Calendar.getInstance(TimeZone
                    .getDefault());
            lastUpdateCalendar.setTime(this.lastUpdate);
            // Calendar.after compares instants, so the default time zone used here does not change
            // the result. With a window of W minutes, an update at 10:00 stays current through
            // exactly 10:00 plus W and is out of date only after that instant.
            lastUpdateCalendar.add(Calendar.MINUTE, Util.OUT_OF_DATE);

            Calendar currentCalendar = Calendar.getInstance(TimeZone
                    .getDefault());
            currentCalendar.setTime(new Date());

            outOfDate = currentCalendar.after(lastUpdateCalendar);
        }

        return outOfDate;
    }

    public String getLastUpdateFormatted() {
        // With no update yet, this formats the current time rather than returning an empty string.
        Date date = lastUpdate != null ? lastUpdate : new Date();
        return Util.LAST_UPDATE_FORMATTER.format(date);
    }

    public String getCurrentDateFormatted() {
        String result = "";
        if (currentDate != null)
            result = Util.CURRENT_DATE_FORMATTER.format(this.currentDate);
        return result;
    }

    public Date getCurrentDate() {
        return currentDate;
    }

    public void setCurrentDate(Date currentDate) {
        this.currentDate = currentDate;
    }

    public String getCountryCode() {
        return this.location != null ? this.location.getCountryCode() : null;
    }

    public GeoLocation getLocation() {
        return location;
    }

    public void setLocation(GeoLocation location) {
        this.location = location;
    }

    public void setTimeZone(TimeZone timeZone) {
        // Does nothing when there is no location, so a later getTimeZone returns the device
        // default.
        if (location != null)
            location.setTimeZone(timeZone);
    }
    
    public TimeZone getTimeZone() {
        return (location != null) ? location.getTimeZone() 
            : TimeZone.getDefault();
    }

    public void setForecastConditions(List<ForecastConditions> forecastConditions) {
        // Keeps the caller's list itself rather than a copy; a null list makes the next
        // addForecastConditions throw NullPointerException.
        this.forecastConditionses = forecastConditions;
    }
}
