package openweathermap;

/*
 * Stand-in for the OpenWeatherMap API 2.5 (api.openweathermap.org): answers /data/2.5/weather and
 * /data/2.5/forecast for q=name[,CC] or lat=..&lon=.. with JSON in the service's shape, computed
 * from the small table of places below and the clock (Kelvin temperatures following the season and
 * the place's local hour, "d"/"n" icons and sunrise/sunset from a sunrise equation). "lang" is
 * ignored: descriptions are in English. No APPID gives 401, an unknown place 404.
 * The app reaches it as its HTTP proxy (-Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT), so the
 * request lines carry absolute URIs.
 * Run:   java stubs/openweathermap/OpenWeatherMapStub.java PORT   (PORT 0 picks a free port; the
 *        port is printed on stdout)
 * Tests: HttpServer server = OpenWeatherMapStub.start(0); server.getAddress().getPort(); server.stop(0);
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.Normalizer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public class OpenWeatherMapStub {

	/** name, country, lat, lon, yearly mean °C, humidity %, pressure hPa, wind m/s, wind deg, condition id */
	private static final String[] PLACES = {
		"Bamako,ML,12.65,-8.00,28,40,1009,3.0,220,800", "Sikasso,ML,11.32,-5.67,27,50,1010,2.5,200,801",
		"Mopti,ML,14.49,-4.20,29,35,1008,3.5,40,800", "Kayes,ML,14.45,-11.43,30,30,1008,3.0,60,800",
		"Segou,ML,13.43,-6.26,28,38,1009,3.0,50,800", "Tombouctou,ML,16.77,-3.01,30,25,1007,4.0,60,800",
		"Gao,ML,16.27,-0.04,30,25,1007,4.5,70,800", "Koulikoro,ML,12.86,-7.56,28,40,1009,3.0,220,801",
		"Paris,FR,48.85,2.35,12.5,75,1016,4.0,240,802", "Lyon,FR,45.76,4.83,12.5,72,1017,3.0,180,801",
		"Marseille,FR,43.30,5.37,15.5,65,1015,5.0,320,800", "London,GB,51.51,-0.13,11.5,80,1014,4.5,230,804",
		"Berlin,DE,52.52,13.41,10,75,1016,4.0,260,802", "Madrid,ES,40.42,-3.70,15,55,1018,3.0,220,800",
		"Seville,ES,37.39,-5.98,19,60,1017,3.0,230,800", "Tokyo,JP,35.69,139.69,16,65,1014,3.5,180,801",
		"Osaka,JP,34.69,135.50,17,65,1014,3.0,200,802", "New York,US,40.71,-74.01,13,63,1016,5.0,270,801",
		"Los Angeles,US,34.05,-118.24,18.5,65,1015,3.0,250,800", "Dakar,SN,14.69,-17.44,24.5,70,1012,5.0,340,801",
		"Abidjan,CI,5.36,-4.01,27,83,1011,3.5,210,500", "Rome,IT,41.90,12.50,15.5,70,1015,3.0,220,800",
		"Moscow,RU,55.76,37.62,6,77,1015,4.0,250,804", "Beijing,CN,39.90,116.41,13,55,1015,3.0,180,721",
		"Delhi,IN,28.61,77.21,25,55,1008,2.5,290,721", "Cairo,EG,30.04,31.24,22.5,55,1014,4.0,0,800",
		"Sydney,AU,-33.87,151.21,18,65,1016,5.0,150,801", "Rio de Janeiro,BR,-22.91,-43.17,24,78,1013,3.5,160,802",
		"Buenos Aires,AR,-34.60,-58.38,18,72,1015,4.0,90,801", "Toronto,CA,43.65,-79.38,9,70,1016,4.5,270,802",
		"Johannesburg,ZA,-26.20,28.05,16,55,1017,3.5,320,800", "Nairobi,KE,-1.29,36.82,18,65,1016,3.5,90,802",
		"Lagos,NG,6.52,3.38,27,82,1011,3.5,220,500", "Seoul,KR,37.57,126.98,12.5,65,1016,2.5,270,801",
		"Mumbai,IN,19.08,72.88,27.5,75,1009,3.5,270,802", "Karachi,PK,24.86,67.01,26,65,1008,4.5,240,721",
		"Athens,GR,37.98,23.73,18.5,62,1014,4.0,20,800", "Vienna,AT,48.21,16.37,11,72,1016,4.0,290,802",
		"Brussels,BE,50.85,4.35,11,80,1015,4.0,230,804", "Amsterdam,NL,52.37,4.90,10.5,82,1014,5.5,230,500",
		"Dublin,IE,53.35,-6.26,10,82,1012,5.5,250,500", "Zurich,CH,47.37,8.54,10,75,1018,2.5,250,802",
		"Budapest,HU,47.50,19.04,11.5,70,1017,3.0,300,801", "Bucharest,RO,44.43,26.10,11,72,1017,3.0,60,801",
		"Mexico,MX,19.43,-99.13,17,55,1020,2.5,0,802", "Luxor,EG,25.69,32.64,25,30,1012,3.5,350,800",
		"El Azizia,LY,32.53,13.02,22,40,1014,4.0,30,800",
	};

	/** condition id, main, description, icon number */
	private static final String[] CONDITIONS = {
		"800,Clear,clear sky,01", "801,Clouds,few clouds,02", "802,Clouds,scattered clouds,03",
		"804,Clouds,overcast clouds,04", "500,Rain,light rain,10", "721,Haze,haze,50",
	};

	public static void main(String[] args) throws IOException {
		HttpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
		System.out.println(server.getAddress().getPort());
	}

	/** Starts the stand-in on the loopback address; port 0 picks a free one. */
	public static HttpServer start(int port) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", OpenWeatherMapStub::handle);
		server.start();
		return server;
	}

	private static void handle(HttpExchange exchange) throws IOException {
		Map<String, String> params = new HashMap<>();
		String query = exchange.getRequestURI().getRawQuery();
		for (String pair : query != null ? query.split("&") : new String[0]) {
			int eq = pair.indexOf('=');
			if (eq > 0)
				params.put(pair.substring(0, eq).toLowerCase(Locale.ROOT), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
		}
		String path = exchange.getRequestURI().getPath();
		long now = System.currentTimeMillis() / 1000;
		String[] place = find(params);
		int status = 200;
		String body;
		if (!"/data/2.5/weather".equals(path) && !"/data/2.5/forecast".equals(path)) {
			status = 404;
			body = "{\"cod\":\"404\",\"message\":\"Internal error\"}";
		} else if (!params.containsKey("appid")) {
			status = 401;
			body = "{\"cod\":401,\"message\":\"Invalid API key\"}";
		} else if (place == null) {
			status = 404;
			body = "{\"cod\":\"404\",\"message\":\"city not found\"}";
		} else if (path.endsWith("weather")) {
			body = current(place, now);
		} else {
			body = forecast(place, now);
		}
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	/** The place named by q (name ignoring case and accents, then the country if given), or nearest to lat/lon. */
	private static String[] find(Map<String, String> params) {
		String q = params.get("q");
		if (q != null) {
			String[] parts = q.split(",");
			for (String row : PLACES) {
				String[] p = row.split(",");
				if (plain(p[0]).equalsIgnoreCase(plain(parts[0])) && (parts.length < 2 || p[1].equalsIgnoreCase(parts[1].trim())))
					return p;
			}
			return null;
		}
		if (params.get("lat") == null || params.get("lon") == null)
			return null;
		double lat = Double.parseDouble(params.get("lat")), lon = Double.parseDouble(params.get("lon"));
		String[] nearest = null;
		double best = Double.MAX_VALUE;
		for (String row : PLACES) {
			String[] p = row.split(",");
			double dLon = Math.abs(lon - num(p, 3)) % 360;
			double dx = Math.min(dLon, 360 - dLon) * Math.cos(Math.toRadians(lat)), dy = lat - num(p, 2);
			if (dx * dx + dy * dy < best) {
				best = dx * dx + dy * dy;
				nearest = p;
			}
		}
		return nearest;
	}

	private static String plain(String s) {
		return Normalizer.normalize(s.trim(), Normalizer.Form.NFD).replaceAll("\\p{M}", "");
	}

	private static double num(String[] p, int i) {
		return Double.parseDouble(p[i]);
	}

	/** °C at epoch second t: yearly mean, a season following the latitude, a daily swing peaking at 15h local, a few-day drift. */
	private static double celsius(String[] p, long t) {
		double days = t / 86400.0;
		double season = 0.18 * num(p, 2) * Math.cos(2 * Math.PI * (days - 196) / 365.25);
		double swing = (8 - num(p, 5) / 20) * afternoon(p, t);
		return num(p, 4) + season + swing + 1.5 * Math.sin(2 * Math.PI * days / 4.7 + num(p, 3));
	}

	/** 1 at 15h local time (longitude / 15 hours from UTC), -1 at 3h. */
	private static double afternoon(String[] p, long t) {
		return Math.cos(2 * Math.PI * (t / 3600.0 + num(p, 3) / 15 - 15) / 24);
	}

	/** Sunrise and sunset (epoch seconds) of the place's local day holding t, by the sunrise equation. */
	private static long[] sun(String[] p, long t) {
		double lat = Math.toRadians(num(p, 2)), lon = num(p, 3);
		long n = Math.floorDiv(t + (long) (lon * 240), 86400) - 10957; // days from 2000-01-01
		double j = n + 0.0009 - lon / 360;
		double m = Math.toRadians((357.5291 + 0.98560028 * j) % 360);
		double c = 1.9148 * Math.sin(m) + 0.02 * Math.sin(2 * m) + 0.0003 * Math.sin(3 * m);
		double l = Math.toRadians((Math.toDegrees(m) + c + 180 + 102.9372) % 360);
		double transit = j + 0.0053 * Math.sin(m) - 0.0069 * Math.sin(2 * l);
		double decl = Math.asin(Math.sin(l) * Math.sin(Math.toRadians(23.44)));
		double cosW = (Math.sin(Math.toRadians(-0.833)) - Math.sin(lat) * Math.sin(decl)) / (Math.cos(lat) * Math.cos(decl));
		double w = Math.toDegrees(Math.acos(Math.max(-1, Math.min(1, cosW)))) / 360;
		return new long[] { Math.round((10957.5 + transit - w) * 86400), Math.round((10957.5 + transit + w) * 86400) };
	}

	private static String k(double celsius) {
		return String.format(Locale.ROOT, "%.2f", celsius + 273.15);
	}

	/** The fields a current answer and a forecast slot share: dt, main, weather, wind. */
	private static void reading(StringBuilder b, String[] p, long t) {
		double c = celsius(p, t);
		long[] sun = sun(p, t);
		String[] cond = null;
		for (String row : CONDITIONS)
			if (row.startsWith(p[9] + ","))
				cond = row.split(",");
		int humidity = (int) Math.max(5, Math.min(100, num(p, 5) - 8 * afternoon(p, t)));
		b.append("\"dt\":").append(t)
			.append(",\"main\":{\"temp\":").append(k(c)).append(",\"temp_min\":").append(k(c - 1)).append(",\"temp_max\":").append(k(c + 1))
			.append(",\"pressure\":").append(p[6]).append(",\"humidity\":").append(humidity).append("}")
			.append(",\"weather\":[{\"id\":").append(cond[0]).append(",\"main\":\"").append(cond[1]).append("\",\"description\":\"").append(cond[2])
			.append("\",\"icon\":\"").append(cond[3]).append(t >= sun[0] && t < sun[1] ? "d" : "n").append("\"}]")
			.append(",\"wind\":{\"speed\":").append(p[7]).append(",\"deg\":").append(p[8]).append("}");
	}

	private static String current(String[] p, long now) {
		long[] sun = sun(p, now);
		StringBuilder b = new StringBuilder("{\"coord\":{\"lon\":").append(p[3]).append(",\"lat\":").append(p[2]).append("},");
		reading(b, p, now);
		b.append(",\"sys\":{\"country\":\"").append(p[1]).append("\",\"sunrise\":").append(sun[0]).append(",\"sunset\":").append(sun[1])
			.append("},\"name\":\"").append(p[0]).append("\",\"cod\":200}");
		return b.toString();
	}

	/** 40 slots, every 3 hours from the next 3-hour UTC boundary. */
	private static String forecast(String[] p, long now) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT);
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		long[] sun = sun(p, now);
		StringBuilder b = new StringBuilder("{\"cod\":\"200\",\"message\":0,\"cnt\":40,\"list\":[");
		for (int i = 0; i < 40; i++) {
			long t = (now / 10800 + 1 + i) * 10800;
			b.append(i > 0 ? ",{" : "{");
			reading(b, p, t);
			b.append(",\"dt_txt\":\"").append(format.format(new Date(t * 1000))).append("\"}");
		}
		b.append("],\"city\":{\"name\":\"").append(p[0]).append("\",\"coord\":{\"lat\":").append(p[2]).append(",\"lon\":").append(p[3])
			.append("},\"country\":\"").append(p[1]).append("\",\"sunrise\":").append(sun[0]).append(",\"sunset\":").append(sun[1]).append("}}");
		return b.toString();
	}
}
