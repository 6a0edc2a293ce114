// Stands in for Fresco's com.facebook.drawee.view.DraweeTransition, the shared-element transition of
// drawee views. SimpleDraweeView is an ImageView here, so the platform's own bounds and image-matrix
// transitions move and rescale it; the image is drawn with each view's own scale type at both ends
// (Fresco replacement, stubs/com/facebook).
package com.facebook.drawee.view;

import android.transition.ChangeBounds;
import android.transition.ChangeImageTransform;
import android.transition.TransitionSet;

import com.facebook.drawee.drawable.ScalingUtils;

public class DraweeTransition {

    private DraweeTransition() {
    }

    /**
     * fromScale and toScale are ignored here, whereas Fresco's set also animates the image between
     * those two scale types.
     */
    public static TransitionSet createTransitionSet(ScalingUtils.ScaleType fromScale, ScalingUtils.ScaleType toScale) {
        TransitionSet transitionSet = new TransitionSet();
        transitionSet.addTransition(new ChangeBounds());
        transitionSet.addTransition(new ChangeImageTransform());
        return transitionSet;
    }
}
