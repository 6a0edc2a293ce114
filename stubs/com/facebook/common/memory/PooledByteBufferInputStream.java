// Stands in for Fresco's com.facebook.common.memory.PooledByteBufferInputStream: reads a
// PooledByteBuffer from its start (Fresco replacement, stubs/com/facebook).
package com.facebook.common.memory;

import java.io.InputStream;

/**
 * Mark and reset are not supported here (InputStream's defaults), unlike Fresco's stream, which
 * supports them.
 */
public class PooledByteBufferInputStream extends InputStream {

    private final PooledByteBuffer buffer;
    private int offset;

    public PooledByteBufferInputStream(PooledByteBuffer buffer) {
        this.buffer = buffer;
    }

    @Override
    public int available() {
        return buffer.size() - offset;
    }

    @Override
    public int read() {
        byte[] one = new byte[1];
        return read(one, 0, 1) == -1 ? -1 : one[0] & 0xff;
    }

    @Override
    public int read(byte[] b, int off, int len) {
        if (len == 0) {
            return 0;
        }
        if (available() <= 0) {
            return -1;
        }
        int n = buffer.read(offset, b, off, Math.min(len, available()));
        offset += n;
        return n;
    }
}
