// Stands in for Fresco's com.facebook.imagepipeline.cache.DefaultCacheKeyFactory: the disk-cache key
// of a request is its source URI, which is also the key Universal Image Loader files the downloaded
// image under (Fresco replacement, stubs/com/facebook).
package com.facebook.imagepipeline.cache;

import com.facebook.cache.common.CacheKey;
import com.facebook.cache.common.SimpleCacheKey;
import com.facebook.imagepipeline.request.ImageRequest;

public class DefaultCacheKeyFactory {

    private static final DefaultCacheKeyFactory INSTANCE = new DefaultCacheKeyFactory();

    protected DefaultCacheKeyFactory() {
    }

    public static DefaultCacheKeyFactory getInstance() {
        return INSTANCE;
    }

    public CacheKey getEncodedCacheKey(ImageRequest request, Object callerContext) {
        return new SimpleCacheKey(request.getSourceUri().toString());
    }
}
