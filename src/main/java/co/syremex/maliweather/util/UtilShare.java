/*
 * Produces shareable weather content: a card bitmap of a Meteo's current conditions drawn on a
 * Canvas, and rich text for a share message with the store link inserted. The bitmap path first
 * lazily builds five static Paints through configurePainters. It then draws layers in a fixed
 * order, so later text and icons sit on top of the background and the gradient panels. All
 * positions and sizes are dp values passed through Util.dpiToPixels with the caller's context. The
 * paints are kept for the life of the process, so their text sizes follow the context of the first
 * configuring call.
 */
package co.syremex.maliweather.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.text.Html;
import android.text.Spanned;
import android.text.SpannedString;

import co.syremex.maliweather.R;
import co.syremex.maliweather.model.CurrentConditions;
import co.syremex.maliweather.model.Meteo;

import java.util.Date;

public class UtilShare {

	// Google Play market Url
	public final static String MARKET_URL = "https://play.google.com/store/apps/details?id=co.syremex.maliweather";
	
	// Share content
	public final static String INTENT_SHARE = "Share";
	final public static String ATTACH_TYPE = "image/png";
	final public static String SHARE_DIRECTORY = "liveweather/share";
	final public static String SHARE_FILENAME = "meteo.png";
	
	// Paints
	private static Paint whitePaint, tempPaint, datePaint, greyPaint, miscPaint;
	
	// Constants
	private static final String PRESSURE = "P";
	private static final String PRESSURE_UNIT = " mb";
	private static final String DEWPOINT = "Dewpoint";
	
	/**
	 * Set to true before the paints are built and never cleared, so after one call with a non-null
	 * context, later calls return at once.
	 */
	private static boolean isPaintersConfigured = false;
	
	private static void configurePainters(Context context) {
		if (!isPaintersConfigured) {
			// A null context returns before the flag is set, so a later call that has a context
			// can still configure the paints.
			if (context == null) {
				return;
			}
			isPaintersConfigured = true;
			// whitePaint (bold, 20 dp) draws the city. tempPaint draws the temperature, datePaint
			// the times, date and labels, greyPaint the condition line, and miscPaint the values.
			whitePaint = new Paint();
			whitePaint.setAntiAlias(true);
			whitePaint.setStrokeWidth(1f);
			whitePaint.setTextSize(Util.dpiToPixels(context,20f));
			whitePaint.setColor(Color.WHITE);
			whitePaint.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
	
			tempPaint = new Paint();
			tempPaint.setAntiAlias(true);
			tempPaint.setStrokeWidth(1f);
			tempPaint.setTextSize(Util.dpiToPixels(context,17f));
			tempPaint.setColor(Color.WHITE);
			tempPaint.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
	
			datePaint = new Paint();
			datePaint.setAntiAlias(true);
			datePaint.setStrokeWidth(1f);
			datePaint.setTextSize(Util.dpiToPixels(context,12f));
			datePaint.setColor(Color.WHITE);
	
			greyPaint = new Paint();
			greyPaint.setAntiAlias(true);
			greyPaint.setStrokeWidth(1f);
			greyPaint.setTextSize(Util.dpiToPixels(context,14f));
			greyPaint.setColor(Color.parseColor("#DDDDDD"));
	
			miscPaint = new Paint();
			miscPaint.setAntiAlias(true);
			miscPaint.setStrokeWidth(1f);
			miscPaint.setTextSize(Util.dpiToPixels(context,12f));
			miscPaint.setColor(Color.parseColor("#DDDDDD"));
		}
	}
	
