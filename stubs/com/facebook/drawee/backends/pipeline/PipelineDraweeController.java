// Stands in for Fresco's com.facebook.drawee.backends.pipeline.PipelineDraweeController: the image
// request a SimpleDraweeView loads, through Universal Image Loader (Fresco replacement,
// stubs/com/facebook).
package com.facebook.drawee.backends.pipeline;

import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.imagepipeline.request.ImageRequest;

public class PipelineDraweeController implements DraweeController {

    private final ImageRequest imageRequest;

    PipelineDraweeController(ImageRequest imageRequest) {
        this.imageRequest = imageRequest;
    }

    /**
     * The request to load; null shows nothing.
     */
    public ImageRequest getImageRequest() {
        return imageRequest;
    }
}
