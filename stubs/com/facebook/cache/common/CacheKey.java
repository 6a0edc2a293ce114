// Stands in for Fresco's com.facebook.cache.common.CacheKey, the key of an image in the disk cache
// (Fresco replacement, stubs/com/facebook: the disk cache is Universal Image Loader's, keyed by URI).
package com.facebook.cache.common;

public interface CacheKey {

    String getUriString();
}
