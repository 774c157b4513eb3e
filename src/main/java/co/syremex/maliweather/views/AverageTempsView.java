/*
 * Draws a twelve-month chart of high, low and average temperatures. Each month gets a labelled
 * point, highs in red, lows in blue and averages in green, and consecutive points are joined by
 * lines, with month abbreviations along the top. setAnnualConditions parses and converts the rows,
 * sets the data flag and invalidates the view. onDraw draws nothing until that flag is set, and it
 * scales the curves to the width and height kept by onMeasure. applyTextColor only recolours the
 * month and value text.
 */
package co.syremex.maliweather.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import co.syremex.maliweather.util.Util;

import java.util.List;

public class AverageTempsView extends View {

	private Paint daysPaint;
	private Paint tempPaint;
	private Paint redPaint;
	private Paint bluePaint;
	private Paint greenPaint;

	private int height;
	private int width;

	/**
	 * Each array has one slot per month, 0 to 11, filled by row position. The raw arrays drive the
	 * geometry, and the InPreferredUnit copies are only printed as labels.
	 */
	private float[] highTemp = new float[12];
	private float[] highTempInPreferredUnit = new float[12];
	private float[] lowTemp = new float[12];
	private float[] lowTempInPreferredUnit = new float[12];
	private float[] averageTemp = new float[12];
	private float[] averageTempInPreferredUnit = new float[12];
	private String[] months = new String[12];

	/**
	 * Gates onDraw. Only setAnnualConditions or setDataSetted can raise it.
	 */
	private boolean dataSetted = false;

	/**
	 * public constructor
	 * 
	 * @param context
	 * @param attrs
	 */
	public AverageTempsView(Context context, AttributeSet attrs) {
		super(context, attrs);
		configurePainters();
	}

	public boolean isDataSetted() {
		return dataSetted;
	}

	public void setDataSetted(boolean dataSetted) {
		this.dataSetted = dataSetted;
	}

	/**
	 * daysPaint draws the month names and tempPaint draws the values. The red, blue and green
	 * marker paints keep their colours.
	 */
	public void applyTextColor(int mainTxtColor, int secondTxtColor) {
		if (daysPaint != null && tempPaint != null) {
			daysPaint.setColor(mainTxtColor);
			tempPaint.setColor(secondTxtColor);
			invalidate();
		}
	}

	/**
	 * Gives all five paints 14 dp text and a 1 px stroke. Red, blue and green mark the high, low
	 * and average curves.
	 */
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

		greenPaint = new Paint();
		greenPaint.setAntiAlias(true);
		greenPaint.setStrokeWidth(1f);
		greenPaint.setTextSize(Util.dpiToPixels(getContext(), 14));
		greenPaint.setColor(Color.GREEN);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Keeps the spec sizes as given, whatever their mode. onDraw divides width into month
		// cells and fits the curves into height.
		height = MeasureSpec.getSize(heightMeasureSpec);
		width = MeasureSpec.getSize(widthMeasureSpec);

