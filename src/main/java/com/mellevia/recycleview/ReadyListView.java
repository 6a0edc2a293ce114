/*
 * Combines a RecyclerView, pull-to-refresh, an empty-state stub, load-more indicators and a
 * page-loading progress into one view driven by a CycleAdapter. Each constructor inflates the
 * layout, finds the child views and builds the adapter with a vertical linear layout manager. A
 * caller sets the row layout with setRowItemResId, may set the empty view and the load-more mode,
 * and then calls create, which attaches the adapter. The data methods pass through to the adapter,
 * and an adapter observer stops the refresh spinner and shows or hides the empty view on each full
 * data change.
 */
package com.mellevia.recycleview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.List;

public class ReadyListView extends RelativeLayout {
    protected CycleAdapter mCycleAdapter;
    protected RecyclerView mRecyclerView;

    protected SwipeRefreshLayout mSwipeRefreshLayout;
    protected ViewStub mEmptyLayout;
    protected View mEmptyView;
    protected FrameLayout mLoadMoreView;
    /**
     * When true, loading more is shown as a footer row inside the list rather than in
     * mLoadMoreView. create adds that footer, so this has to be set before create.
     */
    private boolean isItemLoadMore;
    protected View mFooterLoadMore;
    protected FrameLayout mPageLoadingProgress;
    protected String emptyMsg;


    protected RecyclerView.AdapterDataObserver mAdapterDataObserver;
    protected boolean isStartCalledBefoe;
    protected int row_item_resourceId;

    private Integer mHeaderResource;
    /**
     * Field initializers run before the constructor body calls initView, so initData sees LINEAR
     * here and pull-to-refresh turned off.
     */
    protected LayoutType deafultType = LayoutType.LINEAR;
    protected boolean isPullToRefresh = false;


    protected int default_empty_id = -1;
    protected RecyclerView.LayoutManager mLayoutManager;

    public ReadyListView(Context context) {
        super(context);
        initView();
    }

