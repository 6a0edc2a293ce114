/*
 * Shows a paged list with pull-to-refresh and loads each page through a supplied
 * PageRequestListener. When a request finishes, the page is appended, put at the top, or used to
 * replace the shown data. Swipe-to-refresh, scrolling to the end and the public load methods all
 * go through loadPage. loadPage marks whether the call is a first-page pull, updates the progress
 * views and passes the page number and size to requestPage. The listener keeps the result in
 * responseData, and onRequestFinish turns it (or a cache load) into a list, advances
 * currentRequestPage after a full page and calls onPageLoaded. setRequestHandler must be called
 * before any load, or loadPage throws.
 */
package com.mellevia.ReadyRecycle;

import android.content.Context;
import android.util.AttributeSet;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cc.bridenex.community.api.ErrorHandler;
import cc.bridenex.community.api.response.BaseResponse;

import com.mellevia.ReadyRecycle.helper.EndlessScrollListener;
import com.mellevia.ReadyRecycle.helper.LoadMoreListener;
import com.mellevia.recycleview.ReadyListView;
import com.mellevia.robospice.listener.BaseRequestListener;
import com.octo.android.robospice.persistence.exception.SpiceException;

import java.util.LinkedList;
import java.util.List;

public class InversWebRecyclerView extends ReadyListView implements SwipeRefreshLayout.OnRefreshListener
{
	public int				PAGE_SIZE_DEFAULT	= 10;
	/**
	 * Copied from PAGE_SIZE_DEFAULT when the view is built and changed afterwards only through
	 * setMaxForPage.
	 */
	public int				mPageSize			= PAGE_SIZE_DEFAULT;
	protected PageRequestListener	mListener;
	private boolean isNetworkFirst = false;
	private boolean pageIndependent = true ;
	/**
	 * The next page to request in pageIndependent mode. The value -1 means the last page and is
	 * replaced with the total page count from a Paginated response.
	 */
	private int currentRequestPage = 1;
	/**
	 * True only for a page-1 load that is not a prepend, so onRequestFinish treats the result as
	 * page 1 and clears the old items first.
	 */
	private boolean isPull;
	/**
	 * Makes the next finished request clear the shown data before it adds the new items.
	 */
	private boolean resetData = false;
	
	boolean loadLastIfSwipe = false;
	boolean enableLoadmore = true;
	LoadingListener mLoadingListener;
	
	/**
	 * Set by loadPageToPrevious together with tempPrevPage; it is cleared only once a non-null
	 * list has been added to the top.
	 */
	boolean addToPrevious = false ;
	int tempPrevPage = 0 ;
	protected BaseRequestListener mMyRequestListener;

