/*
 * Lists survey points grouped by category in an expandable list. Categories load from the server
 * on creation, on resume when the static flag is set, and when add, adjust or base-station screens
 * return OK. Each category's points load page by page: the first group click fetches page 1, and
 * onScroll asks for the next page when the last visible child reaches the end of what is loaded. A
 * loading flag keeps page requests from overlapping. A long press builds a quick-action menu whose
 * listener keeps the point's group and child positions, so a returning edit screen can refresh
 * just that row; onScroll also moves a floating copy of the top group's header.
 */
package cn.altarex.igsm.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;

import cn.altarex.igsm.R;
import cn.altarex.igsm.activity.element.AdjustBaseStationActivity;
import cn.altarex.igsm.activity.element.BaseStationDetailActivity;
import cn.altarex.igsm.activity.element.EditPointActivity;
import cn.altarex.igsm.activity.element.OnDataChangedListener;
import cn.altarex.igsm.activity.element.PointAdjustActivity;
import cn.altarex.igsm.activity.element.PointDetailActivity;
import cn.altarex.igsm.activity.element.PointTypeUtils;
import cn.altarex.igsm.activity.element.SearchPointActivity;
import cn.altarex.igsm.adapter.CategoryPointAdapter;
import cn.altarex.igsm.annotation.OpenedTask;
import cn.altarex.igsm.base.BaseFragment;
import cn.altarex.igsm.entity.CoordType;
import cn.altarex.igsm.fixbug.FixMenuBug;
import cn.altarex.igsm.http.ExecuteResultCallBack;
import cn.altarex.igsm.http.HttpUtil;
import cn.altarex.igsm.listener.OnGroupPageChangeListener;
import cn.altarex.igsm.mgr.survey.PointStakeManager;
import cn.altarex.igsm.util.JSONUtil;
import cn.altarex.igsm.util.TextUtil;
import cn.altarex.igsm.web.ResultsManageAction;
import cn.altarex.igsm.widget.HorizontalScrollableExpandableListView;
import cn.altarex.igsm.widget.PositionViewConverter;
import cn.altarex.igsm.widget.popupwindow.ActionItem;
import cn.altarex.igsm.widget.popupwindow.QuickAction;

import com.AltaRex.framework.entity.PageModel;
import com.AltaRex.framework.entity.PointCategory;
import com.AltaRex.framework.entity.Stake_pointTO;
import com.AltaRex.framework.entity.View_feature_pointTO;
import com.AltaRex.framework.servlet.ParameterKeys;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

@OpenedTask
public class ElementManageFragment extends BaseFragment implements AbsListView.OnScrollListener, ParameterKeys {

	public static final String RESULTS_DATA_CHANGE_ACTION = "cn.altarex.igsm.action.DataChanged";
	/** 进入XX页面的请求码 */
	public static final int REQUEST_EDIT_POINT_CODE = 1;
	/**
	 * onActivityResult dispatches on these codes. The edit code re-fetches one row; add, point
	 * adjust, base adjust and base-station view reload the whole category list.
	 */
	public static final int REQUEST_ADD_POINT_CODE = 2;
	public static final int REQUEST_POINT_ADJUST_CODE = 5;
	public static final int REQUEST_ADJUST_BASE_CODE = 7;
	public static final int REQUEST_VIEW_BASE_STATION_CODE = 6;
	/** Action item */
	public static final int DETAIL_ID = 1;
	/**
	 * Ids of quick-action entries, matched in ElementOnActionItemClickListener.onItemClick;
	 * ADJUST_BASE_ID and DELETE_ID entries are added only under the conditions in initQuickAction.
	 */
	public static final int MAP_ID = 2;
	public static final int DELETE_ID = 3;
	public static final int STAKE_ID = 5;
	public static final int ADJUST_BASE_ID = 4;
	/**
	 * Static, so it is shared by every instance and can be set before this fragment exists;
	 * isDataChanged reads and clears it.
	 */
	private static boolean sDataChanged = false;
	
