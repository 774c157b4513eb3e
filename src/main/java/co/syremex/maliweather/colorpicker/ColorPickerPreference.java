package co.syremex.maliweather.colorpicker;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.preference.Preference;
import android.util.AttributeSet;

/**
 * A colour preference stored as an int colour. A click opens a dialog listing a few fixed
 * colours; the one picked is saved through onColorChanged.
 */
public class ColorPickerPreference extends Preference {

	private static final String[] COLOR_NAMES = { "White", "Light grey", "Grey", "Dark grey", "Black", "Red", "Yellow",
			"Green", "Cyan", "Blue" };
	private static final int[] COLORS = { Color.WHITE, Color.LTGRAY, Color.GRAY, Color.DKGRAY, Color.BLACK, Color.RED,
			Color.YELLOW, Color.GREEN, Color.CYAN, Color.BLUE };

	public ColorPickerPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ColorPickerPreference(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * The XML default is a colour string such as "#FFFFFF".
	 */
	@Override
	protected Object onGetDefaultValue(TypedArray a, int index) {
		return Color.parseColor(a.getString(index));
	}

	@Override
	protected void onSetInitialValue(boolean restorePersistedValue, Object defaultValue) {
		if (!restorePersistedValue) {
			persistInt((Integer) defaultValue);
		}
	}

	@Override
	protected void onClick() {
		new AlertDialog.Builder(getContext()).setTitle(getTitle())
				.setItems(COLOR_NAMES, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						onColorChanged(COLORS[which]);
					}
				}).show();
	}

	/**
	 * Saves the colour, tells the change listener and shows the colour as "#AARRGGBB" in the
	 * summary.
	 */
	public void onColorChanged(int color) {
		persistInt(color);
		callChangeListener(color);
		setSummary(convertToARGB(color));
	}

	/**
	 * -1 gives "#FFFFFFFF"; Color.parseColor reads the result back to the same int.
	 */
	public static String convertToARGB(int color) {
		return String.format("#%08X", color);
	}

	public static int convertToColorInt(String argb) {
		return Color.parseColor(argb);
	}

}