	public InversWebRecyclerView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init();
	}

	public InversWebRecyclerView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		init();
	}
	
	public InversWebRecyclerView(Context context)
	{
		super(context);
		init();
	}
	/**
	 * Outside pageIndependent mode, the page is the count the adapter reports for mPageSize
	 * instead of the counter.
	 */
	public int getCurrentPage()
	{
		if(pageIndependent)
			return currentRequestPage;
		else
			return mCycleAdapter.getPageCount(mPageSize);
	} 
	
	public int getDataCount()
	{
		return getData().size();
	}
	
	 

	public int getMaxForPage()
	{
		return mPageSize;
	}

	public PageRequestListener getRequestHandler()
	{
		return mListener;
	}

	/**
	 * Every constructor calls this; it makes swipe-to-refresh and reaching the end of the list
	 * both trigger page loads.
	 */
	public void init()
	{
		enableSwipeToRefresh();
		currentRequestPage = 1 ;
		mMyRequestListener = new BaseRequestListener()
		{
			
		};

		// try to fetch every time while it becomes fired
		mSwipeRefreshLayout.setOnRefreshListener(this);

		mRecyclerView.setOnScrollListener(new EndlessScrollListener(false, true,
				new LoadMoreListener()
				{

					@Override
					public void onLoadMore()
					{
						// With load-more disabled, reaching the end does nothing, but
						// swipe-to-refresh still loads.
						if(!enableLoadmore)
							return;
						
						showLoadMoreView();
						if(mLoadingListener != null)
							mLoadingListener.onLoadMore();
						loadPage(getCurrentPage());
					}
				}));

	}

	public boolean isNetworkFirst()
	{
		return isNetworkFirst;
	}

	public boolean isPageIndependent()
	{
		return pageIndependent;
	}
	public void loadCurrentPAge()
	{
		 
		loadPage(currentRequestPage);
	}
	/**
	 * Requests page -1 and sets resetData, so the last page replaces the current items when it
	 * arrives.
	 */
	public void loadFromLast()
	{
		resetData = true;
		currentRequestPage = -1;
		loadPage(-1);
	}
	public void loadPage(Integer page)
	{
		// Example: onRefresh calling loadPage(1) sets isPull, but loadPageToPrevious(1) leaves it
		// false, so the load-more view shows and the existing items stay.
		if (page == 1&& !addToPrevious)
		{
 
			isPull = true;
		}
		else
			isPull = false;

		hideEmptyView();
		
		// The full-page progress shows only while the list is empty; other non-pull loads show the
		// load-more view instead.
		if (getDataCount() <= 0)
			showPageLoadProgress();
		if (mListener != null)
		{
			if(!isPull)
				showLoadMoreView();
			mListener.requestPage(page, mPageSize);
		}
		else
			throw new RuntimeException("Requset Handler not set yet");
	}
	
	
	/**
	 * The page's items go above the current ones, and the forward counter is not advanced for
	 * them.
	 */
	public void loadPageToPrevious(int page)
	{
		addToPrevious = true ;
		tempPrevPage = page;
		loadPage(page);
	
	}

	@Override
	public void onRefresh()
	{
		if(mLoadingListener != null)
			mLoadingListener.onLoadMore();
		
		// With loadLastIfSwipe, a refresh reloads the current page instead of restarting from page
		// 1.
		if (loadLastIfSwipe)
			loadPage(getCurrentPage());
		else
		{
			currentRequestPage = 1;
			loadPage(currentRequestPage);
		}
	}

	
	public void plusPage()
	{
		currentRequestPage ++;
	}
	public void setCurrentPage(int page)
	{
		currentRequestPage = page ;
	}
	public void setEnableLoadMore(boolean enableLoadmore)
	{
		this.enableLoadmore = enableLoadmore;
	}

	public void setHasFixedSize(boolean hasFixedSize)
	{
		mRecyclerView.setHasFixedSize(hasFixedSize);

	}
	public void setIsNetworkFirst(boolean isNetworkFirst)
	{
		this.isNetworkFirst = isNetworkFirst;
	}

	public void setLoadLastIfSwipe(boolean loadLastIfSwipe)
	{
		this.loadLastIfSwipe = loadLastIfSwipe;
	}
	public void setMaxForPage(int size)
	{
		mPageSize = size;
	}
	public void setPageIndependent(boolean pageIndependent)
	{
		this.pageIndependent = pageIndependent;
	}

	public void setRequestHandler(PageRequestListener listener)
	{
		mListener = listener;
	}

	public void setmLoadingListener(LoadingListener mLoadingListener)
	{
		this.mLoadingListener = mLoadingListener;
	}
	/**
	 * Creates the base view and then refreshes from page 1, so a request handler must already be
	 * set.
	 */
	public void start()
	{
		super.create();

		currentRequestPage = 1;
		onRefresh();
	}

	/**
	 * Jumps to the given page and replaces the shown data instead of appending to it.
	 */
	public void updateCurrentIndependentPage(int page)
	{
		currentRequestPage = page ;
		resetData = true;
		loadPage(currentRequestPage);
	}
	public interface LoadingListener{
		public void onLoadMore();
		public void onItemsAdded(int itemsAdded);
	}
	public class PageRequestListener extends BaseRequestListener
	{
		Object responseData;

		@Override
		public void onRequestFailure(SpiceException pSpiceException)
		{
			// Clearing the result makes onRequestFinish fall back to the cache or to an empty
			// update.
			ErrorHandler.handle(pSpiceException, null);
			responseData = null;
		}

		@Override
		public void onRequestFinish()
		{
			Object data = responseData ;
			
			
			stopSwipeToRefresh();
			hideLoadMoreView();
			hidePageLoadProgress();
			
			if(pageIndependent && getCurrentPage() == -1)
			{
				// the last page was requested, take it from the response
				if (data != null && data instanceof Paginated)
				{
					Paginated paginated = (Paginated)data;
					if(paginated.getCurrentTotlatPages() > 0)
					currentRequestPage = 
							paginated.getCurrentTotlatPages();
				}
			}
			// A prepend reads and reports the page passed to loadPageToPrevious, not the forward
			// counter.
			int tempCurrentPage = addToPrevious ? tempPrevPage : isPull? 1 : getCurrentPage();
			
			if(data == null)// set to temp one
			{
				if(addToPrevious)
				{
					tempCurrentPage = tempPrevPage;
				}
			}
			
			List list = null;
			
			// Page -1 also falls under this, so a last-page load always starts from an empty list.
			// A prepended page 1 keeps the items below it.
			if ((tempCurrentPage <= 1 && !addToPrevious) || resetData)
			{
				setData(null);
				resetData = false;
			}
			
			{

				// In network-first mode the cache is read only when no response arrived; otherwise
				// the cache is always the source.
				if(isNetworkFirst)
				{
					if(data != null)
					{ 
						 
						// The number of items taken is the smaller of i_items_on_page and the
						// object count, so 10 and 7 give 7. Without pagination data the list stays
						// empty.
						BaseResponse res = (BaseResponse)data;
						
						 
						
						list = new LinkedList();
						
						
						
						if(res.mPagination != null)
						{
							
							 
						if(res.getObjects() != null)
							 
							for (int z =0; z < res.mPagination.i_items_on_page && z < res.getObjects().size(); z++)
							{	 
								 
								list.add(res.getObjects().get(z));
							}
						}
						 
					}
					else
						list = loadFromCache(tempCurrentPage,mPageSize);
				}
				else
				{
					list = loadFromCache(tempCurrentPage, mPageSize);
				}
			
				
				if (list != null)
				{
					
					// a full page arrived, so the next request goes to the next page
					if(pageIndependent && list.size() == mPageSize)
					{
						if(!addToPrevious)
							currentRequestPage ++;
					}
					
					// A prepend reports how many items it put on top, for example 5, so the caller
					// can keep its scroll position.
					if (addToPrevious)
					{
						int listSize = list.size();
						addDataToTop(list, true);
						
						if(mLoadingListener != null)
							mLoadingListener.onItemsAdded(listSize);
						
						addToPrevious = false ;
					 
						
					}
					else
						addData(list, true);
				}
			}
			
			// This runs on every finish, including failures, with the page that was read.
			onPageLoaded(tempCurrentPage, mPageSize);
			
			// Update recycler view with the new data
			if(list == null || list.isEmpty()){
				mCycleAdapter.notifyDataSetChanged(); }

			// Reset so that a later finish is not mistaken for a page-1 pull.
			isPull = false;

		}

		// meant to be overridden by subclasses
		public List loadFromCache(int page, int mPageSize)
		{
			throw null;
		}

		// meant to be overridden by subclasses
		public void onPageLoaded(int pageLoaded, int maxPerPage)
		{
			throw null;
		}

		@Override
		public void onRequestStart()
		{

		}

		@Override
		public void onRequestSuccess(Object pResult)
		{
			// Kept until onRequestFinish reads it.
			responseData = pResult;

		}

		/**
		 * Override this method to send request You should override and set the
		 * result to responseData or save it to push it to the super class which
		 * will get the its data
		 * 
		 * @param page
		 * @param maxForPage
		 */
		public void requestPage(int page, int maxForPage)
		{
			throw null;
		}

	}
}