	private View elementManage;
	private HorizontalScrollableExpandableListView expandableListView;
	/** 在列表开始悬浮的View */
	private RelativeLayout view_flotage = null;
	private int count_expand = 0;//expand的个数
	/**
	 * Height of the group header row last seen at the top of the list, measured in onScroll; while
	 * it is 0, onScroll skips the floating header and paging logic.
	 */
	private int indicatorGroupHeight;
	private CategoryPointAdapter mAdapter;
	private QuickAction mPointQuickAction;
	private RelativeLayout mHead;
	/**
	 * Group whose header the floating view shows; -1 until a group is expanded or scrolled to the
	 * top, and the floating view is not repositioned while it stays -1.
	 */
	private int indicatorGroupId = -1;
	/** 用以记录上次选中item */
	private int sign = -1;
	/**
	 * These two lists are the same instances handed to CategoryPointAdapter, so they are cleared
	 * and refilled in place, never replaced; childData holds one entry per category, null until
	 * that category's first page arrives.
	 */
	private final List<PointCategory> pointCategoryList = new ArrayList<PointCategory>();
	private final List<List<View_feature_pointTO>> childData = new ArrayList<List<View_feature_pointTO>>();
	/**
	 * True while a page request is in flight; both queryCategoryOfPoints overloads reset it only
	 * inside the response callback.
	 */
	private boolean loading = false;
	
	/**
	 * One map reused by every five-argument page request; each call overwrites the same four keys
	 * before sending.
	 */
	Map<String, Object> pageDataParams = new ArrayMap<String, Object>();
	
	public static BaseFragment newInstance() {
		return new ElementManageFragment();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
	}
	
	/**
	 * Returns whether the results data has changed and clears the flag.
	 */
	public static boolean isDataChanged() {
		// Read-and-clear: two calls in a row return true then false, so one change triggers one
		// reload.
		boolean tempChanged = sDataChanged;
		sDataChanged = false;
		return tempChanged;
	}
	
	/**
	 * Marks the results data as changed so the category list is reloaded on resume.
	 * @param sDataChanged
	 */
	public static void setDataChanged(boolean sDataChanged) {
		ElementManageFragment.sDataChanged = sDataChanged;
	}
	
	@Override
	public void onResume() {
		// The flag is checked before super.onResume, so the reload request is issued whenever the
		// fragment returns to the foreground after setDataChanged(true).
		if (isDataChanged())
			queryPointCategoryData();
		
		super.onResume();
	}
	
