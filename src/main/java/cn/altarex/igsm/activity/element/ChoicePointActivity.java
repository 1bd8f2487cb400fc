/*
 * Lets the user pick one or several survey points, grouped by point category, and returns them to
 * the calling activity as JSON extras. The caller's FROM mode, read in initData, decides the mode
 * throughout: which categories are requested, whether checks are exclusive and which result extras
 * are written. Category lists arrive through QueryCateogryCallback; a group's points are fetched
 * page by page through queryCategoryOfPoints and QueryCateogryOfPointCallback, triggered by group
 * clicks and by onScroll. onScroll also keeps a floating copy of the topmost expanded group's
 * header pinned above the list.
 */
package cn.altarex.igsm.activity.element;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;

import cn.altarex.igsm.R;
import cn.altarex.igsm.adapter.CategoryPointAdapter;
import cn.altarex.igsm.adapter.ChoicePointAdapter;
import cn.altarex.igsm.base.FrameActivity;
import cn.altarex.igsm.entity.CoordType;
import cn.altarex.igsm.http.ExecuteResultCallBack;
import cn.altarex.igsm.http.HttpUtil;
import cn.altarex.igsm.util.JSONUtil;
import cn.altarex.igsm.util.TextUtil;
import cn.altarex.igsm.web.ResultsManageAction;
import cn.altarex.igsm.widget.HorizontalScrollableExpandableListView;
import cn.altarex.igsm.widget.MyTextView;
import cn.altarex.igsm.widget.PositionViewConverter;

