/*
 * Wraps ListView so every params object given to setLayoutParams is first handed to
 * LayoutParamsHelper.adjust, and the three constructors only forward to the superclass.
 */
package nl.v;

import android.content.Context;
import android.util.AttributeSet;
import nl.intern.LayoutParamsHelper;

/**
 * ListView whose layout params always pass through LayoutParamsHelper.adjust before being
 * applied.
 */
public class ListView extends android.widget.ListView {
	public ListView(Context context) {
		super(context);
	}

	public ListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ListView(Context context, AttributeSet attrs, int defStyle)	{
		super(context, attrs, defStyle);
	}

	@Override
	public void setLayoutParams(android.view.ViewGroup.LayoutParams params)	{
		// Called before super, so any change adjust makes to params is already in place when the
		// platform stores them.
		LayoutParamsHelper.adjust(params);
		super.setLayoutParams(params);
	}
}
