/*
 * Supplies the application id that WeatherGrabber appends as APPID to its request URLs.
 */
package co.syremex.maliweather.grabbers;

public class OpenWeather {

	public static final String APP_ID="YOUR_OPENWEATHER_APP_ID";
	
	public static String appId(){
		return APP_ID;
	}
	
}
