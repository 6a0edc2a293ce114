// Stands in for Fresco's com.facebook.common.references.CloseableReference: holds a result of the
// pipeline until it is closed (Fresco replacement, stubs/com/facebook).
package com.facebook.common.references;

import java.io.Closeable;
import java.io.IOException;

public final class CloseableReference<T> implements Closeable {

    private T value;

    private CloseableReference(T value) {
        this.value = value;
    }

    public static <T extends Closeable> CloseableReference<T> of(T value) {
        return value == null ? null : new CloseableReference<T>(value);
    }

    public synchronized T get() {
        if (value == null) {
            throw new IllegalStateException("The reference is closed");
        }
        return value;
    }

    /**
     * There is no clone or shared count here, so the first close releases the value, whereas
     * Fresco's references share a count and release on the last close.
     */
    @Override
    public void close() {
        T v;
        synchronized (this) {
            v = value;
            value = null;
        }
        if (v instanceof Closeable) {
            try {
                ((Closeable) v).close();
            } catch (IOException e) {
                // nothing is left to release
            }
        }
    }

    public static void closeSafely(CloseableReference<?> ref) {
        if (ref != null) {
            ref.close();
        }
    }
}
