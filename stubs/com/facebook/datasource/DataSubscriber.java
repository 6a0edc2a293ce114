// Stands in for Fresco's com.facebook.datasource.DataSubscriber: told when a DataSource has its
// result or has failed (Fresco replacement, stubs/com/facebook).
package com.facebook.datasource;

public interface DataSubscriber<T> {

    void onNewResult(DataSource<T> dataSource);

    void onFailure(DataSource<T> dataSource);

    void onCancellation(DataSource<T> dataSource);
}
