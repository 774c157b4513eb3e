/*
 * Renders AverageTempsView through Robolectric's recording canvas and checks the recorded calls:
 * how many labels and line segments appear, which labels show in each temperature unit, which way
 * the red high-curve segments slope, and that the red curve stays above the blue one. Each test
 * feeds the view rows from year() or an empty list. It then calls draw(), which sizes, lays out
 * and draws the view so that every drawText and drawLine call can be read back.
 */
package co.syremex.maliweather.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.view.View;

import co.syremex.maliweather.util.Util;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCanvas;

/** AverageTempsView draws 12 monthly high/low/average curves. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class AverageTempsViewTest {

	private final Context context = RuntimeEnvironment.getApplication();

	private static ShadowCanvas draw(AverageTempsView view) {
		return draw(view, 400);
	}

	/**
	 * Measure and layout fix the view at 600 pixels wide by the given height before drawing. The
	 * bitmap has the same size, and shadowOf(canvas) returns the record of what was drawn on it.
	 */
	private static ShadowCanvas draw(AverageTempsView view, int height) {
		view.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, 600, height);
		Canvas canvas = new Canvas(Bitmap.createBitmap(600, height, Bitmap.Config.ARGB_8888));
		view.draw(canvas);
		return shadowOf(canvas);
	}

	/**
	 * Exact match against every recorded text, so a label must carry one decimal and the degree
	 * sign, as "40.0°".
	 */
	private static boolean hasText(ShadowCanvas canvas, String text) {
		for (int i = 0; i < canvas.getTextHistoryCount(); i++) {
			if (text.equals(canvas.getDrawnTextEvent(i).text))
				return true;
		}
		return false;
	}

	/**
	 * Lows cycle 15, 16, 17 by month % 3; highs are 30 except 40 for month 1.
	 */
	private static List<String[]> year() {
		List<String[]> data = new ArrayList<String[]>();
		for (int month = 0; month < 12; month++) {
			// {low, high}: February is the warmest month
			data.add(new String[] { String.valueOf(15 + month % 3), month == 1 ? "40" : "30" });
		}
		return data;
	}

	@Test
	public void drawsTwelveMonthsOfThreeCurves() {
		AverageTempsView view = new AverageTempsView(context, null);
		view.setAnnualConditions(year());
		assertTrue(view.isDataSetted());
		ShadowCanvas canvas = draw(view);

		// Four texts per month make 48; the 16.0° label is February's low, 15 + 1 % 3.
		assertEquals(12 * 4, canvas.getTextHistoryCount());
		assertTrue(hasText(canvas, Util.capitalize(Util.formatMonth(11).substring(0, 3))));
		assertTrue(hasText(canvas, "40.0°"));
		assertTrue(hasText(canvas, "16.0°"));
		// Three curves of 12 points each need 11 segments apiece, 33 lines in all; 11 of them are
		// red.
		assertEquals(3 * 11, canvas.getLinePaintHistoryCount());
		int red = 0;
		for (int i = 0; i < canvas.getLinePaintHistoryCount(); i++) {
			ShadowCanvas.LinePaintHistoryEvent line = canvas.getDrawnLine(i);
			if (line.paint.getColor() == Color.RED) {
				// the high curve rises into February and falls after it
				if (red == 0)
					assertTrue(line.stopY < line.startY);
				if (red == 1)
					assertTrue(line.stopY > line.startY);
				red++;
			}
		}
		assertEquals(11, red);
	}

	@Test
	public void highCurveStaysAboveLowCurveAndUprightInASmallView() {
		AverageTempsView view = new AverageTempsView(context, null);
		view.setAnnualConditions(year());
		// At 60 pixels the plot is squeezed, yet every red point must still have a smaller Y than
		// every blue one. The lowest high, 30, must sit above the highest low, 17.
		for (int height : new int[] { 400, 60 }) {
			ShadowCanvas canvas = draw(view, height);
			float highBottom = Float.NEGATIVE_INFINITY, lowTop = Float.POSITIVE_INFINITY;
			for (int i = 0; i < canvas.getLinePaintHistoryCount(); i++) {
				ShadowCanvas.LinePaintHistoryEvent line = canvas.getDrawnLine(i);
				if (line.paint.getColor() == Color.RED)
					highBottom = Math.max(highBottom, Math.max(line.startY, line.stopY));
				if (line.paint.getColor() == Color.BLUE)
					lowTop = Math.min(lowTop, Math.min(line.startY, line.stopY));
			}
			assertTrue(height + ": " + highBottom + " < " + lowTop, highBottom < lowTop);
			// January to February rises
			ShadowCanvas.LinePaintHistoryEvent first = canvas.getDrawnLine(0);
			assertEquals(Color.RED, first.paint.getColor());
			assertTrue(height + "", first.stopY < first.startY);
		}
	}

	@Test
	public void labelsFollowUnitAndEmptyDataDrawsNothing() {
		AverageTempsView view = new AverageTempsView(context, null);
		// An empty list leaves isDataSetted() false, and drawing then records no text at all.
		view.setAnnualConditions(new ArrayList<String[]>());
		assertFalse(view.isDataSetted());
		assertEquals(0, draw(view).getTextHistoryCount());

		// commit() stores the unit before the data is set again. 40 °C × 9/5 + 32 gives 104.0 and
		// 30 °C gives 86.0, and the Celsius label "40.0°" must no longer appear.
		PreferenceManager.getDefaultSharedPreferences(context).edit()
				.putString(Util.TEMP_UNIT_KEY, Util.TEMP_UNIT_FARENHEIT).commit();
		view.setAnnualConditions(year());
		ShadowCanvas canvas = draw(view);
		assertTrue(hasText(canvas, "104.0°"));
		assertTrue(hasText(canvas, "86.0°"));
		assertFalse(hasText(canvas, "40.0°"));
	}
}
