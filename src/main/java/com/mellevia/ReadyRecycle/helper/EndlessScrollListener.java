/*
 * onScrollStateChanged pauses or resumes the shared ImageLoader according to the scroll state.
 * onScrolled finds the highest visible adapter position and calls the LoadMoreListener when it
 * reaches the last row. requested and requestedCount allow one call per list size, so repeated
 * scroll events at the end stay quiet until rows arrive or the end leaves the view.
 */
package com.mellevia.ReadyRecycle.helper;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Asks for more rows once when a scroll brings the last adapter row into view (with a reversed
 * layout that row is at the top). It asks again after the row count has changed or the end has
 * left the view. Like Universal Image Loader's PauseOnScrollListener, it can also pause image
 * loading while the list is dragged or flung.
 */
public class EndlessScrollListener extends RecyclerView.OnScrollListener {

    private final boolean pauseOnScroll;
    private final boolean pauseOnFling;
    private final LoadMoreListener listener;
    /**
     * requested means a load was asked for at the current end; requestedCount holds the item count
     * at that moment.
     */
    private boolean requested;
    private int requestedCount;

    public EndlessScrollListener(boolean pauseOnScroll, boolean pauseOnFling, LoadMoreListener listener) {
        this.pauseOnScroll = pauseOnScroll;
        this.pauseOnFling = pauseOnFling;
        this.listener = listener;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        ImageLoader imageLoader = ImageLoader.getInstance();
        // There is nothing to pause or resume before the loader is initialised.
        if (!imageLoader.isInited()) {
            return;
        }
        if (newState == RecyclerView.SCROLL_STATE_DRAGGING && pauseOnScroll
                || newState == RecyclerView.SCROLL_STATE_SETTLING && pauseOnFling) {
            imageLoader.pause();
        } else {
            imageLoader.resume();
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        // A zero scroll is reported after layout passes; ignoring it means a list that never
        // scrolls never asks for more.
        if (dx == 0 && dy == 0) {
            return;
        }
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        int count = layoutManager == null ? 0 : layoutManager.getItemCount();
        int last = RecyclerView.NO_POSITION;
        if (layoutManager instanceof LinearLayoutManager) {
            last = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            // Each span reports its own last position; the largest of them is the list's last
            // visible row.
            for (int position : ((StaggeredGridLayoutManager) layoutManager).findLastVisibleItemPositions(null)) {
                last = Math.max(last, position);
            }
        }
        boolean atEnd = count > 0 && last >= count - 1;
        // Example: 20 rows with the end in view fires once. When the adapter grows to 40, the
        // count differs and the flag clears, so reaching row 39 fires again.
        if (!atEnd || count != requestedCount) {
            requested = false;
        }
        if (atEnd && !requested) {
            requested = true;
            requestedCount = count;
            listener.onLoadMore();
        }
    }
}
