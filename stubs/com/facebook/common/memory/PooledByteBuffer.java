// Stands in for Fresco's com.facebook.common.memory.PooledByteBuffer: the bytes of an encoded image
// as fetchEncodedImage delivers them (Fresco replacement, stubs/com/facebook; here plain heap bytes).
package com.facebook.common.memory;

import java.io.Closeable;

public interface PooledByteBuffer extends Closeable {

    int size();

    /**
     * Copies up to length bytes from offset into buffer at bufferOffset; returns how many were
     * copied.
     */
    int read(int offset, byte[] buffer, int bufferOffset, int length);

    @Override
    void close();
}
