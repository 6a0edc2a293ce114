/*
 * Wraps ViewFlipper so setLayoutParams hands the params to LayoutParamsHelper.adjust before the
 * superclass stores them, and only the one- and two-argument constructors are provided.
 */
package nl.v;

import android.content.Context;
import android.util.AttributeSet;
import nl.intern.LayoutParamsHelper;

/**
 * ViewFlipper whose layout params always pass through LayoutParamsHelper.adjust before being
 * applied.
 */
public class ViewFlipper extends android.widget.ViewFlipper {
	public ViewFlipper(Context context) {
		super(context);
	}

	public ViewFlipper(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setLayoutParams(android.view.ViewGroup.LayoutParams params)	{
		LayoutParamsHelper.adjust(params);
		super.setLayoutParams(params);
	}
}
