/*
 * Shrinks a view's height linearly from fullHeight to zero and lays it out again on each frame. On
 * the last frame it hides the view with GONE instead of setting its height to zero.
 */
package cc.bridenex.community.modules.customViews;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Collapses a view to zero height and hides it at the end
 */
class CollapseAnimation extends Animation {
    final View view;
    final int fullHeight;

    CollapseAnimation(CenterHorizontalScroll centerHorizontalScroll, View view, int viewHeight) {
        this.view = view;
        this.fullHeight = viewHeight;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        if (interpolatedTime == 1) {
            view.setVisibility(View.GONE);
        } else {
            // For example, with fullHeight 300 at time 0.4 the height is 300 - 120 = 180.
            view.getLayoutParams().height = fullHeight - (int) (fullHeight * interpolatedTime);
            view.requestLayout();
        }
    }

    @Override
    public boolean willChangeBounds() {
        // Returning true tells the framework that the bounds change while the animation runs.
        return true;
    }
}
