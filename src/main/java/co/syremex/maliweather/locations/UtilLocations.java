package co.syremex.maliweather.locations;

import android.content.Context;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class UtilLocations {

	/**
	 * Returns the lines of a raw resource read as UTF-8; on a read error, the lines read so far.
	 */
	public static ArrayList<String> readRawTextFile(Context context, int resId) {
		ArrayList<String> lines = new ArrayList<String>();
		try {
			InputStream in = context.getResources().openRawResource(resId);
			BufferedReader br = new BufferedReader(new InputStreamReader(in, "UTF-8"));
			String line;
			while ((line = br.readLine()) != null) {
				lines.add(line);
			}
			br.close();
		} catch (Exception e) {
		}
		return lines;
	}

}
