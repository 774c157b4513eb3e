/*
 * Fetches current weather and a multi-day forecast from the OpenWeatherMap API, either by city
 * name or by coordinates. Each getMeteoFor builds the weather URL, parses the response through
 * JsonParser and Conversor, and turns it into a Meteo, then fetches the forecast the same way and
 * attaches it. loadForecast walks the forecast entries in order and groups consecutive entries of
 * the same calendar day into one ForecastConditions, which holds the day's low and high and one
 * HoursForecasts per entry.
 */
package co.syremex.maliweather.grabbers;

import android.net.Uri;

import co.syremex.maliweather.grabbers.parsers.Conversor;
import co.syremex.maliweather.grabbers.parsers.JsonParser;
import co.syremex.maliweather.model.ForecastConditions;
import co.syremex.maliweather.model.HoursForecasts;
import co.syremex.maliweather.model.Meteo;
import co.syremex.maliweather.model.Weather;
import co.syremex.maliweather.util.Util;
import co.syremex.maliweather.util.sun.GeoLocation;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class WeatherGrabber {

	private static final String WEATHER_URL = "http://api.openweathermap.org/data/2.5/weather?";

	private static final String FORECAST_URL = "http://api.openweathermap.org/data/2.5/forecast?";

	private static final String WEATHER_FIND_URL = "http://api.openweathermap.org/data/2.5/find?cnt=1&";

	public static Meteo getMeteoFor(String cityName, String lang) {

		Meteo meteo = null;

		// The city name is URL-encoded, so spaces or characters such as "&" stay inside q.
		String url = WEATHER_URL + "q=" + Uri.encode(cityName) + "&lang=" + lang
				+ "&mode=json" + "&APPID=" + OpenWeather.appId();

		JsonParser jsonPsr = new JsonParser(url);
		JSONObject json = jsonPsr.getJSONFromUrl();

		Weather currentWeather = Conversor.jsonToWeather(json);

		// When the current weather cannot be converted, null is returned and no forecast request
		// is made.
		if (currentWeather != null) {
			meteo = currentWeather.toMeteo();
			List<ForecastConditions> fc = loadForecastConditions(cityName, lang);
			meteo.setForecastConditions(fc);
		}

		return meteo;
	}

	public static Meteo getMeteoFor(GeoLocation geo, String lang) {
		Meteo meteo = null;

		// The coordinates are appended as Java's default double text, without encoding.
		String url = WEATHER_URL + "lat=" + geo.getLatitude() + "&lon="
				+ geo.getLongitude() + "&lang=" + lang + "&mode=json"
				+ "&APPID=" + OpenWeather.appId();

		JsonParser jsonPsr = new JsonParser(url);
		JSONObject json = jsonPsr.getJSONFromUrl();

		Weather currentWeather = Conversor.jsonToWeather(json);

		if (currentWeather != null) {
			meteo = currentWeather.toMeteo();
			// Only the coordinate variant sets the location on the Meteo.
			meteo.setLocation(geo);
			List<ForecastConditions> fc = loadForecastConditions(geo, lang);
			meteo.setForecastConditions(fc);
		}

		return meteo;
	}


	public static List<ForecastConditions> loadForecastConditions(
			String cityName, String lang) {
		String url = FORECAST_URL + "q=" + Uri.encode(cityName) + "&lang=" + lang
				+ "&mode=json" + "&APPID=" + OpenWeather.appId();

		return loadForecast(url);
	}

	public static List<ForecastConditions> loadForecastConditions(GeoLocation geo,
			String lang) {
		
		String url = FORECAST_URL + "lat=" + geo.getLatitude() + "&lon="
				+ geo.getLongitude() + "&lang=" + lang + "&mode=json"
				+ "&APPID=" + OpenWeather.appId();

		return loadForecast(url);
	}

	private static List<ForecastConditions> loadForecast(String url) {
		List<ForecastConditions> results = new ArrayList<ForecastConditions>();

		JsonParser jsonPsr = new JsonParser(url);
		JSONObject json = jsonPsr.getJSONFromUrl();

		Weather[] forecast = Conversor.jsonToForecast(json);

		if (forecast != null && forecast.length > 0) {
			Calendar cal = Calendar.getInstance();
			// These starting values are never compared, because the first entry always takes the
			// new-day branch, which resets min and max.
			double min=Double.MAX_VALUE;
			double max=Double.MIN_VALUE;
			Date currentDate=null;
			ForecastConditions forecastCond = null;
			for (int i = 0; i < forecast.length; i++) {
				Weather weather = forecast[i];
				String dtTxt=weather.getData_receiving_txt();
		

				// The entry time is in seconds; multiplying by 1000L makes the product a long in
				// milliseconds.
				long longDate=weather.getData_receiving()*1000L;
				cal.setTimeInMillis(longDate);

				Date date=cal.getTime();
				// Entries of the same day only widen the day's min/max; a new day closes the previous one
				if(currentDate!=null && Util.CURRENT_DATE_FORMATTER.format(date).equals(Util.CURRENT_DATE_FORMATTER.format(currentDate ))){
					if(weather.getTemp_min()<min)
						min=weather.getTemp_min();
					if(weather.getTemp_max()>max)
						max=weather.getTemp_max();
				} else {
					// A finished day is kept only if one of its entries set the day names at 12:00
					// or 13:00, so a forecast whose first day starts at 15:00 drops that day; the
					// currentDate check also keeps the first entry away from the still-null
					// forecastCond.
					if(currentDate!=null && forecastCond.getDayOfWeek()!=null && forecastCond.getDayOfWeekLong()!=null  ){
						// The (int) cast truncates toward zero, so 27.9 becomes 27 and -0.7
						// becomes 0.
						forecastCond.setLowTemperature((int)Conversor.kelvinToCelsius(min)+"°");
						forecastCond.setHighTemperature((int)Conversor.kelvinToCelsius(max)+"°");
						results.add(forecastCond);
					}
					
					forecastCond = new ForecastConditions();
					min=weather.getTemp_min();
					max=weather.getTemp_max();
				}
				
				currentDate=date;
				// The day's condition, icon and names come from the midday entry; if both 12:00
				// and 13:00 appear, the later one overwrites the earlier.
				if (dtTxt.contains("12:00") || dtTxt.contains("13:00")) {
					forecastCond.setCondition(Util.capitalize(weather.getWeather_description()) + " ");
					forecastCond.setDayOfWeek(Util
							.capitalize(Util.DAY_SHORT_FORMATTER.format(date)));
					forecastCond.setDayOfWeekLong(Util
							.capitalize(Util.DAY_LONG_FORMATTER.format(date)));
					forecastCond.setIcon(weather.getWeather_icon());
				}
				
				HoursForecasts hoursFor = new HoursForecasts();
				hoursFor.setHighTemperature((int)Conversor.kelvinToCelsius(weather.getTemp())+"°");
				hoursFor.setCondition(Util.capitalize(weather.getWeather_description()) + " ");
				hoursFor.setDayOfWeek(Util
						.capitalize(Util.DAY_SHORT_FORMATTER.format(date)));
				hoursFor.setDayOfWeekLong(Util
						.capitalize(Util.DAY_LONG_FORMATTER.format(date)));
				hoursFor.setIcon(weather.getWeather_icon());
		
				// The full timestamp text stays as the hour if the trimming below throws.
				hoursFor.setHour(dtTxt);
				hoursFor.constructWindCondition(weather.getWind_speed(), weather.getWind_degrees());
				try{
					
				
					// Keeps the text after the first space minus its last three characters, so a
					// time part "12:00:00" becomes "12:00".
					String hour=dtTxt.substring(dtTxt.indexOf(" ")+1,dtTxt.length()-3);
					hoursFor.setHour(hour);
				
				
				}catch(Exception e){
					
				}
					// Every entry, midday or not, is added to its day's hourly list.
					forecastCond.addHoursForecasts(hoursFor);

			}
			// The last day is still open when the loop ends; it is kept by the same rule.
			if(forecastCond.getDayOfWeek()!=null && forecastCond.getDayOfWeekLong()!=null){
				forecastCond.setLowTemperature((int)Conversor.kelvinToCelsius(min)+"°");
				forecastCond.setHighTemperature((int)Conversor.kelvinToCelsius(max)+"°");
				results.add(forecastCond);
			}
		}
		return results;
	}



	

}
