/*
 * Restyles the CatList header once its animation ends, based on whether the content view is
 * visible at that point. A visible list gets the primary colour and the white arrow. A hidden list
 * gets a white header and the plain arrow. The start and repeat callbacks do nothing.
 */
package cc.bridenex.community.modules.customViews;

import android.graphics.Color;
import android.view.View;
import android.view.animation.Animation;

import cc.bridenex.rosycalc.R;

/**
 * Updates the header colour and arrow of the category list when its animation ends
 */
class CatArrowAnimationListener implements Animation.AnimationListener {
    final CatList catList;

    CatArrowAnimationListener(CatList catList) {
        this.catList = catList;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Visibility is read only after the animation ends, so the code that started it must
        // already have set the final visibility.
        if (catList.contentView.getVisibility() == View.VISIBLE) {
            catList.headerView.setBackgroundColor(catList.getResources().getColor(R.color.colorPrimary));
            catList.arrowView.setImageResource(R.mipmap.ic_arrow_w);
        } else {
            catList.headerView.setBackgroundColor(Color.WHITE);
            catList.arrowView.setImageResource(R.mipmap.ic_arrow);
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