	@Override
	public void onDestroy() {
		Log.d("ElementManageFragment", "onDestroy()");
		super.onDestroy();
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.element_manage, menu);
		FixMenuBug.setIconShow(menu, false);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.add_element_btn:
			addElement();
			break;
		case R.id.action_search:
			@SuppressWarnings("static-access")
			Intent intent = new Intent(getActivity(), SearchPointActivity.class);
			startActivity(intent);
			break;
		case R.id.point_adjust:
			intent = new Intent(getActivity(), PointAdjustActivity.class);
			startActivityForResult(intent, REQUEST_POINT_ADJUST_CODE);
			break;
		default:
			break;
		}
		return true;
	}

	private void addElement() {
		@SuppressWarnings("static-access")
		Intent intent = new Intent(getActivity(), EditPointActivity.class);
		// Extra value 2 marks the editor as opened to add a point; toPointDetails opens the same
		// editor with 1 for viewing.
		intent.putExtra("cn.altarex.extra.FROM", 2);
		startActivityForResult(intent, REQUEST_ADD_POINT_CODE);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (Activity.RESULT_OK == resultCode) {
			switch (requestCode) {
			case REQUEST_EDIT_POINT_CODE:
				editPointBackUpdateListView();
				break;
			case REQUEST_ADD_POINT_CODE:
			case REQUEST_POINT_ADJUST_CODE:
			case REQUEST_ADJUST_BASE_CODE:
			case REQUEST_VIEW_BASE_STATION_CODE:
				queryPointCategoryData();
				break;
			}
			
			// After an add or an edit, the activity, if it implements OnDataChangedListener, gets
			// the changed point ids; the editor returns them as a JSON array string in the
			// cn.altarex.PIDS extra.
			if ((requestCode == REQUEST_EDIT_POINT_CODE || requestCode == REQUEST_ADD_POINT_CODE)) {
				if (activity instanceof OnDataChangedListener) {

					String stringExtra = data.getStringExtra("cn.altarex.PIDS");
					JSONArray ids = JSON.parseArray(stringExtra);
					((OnDataChangedListener)activity).onDataChanged(ids);
				}
					
			}
		}
	}
	
	private void editPointBackUpdateListView() {
		// The listener of the last quick action holds the positions of the point that opened the
		// editor, so the row can be re-fetched without reloading the list; with no quick action
		// built, nothing is refreshed.
		if (mPointQuickAction != null) {
			final ElementOnActionItemClickListener l = (ElementOnActionItemClickListener) mPointQuickAction.getOnActionItemClickListener();
			final View_feature_pointTO p = mAdapter.getChild(l.groupPos, l.childPos);
			if (p != null) {
				queryPointById(p.getId(), new GetPointCallback() {
					
					@Override
					public void onPoint(View_feature_pointTO point) {
						// The server copy replaces the row in place at the same group and child
						// positions.
						mAdapter.updateChild(l.groupPos, l.childPos, point);
					}
				});
			}
		}
	}
	
	private void queryPointById(int id, final GetPointCallback callback) {
		final Map<String, Object> params = new HashMap<String, Object>();
		params.put("id", id);
		HttpUtil.request(new ResultsManageAction("queryPointById", params), new ExecuteResultCallBack() {
			
			@Override
			public void onResult(String data) {
				// An empty response leaves the row unchanged; the callback runs only when there is
				// data to parse.
				if (!TextUtil.isEmpty(data)) {
					View_feature_pointTO p = JSONUtil.parseObject(data, View_feature_pointTO.class);
					callback.onPoint(p);
				}
			}
		});
	}
	
	/**
	 * delete the point with server return result.<br>
	 * <br>
	 * @param groupPos
	 * @param childPos
	 */
	private void deletePoint(final int groupPos, final int childPos, final int id) {
		final Map<String, Object> params = new HashMap<String, Object>();
		params.put("id", id);
		HttpUtil.request(new ResultsManageAction("deletePoint", params), new ExecuteResultCallBack() {
			
			@Override
			public void onResult(String data) {
				// The row leaves the adapter only after activity.saveDataSuccess accepts the
				// server response; otherwise the list is kept and a failure message is shown.
				if (activity.saveDataSuccess(data)) {
					mAdapter.removeChild(groupPos, childPos);
				} else {
					showMessage(R.string.delete_data_failed);
				}
			}
		});
	}
	
	private void initQuickAction(int groupPos, int childPos) {
		// The menu is rebuilt on each long press. Detail and stake are always present, base
		// adjustment only for categories with a positive id, and delete for every point type
		// except 6.
		ActionItem detailItem = new ActionItem(DETAIL_ID, getString(R.string.detail), getResources().getDrawable(R.drawable.ic_detail));
		ActionItem stakeItem = new ActionItem(STAKE_ID, getString(R.string.stake), getResources().getDrawable(R.drawable.stake));
		mPointQuickAction = new QuickAction(getActivity());
		
		View_feature_pointTO point = mAdapter.getChild(groupPos, childPos);
		int pointType = point.getPointType();
		mPointQuickAction.addActionItem(detailItem);
		mPointQuickAction.addActionItem(stakeItem);

		PointCategory cat = mAdapter.getGroup(groupPos);
		int pointCatId = cat.getId();
		if (pointCatId > 0) {
			ActionItem adjustBaseItem = new ActionItem(ADJUST_BASE_ID, getString(R.string.adjust_base_station), getResources().getDrawable(R.drawable.ic_adjust_base_station));
			mPointQuickAction.addActionItem(adjustBaseItem);
		}
		if (pointType != 6) {
			ActionItem deleteItem = new ActionItem(DELETE_ID, getString(R.string.delete), getResources().getDrawable(R.drawable.ic_delete));
			mPointQuickAction.addActionItem(deleteItem);
		}

		// Replacing the listener here also replaces the positions later read by
		// editPointBackUpdateListView.
		mPointQuickAction.setOnActionItemClickListener(new ElementOnActionItemClickListener(groupPos, childPos));//设置监听器
	}
	
	public class ElementOnActionItemClickListener implements QuickAction.OnActionItemClickListener {
		public final int groupPos;
		public final int childPos;
		
		public ElementOnActionItemClickListener(int groupPos, int childPos) {
			this.groupPos = groupPos;
			this.childPos = childPos;
		}
		
		@Override
		public void onItemClick(QuickAction source, int pos, int actionId) {
			// The point is re-read from the adapter when the entry is tapped, not when the menu
			// was built.
			View_feature_pointTO point = mAdapter.getChild(groupPos, childPos);

			switch (actionId) {
			case DETAIL_ID:
				toPointDetails(point);
				break;
			case DELETE_ID:
				deletePointConfirm(groupPos, childPos, point);
				break;
			case STAKE_ID:
				stakePoint(point);
				break;
			case ADJUST_BASE_ID:
				toAdjustBase(point);
			default:
				break;
			}
		}
	}

	@Override
	protected View findViewById(int id) {
		// Looks up views inside the inflated fragment layout, so it works only after onCreateView
		// has assigned elementManage; initPointListView depends on that order.
		return elementManage.findViewById(id);
	}
	
	private void deletePointConfirm(final int groupPos, final int childPos, final View_feature_pointTO point) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(R.string.prompt_message);
		// The confirm_delete resource is used as a format string that receives the point name.
		String message = String.format(Locale.ROOT, getString(R.string.confirm_delete), point.getName());
		builder.setMessage(message);
		
		builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The server delete runs only from the positive button; cancelling just closes the
				// dialog.
				deletePoint(groupPos, childPos, point.getId());
			}
		});
		builder.create().show();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		elementManage = inflater.inflate(R.layout.frag_element_manage, container, false);
		// Must follow the inflate, because initPointListView finds its views through findViewById.
		initPointListView();
		
		return elementManage;
	}

	/**
	 * stake the element point immediately.
	 * 
	 * @param point
	 */
	public void stakePoint(View_feature_pointTO point) {
		// Copies the point into the stake store asynchronously; on success the survey screen opens
		// on that stake point, and on failure only a message is shown.
		PointStakeManager.addElementPointToStakeStore(point, new PointStakeManager.GetPointCallback() {
			
			@Override
			public void onPoint(Stake_pointTO stakePoint) {
				toStakePage(stakePoint);
			}
			
			@Override
			public void onFailed() {
				showMessage(R.string.get_stake_point_failed);
			}
		});
	}
	
	private void toStakePage(Stake_pointTO stakePoint) {
		// The current stake point is set before switching screens, so PointStakeFragment can pick
		// it up when it opens.
		PointStakeManager.setCurrentStakePoint(stakePoint);
		
		activity.toSurveyActivity(1, PointStakeFragment.class);
	}
	
	public void toAdjustBase(View_feature_pointTO point) {
		Intent intent = new Intent(activity, AdjustBaseStationActivity.class);
		// The whole point goes to the adjust screen as JSON; an OK result reloads the category
		// list through REQUEST_ADJUST_BASE_CODE.
		intent.putExtra("cn.altarex.CURRENT_POINT", JSONUtil.toJSONString(point));
		startActivityForResult(intent, REQUEST_ADJUST_BASE_CODE);
	}
	private void initPointListView() {
		mHead = (RelativeLayout)findViewById(R.id.head);
		mHead.setFocusable(true);
		mHead.setClickable(true); 
		mHead.setBackgroundColor(getActivity().getResources().getColor(R.color.tab_list_item_header));
		expandableListView = (HorizontalScrollableExpandableListView) findViewById(R.id.point_ex_lv);
		// The same head view is given to both the list and the adapter so they share one header.
		expandableListView.setHeader(mHead);
		// Also finds and wires the floating header view_flotage, which onScroll uses, so it must
		// run before any scroll event.
		GroupClickListener();
		ChildLongClickListener();
		expandableListView.setDividerHeight(0);//清除内置分组线
		expandableListView.setOnScrollListener(this);
		expandableListView.setGroupIndicator(null); //去掉默认带的箭头
		
		// The adapter is backed by the fragment's own category and child lists, and later updates
		// rely on notifyDataSetChanged over them.
		mAdapter = new CategoryPointAdapter(activity, pointCategoryList, childData, R.layout.lv_item_point_category, R.layout.lv_item_point);
		PositionViewConverter converter = new PositionViewConverter(CoordType.PLANExyh_TYPE);
		mAdapter.setHeader(mHead);
		mAdapter.setCoordinateViewConverter(converter);
		expandableListView.setAdapter(mAdapter);
		
		// The first category load starts here; children stay unloaded until a group is clicked.
		queryPointCategoryData();
	}
	
	/**
	 * 根据pageNo分页查询baseId的下所有点
	 * @param pageNo
	 * @param pageSize
	 * @param baseId
	 * @param pointType
	 * @param groupPos
	 * @param callback
	 */
	private void queryCategoryOfPoints(final int pageNo, final int pageSize, int baseId, int pointType, final int groupPos, final OnGroupPageChangeListener.OnPageDataLoaded callback) {
		// A second request while one is pending is refused with a message instead of being queued.
		if (loading) {
			showMessage(R.string.data_loading);
		} else {
			loading = true;
			final Map<String, Object> params = new HashMap<String, Object>();
			params.put("pageNo", pageNo);
			params.put("pageSize", PAGESIZE);
			params.put("id", baseId);
			params.put("pointType", pointType);
			HttpUtil.request(new ResultsManageAction("pointCategoryOfPoints", params), new ExecuteResultCallBack() {
				
				@Override
				public void onResult(String data) {
					try {
						if (TextUtil.isEmpty(data)) {
							throw new Exception();
						}
						
						List<View_feature_pointTO> children = mAdapter.getChild(groupPos);
						if (children == null) {
							List<View_feature_pointTO> pageData = new ArrayList<View_feature_pointTO>();
						}
						
						// The page body is parsed as a PageModel, then its data is converted to a
						// typed point list before the page reaches the callback.
						PageModel<View_feature_pointTO> pageModel = JSONUtil.parseObject(data, PageModel.class);
						List<View_feature_pointTO> pageData = JSONUtil.toJavaList(pageModel.getData(), View_feature_pointTO.class);
						pageModel.setData(pageData);
						
						callback.onPage(pageModel);
					} catch (Exception e) {
						e.printStackTrace();
						showMessage(R.string.get_data_failed);
					}
					
					// Reset after both success and failure, so a failed page does not block later
					// requests.
					loading = false;
				}
			});
		}
	}
	
	private void ChildLongClickListener() {
		
		expandableListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The flat position is found from the pressed view's coordinates, then unpacked
				// into group and child indexes.
				int npos = expandableListView.pointToPosition((int)view.getX(), (int)view.getY());
		        if (npos != AdapterView.INVALID_POSITION) {
		            long pos = expandableListView.getExpandableListPosition(npos);
		            int childPos = ExpandableListView.getPackedPositionChild(pos);
		            int groupPos = ExpandableListView.getPackedPositionGroup(pos);
		            // Group headers unpack to an invalid child position, so only point rows open
		            // the quick action; returning true consumes every long press.
		            if (childPos != AdapterView.INVALID_POSITION) {
		            	initQuickAction(groupPos, childPos);
		            	mPointQuickAction.show(view);
		            }
		        }
				return true;
			}
		});
	}
	
	private void ChildClickListener() {
		expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			
			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				@SuppressWarnings("unused")
				View_feature_pointTO point = mAdapter.getChild(groupPosition, childPosition);
				return true;
			}
		});
	}
	
	private void toPointDetails(View_feature_pointTO point) {
		Intent intent = new Intent();
		int pointType = point.getPointType();
		// Types 2, 8 and 9 open the editor in view mode and return with the edit code, which
		// refreshes just that row. Type 6 opens the base-station screen, whose result reloads
		// everything. Other types open a detail screen whose result is not handled.
		if (pointType == 2
				|| pointType == 8
				|| pointType == 9) {
			intent.setClass(getActivity(), EditPointActivity.class);
			intent.putExtra("cn.altarex.extra.FROM", 1);
			intent.putExtra("viewInputPoint", JSONUtil.toJSONString(point));
			startActivityForResult(intent, REQUEST_EDIT_POINT_CODE);
		} else if (pointType == 6) {
			intent.setClass(getActivity(), BaseStationDetailActivity.class);
			intent.putExtra("Pid", point.getId());
			startActivityForResult(intent, REQUEST_VIEW_BASE_STATION_CODE);
		} else {
			intent.setClass(getActivity(), PointDetailActivity.class);
			intent.putExtra("cn.altarex.extra.FROM", 1);
			intent.putExtra("Pid", point.getId());
			startActivity(intent);
		} 
	}

	
	private void queryPointCategoryData() {
		// The dialog is closed at the start of the callback, before parsing, so a parse failure
		// does not leave it showing.
		showProgressDialog(false, getString(R.string.data_loading));
		
		HttpUtil.request(new ResultsManageAction("pointCategoryList"), new ExecuteResultCallBack() {
			
			@Override
			public void onResult(String data) {
				dismissProgressDialog();
				
				try {
					// An empty body is turned into an exception so it shares the failure message
					// with a parse error; on failure the existing list is left unchanged.
					if (TextUtil.isEmpty(data)) {
						throw new Exception();
					}
					List<PointCategory> catList = JSONUtil.parseArray(data, PointCategory.class);
					updatePointCategoryDataCallback(catList);
				} catch (Exception e) {
					showMessage(R.string.get_point_category_failed);
				}
			}
		});
	}
	
	private void updatePointCategoryDataCallback(List<PointCategory> pointCategoryList) {
		// A null list leaves the current categories and children untouched.
		if (pointCategoryList != null) {
			this.pointCategoryList.clear();

			// Formatting and the child reset both happen before the categories are added and the
			// adapter is notified, so group and child lists have matching sizes when the list
			// redraws.
			formatPointCategoryData(pointCategoryList);
			initPointCategoryChildData(pointCategoryList);

			this.pointCategoryList.addAll(pointCategoryList);
			mAdapter.notifyDataSetChanged();
		}
	}
	
	private void initPointCategoryChildData(List<PointCategory> pointCategoryList) {
		childData.clear();
		final int len = pointCategoryList.size();
		for (int i = 0; i < len; i++) {
			// One null per category marks its children as not loaded; GroupClickListener tests for
			// null to decide whether to fetch page 1 or just toggle.
			childData.add(null);
		}
	}
	
	private void formatPointCategoryData(List<PointCategory> pointCategoryList) {
		String name, fixedStr, offsetStr;
		final int len = pointCategoryList.size();
		for (int i = 0; i < len; i++) {
			PointCategory cat = pointCategoryList.get(i);
			name = fixedStr = offsetStr = "";
			int pointType = cat.getPointType();
			// Type 6 keeps its server name and gets fixed and offset labels; every other type gets
			// its name from PointTypeUtils and empty labels.
			if (pointType != 6) {
				name = PointTypeUtils.getTypeName(getActivity(), pointType);
				cat.setName(name);
			} else {
				fixedStr = getFixedName(cat.isFixed());
				offsetStr = getOffsetName(cat.isOffset());
			}
			
			cat.fixedStr = fixedStr;
			cat.offsetStr = offsetStr;
		}
	}
	
	//固定/自动
	private String getFixedName(boolean fixed) {
		return getString(fixed ? R.string.fix_position : R.string.fix_auto);
	}
	
	//设置了偏心/没有偏心
	private String getOffsetName(boolean offset) {
		return getString(offset ? R.string.have_offset : R.string.offset_none);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// At the very top of the list the real headers are visible, so the floating copy is
		// hidden.
		if (firstVisibleItem == 0) {
			view_flotage.setVisibility(View.GONE);
		}
		
		// The row at the top edge decides which group the floating header stands for.
		int npos = view.pointToPosition(0, 0);
		if (npos != AdapterView.INVALID_POSITION) {
			long pos = expandableListView.getExpandableListPosition(npos);
			int childPos = ExpandableListView.getPackedPositionChild(pos);
            int groupPos = ExpandableListView.getPackedPositionGroup(pos);
            // A group header at the top gives the height used both for the floating view offset
            // and as the ready check below.
            if (childPos == AdapterView.INVALID_POSITION) {
                View groupView = expandableListView.getChildAt(npos
                        - expandableListView.getFirstVisiblePosition());
                indicatorGroupHeight = groupView.getHeight();
            }
            
            if (indicatorGroupHeight == 0) {
            	return;
            }
            
            // count_expand is only tested for zero or more than zero, as set by setELVGroup and
            // the page loader.
            if (count_expand > 0) {
            	indicatorGroupId = groupPos;
            	if (indicatorGroupId == groupPos && expandableListView.isGroupExpanded(groupPos)) {
            		mAdapter.setFloatGroupView(indicatorGroupId, view_flotage);
            		view_flotage.setVisibility(View.VISIBLE);
            	} else {
            		view_flotage.setVisibility(View.GONE);
            	}
            	
            	// load the next page once the last visible child reaches the end of the loaded pages
            	int lastVisiblePos = expandableListView.getLastVisiblePosition();
            	int allVisibleNotContainThisGroupChildCount = getGroupAndNotThisGroupChildVisibleCount(groupPos, visibleItemCount);
            	int lastChildPos = lastVisiblePos - allVisibleNotContainThisGroupChildCount;
            	// Page numbers are ceiling divisions. With PAGESIZE 20, 40 loaded children and 55
            	// in total: lastChildPos 39 gives scroll page (39+1+19)/20 = 2, loaded page
            	// (20+40-1)/20 = 2, total pages (20+55-1)/20 = 3, so page 3 is requested.
            	int currentScrollPageNo = (lastChildPos + 1 + PAGESIZE - 1) / PAGESIZE;
            	int i = mAdapter.getChild(groupPos) != null ? mAdapter.getChild(groupPos).size() : 0;
            	PointCategory cat = mAdapter.getGroup(groupPos);
            	int totalCount = cat.getTotalCount();
            	int totalPage = (PAGESIZE + totalCount - 1) / PAGESIZE;
            	int loadedPageNo = (PAGESIZE + i - 1) / PAGESIZE;
            	
            	// The next page is requested only while idle, when the user has scrolled into the
            	// last loaded page and more pages remain on the server.
            	if (!loading && currentScrollPageNo == loadedPageNo && loadedPageNo < totalPage) {
            		int currentVisibleLastChildPos = lastChildPos;
            		int pointType = cat.getPointType();
            		int baseId = cat.getId();
            		int nextPageNo = loadedPageNo + 1;
            		queryCategoryOfPoints(nextPageNo, baseId, pointType, groupPos, currentVisibleLastChildPos);
            		return;
            	}
            } 
            
            if (count_expand == 0) {
            	view_flotage.setVisibility(View.GONE);
            }
		}
		
		// getHeight returns the header height, or the next group's top when that group is moving
		// up. With height 60 and next top 45, the margin is -15, pushing the floating header up by
		// 15 pixels.
		if (indicatorGroupId != -1) {
	        //获取距离上一个节点的高度差
	        int showHeight = getHeight();
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view_flotage.getLayoutParams();
            layoutParams.topMargin = -(indicatorGroupHeight - showHeight);
            view_flotage.setLayoutParams(layoutParams);//让其重绘
	    }
		
		return;
	}
	
	
	private int getGroupAndNotThisGroupChildVisibleCount(int currentGroupPos, final int visibleItemCount) {
		int totalCount = 0;
		final int groupCount = mAdapter.getGroupCount();
		// For each group before the current one, an expanded group adds its loaded child count and
		// a collapsed group adds 1. With group 0 collapsed and group 1 expanded with 40 children,
		// current group 2 gives 41.
		for (int i = 0; i < groupCount && i <= currentGroupPos; i++) {
			if (expandableListView.isGroupExpanded(i) && i != currentGroupPos) {
				totalCount += (mAdapter.getChild(i) != null ? mAdapter.getChild(i).size() : 0);
			} else if (i != currentGroupPos) {
				totalCount++;
			}
		}
		
		return totalCount;
	}

	@Override
	public int getTitle() {
		return R.string.results_mgr;
	}
	
	public void GroupClickListener() {
		
		expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				// A null child list means the category was never loaded: an empty category shows a
				// message, otherwise page 1 loads, and its callback expands the group. Returning
				// true stops the list's own expand handling.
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
				
				return true;
			}
		});
		
		view_flotage = (RelativeLayout) findViewById(R.id.topGroup);
		view_flotage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Tapping the floating header collapses the group it stands for and scrolls back
				// to that group's row.
				view_flotage.setVisibility(View.GONE);
				expandableListView.collapseGroup(indicatorGroupId);
				expandableListView.setSelectedGroup(indicatorGroupId);
			}
		});
	}
	
	public void setELVGroup(ExpandableListView parent, int groupPosition) {
		// Toggles the group; only expanding records it as the selected, last-opened group.
		if (parent.isGroupExpanded(groupPosition)) {
			expandableListView.collapseGroup(groupPosition);//group关闭
		} else {
			expandableListView.expandGroup(groupPosition);//group打开
			expandableListView.setSelectedGroup(groupPosition);
			sign = groupPosition;
		}
		
		// Sets count_expand to the number of currently expanded groups. onScroll only tests
		// whether it is zero or greater than zero.
		count_expand = 0;
		for (int i = 0; i < mAdapter.getGroupCount(); i++) {//记录group打开个数
			if (parent.isGroupExpanded(i))
			    count_expand = count_expand + 1;//打开状态数据加1  
		}
		indicatorGroupId = groupPosition;//记录打开的上次位置
	}
	
	/**
	 * 获取下一个悬浮节点group的高度显示
	 */
	private int getHeight() {
		// Defaults to the full header height, so the floating view sits at margin 0 unless another
		// group's row is under its bottom edge.
		int showHeight = indicatorGroupHeight;
		
		// Probes the row just below the floating header; only a row from a different group changes
		// the height.
		int nEndPos = expandableListView.pointToPosition(0, indicatorGroupHeight);
	    if (nEndPos != AdapterView.INVALID_POSITION) {
            long pos = expandableListView.getExpandableListPosition(nEndPos);
            int groupPos = ExpandableListView.getPackedPositionGroup(pos);
            if (groupPos != indicatorGroupId) {
                View viewNext = expandableListView.getChildAt(nEndPos
                          - expandableListView.getFirstVisiblePosition());
                showHeight = viewNext.getTop();
            }
        }
        return showHeight;
	}
	
	/**
	 * @param pageNo
	 * @param baseId
	 * @param pointType
	 * @param groupPos
	 * @param currentVisibleLastChildPos, not used.
	 */
	private void queryCategoryOfPoints(final int pageNo, int baseId, int pointType, final int groupPos, final int currentVisibleLastChildPos) {
		if (loading) {
			showMessage(R.string.data_loading);
		} else {
			loading = true;
			showProgressDialog(false, getString(R.string.data_loading));
			
			pageDataParams.put("pageNo", pageNo);
			pageDataParams.put("pageSize", PAGESIZE);
			pageDataParams.put("id", baseId);
			pageDataParams.put("pointType", pointType);
			HttpUtil.request(new ResultsManageAction("pointCategoryOfPoints", pageDataParams), new ExecuteResultCallBack() {
				
				@Override
				public void onResult(String data) {
					dismissProgressDialog();
					
					try {
						if (TextUtil.isEmpty(data)) {
							throw new Exception();
						}
						
						List<View_feature_pointTO> children = mAdapter.getChild(groupPos);
						// The first page creates the child list; later pages append to the
						// existing one.
						if (children == null) {
							children = new ArrayList<View_feature_pointTO>();
						}
						addPageData(data, children);
						
						mAdapter.setChild(groupPos, children);
						count_expand = 1;
						// Collapsing and re-expanding the group redraws it with the new children,
						// and collapsing the previous group keeps one group open, which matches
						// count_expand being set to 1.
						expandableListView.collapseGroup(sign);//paging children do close last group.
						expandableListView.collapseGroup(groupPos);
						expandableListView.expandGroup(groupPos);//group打开
						indicatorGroupId = groupPos;//记录打开的上次位置
						sign = groupPos;
						
						PointCategory cat = mAdapter.getGroup(groupPos);
						int totalCount = cat.getTotalCount();
						int totalPage = (PAGESIZE + totalCount - 1) / PAGESIZE;
						// Shows progress as loaded page over total pages, using the same ceiling
						// division as onScroll.
						showMessage(pageNo + "/" + totalPage);
					} catch (Exception e) {
						e.printStackTrace();
						showMessage(R.string.get_data_failed);
					}
					
					loading = false;
				}
			});
		}
	}
	
	private void addPageData(String jsonPageModel, List<View_feature_pointTO> container) throws Exception {
		PageModel<View_feature_pointTO> pageModel = JSONUtil.parseObject(jsonPageModel, PageModel.class);
		List<View_feature_pointTO> pageData = JSONUtil.toJavaList(pageModel.getData(), View_feature_pointTO.class);
		// A page whose items are all already present is skipped, and an empty page adds nothing;
		// if only some items are already present, the whole page is appended.
		if (!container.containsAll(pageData)) {
			container.addAll(pageData);
		}
	}
	
	/**
	 * callback of a queried point.
	 */
	interface GetPointCallback {
		public void onPoint(View_feature_pointTO point);
	}
}
