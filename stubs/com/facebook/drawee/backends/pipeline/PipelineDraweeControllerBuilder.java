// Stands in for Fresco's com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder
// (Fresco replacement, stubs/com/facebook).
package com.facebook.drawee.backends.pipeline;

import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.imagepipeline.request.ImageRequest;

public class PipelineDraweeControllerBuilder {

    private ImageRequest imageRequest;

    PipelineDraweeControllerBuilder() {
    }

    /**
     * Fresco reuses the old controller's resources; a new controller here holds nothing to reuse.
     */
    public PipelineDraweeControllerBuilder setOldController(DraweeController oldController) {
        return this;
    }

    public PipelineDraweeControllerBuilder setImageRequest(ImageRequest imageRequest) {
        this.imageRequest = imageRequest;
        return this;
    }

    public PipelineDraweeController build() {
        return new PipelineDraweeController(imageRequest);
    }
}
