/*
 * Holds one city parsed from a locations-file line of the form "name|lat;lng;dec;dst", with all
 * six values kept as strings. fromStr parses such a line, and keyCoord turns the coordinates into
 * the GPS index key that Locations uses.
 */
package co.syremex.maliweather.locations;

import co.syremex.maliweather.util.Util;

import java.io.Serializable;

public class RawCity implements Serializable {

    public String country;
    public String name;
    public String lat;
    public String lng;
    public String dec;
    public String dst;

    public RawCity() {
        super();
    }

    public RawCity(String country, String name, String lat, String lng,
            String dec, String dst) {
        super();
        this.country = country;
        this.name = name;
        this.lat = lat;
        this.lng = lng;
        this.dec = dec;
        this.dst = dst;
    }

    /**
     * True only when all six fields are non-null and non-empty; fromStr leaves later fields null
     * when a line has too few parts.
     */
    public boolean isComplete() {
        return (country != null && !"".equals(country) && name != null
                && !"".equals(name) && lat != null && !"".equals(lat)
                && lng != null && !"".equals(lng) && dec != null
                && !"".equals(dec) && dst != null && !"".equals(dst));
    }

    /**
     * Throws NullPointerException for a null lat and NumberFormatException for text that is not a
     * number; doubleLng behaves the same.
     */
    public double doubleLat() {
        return Double.parseDouble(lat);
    }

    public double doubleLng() {
        return Double.parseDouble(lng);
    }

    public static RawCity fromStr(String country, String str) {
        RawCity rawCity = new RawCity();
        if (str != null) {
            try {
                rawCity.country = country;
                // The bar is escaped because split takes a regex, where a bare | would split
                // between every character.
                String[] tmp = str.split("\\|");
                rawCity.name = tmp[0];
                // A line with no bar, or with fewer than four values, throws here. The catch then
                // returns the object with the fields set so far; for example, "Name|1;2" keeps
                // name, lat and lng.
                String[] data = tmp[1].split(";");
                rawCity.lat = data[0];
                rawCity.lng = data[1];
                rawCity.dec = data[2];
                rawCity.dst = data[3];
            } catch (Exception e) {
            }
        }
        return rawCity;
    }

    /**
     * Returns null for a null city or for any lat or lng that does not parse.
     */
    public static String keyCoord(RawCity rawCity) {
        String key = null;
        if (rawCity != null) {
            try {
                double latitude = Double.parseDouble(rawCity.lat);
                double longitude = Double.parseDouble(rawCity.lng);
                key = Util.GPS_CACHE_FORMATTER.format(latitude) + ";"
                        + Util.GPS_CACHE_FORMATTER.format(longitude);
            } catch (Exception e) {
            }
        }
        return key;
    }

}
