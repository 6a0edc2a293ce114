/*
 * Shows a paged list with pull-to-refresh that requests pages through a WebPageRequestListener and
 * appends each result. Refreshes and scrolling to the end go through loadPage, which passes the
 * page and size to requestPage. onRequestFinish validates the response with
 * BaseResponse.checkResponse and builds a list from it, or from the cache when no response
 * arrived. On page 1 or after a reset it clears the old items, advances the counter after a full
 * page, and then calls onPageLoaded. setRequestHandler must be called before start.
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

public class WebRecyclerView extends ReadyListView implements SwipeRefreshLayout.OnRefreshListener
{
	public int				PAGE_SIZE_DEFAULT	= 10;
	public int				mPageSize			= PAGE_SIZE_DEFAULT;
	protected WebPageRequestListener	pageListener;
	/**
	 * Only controls whether a missing response falls back to loadFromCache in onRequestFinish.
	 */
	private boolean enableLoadMore = true;
	private boolean pageIndependent = true ;
	private int currentRequestPage = 1;
	private boolean isPull;
	private boolean resetData = false;
	
	public WebRecyclerView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init();
	}

	public WebRecyclerView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		init();
	}
	
	public WebRecyclerView(Context context)
	{
		super(context);
		init();
	}
	
	public int getCurrentPage()
	{
		if(pageIndependent)
			return currentRequestPage;
		else
			return mCycleAdapter.getPageCount(mPageSize);
	}
	
	public void init()
	{
		enableSwipeToRefresh() ;
		currentRequestPage = 1 ;
		// try to fetch every time while it becomes fired
		mSwipeRefreshLayout.setOnRefreshListener(this);

		mRecyclerView.setOnScrollListener(new EndlessScrollListener(false, true,
				new LoadMoreListener()
				{

					@Override
					public void onLoadMore()
					{
						showLoadMoreView();
					
						loadPage(getCurrentPage());
					}
				}));

	}


	public void setRequestHandler(
			@SuppressWarnings("rawtypes") Class Adapter, 
			WebPageRequestListener listener)
	{
		// Only the listener is kept; loadPage sends every request through it.
		pageListener = listener;
	}
	
	public void showRefreshing()
	{
		

		mSwipeRefreshLayout.setRefreshing(true);
	}

	public void loadPage(Integer page)
	{
		 
		// Any page at or below 1 counts as a pull, so the result is handled as page 1.
		if(page <= 1)
			isPull = true;
		else
			isPull = false ;
		
		
		hideEmptyView();
		
		if (getData().size() <= 0)
			showPageLoadProgress();
		if (pageListener  != null)
		{
			if(!isPull)
				showLoadMoreView();
			
			 
				pageListener.requestPage(page, mPageSize);
		}
		else
			throw new RuntimeException("Requset Handler not set yet");
	}

	@Override
	public void onRefresh()
	{
		currentRequestPage = 1;
		loadPage(currentRequestPage);
	}

	public void setHasFixedSize(boolean hasFixedSize)
	{
		mRecyclerView.setHasFixedSize(hasFixedSize);

	}

	public void setPageIndependent(boolean pageIndependent)
	{
		this.pageIndependent = pageIndependent;
	}

	public void start()
	{
		// The flag makes create run once, so later calls to start only refresh from page 1 again.
		if(!isStartCalledBefoe)
		{
		isStartCalledBefoe = true;
		super.create();
		}

		currentRequestPage = 1;
		onRefresh();
	}

	public class WebPageRequestListener extends BaseRequestListener
	{
		Object responseData;

		@Override
		public void onRequestFailure(SpiceException pSpiceException)
		{
			ErrorHandler.handle(pSpiceException, null);
			responseData = null;
		}

		@Override
		public void onRequestFinish()
		{
			Object data = responseData ;
			List list = null;
			
			stopSwipeToRefresh();
			hideLoadMoreView();
			hidePageLoadProgress();
			
			 
			// Captured before the counter advances below, so onPageLoaded receives the page that
			// was just loaded.
			final int page = isPull? 1 : getCurrentPage();
			
			
			// Old items are cleared here only when checkResponse returns true, so a rejected
			// page-1 response leaves the current items shown.
			boolean status = BaseResponse.checkResponse((BaseResponse)data, data != null, getContext());
			if (status)
			{
				if(page == 1 || resetData)
				{
				setData(null);
				resetData = false;
				}
			}
			
			if(data != null)
			{
				if(status)
				{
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
			}
			else if(enableLoadMore){
				
				// With no response, the cache supplies the page, and clearing for page 1 or a
				// reset happens after the cache read.
				list = loadFromCache(page, mPageSize);
				
				if(page == 1 || resetData){
					setData(null);
					resetData = false;
					}
			}
			
			 
			
			if(list != null)
			{
				addData(list , true);
				// Example: with mPageSize 10, a 10-item page 1 makes the next scroll request page
				// 2, while 9 items keep it at 1.
				if(pageIndependent && list.size() == mPageSize)
					currentRequestPage ++;
			}
			
			// Update recycler view with the new data
			if(list == null || list.isEmpty())
				mCycleAdapter.notifyDataSetChanged();
			
			// Reset before onPageLoaded so the callback sees a view that is no longer in pull
			// state.
			isPull = false ;
			onPageLoaded(page, mPageSize);
		}

		// meant to be overridden by subclasses
		public List loadFromCache(int pageLoaded, int maxPerPage)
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
			responseData = pResult;

		}

		/**
		 * Override this method to send request you should override and set the
		 * result to responseData or save it to push it to the super. class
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