import com.AltaRex.framework.entity.PageModel;
import com.AltaRex.framework.entity.PointCategory;
import com.AltaRex.framework.entity.View_feature_pointTO;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class ChoicePointActivity extends FrameActivity implements AbsListView.OnScrollListener {
	/**
	 * Values of the "cn.algarex.extra.FROM" intent extra; FROM_MULTI_POINT is the only listed mode
	 * that allows several checked points, and the two negative values are also sent to the server
	 * as point and adjust types.
	 */
	public static final int FROM_GNSS_SINGLE_POINT = -3;
	public static final int FROM_KNOWN_SINGLE_POINT = -2;
	public static final int FROM_BASE_SINGLE_POINT = 1;
	public static final int FROM_CURRENT_POINT = 2;
	public static final int FROM_TARGET_POINT = 3;
	public static final int FROM_SINGLE_POINT = 4;
	public static final int FROM_MULTI_POINT = 5;

	public static final String EXTRA_POINTS = "cn.altarex.igsm.EXTRA.POINTS";
	public static final String EXTRA_POINT_IDS = "cn.altarex.igsm.EXTRA.POINT.IDS";

	private RelativeLayout mHead;

	private HorizontalScrollableExpandableListView mExpandableListView;
	private RelativeLayout view_flotage = null;
	private ChoicePointAdapter mAdapter;

	private String mSubTitle;

	/**
	 * Above zero once a page of points has been loaded or a group toggled; onScroll only shows the
	 * floating header and pages in more points while it is positive.
	 */
	private int mCount_expand = 0;
	/**
	 * Group shown in the floating header, or -1 before any group has been loaded or toggled, in
	 * which case onScroll leaves the header margin alone.
	 */
	private int mIndicatorGroupId = -1;
	/**
	 * Height of a group row, measured in onScroll the first time a group row sits at the top;
	 * while it is 0, onScroll stops early.
	 */
	private int mIndicatorGroupHeight;
	private int sign = -1;
	/**
	 * These two list objects are handed to the adapter in initView and refilled in place, so both
	 * must keep one entry per category at the same index.
	 */
	private final List<PointCategory> pointCategoryList = new ArrayList<PointCategory>();
	private final List<List<View_feature_pointTO>> childData = new ArrayList<List<View_feature_pointTO>>();

	/**
	 * Guards against a second page request while one is in flight; cleared by
	 * QueryCateogryOfPointCallback on success and on failure.
	 */
	private boolean loadding = false;

	private int mFrom;

	// Only set when mFrom == FROM_TARGET_POINT
	private int mCurrentPointId;

	private void setSubtitle() {
		// mSubTitle is a format string that receives the number of checked points; Locale.ROOT
		// keeps the digits locale-independent.
		getSupportActionBar().setSubtitle(String.format(Locale.ROOT, mSubTitle, mAdapter.getTotalCheckedCount()));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.choice_point, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean b = false;
		switch (item.getItemId()) {
		case android.R.id.home:
			setResult(RESULT_CANCELED);
			finish();
			b = true;
			break;
		case R.id.confirm_btn:
			confirmChoicePoints();
			b = true;
			break;
		default:
			b = super.onOptionsItemSelected(item);
			break;
		}
		return b;
	}

	/**
	 * Returns the checked point(s) to the calling activity.
	 */
	private void confirmChoicePoints() {
		// With nothing checked the screen stays open and only shows a prompt.
		if (mAdapter.getCheckedItems().size() == 0) {
			showMessage(R.string.choice_point);
		} else {
			boolean multiPoint = true;
			// Any mode not listed here keeps multiPoint true.
			switch (mFrom) {
			case FROM_BASE_SINGLE_POINT:
				multiPoint = false;
				break;
			case FROM_CURRENT_POINT:
				multiPoint = false;
				break;
			case FROM_TARGET_POINT:
				multiPoint = false;
				break;
			case FROM_SINGLE_POINT:
				multiPoint = false;
				break;
			case FROM_MULTI_POINT:
				multiPoint = true;
				break;
			case FROM_KNOWN_SINGLE_POINT:
			case FROM_GNSS_SINGLE_POINT:
				multiPoint = false;
				break;
			}

			Intent intent = new Intent();
			if (multiPoint) {
				List<View_feature_pointTO> checkedItems = mAdapter.getCheckedItems();
				// Multi mode returns the checked points as a JSON array plus their ids joined by
				// commas; single mode returns one point under a separate extra.
				intent.putExtra(EXTRA_POINTS, JSONUtil.toJSONString(checkedItems));
				intent.putExtra(EXTRA_POINT_IDS, getPointIds(checkedItems).toString());
			} else {
				View_feature_pointTO selectPoint = mAdapter.getCheckedItem();
				intent.putExtra("cn.altarex.igsm.EXTRA.POINT", JSONUtil.toJSONString(selectPoint));
			}
			setResult(RESULT_OK, intent);
			finish();
		}
	}

	/**
	 * Joins ids with commas and no trailing separator, e.g. ids 3, 7, 9 give "3,7,9"; a null or
	 * empty list gives an empty buffer.
	 */
	private StringBuffer getPointIds(List<View_feature_pointTO> pointList) {
		StringBuffer idsBuff = new StringBuffer();
		if (pointList != null) {
			int len = pointList.size();
			for (int i = 0; i < len; i++) {
				View_feature_pointTO p = pointList.get(i);
				idsBuff.append(p.getId());
				if (i != len - 1) {
					idsBuff.append(",");
				}
			}
		}
		return idsBuff;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initialize(R.layout.activity_choice_point);
	}

	@Override
	protected void initData() {
		Bundle data = getIntent().getExtras();
		// initView reads mFrom to pick the coordinate type and the load request, so this must run
		// before it.
		mFrom = data.getInt("cn.altarex.extra.FROM");
		switch (mFrom) {
		case FROM_TARGET_POINT:
			mCurrentPointId = data.getInt("currentPointId");
			break;
		}
		mSubTitle = getString(R.string.checked_point_sum);
	}

	@Override
	protected void initView() {
		mHead = (RelativeLayout) findViewById(R.id.head);
		mHead.setFocusable(true);
		mHead.setClickable(true);
		mHead.findViewById(R.id.point_chk).setVisibility(View.INVISIBLE);
		MyTextView xTxt = (MyTextView) mHead.findViewById(R.id.x_txt);
		MyTextView yTxt = (MyTextView) mHead.findViewById(R.id.y_txt);
		MyTextView zTxt = (MyTextView) mHead.findViewById(R.id.h_txt);

		// GNSS mode shows WGS84 B/L/H columns; every other mode uses plane x/y/h, and the same
		// converter formats the rows in the adapter.
		CoordType coordType = CoordType.PLANExyh_TYPE;
		if (mFrom == FROM_GNSS_SINGLE_POINT) {
			coordType = CoordType.WGS84BLH_TYPE;
		}
		PositionViewConverter converter = new PositionViewConverter(coordType);
		PositionViewConverter.changePositionDataTitle(coordType, xTxt, yTxt, zTxt);

		mExpandableListView = (HorizontalScrollableExpandableListView) findViewById(R.id.point_ex_lv);
		mExpandableListView.setHeader(mHead);
		// GroupClickListener also looks up view_flotage, which onScroll dereferences, so it has to
		// run before the scroll listener is attached.
		GroupClickListener();
		ChildClickListener();
		mExpandableListView.setDividerHeight(0);
		mExpandableListView.setOnScrollListener(this);
		mExpandableListView.setGroupIndicator(null);
		mAdapter = new ChoicePointAdapter(this, pointCategoryList, childData, R.layout.lv_item_point_category,
				R.layout.lv_item_choice_point);
		mAdapter.setCoordinateViewConverter(converter);
		mExpandableListView.setAdapter(mAdapter);
		dispatchLoadPointCategory();

	}

	private void ChildLongClickListener() {

		mExpandableListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				int npos = mExpandableListView.pointToPosition((int) view.getX(), (int) view.getY());
				if (npos != AdapterView.INVALID_POSITION) {
					mExpandableListView.getExpandableListPosition(npos);
				}
				return true;
			}
		});
	}

	private void ChildClickListener() {

		mExpandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition,
					long id) {
				View_feature_pointTO point = mAdapter.getChild(groupPosition, childPosition);
				int pid = point.getId();
				// The checkbox is toggled through the row's view holder, and its new state is what
				// gets recorded below.
				CategoryPointAdapter.PointViewHolder viewHolder = (CategoryPointAdapter.PointViewHolder) v.getTag();
				viewHolder.chk.toggle();
				boolean checked = viewHolder.chk.isChecked();

				// Single-choice modes: checking a point clears all others
				switch (mFrom) {
				case FROM_BASE_SINGLE_POINT:
				case FROM_CURRENT_POINT:
				case FROM_TARGET_POINT:
				case FROM_SINGLE_POINT:
				case FROM_KNOWN_SINGLE_POINT:
				case FROM_GNSS_SINGLE_POINT:
					// Clearing every check before putChecked leaves only this point checked;
					// unchecking in a single mode just records false.
					if (checked) {
						mAdapter.changeAllChecked(false);
						mAdapter.notifyDataSetChanged();
					}
					break;
				case FROM_MULTI_POINT:
					break;
				}

				mAdapter.putChecked(pid, checked);
				setSubtitle();
				return true;
			}
		});
	}

	private void loadPointCategoryData() {
		showProgressDialog(getString(R.string.data_loading));
		HttpUtil.request(new ResultsManageAction("pointCategoryList"), new QueryCateogryCallback());
	}

	/**
	 * Replaces the point categories with the loaded ones.
	 * 
	 * @param pointCategoryList
	 */
	private void updatePointCategoryDataCallback(List<PointCategory> pointCategoryList) {
		// A null list leaves the current categories untouched.
		if (pointCategoryList != null) {
			this.pointCategoryList.clear();
			// Labels are filled in before the categories are published, and childData gets one
			// null slot per category, so that index i in both lists refers to the same group.
			formatPointCategoryData(pointCategoryList);
			initPointCategoryChildData(pointCategoryList);
			this.pointCategoryList.addAll(pointCategoryList);
			mAdapter.notifyDataSetChanged();
		}
	}

	private void initPointCategoryChildData(List<PointCategory> pointCategoryList) {
		childData.clear();
		int len = pointCategoryList.size();
		for (int i = 0; i < len; i++) {
			// A null slot means the group's points have not been fetched; the group click handler
			// uses this to request page 1.
			childData.add(null);
		}
	}

	private void formatPointCategoryData(List<PointCategory> pointCategoryList) {
		int len = pointCategoryList.size();
		for (int i = 0; i < len; i++) {
			String fixedStr = "";
			String offsetStr = "";
			PointCategory cat = pointCategoryList.get(i);
			int pointType = cat.getPointType();
			// Categories of any type other than 6 are renamed from their type; type 6 keeps its
			// name and gets fixed and offset labels instead.
			if (pointType != 6) {
				String name = PointTypeUtils.getTypeName(this, pointType);
				cat.setName(name);
			} else {
				fixedStr = getFixedName(cat.isFixed());
				offsetStr = getOffsetName(cat.isOffset());
			}
			cat.fixedStr = fixedStr;
			cat.offsetStr = offsetStr;
		}
	}

	/**
	 * Loads only the categories of the given point type.
	 */
	private void loadPointCategoryDataByPointType(int pointType) {
		showProgressDialog(getString(R.string.data_loading));
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("pointType", pointType);
		HttpUtil.request(new ResultsManageAction("pointCategoryListByPointType", params), new QueryCateogryCallback());
	}

	private void dispatchLoadPointCategory() {
		// Current-point mode loads only type 6 categories, target mode excludes the current point,
		// and known/GNSS modes pass mFrom itself as the point type; every request is answered by
		// QueryCateogryCallback.
		switch (mFrom) {
		case FROM_CURRENT_POINT:
			loadPointCategoryDataByPointType(6);
			break;
		case FROM_TARGET_POINT:
			loadPointCategoryDataOfNotHaveCurrentPointBase(mCurrentPointId);
			break;
		case FROM_KNOWN_SINGLE_POINT:
		case FROM_GNSS_SINGLE_POINT:
			loadPointCategoryDataByPointType(mFrom);
			break;
		default:
			loadPointCategoryData();
			break;
		}
	}

	private void loadPointCategoryDataOfNotHaveCurrentPointBase(int pCurrentPointId) {
		showProgressDialog(getString(R.string.data_loading));
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("currentPointId", pCurrentPointId);
		HttpUtil.request(new ResultsManageAction("pointCategoryDataOfNotHaveCurrentPointBase", params),
				new QueryCateogryCallback());
	}

	private class QueryCateogryCallback implements ExecuteResultCallBack {

		@Override
		public void onResult(String data) {
			// The progress dialog is dismissed first, so an empty or unparsable reply leaves only
			// the failure message behind.
			dismissProgressDialog();
			try {
				if (TextUtil.isEmpty(data)) {
					throw new Exception();
				}
				List<PointCategory> catList = JSONUtil.parseArray(data, PointCategory.class);

				updatePointCategoryDataCallback(catList);

			} catch (Exception e) {
				showMessage(R.string.get_point_category_failed);
			}
		}

	}

	private String getFixedName(boolean fixed) {
		return getString(fixed ? R.string.fix_position : R.string.fix_auto);
	}

	private String getOffsetName(boolean offset) {
		return getString(offset ? R.string.have_offset : R.string.offset_none);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// At the very top of the list the group's own header is visible, so the floating copy is
		// hidden.
		if (firstVisibleItem == 0) {
			view_flotage.setVisibility(View.GONE);
		}
		// The row at the top-left corner decides which group the floating header stands for.
		int npos = view.pointToPosition(0, 0);
		if (npos != AdapterView.INVALID_POSITION) {
			long pos = mExpandableListView.getExpandableListPosition(npos);
			int childPos = ExpandableListView.getPackedPositionChild(pos);
			int groupPos = ExpandableListView.getPackedPositionGroup(pos);
			// A child position of -1 means the top row is a group header, so its height becomes
			// the floating header's height.
			if (childPos == AdapterView.INVALID_POSITION) {
				View groupView = mExpandableListView.getChildAt(npos - mExpandableListView.getFirstVisiblePosition());
				mIndicatorGroupHeight = groupView.getHeight();
			}
			if (mIndicatorGroupHeight == 0) {
				return;
			}

			// Floating group header and paged loading of the group's points
			if (mCount_expand > 0) {
				mIndicatorGroupId = groupPos;
				// The group may have been collapsed since it was loaded; the floating header is
				// shown only while it is expanded.
				if (mIndicatorGroupId == groupPos && mExpandableListView.isGroupExpanded(groupPos)) {
					mAdapter.setFloatGroupView(mIndicatorGroupId, view_flotage);
					view_flotage.setVisibility(View.VISIBLE);
				} else {
					view_flotage.setVisibility(View.GONE);
				}

				int lastVisiblePos = mExpandableListView.getLastVisiblePosition();
				int allVisibleNotContainThisGroupChildCount = getGroupAndNotThisGroupChildVisibleCount(groupPos,
						visibleItemCount);
				int lastChildPos = lastVisiblePos - allVisibleNotContainThisGroupChildCount;
				// Example with PAGESIZE 20: lastChildPos 19 gives page (19+1+19)/20 = 1; 20 loaded
				// points give loadedPageNo 1; a totalCount of 45 gives totalPage 3; 1 == 1 and 1 <
				// 3, so page 2 is requested.
				int currentScrollPageNo = (lastChildPos + 1 + PAGESIZE - 1) / PAGESIZE;
				int i = mAdapter.getChild(groupPos) != null ? mAdapter.getChild(groupPos).size() : 0;
				PointCategory cat = mAdapter.getGroup(groupPos);
				int totalCount = cat.getTotalCount();
				int totalPage = (PAGESIZE + totalCount - 1) / PAGESIZE;
				int loadedPageNo = (PAGESIZE + i - 1) / PAGESIZE;

				if (!loadding && currentScrollPageNo == loadedPageNo && loadedPageNo < totalPage) {
					// Scrolled onto the last loaded page: load the next one
					int currentVisibleLastChildPos = lastChildPos;
					int pointType = cat.getPointType();
					int baseId = cat.getId();
					int nextPageNo = loadedPageNo + 1;
					queryCategoryOfPoints(nextPageNo, baseId, pointType, groupPos, currentVisibleLastChildPos);
					// Returning here skips the margin update; the reload in the callback collapses
					// and re-expands the group, which triggers onScroll again.
					return;
				}
			}

			if (mCount_expand == 0) {
				view_flotage.setVisibility(View.GONE);
			}
		}
		if (mIndicatorGroupId != -1) {
			int showHeight = getHeight();
			ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view_flotage.getLayoutParams();
			// Push the floating header up as the next group reaches it
			layoutParams.topMargin = -(mIndicatorGroupHeight - showHeight);
			view_flotage.setLayoutParams(layoutParams);
		}
	}

	/**
	 * Counts the rows before the current group's children: every group header up to and
	 * including the current one counts one, and preceding expanded groups also count their children.
	 */
	private int getGroupAndNotThisGroupChildVisibleCount(int currentGroupPos, int visibleCount) {
		int totalCount = 0;
		int groupCount = mAdapter.getGroupCount();
		for (int i = 0; i < groupCount && i <= currentGroupPos; i++) {
			if (mExpandableListView.isGroupExpanded(i) && i != currentGroupPos) {
				totalCount += 1 + (mAdapter.getChild(i) != null ? mAdapter.getChild(i).size() : 0);
			} else {
				totalCount++;
			}
		}
		return totalCount;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	private void queryCategoryOfPoints(int pageNo, int baseId, int pointType, int groupPos,
			int currentVisibleLastChildPos) {
		// A click or scroll that arrives while a page is loading only shows a notice and does not
		// queue a request.
		if (loadding) {
			showMessage(R.string.data_loading);
		} else {
			showProgressDialog(getString(R.string.data_loading));
			loadding = true;
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("pageNo", pageNo);
			params.put("pageSize", PAGESIZE);
			params.put("id", baseId);
			params.put("pointType", pointType);
			String _operation;
			// Known and GNSS modes query a different operation and also send the mode as
			// adjustPointType.
			if (mFrom == FROM_GNSS_SINGLE_POINT || mFrom == FROM_KNOWN_SINGLE_POINT) {
				params.put("adjustPointType", mFrom);
				_operation = "pointAdjustCategoryOfPoints";
			} else {
				_operation = "pointCategoryOfPoints";
			}

			HttpUtil.request(new ResultsManageAction(_operation, params), new QueryCateogryOfPointCallback(groupPos,
					currentVisibleLastChildPos));
		}
	}

	private class QueryCateogryOfPointCallback implements ExecuteResultCallBack {

		int groupPos;
		int currentVisibleLastChildPos;

		public QueryCateogryOfPointCallback(int groupPos, int currentVisibleLastChildPos) {
			this.groupPos = groupPos;
			this.currentVisibleLastChildPos = currentVisibleLastChildPos;
		}

		@Override
		public void onResult(String data) {
			dismissProgressDialog();
			try {
				if (TextUtil.isEmpty(data)) {
					throw new Exception();
				}
				List<View_feature_pointTO> children = mAdapter.getChild(groupPos);
				// The first page of a group starts a new list; later pages are appended to the
				// existing one.
				if (children == null) {
					children = new ArrayList<View_feature_pointTO>();
				}
				addPageData(data, children);
				mAdapter.setChild(groupPos, children);
				mCount_expand = 1;
				// Collapsing and then expanding the group makes the list rebuild its rows with the
				// points just added.
				mExpandableListView.collapseGroup(sign);
				mExpandableListView.collapseGroup(groupPos);
				mExpandableListView.expandGroup(groupPos);
				mIndicatorGroupId = groupPos;
				loadding = false;
			} catch (Exception e) {
				e.printStackTrace();
				loadding = false;
				showMessage(R.string.get_data_failed);
			}
		}
	}

	public void GroupClickListener() {

		mExpandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
				// A group whose points were never fetched is loaded on its first click instead of
				// being toggled; a category with totalCount 0 only shows a message.
				if (mAdapter.getChild(groupPosition) == null) {
					PointCategory cat = mAdapter.getGroup(groupPosition);
					int pointType = cat.getPointType();
					int baseId = cat.getId();
					int totalCount = cat.getTotalCount();
					if (totalCount == 0) {
						showMessage(R.string.no_data_in_category);
					} else {
						queryCategoryOfPoints(1, baseId, pointType, groupPosition, -1);
					}
				} else {
					setELVGroup(parent, groupPosition);
				}
				// Returning true stops the default expand and collapse, which would otherwise
				// happen a second time on top of setELVGroup.
				return true;
			}
		});

		view_flotage = (RelativeLayout) findViewById(R.id.topGroup);
		view_flotage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				view_flotage.setVisibility(View.GONE);
				// Tapping the floating header collapses the group it stands for and scrolls that
				// group's header into view.
				mExpandableListView.collapseGroup(mIndicatorGroupId);
				mExpandableListView.setSelectedGroup(mIndicatorGroupId);
			}
		});
	}

	/**
	 * Toggles the expansion of a group.
	 * 
	 * @param parent
	 * @param groupPosition
	 */
	public void setELVGroup(ExpandableListView parent, final int groupPosition) {
		if (parent.isGroupExpanded(groupPosition)) {
			mExpandableListView.collapseGroup(groupPosition);
		} else {
			mExpandableListView.expandGroup(groupPosition);
			// Expanding also selects the group, which scrolls its header to the top of the list.
			mExpandableListView.setSelectedGroup(groupPosition);
		}
		// The number of groups expanded after the toggle is added to mCount_expand.
		for (int i = 0; i < mAdapter.getGroupCount(); i++) {
			if (parent.isGroupExpanded(i)) {
				mCount_expand = mCount_expand + 1;
			}
		}
		mIndicatorGroupId = groupPosition;
	}

	private int getHeight() {
		int showHeight = mIndicatorGroupHeight;
		// Looks at the row just below the floating header's height; if it belongs to another
		// group, that row's top is how much of the floating header can still be shown.
		int nEndPos = mExpandableListView.pointToPosition(0, mIndicatorGroupHeight);
		if (nEndPos != AdapterView.INVALID_POSITION) {
			long pos = mExpandableListView.getExpandableListPosition(nEndPos);
			int groupPos = ExpandableListView.getPackedPositionGroup(pos);
			if (groupPos != mIndicatorGroupId) {
				View viewNext = mExpandableListView.getChildAt(nEndPos - mExpandableListView.getFirstVisiblePosition());
				showHeight = viewNext.getTop();
			}
		}
		return showHeight;
	}

	/**
	 * Adds a page of points to the container.
	 * 
	 * @param jsonPageModel
	 *            page data
	 * @param container
	 *            container
	 * @throws Exception
	 */
	private void addPageData(String jsonPageModel, List<View_feature_pointTO> container) throws Exception {
		PageModel<View_feature_pointTO> pageModel = JSONUtil.parseObject(jsonPageModel, PageModel.class);
		List<View_feature_pointTO> pageData = JSONUtil.toJavaList(pageModel.getData(), View_feature_pointTO.class);
		// The page is skipped only when the container already holds every point in it, as judged
		// by containsAll.
		if (!container.containsAll(pageData)) {
			container.addAll(pageData);
		}
	}
}
