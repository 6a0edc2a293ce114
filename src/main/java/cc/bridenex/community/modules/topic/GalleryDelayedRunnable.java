/*
 * Runnable for the gallery screen that jumps the pager straight to the chosen image, without
 * animation, then resumes the enter transition the activity had postponed.
 */
package cc.bridenex.community.modules.topic;

import androidx.core.app.ActivityCompat;

/**
 * Once the pager has laid out, shows the selected image and lets the postponed enter transition
 * run.
 */
class GalleryDelayedRunnable implements Runnable {
    final GallerySlider slider;

    GalleryDelayedRunnable(GallerySlider slider) {
        this.slider = slider;
    }

    @Override
    public void run() {
        slider.viewPager.setCurrentItem(slider.selectedPosition, false);
        ActivityCompat.startPostponedEnterTransition(slider);
    }
}
