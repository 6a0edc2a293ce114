/*
 * Adds nothing to HorizontalScrollView beyond three package-visible view fields. The constructors
 * only pass their arguments to the superclass, and none of them builds a header as CatList's
 * initView does.
 */
package cc.bridenex.community.modules.customViews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;

/**
 * A horizontal strip with a header and arrow above content that CollapseAnimation hides; its
 * colours are the reverse of CatList's (see CenterArrowAnimationListener).
 */
public class CenterHorizontalScroll extends HorizontalScrollView {

    View headerView;
    ImageView arrowView;
    View contentView;

    public CenterHorizontalScroll(Context context) {
        super(context);
    }

    public CenterHorizontalScroll(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CenterHorizontalScroll(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
