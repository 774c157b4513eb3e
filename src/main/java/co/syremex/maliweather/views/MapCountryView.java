/*
 * Draws a country map scaled to fit and centered in the view, with a weather marker at each city,
 * and opens a city's weather when its marker is tapped. setCities fills a table of city map
 * coordinates, and loadMeteoForCities either starts a background loader for those cities or, while
 * data is still fresh, only runs a timed wait on the progress bar. publishMeteo adds the Meteo
 * results that are not yet shown, keyed by the marker rectangle computed from the city coordinates
 * and the current bitmap scale. onMeasure rebuilds the scaled bitmap and re-keys every rectangle,
 * and onDraw paints each marker as an icon, temperature or wind arrow according to displayType.
 * Touches are matched against the same rectangles, and the rectangles and display type go into the
 * saved instance state.
 */
package co.syremex.maliweather.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import co.syremex.maliweather.R;
import co.syremex.maliweather.activities.MapCountryActivity;
import co.syremex.maliweather.loaders.CitiesMapMeteoLoader;
import co.syremex.maliweather.model.ForecastConditions;
import co.syremex.maliweather.model.Meteo;
import co.syremex.maliweather.util.Util;
import co.syremex.maliweather.util.UtilIcons;
import co.syremex.maliweather.util.WaitAsyncTask;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map.Entry;

/**
 * setMapCountryActivity must run before loadMeteoForCities, the progress-bar methods or any touch,
 * since all of them dereference mapCountryActivity.
 */
public class MapCountryView extends View {

