/*
 * Scroll listener for a ListView that requests the next page once scrolling stops on the last
 * loaded page. Subclasses report how many items are loaded and fetch pages in onLoad. The owner
 * sets the total page count and must call loadFinished after each scroll-triggered load, because
 * no further page is requested until then.
 */
package cn.altarex.igsm.widget;

import android.widget.AbsListView;
import android.widget.ListView;

public abstract class OnScrollLoadPageDataListener implements AbsListView.OnScrollListener {
	private int totalPage = 1;
	private boolean isLoading = false;
	boolean firstPageLoaded = false;
	@Override
	public void onScrollStateChanged(AbsListView absListView, int scrollState) {
		int headerItemCount = ((ListView) absListView).getHeaderViewsCount();
		int lastItemIndex = absListView.getLastVisiblePosition();
		int totalVisibleCount = (lastItemIndex + 1) - headerItemCount;
		int totalItemCount = getLoadedDataCount();
		int pageSize = getPageSize();
		
		// Ceiling division: with page size 200, 200 loaded items and 199 visible data rows both
		// give page 1, so page 2 is requested if totalPage exceeds 1.
		int loadedPageNo = (totalItemCount + pageSize -1) / pageSize;
		int currentScrollPageNo = (totalVisibleCount + pageSize - 1) / pageSize;
		if (scrollState == SCROLL_STATE_IDLE && !isLoading) {
			if(currentScrollPageNo == loadedPageNo) {
				if(loadedPageNo < totalPage) {
					isLoading = true;
					onLoad(loadedPageNo + 1, pageSize);
				}
			}
		}
	}
	
	@Override
	public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {

	}

	protected int getPageSize() {
		return 200;
	}

	protected abstract int getLoadedDataCount();

	public void setTotalPage(int totalPage) {
		this.totalPage = totalPage;
	}

	public void loadFinished() {
		isLoading = false;
	}

	public void loadFirstPageData() {
		if(!firstPageLoaded) {
			// Runs only once per instance and does not set the loading flag.
			firstPageLoaded = true;
			onLoad(1, getPageSize());
		}
	}

	protected abstract void onLoad(int pageNo, int pageSize);
}
