/*
 * Runnable for the gallery download button: it logs the click, builds an image request for the
 * page now shown, and checks whether that image's encoded file is already in the main disk cache,
 * showing a short toast when it is not.
 */
package cc.bridenex.community.modules.topic;

import android.net.Uri;
import android.widget.Toast;

import cc.bridenex.rosycalc.app.AnalyticsLogger;

import com.facebook.imagepipeline.cache.DefaultCacheKeyFactory;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.imagepipeline.request.ImageRequest;

/**
 * First step of the download button: an image that has not finished loading cannot be saved yet,
 * and the user is told so.
 */
class GalleryDownloadTask implements Runnable {
    final GallerySlider slider;

    GalleryDownloadTask(GallerySlider slider) {
        this.slider = slider;
    }

    @Override
    public void run() {
        AnalyticsLogger.logTopicDetailsClick("DownloadImage");
        ImageRequest request = ImageRequest.fromUri(Uri.parse(slider.imageUrls.get(slider.viewPager.getCurrentItem())));
        // The key comes from the default cache key factory for this request, so a miss means the
        // encoded file is not on disk yet.
        if (!ImagePipelineFactory.getInstance().getMainFileCache().hasKey(DefaultCacheKeyFactory.getInstance().getEncodedCacheKey(request, null))) {
            Toast.makeText(slider, "الصورة لم تكتمل بعد، حاولي بعد قليل", Toast.LENGTH_SHORT).show();
        }
    }
}
