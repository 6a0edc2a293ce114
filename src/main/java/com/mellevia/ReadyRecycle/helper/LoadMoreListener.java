/*
 * Callback through which a scrolled list asks its owner for more rows.
 */
package com.mellevia.ReadyRecycle.helper;

/**
 * Called by EndlessScrollListener when the end of the list comes into view.
 */
public interface LoadMoreListener {
    void onLoadMore();
}
