/*
 * Shows up to four forecast days, each with a day name, an icon, and high and low temperature
 * points joined into red and blue lines. Tapping an icon opens that day's forecast.
 * setForecastConditions parses the temperatures into integer slots and scales the icons. onDraw
 * lays out the slots and rebuilds the tap rectangles from the latest layout. onTouchEvent looks
 * the touch point up in those rectangles and passes the matching forecast to the activity, which
 * must be set with setMeteoActivity before a tap lands on an icon. Missing temperatures are marked
 * with the extreme int values, and onDraw skips them.
 */
package co.syremex.maliweather.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import co.syremex.maliweather.activities.MeteoActivity;
import co.syremex.maliweather.model.ForecastConditions;
import co.syremex.maliweather.util.Util;
import co.syremex.maliweather.util.UtilIcons;

import java.util.ArrayList;
import java.util.List;

public class ForecastsView extends View {

	/**
	 * These sentinels are used as markers only. MAX_TEMP flags a missing high and MIN_TEMP a
	 * missing low, and they are never treated as temperatures.
	 */
	private static final int MAX_TEMP = Integer.MAX_VALUE;
	private static final int MIN_TEMP = Integer.MIN_VALUE;

	private Paint daysPaint;
	private Paint tempPaint;
	private Paint redPaint;
	private Paint bluePaint;

	private int height;
	private int width;

	/**
	 * All four slots start out as missing.
	 */
	private int[] highTemp = new int[] { MAX_TEMP, MAX_TEMP, MAX_TEMP, MAX_TEMP };
	private int[] highTempInPreferredUnit = new int[] { MAX_TEMP, MAX_TEMP,
			MAX_TEMP, MAX_TEMP };
	private int[] lowTemp = new int[] { MIN_TEMP, MIN_TEMP, MIN_TEMP, MIN_TEMP };
	private int[] lowTempInPreferredUnit = new int[] { MIN_TEMP, MIN_TEMP,
			MIN_TEMP, MIN_TEMP };
	private String[] days = new String[4];
	private Bitmap[] imgBitmaps = new Bitmap[4];

	private boolean forecastsDataSetted = false;

	/**
	 * The forecast list and the rectangle list are read together by index, so rectangle i belongs
	 * to forecast i.
	 */
	private List<ForecastConditions> forecastConditiones = new ArrayList<ForecastConditions>();
	private List<RectF> rectForecastConditiones = new ArrayList<RectF>();

	/**
	 * Receives displayForecast calls from taps. It is dereferenced without a null check.
	 */
	private MeteoActivity meteoActivity;

	/**
	 * public constructor
	 * 
	 * @param context
	 * @param attrs
	 */
	public ForecastsView(Context context, AttributeSet attrs) {
		super(context, attrs);
		configurePainters();
	}

	public MeteoActivity getMeteoActivity() {
		return meteoActivity;
	}

	public void setMeteoActivity(MeteoActivity meteoActivity) {
		this.meteoActivity = meteoActivity;
	}

	public boolean isForecastsDataSetted() {
		return forecastsDataSetted;
	}

	public void setForecastsDataSetted(boolean forecastsDataSetted) {
		this.forecastsDataSetted = forecastsDataSetted;
	}

	/**
	 * daysPaint is used for day names and tempPaint for temperature labels.
	 */
	public void applyTextColor(int mainTxtColor, int secondTxtColor) {
		if (daysPaint != null && tempPaint != null) {
			daysPaint.setColor(mainTxtColor);
			tempPaint.setColor(secondTxtColor);
			invalidate();
		}
	}

	private void configurePainters() {
		tempPaint = new Paint();
		tempPaint.setAntiAlias(true);
		tempPaint.setStrokeWidth(1f);
		tempPaint.setTextSize(Util.dpiToPixels(getContext(), 14));
		tempPaint.setColor(Color.WHITE);
		tempPaint.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

		daysPaint = new Paint();
		daysPaint.setAntiAlias(true);
		daysPaint.setStrokeWidth(1f);
		daysPaint.setTextSize(Util.dpiToPixels(getContext(), 14));
		daysPaint.setColor(Color.WHITE);
		daysPaint.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

		redPaint = new Paint();
		redPaint.setAntiAlias(true);
		redPaint.setStrokeWidth(1f);
		redPaint.setTextSize(Util.dpiToPixels(getContext(), 14));
		redPaint.setColor(Color.RED);

		bluePaint = new Paint();
		bluePaint.setAntiAlias(true);
		bluePaint.setStrokeWidth(1f);
		bluePaint.setTextSize(Util.dpiToPixels(getContext(), 14));
		bluePaint.setColor(Color.BLUE);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Keeps the spec sizes as given. onDraw uses width for the four cells and height for the
		// curve scale.
		height = MeasureSpec.getSize(heightMeasureSpec);
		width = MeasureSpec.getSize(widthMeasureSpec);

		setMeasuredDimension(width, height);
	}