	/**
	 * Both gradient panels blend from START_COLOR to END_COLOR along their diagonal.
	 */
	private static final int START_COLOR = Color.parseColor("#FFA7C0DD");
	private static final int END_COLOR = Color.parseColor("#FF6789FC");
	
	
	public static Bitmap generateMeteoBitmap(Context context, Meteo meteo) {
		// Returns null instead of a bitmap when context, meteo or its current conditions are
		// missing, so callers must handle null.
		if (context == null || meteo == null || meteo.getCurrentConditions() == null) {
			return null;
		}
		CurrentConditions currentConditions = meteo.getCurrentConditions();

		configurePainters(context);
		
		// The card is 250 by 245 dp; the cast drops any fractional pixel.
		int width = (int) Util.dpiToPixels(context, 250f);
		int height = (int) Util.dpiToPixels(context, 245f);
		// Create a new bitmap.
		Bitmap bitmap = Bitmap.createBitmap(width, height,
				Bitmap.Config.ARGB_8888);
		// Use as a canvas the new bitmap we created.
		Canvas canvas = new Canvas(bitmap);
		
		// The sky texture is stretched over the whole bitmap first, because every later draw
		// paints over it.
		BitmapDrawable skydrawable = new BitmapDrawable(BitmapFactory.decodeResource(context.getResources(), R.drawable.sky_texture));
		skydrawable.setBounds(0, 0, width, height);
		skydrawable.draw(canvas);
		
		// City
		String city = meteo.getCity();
		// Centers the text horizontally: x = width/2 - textWidth/2. For example, a width of 500 px
		// and text 120 px wide give x = 190.
		float dimText = whitePaint.measureText(city);
		canvas.drawText(city, (width / 2) - dimText / 2,
				Util.dpiToPixels(context,28f), whitePaint);
		
		// The gradient runs diagonally from (20,20) to (230,120) dp, and REPEAT tiles it past
		// those points. The panel it fills spans 20 to 230 dp across and 40 to 120 dp down.
		LinearGradient topGradient = new LinearGradient((int) Util.dpiToPixels(context, 20f), (int) Util.dpiToPixels(context, 20f), (int) Util.dpiToPixels(context, 230f),(int) Util.dpiToPixels(context, 120f), START_COLOR, END_COLOR, Shader.TileMode.REPEAT);

		// Paintflag that enables dithering when drawing.
		Paint topBackPaint = new Paint();
		topBackPaint.setDither(true);
		topBackPaint.setShader(topGradient);
		// The panel is drawn before the temperature and icon so they appear on top of it; its
		// corner radius is 4 dp.
		canvas.drawRoundRect(new RectF(Util.dpiToPixels(context, 20f), Util.dpiToPixels(context, 40f), Util.dpiToPixels(context, 230f), Util.dpiToPixels(context, 120f)), Util.dpiToPixels(context, 4f), Util.dpiToPixels(context, 4f), topBackPaint);
		
		
		// Temperature
		String temperature = currentConditions.getTemperatureInPreferredUnitWithUnit(context);
		// The temperature starts at x = 100 dp, right of the icon box that spans 30 to 90 dp.
		canvas.drawText(temperature, Util.dpiToPixels(context,100f),
				Util.dpiToPixels(context,85f), tempPaint);
		
		// Icon
		BitmapDrawable icondrawable = new BitmapDrawable(BitmapFactory.decodeResource(context.getResources(), UtilIcons.icon(currentConditions.getIcon())));
		icondrawable.setBounds((int)Util.dpiToPixels(context, 30f),(int) Util.dpiToPixels(context, 50f), (int) Util.dpiToPixels(context, 90f), (int) Util.dpiToPixels(context, 110f));
		icondrawable.draw(canvas);
				

		Date sunriseDate = meteo.getSunrise();
		Date sunsetDate = meteo.getSunset();
		// Sunrise and sunset are drawn only when both dates exist. Their icons and times sit
		// between x 160 and 190 dp, with the times on baselines 81 and 99 dp.
		if (sunriseDate != null && sunsetDate != null) {
			BitmapDrawable sunrisedrawable = new BitmapDrawable(BitmapFactory.decodeResource(context.getResources(), R.drawable.sunrise));
			sunrisedrawable.setBounds((int)Util.dpiToPixels(context, 160f),(int) Util.dpiToPixels(context, 70f), (int) Util.dpiToPixels(context, 185f), (int) Util.dpiToPixels(context, 95f));
			sunrisedrawable.draw(canvas);
			BitmapDrawable sunsetdrawable = new BitmapDrawable(BitmapFactory.decodeResource(context.getResources(), R.drawable.sunset));
			sunsetdrawable.setBounds((int)Util.dpiToPixels(context, 163f),(int) Util.dpiToPixels(context, 85f), (int) Util.dpiToPixels(context, 183f), (int) Util.dpiToPixels(context, 105f));
			sunsetdrawable.draw(canvas);
			
			String valSunrise = Util.SUN_HOURS_FORMATTER.format(sunriseDate);
			String valSunset = Util.SUN_HOURS_FORMATTER.format(sunsetDate);
			
			canvas.drawText(valSunrise, Util.dpiToPixels(context, 190f), Util.dpiToPixels(context, 81), datePaint);
			canvas.drawText(valSunset, Util.dpiToPixels(context, 190f), Util.dpiToPixels(context, 99), datePaint);
		}
		
		// Condition
		String conditions = currentConditions.getCondition();
		// Centered like the city, on baseline 145 dp between the two panels.
		dimText = greyPaint.measureText(conditions);
		canvas.drawText(conditions,
				(width / 2) - dimText / 2,
				Util.dpiToPixels(context,145f), greyPaint);
	
	
		
		// Only display the current date if it is available
		String currentDate = meteo.getCurrentDateFormatted();
		// Drawn at (160, 60) dp, inside the top panel above the sun times.
		if (currentDate != null && !"".equals(currentDate)) {
			canvas.drawText(currentDate, Util.dpiToPixels(context, 160), Util.dpiToPixels(context,60), datePaint);
		}
		
		// Built like the top gradient, but it spans 155 to 220 dp down while its panel spans 160
		// to 220 dp.
		LinearGradient bottomGradient = new LinearGradient((int) Util.dpiToPixels(context, 20f), (int) Util.dpiToPixels(context, 155f), (int) Util.dpiToPixels(context, 230f),(int) Util.dpiToPixels(context, 220f), START_COLOR, END_COLOR, Shader.TileMode.REPEAT);
		
		// Paintflag that enables dithering when drawing.
		Paint bottomBackPaint = new Paint();
		bottomBackPaint.setDither(true);
		bottomBackPaint.setShader(bottomGradient);
		canvas.drawRoundRect(new RectF(Util.dpiToPixels(context, 20f), Util.dpiToPixels(context, 160f), Util.dpiToPixels(context, 230f), Util.dpiToPixels(context, 220f)), Util.dpiToPixels(context, 4f), Util.dpiToPixels(context, 4f), bottomBackPaint);
		
		BitmapDrawable humiditydrawable = new BitmapDrawable(BitmapFactory.decodeResource(context.getResources(), R.drawable.humidity));
		humiditydrawable.setBounds((int)Util.dpiToPixels(context, 30f),(int) Util.dpiToPixels(context, 170f), (int) Util.dpiToPixels(context, 50f), (int) Util.dpiToPixels(context, 190f));
		humiditydrawable.draw(canvas);
		
		
		// Humidity
		String valHumidity = currentConditions.getHumidity();
		// A null or empty humidity shows the localized not_available text next to the humidity
		// icon.
		if (valHumidity == null || "".equals(valHumidity)) {
			valHumidity = context.getString(R.string.not_available);
		}
		canvas.drawText(valHumidity, Util.dpiToPixels(context, 55), Util.dpiToPixels(context, 185), miscPaint);
		
		BitmapDrawable winddrawable = new BitmapDrawable(BitmapFactory.decodeResource(context.getResources(), R.drawable.wind));
		winddrawable.setBounds((int)Util.dpiToPixels(context, 100f),(int) Util.dpiToPixels(context, 170f), (int) Util.dpiToPixels(context, 120f), (int) Util.dpiToPixels(context, 190f));
		winddrawable.draw(canvas);
		
		
		// Wind
		String valWind = currentConditions.constructWindCondition();
		if (valWind == null || "".equals(valWind)) {
			// The wind fallback appends a space to the not_available text.
			valWind = context.getString(R.string.not_available) + " ";
		}
		canvas.drawText(valWind, Util.dpiToPixels(context, 128), Util.dpiToPixels(context, 185), miscPaint);
		
		// Pressure - Dewpoint
		String pressure = currentConditions.getPressure();
		String dewpoint = currentConditions.getDewpointInPreferredUnit(context);
		// The row appears only when both values are non-null. Labels use datePaint and values use
		// miscPaint, all on baseline 207 dp; a pressure of 1013 shows as P followed by 1013 mb.
		if (pressure != null && dewpoint != null) {
			canvas.drawText(PRESSURE, Util.dpiToPixels(context, 35),
					Util.dpiToPixels(context, 207), datePaint);
			// Pressure Value
			canvas.drawText(pressure + PRESSURE_UNIT,
					Util.dpiToPixels(context, 48),
					Util.dpiToPixels(context, 207), miscPaint);
	
			// Dewpoint
			canvas.drawText(DEWPOINT, Util.dpiToPixels(context, 120),
					Util.dpiToPixels(context, 207), datePaint);
			// Dewpoint Value
			canvas.drawText(dewpoint,
					Util.dpiToPixels(context, 182),
					Util.dpiToPixels(context, 207), miscPaint);
		}
		
		return bitmap;
	}
	
	/**
	 * A null content gives an empty SpannedString rather than null.
	 */
	public static Spanned formatContent(String content) {
		Spanned result = new SpannedString("");
		if (content != null) {
			// Newlines become <br /> before parsing, because Html.fromHtml treats raw newlines as
			// whitespace. Each #link# becomes an anchor whose href and text are both MARKET_URL.
			// Any other markup in content is parsed as HTML too.
			result = Html.fromHtml(content.replace("\n", "<br />").replace("#link#", "<a href=\"" + UtilShare.MARKET_URL + "\">" + UtilShare.MARKET_URL + "</a>"));
		} 
		return result;
		
	}
}
