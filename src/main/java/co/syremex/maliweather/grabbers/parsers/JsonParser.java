package co.syremex.maliweather.grabbers.parsers;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

/**
 * Fetches one URL and reads its body as a JSON object.
 */
public class JsonParser {

	private String url;

	public JsonParser(String url) {
		this.url = url;
	}

	/**
	 * GET through HttpURLConnection, so the JVM proxy settings apply. Null when the request fails
	 * (an HTTP error status included) or the body is not a JSON object.
	 */
	public JSONObject getJSONFromUrl() {
		JSONObject json = null;
		try {
			// The callers encode the values they put in the URL.
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			try {
				BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
				StringBuilder builder = new StringBuilder();
				String line;
				while ((line = reader.readLine()) != null) {
					builder.append(line).append('\n');
				}
				reader.close();
				json = new JSONObject(builder.toString());
			} finally {
				connection.disconnect();
			}
		} catch (Exception e) {
		}
		return json;
	}
}