	/**
	 * At most four entries are read, but the whole list is kept, so indexes used for taps line up
	 * with it. The icons are cleared first, so a slot past a shorter list, or without an icon, is
	 * not drawn.
	 */
	public void setForecastConditions(List<ForecastConditions> forecastConditiones) {
		if (forecastConditiones != null && !forecastConditiones.isEmpty()) {
			this.forecastConditiones = forecastConditiones;
			imgBitmaps = new Bitmap[4];

			for (int index = 0; index < 4 && index < forecastConditiones.size(); index++) {
				ForecastConditions forecastConditions =  forecastConditiones.get(index);
				// icon
				Integer icon = UtilIcons.icon(forecastConditions.getIcon());
				if (icon != null) {
					Bitmap bmp = BitmapFactory.decodeResource(getResources(), icon);
					imgBitmaps[index] = Util.getScaledBitmap(bmp, (int) Util.dpiToPixels(getContext(), 32), (int) Util.dpiToPixels(getContext(), 32));
				}

				// The text is cut at the position Util.indexForDegrees returns and the part before
				// it is parsed as an int. Null or empty text marks the slot missing. The
				// InPreferredUnit slot is then left alone, but it is only printed when the raw
				// slot is present.
				String tmp = forecastConditions.getHighTemperature();
				if (tmp != null && !"".equals(tmp)) {
					int value = Util.indexForDegrees(tmp);
					highTemp[index] = Integer.valueOf(tmp.substring(0, value));
					tmp = forecastConditions.getHighTemperatureInPreferredUnit(getContext());
					value = Util.indexForDegrees(tmp);
					highTempInPreferredUnit[index] = Integer.valueOf(tmp.substring(0, value));
				} else {
					highTemp[index] = MAX_TEMP;
				}

				tmp = forecastConditions.getLowTemperature();
				if (tmp != null && !"".equals(tmp)) {
					int value = Util.indexForDegrees(tmp);
					lowTemp[index] = Integer.valueOf(tmp.substring(0, value));
					tmp = forecastConditions.getLowTemperatureInPreferredUnit(getContext());
					value = Util.indexForDegrees(tmp);
					lowTempInPreferredUnit[index] = Integer.valueOf(tmp.substring(0, value));
				} else {
					lowTemp[index] = MIN_TEMP;
				}

				// Temperature and day slots are not cleared for a shorter list. Leftover values
				// beyond it stay hidden only because those icons are null.
				days[index] = forecastConditions.getDayOfWeek();
			}

			forecastsDataSetted = true;
			invalidate();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (forecastsDataSetted) {

			// init

			int hTempTopMax = 0, hTempBottomMax = 0;
			int lTempTopMax = 0, lTempBottomMax = 0;
			// The reference is the first present high, skipping missing slots. If every high is
			// missing it stays MAX_TEMP, and no high point is drawn.
			int highRef = highTemp[0];

			int index = 1;
			while (highRef == MAX_TEMP && index < highTemp.length) {
				highRef = highTemp[index];
				index++;
			}

			int lowRef = lowTemp[0];

			index = 1;
			while (lowRef == MIN_TEMP && index < lowTemp.length) {
				lowRef = lowTemp[index];
				index++;
			}

			// Only present slots count toward the spreads. Slot 0 is skipped because it is either
			// the reference or missing.
			for (int i = 1; i < highTemp.length; i++) {
				if (highTemp[i] != MAX_TEMP) {
					int tmp = highTemp[i] - highRef;
					if (tmp > hTempTopMax) {
						hTempTopMax = tmp;
					}

					if (tmp < hTempBottomMax) {
						hTempBottomMax = tmp;
					}
				}

				if (lowTemp[i] != MIN_TEMP) {
					int tmp = lowTemp[i] - lowRef;
					if (tmp > lTempTopMax) {
						lTempTopMax = tmp;
					}

					if (tmp < lTempBottomMax) {
						lTempBottomMax = tmp;
					}
				}
			}

			// The margin here is 10 dp. The remaining width is split into four equal cells.
			int margin = (int) Util.dpiToPixels(getContext(), 10);

			int forecastsCasesWidth = (width - 2 * margin) / 4;

			// Boxed Floats let null mean no point. Slots without an icon or a temperature stay
			// null, and no line is drawn to them.
			Float[] highPoints = new Float[4 * 2];
			Float[] lowPoints = new Float[4 * 2];

			float startYHighTemp = Util.dpiToPixels(getContext(), 90);
			float ecartHighTemp = hTempTopMax + Math.abs(hTempBottomMax);
			float ecartLowTemp = lTempTopMax + Math.abs(lTempBottomMax);

			// Shrinks coeff by 0.1 until both spreads plus a 35 dp gap fit between the 90 dp start
			// and a 20 dp bottom margin. For example, with a height of 400 px at one pixel per dp
			// and spreads of 10 and 8, 4*18+35 = 107 fits in 290, so coeff stays 4.
			float coeff = 4;

			while (Float.compare(
					coeff * ecartHighTemp + coeff * ecartLowTemp
							+ Util.dpiToPixels(getContext(), 35),
					(height - (Util.dpiToPixels(getContext(), 20) + startYHighTemp))) > 0) {
				coeff = coeff - 0.1f;
			}

			// The low curve begins 35 dp lower, plus room for the larger of the high curve's drop
			// and the low curve's rise, which keeps the two curves apart.
			float startYLowTemp = startYHighTemp
					+ Util.dpiToPixels(getContext(), 35)
					+ coeff
					* Math.max(Math.abs(hTempBottomMax), Math.abs(lTempTopMax));

			// Day names sit on a 20 dp baseline, and icons are drawn with their top at 30 dp.
			int yText = (int) Util.dpiToPixels(getContext(), 20);

			int yImg = (int) Util.dpiToPixels(getContext(), 30);

			// rects are rebuilt on every draw
			rectForecastConditiones.clear();

			// A day without an icon draws nothing at all, not even its temperatures, and adds a
			// null tap rectangle, so rectangle i stays forecast i.
			for (int i = 0; i < 4; i++) {
				if (imgBitmaps[i] != null) {

					// x is the centre of cell i. The day name and the icon are both centred on it.
					int x = i * forecastsCasesWidth + forecastsCasesWidth / 2
							+ margin;
					float xText = x
							- (daysPaint.measureText(days[i] != null ? days[i]
									: "") / 2);
					canvas.drawText(days[i] != null ? days[i] : "", xText,
							yText, daysPaint);

					float xImg = x - (imgBitmaps[i].getWidth() / 2);
					canvas.drawBitmap(imgBitmaps[i], xImg, yImg, null);
					// rect for forecast click
					rectForecastConditiones.add(new RectF(xImg, yImg, xImg + imgBitmaps[i].getWidth(), yImg + imgBitmaps[i].getHeight()));

					if (highTemp[i] != MAX_TEMP) {
						// The warmest high lands on startYHighTemp, and each degree below it moves
						// the point down coeff pixels.
						float yHigh = startYHighTemp + (coeff * hTempTopMax)
								+ ((highRef - highTemp[i]) * coeff);

						highPoints[i * 2] = (float) x;
						highPoints[i * 2 + 1] = yHigh;

						canvas.drawRect(x - 4, yHigh - 4, x + 4, yHigh + 4,
								redPaint);
						canvas.drawText(
								highTempInPreferredUnit[i] + "\u00b0",
								x
										- (tempPaint
												.measureText(highTempInPreferredUnit[i]
														+ "\u00b0") / 2),
								yHigh - 18, tempPaint);
					}

					if (lowTemp[i] != MIN_TEMP) {
						// The reference low sits on startYLowTemp. Warmer lows rise above it and
						// colder lows fall below it.
						float yLow = startYLowTemp + ((lowRef - lowTemp[i]) * coeff);

						lowPoints[i * 2] = (float) x;
						lowPoints[i * 2 + 1] = yLow;

						canvas.drawRect(x - 4, yLow - 4, x + 4, yLow + 4,
								bluePaint);
						canvas.drawText(
								lowTempInPreferredUnit[i] + "\u00b0",
								x
										- (tempPaint
												.measureText(lowTempInPreferredUnit[i]
														+ "\u00b0") / 2),
								yLow - 18, tempPaint);
					}
				} else {
					rectForecastConditiones.add(null);
				}
			}

			// Three segments join the four slots. A segment is drawn only when both of its ends
			// exist, so a missing day breaks the line instead of bridging over it.
			for (int i = 0; i < 3; i++) {
				// highline
				Float startX = highPoints[i * 2];
				Float startY = highPoints[i * 2 + 1];
				Float stopX = highPoints[(i + 1) * 2];
				Float stopY = highPoints[(i + 1) * 2 + 1];

				if (startX != null && startY != null && stopX != null && stopY != null) {
					canvas.drawLine(startX, startY, stopX, stopY, redPaint);
				}

				// low line
				startX = lowPoints[i * 2];
				startY = lowPoints[i * 2 + 1];
				stopX = lowPoints[(i + 1) * 2];
				stopY = lowPoints[(i + 1) * 2 + 1];

				if (startX != null && startY != null && stopX != null && stopY != null) {
					canvas.drawLine(startX, startY, stopX, stopY, bluePaint);
				}
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only ACTION_DOWN triggers a lookup. Returning true for every event keeps the rest of the
		// gesture coming to this view.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			ForecastConditions forecastConditions = getForecastConditionsForCoord(event.getX(), event.getY());
			if (forecastConditions != null) {
				meteoActivity.displayForecast(forecastConditions);
			}
		}

		return true;
	}
	
	/**
	 * Returns the forecast for the first rectangle containing the point. It returns null for
	 * negative coordinates, for null rectangles, for misses, and before the first draw, when the
	 * rectangle list is empty.
	 */
	private ForecastConditions getForecastConditionsForCoord(float x, float y) {
		ForecastConditions forecastConditions = null;

		if (x >= 0 && y >= 0) {
			for (int i = 0; i < rectForecastConditiones.size(); i++) {
				if (forecastConditions == null) {
					RectF rectF = rectForecastConditiones.get(i);
					if (rectF != null && rectF.contains(x, y)) {
						forecastConditions = forecastConditiones.get(i);
					}
				} else {
					break;
				}
			}
		}

		return forecastConditions;
	}
}