		setMeasuredDimension(width, height);
	}

	/**
	 * Each row holds the low temperature at index 0 and the high at index 1, as decimal text. A
	 * null or empty list changes nothing, so any earlier data and the flag stay as they were.
	 */
	public void setAnnualConditions(List<String[]> annualConditions) {
		if (annualConditions != null && !annualConditions.isEmpty()) {
			// for annual infos
			int index = 0;
			for (String[] condition : annualConditions) {
				// high
				String tmp = condition[1];
				highTemp[index] = Float.valueOf(tmp);
				// Each value is formatted with a degree sign, converted by Util, and parsed back
				// from the text before the degree sign. For example, a converted text of "86°"
				// stores 86.
				tmp = Util.getTemperatureInPreferredUnit(
						getContext(),
						Util.DECIMAL_FORMATTER.format(highTemp[index])
								+ "\u00b0");
				highTempInPreferredUnit[index] = Float.valueOf(tmp.substring(0,
						tmp.indexOf("\u00b0")));

				// low
				tmp = condition[0];
				lowTemp[index] = Float.valueOf(tmp);
				tmp = Util.getTemperatureInPreferredUnit(
						getContext(),
						Util.DECIMAL_FORMATTER.format(lowTemp[index])
								+ "\u00b0");
				lowTempInPreferredUnit[index] = Float.valueOf(tmp.substring(0,
						tmp.indexOf("\u00b0")));

				// average
				averageTemp[index] = (highTemp[index] + lowTemp[index]) / 2;
				tmp = Util.getTemperatureInPreferredUnit(
						getContext(),
						Util.DECIMAL_FORMATTER.format(averageTemp[index])
								+ "\u00b0");
				averageTempInPreferredUnit[index] = Float.valueOf(tmp
						.substring(0, tmp.indexOf("\u00b0")));

				// month
				months[index] = Util.capitalize(Util.formatMonth(index)
						.substring(0, 3));
				index++;
			}

			dataSetted = true;
			invalidate();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (dataSetted) {

			// init
			float hTempTopMax = 0, hTempBottomMax = 0;
			float lTempTopMax = 0, lTempBottomMax = 0;
			// Month 0 is the reference for each curve. The top maxima record the largest rise
			// above it (at least 0) and the bottom maxima the largest drop (at most 0). With highs
			// 20, 25 and 18, top is 5, bottom is -2, and the spread is 7.
			float highRef = highTemp[0];
			float lowRef = lowTemp[0];

			for (int i = 1; i < highTemp.length; i++) {
				float tmp = highTemp[i] - highRef;

				if (Float.compare(tmp, hTempTopMax) > 0) {
					hTempTopMax = tmp;
				}

				if (Float.compare(tmp, hTempBottomMax) < 0) {
					hTempBottomMax = tmp;
				}

				tmp = lowTemp[i] - lowRef;

				if (Float.compare(tmp, lTempTopMax) > 0) {
					lTempTopMax = tmp;
				}

				if (Float.compare(tmp, lTempBottomMax) < 0) {
					lTempBottomMax = tmp;
				}
			}

			// This margin is 10 raw pixels, not dp. A 620 px width gives cells of (620-20)/12 = 50
			// px.
			int margin = 10;

			int forecastsCasesWidth = (width - 2 * margin) / highTemp.length;

			float[] highPoints = new float[highTemp.length * 2];
			float[] lowPoints = new float[highTemp.length * 2];
			float[] averagePoints = new float[highTemp.length * 2];

			float startYHighTemp = Util.dpiToPixels(getContext(), 40);
			float ecartHighTemp = hTempTopMax + Math.abs(hTempBottomMax);
			float ecartLowTemp = lTempTopMax + Math.abs(lTempBottomMax);

			// coeff is pixels per degree and starts at 4.
			float coeff = 4;

			// The scale drops in 0.1 steps until both spreads plus 30 px fit under the top band,
			// and stops at 0.1, so the curves are never inverted.
			while (Float.compare(coeff, 0.15f) > 0 && Float.compare(
					coeff * ecartHighTemp + coeff * ecartLowTemp + 30,
					(height - (20 + startYHighTemp))) > 0) {
				coeff = coeff - 0.1f;
			}

			// The low curve starts 30 dp below the whole high curve plus the low rise, so the two
			// curves do not overlap; the spreads are already in pixels.
			float startYLowTemp = startYHighTemp
					+ Util.dpiToPixels(getContext(), 30) + coeff
							* (ecartHighTemp + lTempTopMax);

			// Month names sit on a baseline 15 dp from the top.
			int yText = (int) Util.dpiToPixels(getContext(), 15);

			for (int i = 0; i < highTemp.length; i++) {
				// x is the centre of cell i. With 50 px cells, month 0 is at 0+25+10 = 35.
				int x = i * forecastsCasesWidth + forecastsCasesWidth / 2
						+ margin;
				// Warmer months sit higher. The reference month lies coeff*hTempTopMax below the
				// start, so the warmest month lands exactly on startYHighTemp. With top 5 and
				// coeff 4, the reference is at start+20 and a month 5 degrees warmer is at
				// start+0.
				float yHigh = startYHighTemp + (coeff * hTempTopMax)
						+ ((highRef - highTemp[i]) * coeff);
				float xText = x - (daysPaint.measureText(months[i]) / 2);
				canvas.drawText(months[i], xText, yText, daysPaint);

				highPoints[i * 2] = x;
				highPoints[i * 2 + 1] = yHigh;

				// Each point is an 8 px square, with its value text centred 18 px above it.
				canvas.drawRect(x - 4, yHigh - 4, x + 4, yHigh + 4, redPaint);
				canvas.drawText(
						highTempInPreferredUnit[i] + "\u00b0",
						x
								- (tempPaint
										.measureText(highTempInPreferredUnit[i]
												+ "\u00b0") / 2),
						yHigh - 18, tempPaint);

				// The reference month sits exactly on startYLowTemp. Colder months drop below it
				// and warmer months rise toward the high curve.
				float yLow = startYLowTemp + ((lowRef - lowTemp[i]) * coeff);

				lowPoints[i * 2] = x;
				lowPoints[i * 2 + 1] = yLow;

				canvas.drawRect(x - 4, yLow - 4, x + 4, yLow + 4, bluePaint);
				canvas.drawText(
						lowTempInPreferredUnit[i] + "\u00b0",
						x
								- (tempPaint
										.measureText(lowTempInPreferredUnit[i]
												+ "\u00b0") / 2),
						yLow - 18, tempPaint);

				// The average point is placed halfway between the high and low points on screen,
				// not from averageTemp. Only its label uses the computed average.
				float yAverage = (yHigh + yLow) / 2;

				averagePoints[i * 2] = x;
				averagePoints[i * 2 + 1] = yAverage;

				canvas.drawRect(x - 4, yAverage - 4, x + 4, yAverage + 4,
						greenPaint);
				canvas.drawText(
						averageTempInPreferredUnit[i] + "\u00b0",
						x
								- (tempPaint
										.measureText(averageTempInPreferredUnit[i]
												+ "\u00b0") / 2),
						yAverage - 18, tempPaint);
			}

			// Eleven segments join each pair of neighbouring months on all three curves.
			for (int i = 0; i < highTemp.length - 1; i++) {
				// highline
				canvas.drawLine(highPoints[i * 2], highPoints[i * 2 + 1],
						highPoints[(i + 1) * 2], highPoints[(i + 1) * 2 + 1],
						redPaint);
				// low line
				canvas.drawLine(lowPoints[i * 2], lowPoints[i * 2 + 1],
						lowPoints[(i + 1) * 2], lowPoints[(i + 1) * 2 + 1],
						bluePaint);
				// average line
				canvas.drawLine(averagePoints[i * 2], averagePoints[i * 2 + 1],
						averagePoints[(i + 1) * 2],
						averagePoints[(i + 1) * 2 + 1], greenPaint);
			}
		}
	}
}
