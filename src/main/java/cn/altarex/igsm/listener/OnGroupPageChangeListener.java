package cn.altarex.igsm.listener;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;

import com.AltaRex.framework.entity.PageModel;

import java.util.ArrayList;
import java.util.List;

/**
 * a listener for paging support of {@link ExpandableListView}.<br/>
 */
public abstract class OnGroupPageChangeListener implements AbsListView.OnScrollListener,
		ExpandableListView.OnGroupClickListener {

	private int mIndicatorGroupHeight;//the expandable list's indicator group's height

	int mPageSize;
	int mLastFirstVisibleItem;

	private ExpandableListView mListView;
	BaseExpandableListAdapter mAdapter;//the expandable list's adapter
	boolean mIsScrollingUp;//is scrolling up
	boolean loadding;//is loading data.
	private SparseIntArray mGroupPageNoCache = new SparseIntArray();//a cache for store all group's current page 
	private SparseIntArray mGroupTotalPageCache = new SparseIntArray();//a cache for store all group's total page

	/**
	 * the a listener for paging support of {@link ExpandableListView}.
	 * @param listView the expandable list view.
	 * @param adapter the {@link BaseExpandableListAdapter} for {@link ExpandableListView}
	 * @param pageSize the every ExpandableListView's group children's page size.
	 */
	public OnGroupPageChangeListener(ExpandableListView listView,
			BaseExpandableListAdapter adapter, int pageSize) {
		this.mListView = listView;
		mPageSize = pageSize;
		mAdapter = adapter;
	}

	@Override
	public boolean onGroupClick(ExpandableListView parent, View v,
			int groupPosition, long id) {
		// Only an empty group loads page 1; returning true consumes the click, so the group opens
		// only through expandGroup once the page arrives.
		if (mAdapter.getChildrenCount(groupPosition) == 0) {
			queryPageData(1, mPageSize, groupPosition);
		}
		return true;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		recordScrollingUp(firstVisibleItem, visibleItemCount);//record scroll direction
		//check the item at the top of the list
		int npos = view.pointToPosition(0, 0);
		// No item under the top-left pixel (for example an empty list), so there is nothing to
		// page.
		if (npos == AbsListView.INVALID_POSITION) {
			return;
		}
		//init some vars by cur pos.
		long pos = mListView.getExpandableListPosition(npos);
		int childPos = ExpandableListView.getPackedPositionChild(pos);
		int groupPos = ExpandableListView.getPackedPositionGroup(pos);

		// The top item is a group header; its height is recorded because nothing pages until a
		// nonzero height has been seen.
		if (childPos == AbsListView.INVALID_POSITION) {
			// get indicator group height.
			View groupView = mListView.getChildAt(npos
					- mListView.getFirstVisiblePosition());
			mIndicatorGroupHeight = groupView.getHeight();
		}

		// No paging decision before a header height is known or while every group is collapsed.
		if (mIndicatorGroupHeight == 0 || getExpendedCount() <= 0) {
			return;
		}

		int lastVisiblePos = mListView.getLastVisiblePosition();
		//count current visible items's all group's child count.
		int allVisibleNotContainThisGroupChildCount = getGroupAndNotThisGroupChildVisibleCount(
				groupPos, visibleItemCount);
		//the last visible item's pos for current group.
		int lastChildPos = lastVisiblePos
				- allVisibleNotContainThisGroupChildCount;
		//compute the first visible item's pos.
		int groupFirstChildPos = lastChildPos
				- mAdapter.getChildrenCount(groupPos);

		if (groupFirstChildPos < 0) {
			groupFirstChildPos = 0;
		}

		// Scrolling up loads the previous page only when the top item is the group's first row and
		// the page is above 1.
		if (mIsScrollingUp) {
			//check current item is the first view group item.
			if (childPos != groupFirstChildPos) {
				return;
			}
			//check if can load previous page data
			if (getCurrentPageNo(groupPos) > 1) {
				queryPageData((getCurrentPageNo(groupPos) - 1), mPageSize,
						groupPos);
			}
		} else {
			//check current item is the last view group item.
			if (lastChildPos != mPageSize) {
				return;
			}
			//check if can load next page data
			if (getCurrentPageNo(groupPos) < getGroupTotalPage(groupPos))// 可以加载下一页数据
			{
				queryPageData((getCurrentPageNo(groupPos) + 1), mPageSize,
						groupPos);
			}
		}
	}

	/**
	 * check scroll direction.
	 * @param firstVisibleItem first visible item's pos.
	 * @param visibleItemCount visible item count.
	 */
	private void recordScrollingUp(int firstVisibleItem, int visibleItemCount) {
		// Compares the bottom edge (first + count) with the previous one; an equal value keeps the
		// earlier direction.
		int currentLastVisibleItem = firstVisibleItem + visibleItemCount;
		if (currentLastVisibleItem > mLastFirstVisibleItem) {
			mIsScrollingUp = false;
		} else if (currentLastVisibleItem < mLastFirstVisibleItem) {
			mIsScrollingUp = true;
		}
		mLastFirstVisibleItem = currentLastVisibleItem;
	}

	/**
	 * query a page data for ExpandableListView an its adapter.
	 * @param pageNo current page no.
	 * @param pageSize the page size in every page.
	 * @param groupPos the group pos.
	 */
	void queryPageData(final int pageNo, int pageSize, final int groupPos) {
		// One request at a time; calls made while loading are dropped, not queued.
		if (!loadding) {
			OnPageDataLoaded callback = new OnPageDataLoaded() {
				@SuppressWarnings("unchecked")
				@Override
				public <T> void onPage(PageModel<T> pageModel) {
					loadding = false;
					// The adapter must also implement ExpendableAdapter, or this cast throws
					// ClassCastException.
					ExpendableAdapter<T> expendable = (ExpendableAdapter<T>) mAdapter;//adapter convert to ExpendableAdapter
					List<T> data = expendable.getChild(groupPos);//current data
					if (data == null) { //add data to cache.
						data = new ArrayList<T>();
						expendable.setChild(groupPos, data);
					} else {
						// The group's list holds one page only: it is replaced, never appended to.
						data.clear();
					}
					data.addAll(pageModel.getData());
					mAdapter.notifyDataSetChanged();//notify adapter data changed
					setCurrentPageNo(groupPos, pageNo);
					setGroupTotalPage(groupPos, pageModel.getTotalPage());
					//collapse and expand current group.
					mListView.collapseGroup(groupPos);
					mListView.expandGroup(groupPos);
				}
			};
			// onQuery must eventually call callback.onPage; until then every other page request is
			// ignored.
			loadding = true;
			onQuery(pageNo, pageSize, groupPos, callback);
		}
	}

	/**
	 * get current page no.
	 * @param groupPos the group pos.
	 * @return
	 */
	int getCurrentPageNo(int groupPos) {
		// A group with no loaded page counts as page 1.
		return mGroupPageNoCache.get(groupPos, 1);
	}

	/**
	 * set current page no.
	 * @param groupPos the group pos.
	 * @param page page no. should bigger than 0.
	 */
	void setCurrentPageNo(int groupPos, int page) {
		mGroupPageNoCache.put(groupPos, page);
	}

	/**
	 * set the group's total page count.
	 * @param groupPos group pos.
	 * @param count page count. should bigger than 0;
	 */
	void setGroupTotalPage(int groupPos, int count) {
		mGroupTotalPageCache.put(groupPos, count);
	}

	/**
	 * get current pos's group total page count.
	 * @param groupPos current pos's group
	 * @return 0 means this group have not set total page count.
	 */
	int getGroupTotalPage(int groupPos) {
		// Stays 0 until a page has loaded, so such a group never pages forward.
		return mGroupTotalPageCache.get(groupPos, 0);
	}

	/**
	 * get the expand count of adapter group.
	 * @return
	 */
	int getExpendedCount() {
		int groupCount = mAdapter.getGroupCount();
		int expanedCount = 0;
		for (int i = 0; i < groupCount; i++) {
			if (mListView.isGroupExpanded(i))// 当前项是展开的
			{
				expanedCount++;
			}
		}
		return expanedCount;
	}

	/**
	 * get total child count of current pos group's group and not current pos
	 * group.
	 * 
	 * @param currentGroupPos
	 *            the current pos.
	 * @param visibleCount
	 *            the total visible item count.
	 * @return total group children count.
	 */
	private int getGroupAndNotThisGroupChildVisibleCount(int currentGroupPos,
			int visibleCount) {
		int childCount;
		int totalCount = 0;
		int groupCount = mAdapter.getGroupCount();
		int i = 0;
		// Walks groups 0 to currentGroupPos: an expanded earlier group adds its child count, a
		// collapsed one adds 1, and the current group adds nothing. Example: group 0 collapsed,
		// group 1 expanded with 10 children, current 2 gives 11.
		while (i < groupCount && i <= currentGroupPos) {
			if (mListView.isGroupExpanded(i) && i != currentGroupPos)// 当前项是展开的
			{
				childCount = mAdapter.getChildrenCount(i);
				totalCount += childCount;
			} else if (i != currentGroupPos) {
				totalCount++;
			}
			i++;
		}
		return totalCount;
	}

	/**
	 * when need query data by page, will call this method.
	 * @param pageNo  page no start at 1.
	 * @param pageSize the page size for a page.
	 * @param groupPos current group pos.
	 * @param callback you can set the {@link PageModel} to this.
	 */
	public abstract void onQuery(int pageNo, int pageSize, int groupPos,
			OnPageDataLoaded callback);

	/**
	 * a callback for finish query data.
	 */
	public interface OnPageDataLoaded {
		/**
		 * set the {@link PageModel} to this, this got data from the cache.
		 * @param pageModel the {@link PageModel}
		 * @param <T> the {@link PageModel}'s items type.
		 */
		public <T> void onPage(PageModel<T> pageModel);
	}

}
