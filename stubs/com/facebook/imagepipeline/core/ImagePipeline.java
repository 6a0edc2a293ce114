// Stands in for Fresco's com.facebook.imagepipeline.core.ImagePipeline. fetchEncodedImage reads the
// encoded image from the disk cache (Universal Image Loader's, see FileCache); an image that is not
// cached yet fails with FileNotFoundException, as this replacement does no downloading of its own
// (Fresco replacement, stubs/com/facebook).
package com.facebook.imagepipeline.core;

import com.facebook.binaryresource.BinaryResource;
import com.facebook.cache.common.CacheKey;
import com.facebook.common.memory.PooledByteBuffer;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.datasource.DataSubscriber;
import com.facebook.imagepipeline.cache.DefaultCacheKeyFactory;
import com.facebook.imagepipeline.request.ImageRequest;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.concurrent.Executor;

public class ImagePipeline {

    ImagePipeline() {
    }

    public DataSource<CloseableReference<PooledByteBuffer>> fetchEncodedImage(ImageRequest imageRequest, Object callerContext) {
        CacheKey key = DefaultCacheKeyFactory.getInstance().getEncodedCacheKey(imageRequest, callerContext);
        // The cache file is read right here on the calling thread, whereas Fresco's pipeline
        // fetches on its own background executors.
        BinaryResource resource = ImagePipelineFactory.getInstance().getMainFileCache().getResource(key);
        try {
            if (resource == null) {
                throw new FileNotFoundException("Not in the disk cache: " + key.getUriString());
            }
            return new EncodedImageDataSource(resource.read(), null);
        } catch (IOException e) {
            return new EncodedImageDataSource(null, e);
        }
    }

    private static final class ByteArrayBuffer implements PooledByteBuffer {
        private final byte[] bytes;

        ByteArrayBuffer(byte[] bytes) {
            this.bytes = bytes;
        }

        @Override
        public int size() {
            return bytes.length;
        }

        @Override
        public int read(int offset, byte[] buffer, int bufferOffset, int length) {
            int n = Math.max(0, Math.min(length, bytes.length - offset));
            System.arraycopy(bytes, offset, buffer, bufferOffset, n);
            return n;
        }

        /**
         * Closing frees nothing and later reads still work, whereas Fresco's pooled buffers go
         * back to their pool and refuse reads once closed.
         */
        @Override
        public void close() {
        }
    }

    /**
     * Finished as soon as it is made: the cache file was read when the fetch was asked for.
     */
    private static final class EncodedImageDataSource implements DataSource<CloseableReference<PooledByteBuffer>> {
        private byte[] bytes;
        private final Throwable failure;
        private boolean closed;

        EncodedImageDataSource(byte[] bytes, Throwable failure) {
            this.bytes = bytes;
            this.failure = failure;
        }

        @Override
        public void subscribe(final DataSubscriber<CloseableReference<PooledByteBuffer>> dataSubscriber, Executor executor) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    if (isClosed()) {
                        dataSubscriber.onCancellation(EncodedImageDataSource.this);
                    } else if (failure != null) {
                        dataSubscriber.onFailure(EncodedImageDataSource.this);
                    } else {
                        dataSubscriber.onNewResult(EncodedImageDataSource.this);
                    }
                }
            });
        }

        private synchronized boolean isClosed() {
            return closed;
        }

        @Override
        public boolean isFinished() {
            return true;
        }

        @Override
        public synchronized CloseableReference<PooledByteBuffer> getResult() {
            return closed || bytes == null ? null : CloseableReference.<PooledByteBuffer>of(new ByteArrayBuffer(bytes));
        }

        @Override
        public Throwable getFailureCause() {
            return failure;
        }

        @Override
        public synchronized boolean close() {
            if (closed) {
                return false;
            }
            closed = true;
            bytes = null;
            return true;
        }
    }
}