    public ReadyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();


    }

    public ReadyListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initData() {
        setLayOutManagetType(deafultType, 0, LinearLayoutManager.VERTICAL, false);
        mCycleAdapter = new CycleAdapter();

        // Only onChanged is handled, so the full notifications from addItems, create and the
        // add-unique calls update the empty view. The single-item notifications from adding or
        // removing headers and footers do not.
        mAdapterDataObserver = new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                mSwipeRefreshLayout.setRefreshing(false);
                // Headers count as content: one header with no items still hides the empty view.
                // Footers alone, such as the load-more footer, leave it showing.
                if (mCycleAdapter.getItemCount() - mCycleAdapter.getFooterCount() == 0) {
                    if (mEmptyView != null) {
                        mEmptyView.setVisibility(View.VISIBLE);
                    }
                } else if (mEmptyView != null) {
                    mEmptyView.setVisibility(View.GONE);
                }
            }
        };
        mCycleAdapter.registerAdapterDataObserver(mAdapterDataObserver);
        // No off-screen views are kept ready for reuse, so rows that scroll back into view are
        // bound again.
        mRecyclerView.setItemViewCacheSize(0);
        mSwipeRefreshLayout.setEnabled(isPullToRefresh);
    }


    private void initView() {
        inflate(getContext(), R.layout.recycle_layout, this);
        mRecyclerView = findViewById(R.id.RV_recyclerView);
        mSwipeRefreshLayout = findViewById(R.id.RV_swipe_refresh);
        mEmptyLayout = findViewById(R.id.RV_empty_view);
        mLoadMoreView = findViewById(R.id.RV_load_more);
        // Inflated without a parent and kept invisible; in item load-more mode, create adds it as
        // a footer.
        mFooterLoadMore = View.inflate(getContext(), R.layout.list_footer_progress_item, null);
        mFooterLoadMore.setVisibility(View.INVISIBLE);

        mPageLoadingProgress = findViewById(R.id.RV_loading_progress);
        // Runs after every findViewById call, because initData uses the recycler and the swipe
        // layout.
        initData();
    }

    public void addData(List<?> data) {
        mCycleAdapter.addItems(data);
    }


    public <T> void addDataToTop(List<T> data, boolean isUnique) {
        mCycleAdapter.addItemsToTop(data, isUnique);
    }


    public void addFooter(View v) {
        mCycleAdapter.addFooter(v);
    }

    public void addHeader(View v) {
        mCycleAdapter.addHeader(v);
    }


    public void addItemDecoration(RecyclerView.ItemDecoration itemDecoration) {
        mRecyclerView.addItemDecoration(itemDecoration);
    }

    /**
     * Null or empty pages are skipped, so no change notification is sent for them.
     */
    protected void addMoreItems(List<?> items) {
        if (items != null && !items.isEmpty())
            mCycleAdapter.addItems(items);
    }

    public void create() {
        // Only negative ids are rejected; the field starts at 0 when setRowItemResId was never
        // called.
        if (row_item_resourceId < 0) throw new RuntimeException("resource id must not be -1");
        // The default empty layout is used unless setEmptyViewRes ran before this.
        if (default_empty_id <= -1) {
            setEmptyViewRes(R.layout.empty_view);
        }
        if (isItemLoadMore) {
            addFooter(mFooterLoadMore);
        }
        // Attaching the adapter registers the RecyclerView's own observer; after that,
        // setHasStableId can no longer change the setting.
        mRecyclerView.setAdapter(mCycleAdapter);
        mCycleAdapter.notifyDataSetChanged();
    }


    public void disableSwipeToRefresh() {
        mSwipeRefreshLayout.setEnabled(false);
    }

    public void enableSwipeToRefresh() {
        mSwipeRefreshLayout.setEnabled(true);
    }

    public CycleAdapter getCycleAdapter() {
        return mCycleAdapter;
    }

    public List<?> getData() {
        return mCycleAdapter.getItems();
    }

    public int getItemsCount() {
        // Includes headers and footers, so this is not the number of data items.
        return mCycleAdapter.getItemCount();
    }


    public RecyclerView.LayoutManager getLayOutManager() {
        return mLayoutManager;
    }

    public int getRowResourceId() {
        return row_item_resourceId;
    }

    public RecyclerView getmRecyclerView() {
        return mRecyclerView;
    }

    protected void hideEmptyView() {
        if (mEmptyView != null) {
            mEmptyView.setVisibility(View.GONE);
        }
    }

    /**
     * In footer mode the footer becomes INVISIBLE, so it keeps its row height. The bottom view is
     * hidden as well, in case showBottomLoadMoreView showed it.
     */
    public void hideLoadMoreView() {

        if (!isItemLoadMore) {
            mLoadMoreView.setVisibility(GONE);
        } else {
            mFooterLoadMore.setVisibility(View.INVISIBLE);
            if (mLoadMoreView.getVisibility() == View.VISIBLE)
                mLoadMoreView.setVisibility(GONE);
        }
    }


    public void hidePageLoadProgress() {
        mPageLoadingProgress.setVisibility(GONE);
    }


    public void removeFooter(View v) {
        mCycleAdapter.removeFooter(v);
    }


    public void removeHeader(View v) {
        mCycleAdapter.removeHeader(v);
    }


    public void setAdapter(RecyclerView.Adapter<? extends RecyclerView.ViewHolder> adapter) {
        mRecyclerView.setAdapter(adapter);
    }

    public void setData(List<?> items) {
        // A non-null list replaces the data without notifying. Null clears the current list in
        // place, which also empties a list the caller passed in earlier. In both cases the list is
        // redrawn only after a later notification or create.
        if (items != null) {
            mCycleAdapter.setItems(items);
        } else {
            mCycleAdapter.getItems().clear();
        }
    }

    public void setEmptyMsge(String msg) {
        emptyMsg = msg;
    }


    /**
     * A ViewStub leaves its parent when it is first inflated, so a second call throws. emptyMsg
     * takes effect only if it is set before this call: a message of "0" blanks the title, and an
     * empty message leaves the layout's own text.
     */
    public void setEmptyViewRes(int res) {
        default_empty_id = res;
        mEmptyLayout.setLayoutResource(res);
        mEmptyView = mEmptyLayout.inflate();
        mEmptyView.setVisibility(View.GONE);
        TextView titleTV = null;
        if (mEmptyView != null)
            titleTV = mEmptyView.findViewById(R.id.RV_title);
        if (titleTV != null) {
            if (!TextUtils.isEmpty(emptyMsg))
                if ("0".equalsIgnoreCase(emptyMsg))
                    titleTV.setText("");
                else {
                    titleTV.setText(emptyMsg);
                }
        }
    }

    public void setFixSize() {
        mRecyclerView.setHasFixedSize(true);
    }


    public void setHasStableId(boolean hasStableIds) {
        // RecyclerView.Adapter refuses to change stable ids while observers are registered, so the
        // internal observer is removed first. From then on, data changes neither toggle the empty
        // view nor stop the refresh spinner. A failed unregister, for example on a second call, is
        // only printed.
        if (hasStableIds)
            try {
                mCycleAdapter.unregisterAdapterDataObserver(mAdapterDataObserver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        mCycleAdapter.setHasStableIds(hasStableIds);
    }


    public void setHeaderResource(int res) {
        mHeaderResource = res;
    }

    public void setIsItemLoadMore(boolean itemLoadMore) {
        isItemLoadMore = itemLoadMore;
    }

    /**
     * orientation is HORIZONTAL or VERTICAL. spanCount is unused for LINEAR, and STAGGER ignores
     * reverse. For any other value the previous manager is set again.
     */
    public void setLayOutManagetType(LayoutType layoutType, int spanCount, int orientation, boolean reverse) {
        if (layoutType == LayoutType.LINEAR) {
            mLayoutManager = new LinearLayoutManager(getContext(), orientation, reverse);
        } else if (layoutType == LayoutType.GRID) {
            mLayoutManager = new GridLayoutManager(getContext(), spanCount, orientation, reverse);
        } else if (layoutType == LayoutType.STAGGER) {
            mLayoutManager = new StaggeredGridLayoutManager(spanCount, orientation);
        }
        mRecyclerView.setLayoutManager(mLayoutManager);
    }

    public void setRowItemResId(int layoutRes) {
        row_item_resourceId = layoutRes;
        mCycleAdapter.setRowResId(layoutRes);
    }

    /**
     * Shows the separate bottom view whichever load-more mode is set.
     */
    public void showBottomLoadMoreView() {
        mLoadMoreView.setVisibility(View.VISIBLE);
    }


    public void showLoadMoreView() {
        if (!isItemLoadMore) {
            mLoadMoreView.setVisibility(View.VISIBLE);
        } else {
            mFooterLoadMore.setVisibility(View.VISIBLE);
        }
    }

    public void showPageLoadProgress() {
        mPageLoadingProgress.setVisibility(View.VISIBLE);
    }

    public void stopSwipeToRefresh() {
        mSwipeRefreshLayout.setRefreshing(false);
    }


    public enum LayoutType {LINEAR, GRID, STAGGER}

    /**
     * Returns false only when isUnique is true and nothing new was added.
     */
    public <T> boolean addData(List<T> items, boolean isUnique) {
        return mCycleAdapter.addItemsUnique(items, isUnique);
    }
}
