// Stands in for Fresco's com.facebook.imagepipeline.request.ImageRequestBuilder (Fresco replacement,
// stubs/com/facebook).
package com.facebook.imagepipeline.request;

import android.net.Uri;

import com.facebook.imagepipeline.common.ResizeOptions;

public class ImageRequestBuilder {

    Uri sourceUri;
    ResizeOptions resizeOptions;

    private ImageRequestBuilder(Uri sourceUri) {
        this.sourceUri = sourceUri;
    }

    public static ImageRequestBuilder newBuilderWithSource(Uri uri) {
        return new ImageRequestBuilder(uri);
    }

    public ImageRequestBuilder setResizeOptions(ResizeOptions resizeOptions) {
        this.resizeOptions = resizeOptions;
        return this;
    }

    /**
     * Universal Image Loader shows a local file once it is decoded, with no separate thumbnail
     * pass, so there is nothing to turn on.
     */
    public ImageRequestBuilder setLocalThumbnailPreviewsEnabled(boolean enabled) {
        return this;
    }

    public ImageRequest build() {
        if (sourceUri == null) {
            throw new IllegalStateException("Source must be set!");
        }
        return new ImageRequest(this);
    }
}
