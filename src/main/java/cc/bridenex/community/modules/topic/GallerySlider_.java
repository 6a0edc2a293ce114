/*
 * Full-screen image gallery activity. It reads the list of image URLs and the selected URL from
 * the launch intent, sets its layout, and then fills a view pager with one page per URL, linked to
 * a circle indicator. The download button saves the current image only when its encoded bytes are
 * already in the disk cache, and it fetches them through the image pipeline on the clicking
 * thread. setIntent reloads the extras. Every setContentView overload triggers the view binding in
 * onViewChanged. The nested builder stores extras under the keys that loadIntentExtras reads.
 */
package cc.bridenex.community.modules.topic;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.ActivityCompat;
import androidx.viewpager.widget.ViewPager;

import cc.bridenex.rosycalc.R;

import com.facebook.cache.common.CacheKey;
import com.facebook.common.executors.CallerThreadExecutor;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.cache.DefaultCacheKeyFactory;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.imagepipeline.request.ImageRequest;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class GallerySlider_ extends GallerySlider
    implements BeanHolder, HasViews, OnViewChangedListener
{

    public final static int DEFAULT_INDEX = 0;
    private final OnViewChangedNotifier viewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?>, Object> beans_ = new HashMap<>();

    /**
     * With no extras bundle, or with a key absent, the matching field keeps its current value.
     */
    private void loadIntentExtras() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_ == null) {
            return ;
        }
        if (extras_.containsKey("imageUrls")) {
            imageUrls = extras_.getStringArrayList("imageUrls");
        }
        if (extras_.containsKey("mSelectedUrl")) {
            selectedUrl = extras_.getString("mSelectedUrl");
        }
    }

    @Override
    public <T> T getBean(Class<T> key) {
        return (T) beans_.get(key);
    }

    @Override
    public <T> void putBean(Class<T> key, T value) {
        beans_.put(key, value);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // loadIntentExtras runs before super.onCreate, so the superclass already has the URLs.
        // setContentView runs after the outer notifier is restored, but it notifies this
        // activity's own notifier, where this activity registered, and that starts onViewChanged.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        loadIntentExtras();
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.view_pager_full_screen);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        viewPager = ((ViewPager) hasViews.internalFindViewById(R.id.full_screen_pager));
        pageIndicator = ((CirclePageIndicator) hasViews.internalFindViewById(R.id.indicator_default));
        {
            View view = hasViews.internalFindViewById(R.id.download);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        GallerySlider_ slider = GallerySlider_.this;
                        // CallerThreadExecutor runs each task at once on the thread that submits
                        // it. Both the download task and the fetch subscriber therefore run on the
                        // click's thread.
                        CallerThreadExecutor executor = CallerThreadExecutor.getInstance();
                        executor.execute(new GalleryDownloadTask(slider));
                        // The URL comes from the pager's current page; for example, page 2 of
                        // ["a","b","c"] selects "c".
                        ImageRequest request = ImageRequest.fromUri(Uri.parse(slider.imageUrls.get(slider.viewPager.getCurrentItem())));
                        CacheKey encodedCacheKey = DefaultCacheKeyFactory.getInstance().getEncodedCacheKey(request, null);
                        // Saving only happens for images already in the disk cache
                        if (ImagePipelineFactory.getInstance().getMainFileCache().hasKey(encodedCacheKey)) {
                            ImagePipeline imagePipeline = Fresco.getImagePipeline();
                            slider.showProgress("جاري الحفظ");
                            imagePipeline.fetchEncodedImage(request, null).subscribe(new GalleryImageSubscriber(slider), executor);
                        }
                    }
                });
            }
        }
        initViews();
        viewPager.setAdapter(new GallerySlider.ImagePagerAdapter(imageUrls));
        pageIndicator.setViewPager(viewPager);
        viewPager.addOnPageChangeListener(new GalleryPageChangeListener(this));
        // The enter transition is postponed when the gallery opens past the first image or has no
        // images. Opening at index 3 postpones it, while index 0 of a non-empty list lets it run
        // at once. GalleryDelayedRunnable is posted 200 ms later on the creating thread's looper.
        if (selectedPosition != 0 || imageUrls.size() <= 0) {
            ActivityCompat.postponeEnterTransition(this);
        }
        viewPager.setCurrentItem(selectedPosition);
        new Handler().postDelayed(new GalleryDelayedRunnable(this), 200L);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each overload re-runs the binding, so setting content again attaches a new adapter and
        // adds one more page change listener.
        viewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        viewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        viewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // A replacement intent updates imageUrls and selectedUrl, but the pager keeps its current
        // adapter until content is set again.
        loadIntentExtras();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<GallerySlider_.IntentBuilder_>
    {


        public IntentBuilder_(Context context) {
            super(context, GallerySlider_.class);
        }

        public GallerySlider_.IntentBuilder_ imageUrls(ArrayList<String> imageUrls) {
            return super.extra("imageUrls", imageUrls);
        }

        public GallerySlider_.IntentBuilder_ selectedUrl(String selectedUrl) {
            // The selected URL is stored under "mSelectedUrl", the same key that loadIntentExtras
            // checks.
            return super.extra("mSelectedUrl", selectedUrl);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            Context context_ = context;
            // From an Activity context, the start goes through ActivityCompat so a result can
            // return with requestCode. From any other context it falls back to a plain
            // startActivity with the same options, and no result comes back.
            if (context_ instanceof Activity) {
                Activity activity_ = ((Activity) context_);
                ActivityCompat.startActivityForResult(activity_, intent, requestCode, lastOptions);
            } else {
                context_.startActivity(intent, lastOptions);
            }
            return new PostActivityStarter(context);
        }

    }

}
