/*
 * Restyles the CenterHorizontalScroll header when its animation ends, based on the content view's
 * visibility at that point. The mapping is the reverse of the category list's. Visible content
 * gets a white header and the plain arrow. Hidden content gets the dark primary colour and the
 * white arrow.
 */
package cc.bridenex.community.modules.customViews;

import android.graphics.Color;
import android.view.View;
import android.view.animation.Animation;

import cc.bridenex.rosycalc.R;

/**
 * Updates the header colour and arrow of the scroll view when its animation ends
 */
class CenterArrowAnimationListener implements Animation.AnimationListener {
    final CenterHorizontalScroll scroll;

    CenterArrowAnimationListener(CenterHorizontalScroll centerHorizontalScroll) {
        this.scroll = centerHorizontalScroll;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // This runs after the animation, so it relies on visibility having been set before it
        // finishes.
        if (scroll.contentView.getVisibility() == View.VISIBLE) {
            scroll.headerView.setBackgroundColor(Color.WHITE);
            scroll.arrowView.setImageResource(R.mipmap.ic_arrow);
        } else {
            scroll.headerView.setBackgroundColor(scroll.getResources().getColor(R.color.colorPrimaryDark));
            scroll.arrowView.setImageResource(R.mipmap.ic_arrow_w);
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
