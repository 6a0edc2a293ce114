/*
 * Pager listener that keeps the slider's selectedPosition and selectedUrl in step with the page
 * the user lands on; the scroll callbacks are left empty.
 */
package cc.bridenex.community.modules.topic;

import androidx.viewpager.widget.ViewPager;

/**
 * Keeps the shown page as the selected image.
 */
class GalleryPageChangeListener implements ViewPager.OnPageChangeListener {
    final GallerySlider slider;

    GalleryPageChangeListener(GallerySlider slider) {
        this.slider = slider;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        slider.selectedPosition = position;
        slider.selectedUrl = slider.imageUrls.get(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
