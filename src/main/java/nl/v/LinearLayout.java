/*
 * LinearLayout whose layout params pass through LayoutParamsHelper.adjust before the superclass
 * stores them; in every other way, visibility included, it behaves as the platform LinearLayout.
 */
package nl.v;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import nl.intern.LayoutParamsHelper;

public class LinearLayout extends android.widget.LinearLayout {
	public LinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@SuppressLint("NewApi")
	public LinearLayout(Context context, AttributeSet attrs, int defStyle)	{
		super(context, attrs, defStyle);
	}

	@Override
	public void setLayoutParams(android.view.ViewGroup.LayoutParams params)	{
		// Adjusting before super.setLayoutParams means the next layout already uses the adjusted
		// params.
		LayoutParamsHelper.adjust(params);
		super.setLayoutParams(params);
	}
	
	@Override
	public void setVisibility(int visibility) {
		if (getVisibility() != visibility && visibility != View.VISIBLE && visibility != View.INVISIBLE) {
		}

		super.setVisibility(visibility);
	}
}
