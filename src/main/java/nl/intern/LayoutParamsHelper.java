/*
 * Custom views call these static scalers: init computes one factor from the device, and adjust and
 * adjustTextView multiply layout sizes, margins and text sizes by it. A weak set records which
 * params are already scaled, so repeated calls skip them.
 */
package nl.intern;

import android.app.Application;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Scales fixed layout sizes, margins and text sizes from the design screen width to the device's
 * width. Layouts are designed for a screen DESIGN_WIDTH_DP wide; a 400dp wide screen makes a 100dp
 * view 111dp. MATCH_PARENT and WRAP_CONTENT are left alone, and nothing changes until init has run
 * and enabled is true.
 */
public class LayoutParamsHelper {
	private static final float DESIGN_WIDTH_DP = 360f;

	/**
	 * Off by default; callers switch it on to make adjust and adjustTextView act.
	 */
	public static boolean enabled = false;

	private static float scale = 1f;

	/**
	 * Params already scaled, so a view given the same params again does not scale them twice.
	 */
	private static final Set<ViewGroup.LayoutParams> adjusted = Collections.newSetFromMap(new WeakHashMap<ViewGroup.LayoutParams, Boolean>());

	/**
	 * Reads the screen size. The shorter side is used, so turning the device does not change the
	 * scale.
	 */
	public static void init(Application application) {
		DisplayMetrics metrics = application.getResources().getDisplayMetrics();
		// Example: 1080x1920 pixels at density 3 gives 360dp and a scale of 1, which turns every
		// call into a no-op.
		float widthDp = Math.min(metrics.widthPixels, metrics.heightPixels) / metrics.density;
		if (widthDp > 0) {
			scale = widthDp / DESIGN_WIDTH_DP;
		}
	}

	public static void adjust(ViewGroup.LayoutParams params) {
		if (!enabled || params == null || scale == 1f) {
			return;
		}

		synchronized (adjusted) {
			// The set is weak-keyed, so the params of views that are gone drop out instead of
			// being held. The lock is needed because the set is not synchronized itself.
			if (!adjusted.add(params)) {
				return;
			}
		}

		if (params.width > 0) {
			params.width = scaled(params.width);
		}
		if (params.height > 0) {
			params.height = scaled(params.height);
		}

		if (params instanceof ViewGroup.MarginLayoutParams) {
			ViewGroup.MarginLayoutParams margins = (ViewGroup.MarginLayoutParams) params;
			margins.setMargins(scaled(margins.leftMargin), scaled(margins.topMargin), scaled(margins.rightMargin), scaled(margins.bottomMargin));
		}
	}

	/**
	 * Scales the text size the view has now, as set from XML or its style.
	 */
	public static void adjustTextView(TextView textView) {
		if (!enabled || textView == null || scale == 1f) {
			return;
		}

		// getTextSize returns pixels, so the new size is set in pixels to avoid a second density
		// conversion. Nothing records the view, so calling this twice scales the text twice.
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textView.getTextSize() * scale);
	}

	private static int scaled(int size) {
		return Math.round(size * scale);
	}
}
