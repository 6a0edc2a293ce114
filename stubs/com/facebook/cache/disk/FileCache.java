// Stands in for Fresco's com.facebook.cache.disk.FileCache, the disk cache of encoded images. Here it
// reads Universal Image Loader's disk cache, where SimpleDraweeView's images are saved once loaded
// (Fresco replacement, stubs/com/facebook).
package com.facebook.cache.disk;

import com.facebook.binaryresource.BinaryResource;
import com.facebook.cache.common.CacheKey;
import com.facebook.common.internal.ByteStreams;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileCache {

    private File file(CacheKey key) {
        ImageLoader loader = ImageLoader.getInstance();
        // Unlike Fresco's file cache, which keeps its own files, this looks in Universal Image
        // Loader's disk cache and reports a miss when that loader is not initialised or has no
        // disk cache.
        if (key == null || !loader.isInited() || loader.getDiskCache() == null) {
            return null;
        }
        File file = loader.getDiskCache().get(key.getUriString());
        return file != null && file.isFile() ? file : null;
    }

    public boolean hasKey(CacheKey key) {
        return file(key) != null;
    }

    /**
     * The cached file of the key, or null when it is not in the cache.
     */
    public BinaryResource getResource(CacheKey key) {
        final File file = file(key);
        if (file == null) {
            return null;
        }
        return new BinaryResource() {
            @Override
            public InputStream openStream() throws IOException {
                return new FileInputStream(file);
            }

            @Override
            public byte[] read() throws IOException {
                InputStream in = openStream();
                try {
                    return ByteStreams.toByteArray(in);
                } finally {
                    in.close();
                }
            }
        };
    }
}
