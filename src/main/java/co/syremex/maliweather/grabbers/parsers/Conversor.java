package co.syremex.maliweather.grabbers.parsers;

import co.syremex.maliweather.model.Weather;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns OpenWeatherMap answers into Weather objects.
 */
public class Conversor {

	/**
	 * The service gives wind speeds in m/s; the models show km/h.
	 */
	private static final double MS_TO_KMH = 3.6;

	/**
	 * Reads a current-weather answer. Null for no answer, a "cod" other than 200 (the service's
	 * error answers) or a missing field.
	 */
	public static Weather jsonToWeather(JSONObject json) {
		if (json == null || json.optInt("cod") != 200) {
			return null;
		}
		try {
			Weather weather = readSlot(json);
			JSONObject coord = json.getJSONObject("coord");
			weather.setLatitude(coord.getDouble("lat"));
			weather.setLongitude(coord.getDouble("lon"));
			JSONObject main = json.getJSONObject("main");
			weather.setHumidity(main.getInt("humidity"));
			weather.setPressure(main.getDouble("pressure"));
			JSONObject sys = json.getJSONObject("sys");
			weather.setCountry(sys.getString("country"));
			weather.setSunrise(sys.getLong("sunrise"));
			weather.setSunset(sys.getLong("sunset"));
			weather.setName(json.getString("name"));
			return weather;
		} catch (JSONException e) {
			return null;
		}
	}

	/**
	 * Reads the "list" of a forecast answer, one Weather per 3-hour slot in the given order. Null
	 * when there is no list or a slot lacks a field.
	 */
	public static Weather[] jsonToForecast(JSONObject json) {
		JSONArray list = json != null ? json.optJSONArray("list") : null;
		if (list == null) {
			return null;
		}
		try {
			Weather[] forecast = new Weather[list.length()];
			for (int i = 0; i < list.length(); i++) {
				JSONObject slot = list.getJSONObject(i);
				forecast[i] = readSlot(slot);
				forecast[i].setData_receiving_txt(slot.getString("dt_txt"));
			}
			return forecast;
		} catch (JSONException e) {
			return null;
		}
	}

	/**
	 * The fields shared by both answers: dt, main temperatures, first weather entry and wind.
	 */
	private static Weather readSlot(JSONObject json) throws JSONException {
		Weather weather = new Weather();
		weather.setData_receiving(json.getLong("dt"));
		JSONObject main = json.getJSONObject("main");
		weather.setTemp(main.getDouble("temp"));
		weather.setTemp_min(main.getDouble("temp_min"));
		weather.setTemp_max(main.getDouble("temp_max"));
		JSONObject description = json.getJSONArray("weather").getJSONObject(0);
		weather.setWeather_description(description.getString("description"));
		weather.setWeather_icon(description.getString("icon"));
		JSONObject wind = json.getJSONObject("wind");
		weather.setWind_speed(wind.getDouble("speed") * MS_TO_KMH);
		weather.setWind_degrees(wind.getDouble("deg"));
		return weather;
	}

	public static double kelvinToCelsius(double kelvin) {
		return kelvin - 273.15;
	}
}
