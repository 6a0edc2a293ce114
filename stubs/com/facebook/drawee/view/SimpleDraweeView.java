// Stands in for Fresco's com.facebook.drawee.view.SimpleDraweeView: an ImageView whose image URI is
// loaded by Universal Image Loader (already in the app, which configures it in BaseApplication).
// If the app has not configured it, a default configuration that keeps images in memory and on
// disk, as Fresco does, is set up on first use. As in Fresco, images are center-cropped unless the
// layout gives android:scaleType (Fresco replacement, stubs/com/facebook).
package com.facebook.drawee.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageSize;

public class SimpleDraweeView extends ImageView {

    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

    private DraweeController controller;

    /**
     * Fresco's view always holds its drawable, so callers may tint it before the image arrives (RowCat
     * does); while no image is shown this stands for it, and a tint given to it stays on the view.
     */
    private final Drawable holder = new ColorDrawable(Color.TRANSPARENT) {
        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            SimpleDraweeView.this.setColorFilter(colorFilter);
        }
    };

    public SimpleDraweeView(Context context) {
        super(context);
        setScaleType(ScaleType.CENTER_CROP);
    }

    public SimpleDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initScaleType(attrs);
    }

    public SimpleDraweeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initScaleType(attrs);
    }

    private void initScaleType(AttributeSet attrs) {
        if (attrs == null || attrs.getAttributeValue(ANDROID_NS, "scaleType") == null) {
            setScaleType(ScaleType.CENTER_CROP);
        }
    }

    @Override
    public void setImageURI(Uri uri) {
        setController(Fresco.newDraweeControllerBuilder()
                .setOldController(getController())
                .setImageRequest(ImageRequest.fromUri(uri))
                .build());
    }

    public void setImageURI(String uriString) {
        setImageURI(uriString != null ? Uri.parse(uriString) : null);
    }

    @Override
    public Drawable getDrawable() {
        Drawable drawable = super.getDrawable();
        return drawable != null || holder == null ? drawable : holder;
    }

    public DraweeController getController() {
        return controller;
    }

    public void setController(DraweeController draweeController) {
        controller = draweeController;
        // Loading starts here at once, whether or not the view is attached, whereas Fresco's
        // controller loads on attach and lets go of the image on detach; any other kind of
        // controller counts as no request, where in Fresco that controller would drive the view.
        ImageRequest request = draweeController instanceof PipelineDraweeController
                ? ((PipelineDraweeController) draweeController).getImageRequest() : null;
        ImageLoader imageLoader = imageLoader(getContext());
        if (request == null) {
            // Universal Image Loader shows the empty-URI image of its options.
            imageLoader.displayImage(null, this);
            return;
        }
        String uri = request.getSourceUri().toString();
        ResizeOptions resize = request.getResizeOptions();
        if (resize != null) {
            imageLoader.displayImage(uri, this, new ImageSize(resize.width, resize.height));
        } else {
            imageLoader.displayImage(uri, this);
        }
    }

    private static ImageLoader imageLoader(Context context) {
        ImageLoader imageLoader = ImageLoader.getInstance();
        synchronized (SimpleDraweeView.class) {
            // Fresco's SimpleDraweeView throws when Fresco was never initialised, whereas this one
            // sets up Universal Image Loader by itself; the lock keeps two views from initialising
            // it at once.
            if (!imageLoader.isInited()) {
                DisplayImageOptions options = new DisplayImageOptions.Builder()
                        .cacheInMemory(true)
                        .cacheOnDisk(true)
                        .build();
                Context app = context.getApplicationContext();
                imageLoader.init(new ImageLoaderConfiguration.Builder(app != null ? app : context)
                        .defaultDisplayImageOptions(options)
                        .build());
            }
        }
        return imageLoader;
    }
}