    // display
    private final static int DISPLAY_MET = 1;
    private final static int DISPLAY_TEMP = 2;
    private final static int DISPLAY_WIND = 3;
    /**
     * Selects which of the three marker drawings onDraw uses; the show methods change it and
     * redraw only on an actual change.
     */
    private int displayType = DISPLAY_MET;
    private MapCountryActivity mapCountryActivity;
    /**
     * Fit factor from calculateScale; it shrinks the map image and also multiplies city
     * coordinates when placing markers.
     */
    private float bitmapScale;
    private Bitmap bitmap;
    private Bitmap flagBitmap;
    private Paint bgPaint;
    private Paint blackPaint;
    private Paint redPaint;
    private int width;
    private int height;
    private Date lastUpdate;
    /**
     * City name to {x, y} in the source map image's pixels; its key set is the city list handed to
     * the loader.
     */
    private HashMap<String, Float[]> mapCities = new HashMap<String, Float[]>();
    /**
     * Marker rectangle in view pixels to the weather drawn there; keys depend on bitmap size, so
     * they are rebuilt whenever the bitmap is.
     */
    private HashMap<RectF, Meteo> meteosToDisplay = new HashMap<RectF, Meteo>();
    /**
     * Ratio between the decoded bitmap and the source image size, so source-pixel city coordinates
     * land on decoded pixels.
     */
    private float scaleX = 1;
    private float scaleY = 1;
    /**
     * Map image resource; set it before the first measure, because createBitmap decodes it there.
     */
    private int countryDrawable;
    public MapCountryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        configurePainters();
    }

    public void setCountryDrawable(int countryDrawable) {
        this.countryDrawable = countryDrawable;
    }

    public void setMapCountryActivity(MapCountryActivity mapCountryActivity) {
        this.mapCountryActivity = mapCountryActivity;
    }

    private void configurePainters() {
        bgPaint = new Paint();
        bgPaint.setColor(Color.WHITE);
        bgPaint.setStyle(Style.FILL_AND_STROKE);

        blackPaint = new Paint();
        blackPaint.setColor(Color.BLACK);
        blackPaint.setStyle(Style.STROKE);
        blackPaint.setTextSize(Util.dpiToPixels(this.getContext(), 12));
        blackPaint.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        blackPaint.setAntiAlias(true);

        redPaint = new Paint();
        redPaint.setColor(Color.RED);
        redPaint.setStyle(Style.STROKE);
        redPaint.setTextSize(Util.dpiToPixels(this.getContext(), 9));
        redPaint.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        redPaint.setAntiAlias(true);

        flagBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.flag_mali);
    }


    /**
     * Display the temperatures
     */
    public void showTemp() {
        if(displayType != DISPLAY_TEMP) {
            displayType = DISPLAY_TEMP;
            invalidate();
        }
    }

    /**
     * Display the meteo icons
     */
    public void showMeteo() {
        if(displayType != DISPLAY_MET) {
            displayType = DISPLAY_MET;
            invalidate();
        }
    }

    /**
     * Display the wind
     */
    public void showWind() {
        if(displayType != DISPLAY_WIND) {
            displayType = DISPLAY_WIND;
            invalidate();
        }
    }

    /**
     * progressbar functions
     */
    public void showProgressBar() {
        mapCountryActivity.getProgressBar().setVisibility(View.VISIBLE);
    }
    public void hideProgressBar() {
        mapCountryActivity.getProgressBar().setVisibility(View.GONE);
    }

    /**
     * The exception is not inspected; a fixed not-available message is shown.
     */
    public void displayToastError(Exception e) {
        Toast.makeText(getContext(), R.string.meteo_na, Toast.LENGTH_SHORT).show();
    }

    /**--------------------------------------------------------------------- */
    /** Set the cities and their coordinates on the map */
    /**--------------------------------------------------------------------- */
    public void setCities(String[] results) {
        // Null input changes nothing; otherwise lastUpdate is cleared so the next load fetches
        // again, and entries are merged, overwriting names already present.
        if (results != null) {
            lastUpdate = null;
            for (String result : results) {
                // Each entry is "name;x;y", e.g. "A;120.5;340" stores A -> {120.5, 340.0}; a
                // missing part or a non-numeric value throws.
                String[] tmp = result.split(";");
                mapCities.put(tmp[0], new Float[] {Float.parseFloat(tmp[1]), Float.parseFloat(tmp[2])});
            }
        }
    }


    /**--------------------------------------------------------------------- */
    /** Load the meteo in background */
    /**--------------------------------------------------------------------- */
    @SuppressLint("NewApi")
    public void loadMeteoForCities() {
        // With no cities, neither the loader nor the wait task runs.
        if (mapCities.size() > 0) {
            // On stale data the markers are cleared and the view repainted empty before the new
            // fetch starts.
            if (Util.isLastUpdateOutOfDate(lastUpdate)) {
                meteosToDisplay.clear();
                invalidate();
                CitiesMapMeteoLoader operation = new CitiesMapMeteoLoader(mapCountryActivity.getApplicationContext(), this);
                // THREAD_POOL_EXECUTOR lets the load run in parallel instead of on the serial
                // default executor used from Honeycomb on.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
                    operation.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, mapCities.keySet().toArray(new String[0]));
                }
                else {
                    operation.execute(mapCities.keySet().toArray(new String[0]));
                }
                // The timestamp is taken when the load starts, not when results arrive.
                lastUpdate = new Date();
            }else{
                // Fresh data keeps the current markers; WaitAsyncTask only drives the progress bar
                // for Util.SIMULATE_RELOAD_DELAY.
                WaitAsyncTask operation = new WaitAsyncTask(mapCountryActivity.getProgressBar(), Util.SIMULATE_RELOAD_DELAY);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
                    operation.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[] {});
                }
                else {
                    operation.execute(new Void[] {});
                }
            }
        }
    }

    /**
     * Recalculate the Rectangles that will be drawn when the bitmap is (re)created
     */
    private void recalculateRectFForMeteos() {
        // Rectangles are built into a new map rather than edited in place; two cities that land on
        // equal rectangles collapse into one entry.
        if (meteosToDisplay != null && meteosToDisplay.size() > 0) {
            HashMap<RectF, Meteo> tmp = new HashMap<RectF, Meteo>(meteosToDisplay.size());
            RectF newKey;
            for (Entry<RectF, Meteo> entry : meteosToDisplay.entrySet()) {
                Meteo meteo = entry.getValue();
                newKey = calculateRectFForMeteo(meteo);
                tmp.put(newKey, meteo);
            }
            meteosToDisplay = tmp;
        }
    }

    /**
     * Publish (draw) the meteos not already drawn.
     */
    public void publishMeteo(Meteo... meteos) {
        RectF boundingRect;
        for (Meteo meteo : meteos) {
            // containsValue scans all entries with Meteo.equals, so a result already shown is
            // skipped.
            if (!meteosToDisplay.containsValue(meteo)) {
                boundingRect = calculateRectFForMeteo(meteo);
                meteosToDisplay.put(boundingRect, meteo);
            }
        }
        invalidate();
    }

    /**
     * Calculate the Rectangle that will be drawn when the bitmap is (re)created
     */
    private RectF calculateRectFForMeteo(Meteo meteo) {
        // Uses the same centering origin as onDraw; needs a decoded bitmap and the city in
        // mapCities, otherwise a NullPointerException follows.
        int startX = (this.width / 2) - (bitmap.getWidth() / 2);
        int startY = (this.height / 2) - (bitmap.getHeight() / 2);

        Float[] coords = mapCities.get(meteo.getCity());
        // Centers a 21dp square on the city, e.g. startX 40, x 100, scaleX 1, bitmapScale 0.5,
        // 21dp = 42px gives drawX 40+50-21 = 69 and right edge 111.
        float drawX = startX + coords[0] * scaleX * bitmapScale - Util.dpiToPixels(this.getContext(), 21) / 2;
        float drawY = startY + coords[1] * scaleY * bitmapScale - Util.dpiToPixels(this.getContext(), 21) / 2;

        return new RectF(drawX, drawY, drawX + Util.dpiToPixels(this.getContext(), 21), drawY + Util.dpiToPixels(this.getContext(), 21));
    }

    /**--------------------------------------------------------------------- */
    /** Load the country map scaled to the available size */
    /**--------------------------------------------------------------------- */
    public void createBitmap(int availableWidth, int availableHeight) {
        Options opts = new Options();
        // opts records the source density (inDensity) while decodeResource scales the image to the
        // screen density.
        bitmap = BitmapFactory.decodeResource(getResources(), countryDrawable, opts);
        if (bitmap != null) {
            // E.g. a 300px-wide mdpi image decoded at 320dpi is 600px, and getScaledWidth(160)
            // gives 300, so scaleX = 2.
            scaleX = (float) (bitmap.getWidth()) / bitmap.getScaledWidth(opts.inDensity);
            scaleY = (float) (bitmap.getHeight()) / bitmap.getScaledHeight(opts.inDensity);
            bitmapScale = calculateScale(bitmap, availableWidth, availableHeight);
            bitmap = Bitmap.createScaledBitmap(bitmap, (int) (bitmap.getWidth() * bitmapScale), (int) (bitmap.getHeight() * bitmapScale), true);
            // Marker rectangles follow the new bitmap size and center.
            recalculateRectFForMeteos();
        }
    }

    /**
     * Calculate the scale.
     *
     */
    private float calculateScale(Bitmap bitmap, int availableWidth, int availableHeight) {
        // The scale stays 1 unless the image exceeds a dimension, so it never enlarges; e.g.
        // 600x800 into 500x700 gives 680/800 = 0.85, width 510 > 500, then 480/600 = 0.8.
        float scale = 1f;
        if (bitmap != null && availableWidth > 0 && availableHeight > 0) {
            int bitmapWidth = bitmap.getWidth();
            int bitmapHeight = bitmap.getHeight();
            if (bitmapHeight > availableHeight || bitmapWidth > availableWidth) {
                scale = (float) (availableHeight - 20) / bitmapHeight;

                if ((int) (bitmapWidth * scale) > availableWidth) {
                    scale = (float) (availableWidth - 20) / bitmapWidth;
                }
            }
        }
        return scale;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Spec sizes are used whatever the mode, and the map is decoded and rescaled on every
        // measure pass.
        this.height = MeasureSpec.getSize(heightMeasureSpec);
        this.width = MeasureSpec.getSize(widthMeasureSpec);

        createBitmap(this.width, this.height);

        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int startX;
        int startY;

        // White background first, then the centered map, then markers on top.
        canvas.drawRect(0, 0, this.width, this.height, bgPaint);
        if (bitmap != null) {
            startX = (this.width / 2) - (bitmap.getWidth() / 2);
            startY = (this.height / 2) - (bitmap.getHeight() / 2);
            canvas.drawBitmap(bitmap, startX, startY, null);
            // draw the meteo at their coords
            Meteo meteo;
            for (Entry<RectF, Meteo> entry : meteosToDisplay.entrySet()) {
                meteo = entry.getValue();
                displayMeteoOnMap(canvas, meteo, entry.getKey());
            }
        }
        // The flag is drawn only for the map_mali drawable, 5px in from the bottom-right corner.
        if (countryDrawable == R.drawable.map_mali)
            canvas.drawBitmap(this.flagBitmap, this.width - flagBitmap.getWidth() - 5, this.height - flagBitmap.getHeight() - 5, null);
    }

    private void displayMeteoOnMap(Canvas canvas, Meteo meteo, RectF boundingRect) {
        if (meteo != null && meteo.getCurrentConditions() != null) {
            if (displayType == DISPLAY_MET) {
                // The icon is decoded and scaled to 17dp on every draw, at the rectangle's
                // top-left.
                Integer iconResId = UtilIcons.icon(meteo.getCurrentConditions().getIcon());
                Bitmap bitmap = BitmapFactory.decodeResource(getResources(), iconResId);
                if (bitmap != null) {
                    bitmap = Bitmap.createScaledBitmap(bitmap, (int) Util.dpiToPixels(this.getContext(), 17), (int) Util.dpiToPixels(this.getContext(), 17), true);
                    canvas.drawBitmap(bitmap, boundingRect.left, boundingRect.top, null);
                }
            } else if (displayType == DISPLAY_TEMP) {
                String temp = meteo.getCurrentConditions().getTemperatureInPreferredUnit(this.getContext());
                // A current temperature shorter than two characters is treated as missing and
                // replaced by the first forecast high, when there is one.
                if (temp == null || temp.length() < 2) {
                    List<ForecastConditions> fcs = meteo.getForecastConditionses();
                    if (fcs != null && fcs.size() > 0)
                        temp = fcs.get(0).getHighTemperatureInPreferredUnit(this.getContext());
                }
                // Text sits 20px below the rectangle top; with no usable value nothing is drawn.
                if (temp != null)
                    canvas.drawText(temp, boundingRect.left, boundingRect.top + 20, blackPaint);
            } else if (displayType == DISPLAY_WIND) {
                int windSpeed = meteo.getCurrentConditions().getWindSpeed();
                Float windAngle = meteo.getCurrentConditions().getAngleForWind();
                // A missing wind angle draws the arrow unrotated.
                float angle = windAngle != null ? windAngle : 0F;
                // Zero speed uses the no_wind image with the label 3px above the rectangle;
                // otherwise the edge arrow with the label 8px above.
                int id = windSpeed != 0 ? R.drawable.edge : R.drawable.no_wind;
                int text_offset = windSpeed != 0 ? -8 : -3;
                Bitmap bitmap = BitmapFactory.decodeResource(getResources(), id);
                Util.drawRotatedBitmap(canvas, bitmap, angle, boundingRect.left, boundingRect.top);
                canvas.drawText("" + windSpeed, boundingRect.left, boundingRect.top + text_offset, redPaint);
            }
        }
    }
    /**--------------------------------------------------------------------- */
    /** Manage touch */
    /**--------------------------------------------------------------------- */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only ACTION_DOWN triggers a lookup, but returning true consumes every event so later
        // ones keep arriving.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            Meteo meteo = getMeteoForCoord(event.getX(), event.getY());
            // Markers without current conditions do not open details.
            if (meteo != null && meteo.getCurrentConditions() != null) {
                mapCountryActivity.displayMeteo(meteo);
            }
        }
        return true;
    }

    private Meteo getMeteoForCoord(float x, float y) {
        Meteo result = null;
        // Negative coordinates never match.
        if (x >= 0 && y >= 0) {
            RectF tmp;
            // Where rectangles overlap, the first match in HashMap iteration order wins, which is
            // unspecified.
            for (Entry<RectF, Meteo> entry : meteosToDisplay.entrySet()) {
                tmp = entry.getKey();
                if (tmp != null && tmp.contains(x, y)) {
                    result = entry.getValue();
                    break;
                }
            }
        }
        return result;
    }

    /**--------------------------------------------------------------------- */
	/** Manage orientation change */
	/**--------------------------------------------------------------------- */
    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // Any state that is not a Bundle goes straight to the superclass.
        if (!(state instanceof Bundle)) {
            super.onRestoreInstanceState(state);
        } else {
            Bundle bundle = (Bundle) state;
            Parcelable mapViewState = bundle.getParcelable("mv_super_state");

            // The restored rectangles are re-keyed at the next measure, which looks each city up
            // in mapCities, so setCities has to have run by then.
            meteosToDisplay = (HashMap<RectF, Meteo>) bundle.getSerializable("meteosToDisplay");
            displayType = bundle.getInt("displayType");

            super.onRestoreInstanceState(mapViewState);
        }
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        // The superclass state is nested under "mv_super_state" and unwrapped again in
        // onRestoreInstanceState.
        Parcelable superState = super.onSaveInstanceState();
        Bundle bundle = new Bundle();
        bundle.putParcelable("mv_super_state", superState);
        bundle.putSerializable("meteosToDisplay", meteosToDisplay);
        bundle.putInt("displayType", displayType);

        return bundle;
    }
}
