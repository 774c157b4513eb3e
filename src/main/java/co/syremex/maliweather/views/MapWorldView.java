/*
 * Draws weather markers on a world-map view and opens the tapped one. Each marker is a red dot at
 * the point Util.getMapCoordsFromGps maps from the GPS position to the view size, with the city
 * name cut at its first comma. When current conditions exist, the temperature and a scaled icon
 * are drawn as well. loadMeteos clears the markers and starts a LocationMeteoLoader; publishMeteo
 * stores each Meteo under a hit rectangle and calls invalidate, which leads to onDraw.
 * setMapWorldActivity must be called before loading, touching or drawing conditions.
 */
package co.syremex.maliweather.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import co.syremex.maliweather.R;
import co.syremex.maliweather.activities.MapWorldActivity;
import co.syremex.maliweather.loaders.LocationMeteoLoader;
import co.syremex.maliweather.model.CurrentConditions;
import co.syremex.maliweather.model.Meteo;
import co.syremex.maliweather.util.Util;
import co.syremex.maliweather.util.UtilIcons;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class MapWorldView  extends View{
	private MapWorldActivity mapWorldActivity;
	/**
	 * Holds the hit rectangle, in view pixels, for each Meteo. publishMeteo fills it, onDraw walks
	 * its values and getMeteoForCoord walks its keys.
	 */
	private HashMap<RectF, Meteo> meteosToDisplay = new HashMap<RectF, Meteo>(); 
	private Paint dotPaint, cityPaint, tempPaint;
	/**
	 * Taken straight from the measure specs in onMeasure and still 0 before the first measure
	 * pass. Both the hit rectangles and the drawing map GPS positions against these sizes.
	 */
	private int height, width;
	
	public MapWorldView(Context context, AttributeSet attrs) {
		super(context, attrs);
		configurePainters();
				
	}
	public void setMapWorldActivity(MapWorldActivity mapWorldActivity) {
		this.mapWorldActivity = mapWorldActivity;
	}
	/**
	 * A null or empty list does nothing and keeps the markers already shown. Otherwise the old
	 * markers are dropped and the GPS strings go to a loader that is handed this view.
	 * mapWorldActivity must already be set.
	 */
	@SuppressLint("NewApi")
	public void loadMeteos(ArrayList<String> cityGps){ 
		
		if (cityGps != null && cityGps.size() > 0){
			meteosToDisplay.clear();
			//Create loader
			LocationMeteoLoader locationMeteoLoader = new LocationMeteoLoader(mapWorldActivity.getApplicationContext(), this);
			
			//Execute
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
				locationMeteoLoader.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, cityGps.toArray(new String[0]));
			else
				locationMeteoLoader.execute(cityGps.toArray(new String[0]));
		}
	}
	/**
	 * Skips any Meteo already present by equals, so a repeated result keeps its first rectangle.
	 */
	public void publishMeteo(Meteo... meteos) {
		for (Meteo meteo : meteos) {
			if (!meteosToDisplay.containsValue(meteo)){
				RectF rectF = calculateRectFForMeteo(meteo);
				meteosToDisplay.put(rectF, meteo);
			}
		}
		invalidate();
	}

	/**
	 * The rectangle spans from 4 px left of the dot to past the city name. Example: width 320, dot
	 * at x 300, y 100, name 40 px wide: 300+10+40 = 350 > 320, so x becomes 300-46 = 254 and the
	 * rectangle is (250, 92, 314, 127).
	 */
	private RectF calculateRectFForMeteo(Meteo meteo){
		int[] coordinates = Util.getMapCoordsFromGps(width, height, 
				meteo.getLatitude(), 
				meteo.getLongitude());
		int x = coordinates[0], y = coordinates[1];
		String city = meteo.getCity();
		if (city.contains(",")) city = city.split(",")[0];
		//check if writing city need to be drawed to the left
		float cityLength = cityPaint.measureText(city);
		float maxX = x + 10 + cityPaint.measureText(city);
		if (maxX > width)
			x = (int) (x - (6 + cityLength));
		return new RectF(x-4, y-8, x+cityLength+20, y+27);
	}
	public void showProgressBar() {
		mapWorldActivity.getProgressBar().setVisibility(View.VISIBLE);
	}
	public void hideProgressBar() {
		mapWorldActivity.getProgressBar().setVisibility(View.GONE);
	}
	public void displayToastError(Exception exception) {
		Toast.makeText(getContext(), R.string.meteo_na, Toast.LENGTH_SHORT).show();
	}
	private void configurePainters() {
		
		//Create paint for drawing dots
		dotPaint = new Paint();
		dotPaint.setColor(Color.RED);
		dotPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		
		//Create paint for city name
		cityPaint = new Paint();
		cityPaint.setAntiAlias(true);
	    cityPaint.setColor(Color.BLACK);
	    cityPaint.setStyle(Paint.Style.STROKE);
	    cityPaint.setTextSize(Util.dpiToPixels(getContext(), 10));
	    cityPaint.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
	    
	    //Create paint for temperature
	    tempPaint = new Paint();
	    tempPaint.setAntiAlias(true);
	    tempPaint.setColor(Color.BLACK);
	    tempPaint.setStyle(Paint.Style.STROKE);
	    tempPaint.setTextSize(Util.dpiToPixels(getContext(), 9));
	}
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		height = MeasureSpec.getSize(heightMeasureSpec);
		width = MeasureSpec.getSize(widthMeasureSpec);
		setMeasuredDimension(width, height);
	}
	@Override
	protected void onDraw(Canvas canvas) {
		for (Meteo meteo : meteosToDisplay.values()){
			int[] coordinates = Util.getMapCoordsFromGps(width, height, 
					meteo.getLatitude(), 
					meteo.getLongitude());
			int x = coordinates[0], y = coordinates[1];
			// Draws a 10 px dot centred on the mapped point.
			canvas.drawOval(new RectF(x-5, y-5, x+5, y+5), dotPaint);
			String city = meteo.getCity();
			if (city.contains(",")) city = city.split(",")[0];
			//check if writing city need to be drawed to the left
			float cityLength = cityPaint.measureText(city);
			float maxX = x + 10 + cityPaint.measureText(city);
			// Uses the same overflow test as calculateRectFForMeteo but shifts by 18 plus the name
			// width; with the numbers there, x becomes 242 and the name starts at 252.
			if (maxX > width)
				x = (int) (x - (18 + cityLength));
			canvas.drawText(city, x+10, y+5, cityPaint);
			//Draw temperature
			CurrentConditions currentConditions =  meteo.getCurrentConditions();
			if (currentConditions != null) {
				// Places the temperature right of the 12 dp icon, whose top-left corner is at
				// x+11, y+10.
				canvas.drawText(currentConditions.getTemperatureInPreferredUnit(mapWorldActivity), 
						x+10+1+(int)Util.dpiToPixels(getContext(), 12)+5, 
						y+10+(int)Util.dpiToPixels(getContext(), 9), 
						tempPaint);
				Integer icon =  UtilIcons.icon(currentConditions.getIcon());
				Bitmap imgWeather = BitmapFactory.decodeResource(getResources(), icon);
				imgWeather = Bitmap.createScaledBitmap(imgWeather, 
						(int)Util.dpiToPixels(getContext(), 12), 
						(int)Util.dpiToPixels(getContext(), 12), true);
				canvas.drawBitmap(imgWeather, x+10+1, y+10, null);
			}
		}
		
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if(event.getAction() == MotionEvent.ACTION_DOWN){
			Meteo meteo = getMeteoForCoord(event.getX(), event.getY());
			if (meteo != null)
				mapWorldActivity.displayMeteo(meteo);
        }
		// Returns true for every action so the view keeps getting the rest of each gesture; only
		// ACTION_DOWN is acted on.
		return true;
	}
	/**
	 * Returns the first Meteo, in HashMap iteration order, whose rectangle contains the point. It
	 * returns null when none does or when either coordinate is negative.
	 */
	private Meteo getMeteoForCoord(float x, float y) {
		if (x < 0 || y < 0) return null;
		//Find Meteo
		Meteo meteo = null;
		Set<Map.Entry<RectF, Meteo>> entries = meteosToDisplay.entrySet();
		Iterator<Map.Entry<RectF, Meteo>> iterator = entries.iterator();
		while (iterator.hasNext()){
			Map.Entry<RectF, Meteo> entry = iterator.next();
			RectF rectF = entry.getKey();
			if (rectF != null && rectF.contains(x, y)){
				meteo = entry.getValue();
				break;
			}
		}
		return meteo;
	}
}
