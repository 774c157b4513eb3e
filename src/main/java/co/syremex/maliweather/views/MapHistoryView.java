package co.syremex.maliweather.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import co.syremex.maliweather.activities.MapHistoryActivity;
import co.syremex.maliweather.model.MeteoHistory;
import co.syremex.maliweather.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map.Entry;

/**
 * Plots history entries on a map by GPS position, each as a red dot with city name and
 * temperature. Touch rectangles are kept in meteosToDisplay and must follow the same placement
 * rules as onDraw.
 */
public class MapHistoryView  extends View {

	private MapHistoryActivity mapHistoryActivity;
	private Paint dotPaint;
	private Paint cityPaint;
	private Paint tempPaint;

	private int width;
	private int height;
	private HashMap<RectF, MeteoHistory> meteosToDisplay = new HashMap<RectF, MeteoHistory>(); // map les bounds et la meteo correspondante
	private ArrayList<MeteoHistory> meteos = new ArrayList<MeteoHistory>();
	private boolean areMeteosDisplayed = false;
	
	public MapHistoryView(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);

		configurePainters();
	}

	public void setMapHistoryActivity(MapHistoryActivity mapHistoryActivity) {
		this.mapHistoryActivity = mapHistoryActivity;
	}
	
	/**--------------------------------------------------------------------- */
	/** manage meteos */
	/**--------------------------------------------------------------------- */
	public void setMeteos(ArrayList<MeteoHistory> meteos) {
		this.meteos = meteos;
	}
	
	/**
	 * Publish (draw) the meteos not already drawn.
	 */
	public void publishMeteos() {
		RectF boundingRect;
		// Uses the list given to setMeteos; runs from onMeasure on the first measure and on each
		// size change, so entries set later are shown only after another publishMeteos call.
		for (MeteoHistory meteo : meteos) {
			if (!meteosToDisplay.containsValue(meteo)) {
				boundingRect = calculateRectFForMeteo(meteo);
				meteosToDisplay.put(boundingRect, meteo);
			}
		}
		invalidate();
	}
	
	/**
	 * Calculate the touch area of a meteo on the map
	 */
	private RectF calculateRectFForMeteo(MeteoHistory meteo) {
		// The rectangle depends on width/height, so it is only meaningful after measuring;
		// publishMeteos is first called from onMeasure for this reason.
		int[] coords = Util.getMapCoordsFromGps(width, height, meteo.getLatitude(),  meteo.getLongitude());
		int drawX = coords[0];
		int drawY = coords[1];
		
		// adjust the position if needed, some cities are hardcoded
		String city = meteo.getCity();
		float cityLength = cityPaint.measureText(city);
		
		float maxX = drawX + 10 + cityPaint.measureText(city);
		// Labels that would run past the right edge, plus the named cities, are moved left of the
		// dot. The offsets here (6, 12) differ from onDraw's (18, none), so touch areas match
		// drawn labels only roughly.
		if (maxX > width || "Seville".equals(city))
			drawX -= (6 + cityLength);
		if ("El Azizia".equals(city)) {
			drawX -= (cityLength / 2) - 12;
			drawY += 15;
		}
		// The area covers the dot, the name and the temperature line below: 8 px above the point
		// down to 27 px below it.
		return new RectF(drawX -4, drawY -8, drawX + cityLength + 20, drawY + 27);
	}

	
	private void configurePainters() {
		dotPaint = new Paint();
		dotPaint.setColor(Color.RED);
		dotPaint.setStyle(Style.FILL_AND_STROKE);
		
		cityPaint = new Paint();
		cityPaint.setAntiAlias(true);
		cityPaint.setColor(Color.BLACK);
		cityPaint.setStyle(Style.STROKE);
		cityPaint.setTextSize(Util.dpiToPixels(this.getContext(), 11));
		cityPaint.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
		
		tempPaint = new Paint();
		tempPaint.setAntiAlias(true);
		tempPaint.setColor(Color.BLACK);
		tempPaint.setStyle(Style.STROKE);
		tempPaint.setTextSize(Util.dpiToPixels(this.getContext(), 10));
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int oldWidth = width, oldHeight = height;
		this.height = MeasureSpec.getSize(heightMeasureSpec);
		this.width = MeasureSpec.getSize(widthMeasureSpec);
		
		setMeasuredDimension(width, height);
		
		// Publishing happens on the first measure and again when the size changes, so the
		// rectangles follow the drawing.
		if (!areMeteosDisplayed || width != oldWidth || height != oldHeight) {
			areMeteosDisplayed = true;
			meteosToDisplay.clear();
			publishMeteos();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		for ( MeteoHistory meteo : meteosToDisplay.values()) {
			// Placement is recomputed from GPS on every draw instead of reading the stored
			// rectangle; onMeasure rebuilds the touch areas for the same size.
			int[] coords = Util.getMapCoordsFromGps(width, height, meteo.getLatitude(),  meteo.getLongitude());
			int drawX = coords[0];
			int drawY = coords[1];
			
			canvas.drawOval(new RectF(drawX - 5, drawY - 5, drawX + 5, drawY + 5), dotPaint);

			// adjust the position if needed, some cities are hardcoded
			String city = meteo.getCity();
			float cityLength = cityPaint.measureText(city);

			float maxX = drawX + 10 + cityPaint.measureText(city);
			if (maxX > width || "Seville".equals(city))
				drawX -= (18 + cityLength);
			if ("El Azizia".equals(city)) {
				drawX -= (cityLength / 2);
				drawY += 15;
			}
			canvas.drawText(city, drawX + 10, drawY + 5, cityPaint);
			canvas.drawText(Util.getTemperatureInPreferredUnit(this.getContext(), meteo.getTemperature() + "\u00b0", true), drawX + 15, drawY + Util.dpiToPixels(this.getContext(), 15), tempPaint);
		}
	}
	/**--------------------------------------------------------------------- */
    /** Manage touch */
    /**--------------------------------------------------------------------- */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
    	if(event.getAction() == MotionEvent.ACTION_DOWN) {
        	MeteoHistory meteo = getMeteoForCoord(event.getX(), event.getY());
            if(meteo != null) { 
                mapHistoryActivity.displayMeteoHistory(meteo);
            }
        }
        return true;
    }
    
    private MeteoHistory getMeteoForCoord(float x, float y) {
    	MeteoHistory result = null;
    	// Overlapping areas resolve to whichever entry the HashMap iterates first.
    	if(x >= 0 && y >= 0) {
	    	RectF tmp;
	    	for(Entry<RectF, MeteoHistory> entry : meteosToDisplay.entrySet()) {
	    		tmp = entry.getKey();
	    		if(tmp != null && tmp.contains(x, y)) {
	    			result = entry.getValue();
	    			break;
	    		}
	    	}
    	}
    	return result;
    }
}
