// Stands in for Fresco's com.facebook.datasource.DataSource: the outcome of a pipeline fetch, handed
// to subscribers on the executor they give (Fresco replacement, stubs/com/facebook).
package com.facebook.datasource;

import java.util.concurrent.Executor;

public interface DataSource<T> {

    void subscribe(DataSubscriber<T> dataSubscriber, Executor executor);

    boolean isFinished();

    /**
     * The result, or null if there is none (yet, or any more once closed). A CloseableReference
     * result is the caller's to close.
     */
    T getResult();

    Throwable getFailureCause();

    boolean close();
}
