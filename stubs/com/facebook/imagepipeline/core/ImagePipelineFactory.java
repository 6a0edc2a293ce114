// Stands in for Fresco's com.facebook.imagepipeline.core.ImagePipelineFactory: the one pipeline and
// its main disk cache (Fresco replacement, stubs/com/facebook; needs no Fresco.initialize).
package com.facebook.imagepipeline.core;

import com.facebook.cache.disk.FileCache;

public class ImagePipelineFactory {

    private static final ImagePipelineFactory INSTANCE = new ImagePipelineFactory();

    private final ImagePipeline imagePipeline = new ImagePipeline();
    private final FileCache mainFileCache = new FileCache();

    private ImagePipelineFactory() {
    }

    public static ImagePipelineFactory getInstance() {
        // Returns its instance without setup, where Fresco throws until initialized.
        return INSTANCE;
    }

    public ImagePipeline getImagePipeline() {
        return imagePipeline;
    }

    public FileCache getMainFileCache() {
        return mainFileCache;
    }
}
