// Stands in for Fresco's com.facebook.drawee.backends.pipeline.Fresco entry point. Nothing needs
// initialising: images load through Universal Image Loader (Fresco replacement, stubs/com/facebook).
package com.facebook.drawee.backends.pipeline;

import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.core.ImagePipelineFactory;

public class Fresco {

    private Fresco() {
    }

    public static PipelineDraweeControllerBuilder newDraweeControllerBuilder() {
        return new PipelineDraweeControllerBuilder();
    }

    public static ImagePipeline getImagePipeline() {
        return ImagePipelineFactory.getInstance().getImagePipeline();
    }
}
