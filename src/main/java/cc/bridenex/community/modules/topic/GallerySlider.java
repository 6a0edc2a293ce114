/*
 * Abstract full-screen image gallery activity. imageUrls and selectedUrl must be set before
 * onInitViews runs, which turns the URL into a start index. ImagePagerAdapter builds one drawee
 * page per URL. The page listener, delayed runnable, download task and image subscriber in this
 * package all read and write the same fields on this activity.
 */
package cc.bridenex.community.modules.topic;

import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.ui.BaseActivity;

import com.facebook.drawee.view.SimpleDraweeView;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;

/**
 * The topic's images full screen, one page each, opened on selectedUrl; the download button saves
 * the shown image to the gallery.
 */
public abstract class GallerySlider extends BaseActivity {

    ArrayList<String> imageUrls;
    String selectedUrl;
    int selectedPosition;
    ViewPager viewPager;
    CirclePageIndicator pageIndicator;

    /**
     * Opts out of the spice request service; the images load through the drawee views themselves.
     */
    @Override
    public boolean usesSpiceService() {
        return false;
    }

    @Override
    protected void onInitViews() {
        // indexOf gives -1 when selectedUrl is not in the list, and max clamps that to 0, so an
        // unknown URL opens the first page.
        selectedPosition = Math.max(0, imageUrls.indexOf(selectedUrl));
    }

    /**
     * One image per page, fitted to the screen.
     */
    static class ImagePagerAdapter extends PagerAdapter {
        final ArrayList<String> imageUrls;

        ImagePagerAdapter(ArrayList<String> imageUrls) {
            this.imageUrls = imageUrls;
        }

        @Override
        public int getCount() {
            return imageUrls.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page's key object is its view, the one returned by instantiateItem.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            SimpleDraweeView imageView = new SimpleDraweeView(container.getContext());
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageView.setImageURI(Uri.parse(imageUrls.get(position)));
            container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
