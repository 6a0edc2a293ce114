// Stands in for Fresco's com.facebook.imagepipeline.request.ImageRequest: an image's source URI with
// its resize options (Fresco replacement, stubs/com/facebook).
package com.facebook.imagepipeline.request;

import android.net.Uri;

import com.facebook.imagepipeline.common.ResizeOptions;

public class ImageRequest {

    private final Uri sourceUri;
    private final ResizeOptions resizeOptions;

    ImageRequest(ImageRequestBuilder builder) {
        this.sourceUri = builder.sourceUri;
        this.resizeOptions = builder.resizeOptions;
    }

    public static ImageRequest fromUri(Uri uri) {
        return uri == null ? null : ImageRequestBuilder.newBuilderWithSource(uri).build();
    }

    public Uri getSourceUri() {
        return sourceUri;
    }

    public ResizeOptions getResizeOptions() {
        return resizeOptions;
    }
}
