/*
 * Grows the target view's height in proportion to the animation time and lays it out again on
 * every frame. On the last frame it snaps to the list's expandedHeight instead of fullHeight.
 */
package cc.bridenex.community.modules.customViews;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Expand animation for the category list
 */
class CatExpandAnimation extends Animation {
    final CatList catList;
    final View target;
    final int fullHeight;

    CatExpandAnimation(CatList catList, View target,
                        int fullHeight) {
        this.catList = catList;
        this.target = target;
        this.fullHeight = fullHeight;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        // For example, with fullHeight 400 at time 0.25 the height is 100; at exactly 1 it becomes
        // catList.expandedHeight.
        target.getLayoutParams().height = interpolatedTime == 1
                ? (int) catList.expandedHeight
                : (int) (fullHeight * interpolatedTime);
        target.requestLayout();
    }

    @Override
    public boolean willChangeBounds() {
        // Returning true tells the framework that this animation changes layout bounds.
        return true;
    }
}
