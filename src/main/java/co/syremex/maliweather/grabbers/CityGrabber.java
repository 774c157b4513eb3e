/*
 * Turns a device position into a named GeoLocation by trying, in order, a coordinate cache, a
 * reverse-geocoding web service and the local raw city list. With no position it falls back to the
 * last known city, and geocodes it by name through LocationGrabber when it has no coordinates. Web
 * results are stored in the cache, so a later call for the same position skips the network.
 */
package co.syremex.maliweather.grabbers;

import android.content.Context;
import android.location.Location;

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

public class CityGrabber {
	
	public static GeoLocation getCityFromLocation(Context context, Location loc){
		GeoLocation lastKnownCity=null;
		if(loc!=null) {
			// A cache hit skips both the web request and the local lookup below.
			lastKnownCity=Util.getCityCoordFromCache(context, loc.getLatitude(), loc.getLongitude());
			if(lastKnownCity==null){
				DefaultHttpClient client = new DefaultHttpClient();
				try { 
					List<NameValuePair> qparams = new ArrayList<NameValuePair>();
					qparams.add(new BasicNameValuePair("lat", ""+loc.getLatitude()));
					qparams.add(new BasicNameValuePair("lng", ""+loc .getLongitude()));
					qparams.add(new BasicNameValuePair("format", "json"));

					URI uri = URIUtils.createURI("http", "services.gisgraphy.com", -1, 
							"reversegeocoding/search", 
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
					// BasicResponseHandler throws on a non-2xx status; that and any JSON error end
					// in the empty catch, leaving lastKnownCity null so the local lookup below
					// runs.
					String response = client.execute(getMethod, responseHandler);
					JSONObject jsonResp=new JSONObject(response);

					int numFound=jsonResp.getInt("numFound");
					// Only the first result is used, and its country code is set as both the
					// country code and the real country code.
					if(numFound>0){
						JSONArray results=jsonResp.getJSONArray("result");
						if(results.length()>0){
							JSONObject citiesJson=results.getJSONObject(0);

							if(citiesJson!=null){
								String city=citiesJson.getString("city");
								String code=citiesJson.getString("countryCode");
								lastKnownCity=new GeoLocation(city, loc.getLatitude(), loc.getLongitude());
								lastKnownCity.setCountryCode(code);
								lastKnownCity.setRealCountryCode(code);
								Util.addCityCoordInCache(context, lastKnownCity);
							}
						}
					} else {
						// With zero matches the stored last known city is used instead, so the
						// local list below runs only if that value is null.
						lastKnownCity=Util.getLastKnownCity(context);
					}
				} catch(Exception e){

				} finally {
					// Done in finally so the connection manager is released both on success and
					// when the request or parsing throws.
					client.getConnectionManager().shutdown();
				}	
			}
			
			if(lastKnownCity==null){
				ArrayList<RawCity> city = Locations.getCitiesFromGPS(loc);
				if(city!=null && !city.isEmpty()){
					RawCity first=city.get(0);
					
					if(first!=null && first.name!=null && !"".equals(first.name)){
						String cityName=first.name;
						// A local match keeps the list entry's coordinates, not the device
						// position.
						lastKnownCity=new GeoLocation(cityName, Double.parseDouble(first.lat), Double.parseDouble(first.lng));
					}
				}
			}
		}
		else {
			lastKnownCity=Util.getLastKnownCity(context);
			// This branch requires getLastKnownCity to return a non-null value.
			if(!lastKnownCity.isLatAndLongPresent()){
				lastKnownCity=LocationGrabber.getLocationFromCity(context,lastKnownCity.getLocationName());
			}
		}
		
		return lastKnownCity;
		
	}
	

}
