/*
 * TabWidget that differs from the platform one only in passing layout params through
 * LayoutParamsHelper.adjust before the superclass stores them, so the next layout uses the
 * adjusted params.
 */
package nl.v;

import android.content.Context;
import android.util.AttributeSet;
import nl.intern.LayoutParamsHelper;

public class TabWidget extends android.widget.TabWidget {
    public TabWidget(Context context) {
        super(context);
    }

    public TabWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TabWidget(Context context, AttributeSet attrs, int defStyle)	{
        super(context, attrs, defStyle);
    }

    @Override
    public void setLayoutParams(android.view.ViewGroup.LayoutParams params) {
        LayoutParamsHelper.adjust(params);
        super.setLayoutParams(params);
    }
}
