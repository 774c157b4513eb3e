/*
 * Resolves a city name to a GeoLocation through a chain of fallbacks, each tried only while the
 * result is still null: a name cache, the local city list for "city,country" input, a built-in
 * coordinate table or a geocoding web service, a local location search, and finally the configured
 * default city. Web results are cached. A null name returns null, and a non-null name reaches the
 * default-city step whenever all earlier steps fail.
 */
package co.syremex.maliweather.grabbers;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import co.syremex.maliweather.R;
import co.syremex.maliweather.locations.Locations;
import co.syremex.maliweather.locations.RawCity;
import co.syremex.maliweather.util.Util;
import co.syremex.maliweather.util.sun.GeoLocation;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.utils.URIUtils;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class LocationGrabber {
	
	public static  GeoLocation getLocationFromCity(Context context,String cityName){
		GeoLocation lastKnownCity=null;
		if(cityName!=null) {
			lastKnownCity=Util.getCityCoordFromCache(context,cityName);
			if(lastKnownCity==null){
				// "Paris,FR" splits into "Paris" and "FR", and getCities receives the country part
				// first, then the city.
				String[] tmp=cityName.split(",");
				if(tmp.length>1){
					ArrayList<RawCity> city = Locations.getCities(tmp[1], tmp[0]);
					if(city!=null && !city.isEmpty()){
						RawCity first=city.get(0);
						// The GeoLocation keeps the whole input text as its name, comma and
						// country included.
						lastKnownCity=new GeoLocation(cityName, first.doubleLat(), first.doubleLng());
					}
					
				}
			}
			if(lastKnownCity==null){
				DefaultHttpClient client = new DefaultHttpClient();
				try {
					List<NameValuePair> qparams = new ArrayList<NameValuePair>();
					String[] tmp=cityName.split(",");
					String city=cityName;
					String country=null;
					if(tmp.length>1){
						city=tmp[0];
						country=tmp[1];
					}else{
						// Without a comma, a built-in table is tried first; its "lat,lng" text is
						// parsed and returned at once, and the finally block still shuts the
						// client down.
						String result=Util.getCityCoordinates(cityName);
						if(result!=null){
							String coords[]=result.split(",");
							lastKnownCity=new GeoLocation(cityName, Double.parseDouble(coords[0]), Double.parseDouble(coords[1]));
							return lastKnownCity;

						}
					}
					qparams.add(new BasicNameValuePair("address", city));
					// The country is sent only when the input had a non-empty part after the
					// comma.
					if(country!=null &&!"".equals(country))
						qparams.add(new BasicNameValuePair("country", country));
					qparams.add(new BasicNameValuePair("format", "json"));

					URI uri = URIUtils.createURI("http", "services.gisgraphy.com", -1, 
							"geocoding/geocode", 
							URLEncodedUtils.format(qparams, "UTF-8"), null);

					HttpGet getMethod = new HttpGet(uri);       
					getMethod.addHeader("User-Agent", "Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/40.0.2214.115 Safari/537.36");
					getMethod.addHeader("Accept", "text/html,application/xhtml+xml,application/xml;q=0.9,image/webp,*/*;q=0.8");
					// The plain client does not decompress, so only an uncompressed body is asked for.
					getMethod.addHeader("Accept-Encoding", "identity");
					getMethod.addHeader("Accept-Language", "fr-FR,fr;q=0.8,en-US;q=0.6,en;q=0.4");
					getMethod.addHeader("Cache-Control", "max-age=0");
					getMethod.addHeader("Proxy-Connection", "keep-alive");
					getMethod.addHeader("Upgrade-Insecure-Requests", "1");


					ResponseHandler<String> responseHandler = new BasicResponseHandler();          
					// A non-2xx status or malformed JSON is caught here and leaves the result
					// null, so the local search below runs.
					String response = client.execute(getMethod, responseHandler);
					JSONObject jsonResp=new JSONObject(response);

					int numFound=jsonResp.getInt("numFound");
					if(numFound>0){
						JSONArray results=jsonResp.getJSONArray("result");
						if(results.length()>0){
							JSONObject citiesJson=results.getJSONObject(0);

							if(citiesJson!=null){
								String latitude=citiesJson.getString("lat");
								String longitude=citiesJson.getString("lng");
								String code=citiesJson.getString("countryCode");
								city=citiesJson.getString("city");
								// The coordinates come from the first result, but the name stays
								// the caller's text rather than the city the service returned.
								lastKnownCity=new GeoLocation(cityName, Double.valueOf(latitude), Double.valueOf(longitude));
								lastKnownCity.setRealCountryCode(code);
								lastKnownCity.setCountryCode(code);
								Util.addCityCoordInCache(context, lastKnownCity);
							}
						}
					}
				} catch(Exception e){

				} finally {
					client.getConnectionManager().shutdown();
				}
			}
			if(lastKnownCity==null){
				ArrayList<RawCity> city = Locations.getLocations(cityName);
				if(city!=null && !city.isEmpty()){
					RawCity first=city.get(0);
					
					if(first!=null && first.name!=null && !"".equals(first.name)){
						// Unlike the earlier steps, this match is named after the list entry, not
						// the input.
						lastKnownCity=new GeoLocation(first.name, Double.parseDouble(first.lat), Double.parseDouble(first.lng));
					}
				}
			}
			
			if(lastKnownCity==null){
				SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
				// The name may come from the user's default_city preference, but the latitude,
				// longitude and country code always come from resources.
				String defaultCity = sharedPref.getString("default_city", context.getString(R.string.default_city_value));
				lastKnownCity=new GeoLocation(defaultCity, Double.parseDouble(context.getString(R.string.default_city_latitude)),Double.parseDouble(context.getString(R.string.default_city_longitude)), context.getString(R.string.default_city_countrycode));

			}

		}
		return lastKnownCity;
	}

	

}
