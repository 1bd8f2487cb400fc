/*
 * Lists the stake points on the server page by page. The user can search, reorder rows by
 * dragging, add, edit, import, export, clear and delete points, and hand a chosen point back to
 * the caller for staking. queryPoint fetches a page through PointStakeManager, and changePageData
 * appends it to mStakePointList, which StakePointAdapter displays. onScrollStateChanged asks for
 * the next page once the last loaded page is in view. A long click opens one shared QuickAction
 * bound to the pressed point. Each change to server data ends by calling queryData, which empties
 * the list and reloads page 1.
 */
package cn.altarex.igsm.activity.survey;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import cn.altarex.igsm.R;
import cn.altarex.igsm.activity.element.ChoicePointActivity;
import cn.altarex.igsm.activity.element.EditStakePointActivity;
import cn.altarex.igsm.activity.io.SimpleExportActivity;
import cn.altarex.igsm.activity.io.SimpleImportActivity;
import cn.altarex.igsm.adapter.StakePointAdapter;
import cn.altarex.igsm.annotation.OpenedTask;
import cn.altarex.igsm.base.FrameActivity;
import cn.altarex.igsm.http.ExecuteResultCallBack;
import cn.altarex.igsm.http.HttpUtil;
import cn.altarex.igsm.mgr.survey.PointStakeManager;
import cn.altarex.igsm.util.JSONUtil;
import cn.altarex.igsm.util.TextUtil;
import cn.altarex.igsm.web.StakePointManageAction;
import cn.altarex.igsm.widget.MyEditText;
import cn.altarex.igsm.widget.SearchBox;
import cn.altarex.igsm.widget.ViewUtil;
import cn.altarex.igsm.widget.popupwindow.ActionItem;
import cn.altarex.igsm.widget.popupwindow.QuickAction;

import com.AltaRex.framework.entity.PageModel;
import com.AltaRex.framework.entity.Stake_pointTO;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.mobeta.android.demodslv.DragSortListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

@OpenedTask
public class StakePointStoreActivity extends FrameActivity implements AbsListView.OnScrollListener{

	/**
	 * Request codes, routed in onActivityResult.
	 */
	private static final int REQUEST_STORE_CHOICE_POINT_CODE = 1;
	private static final int REQUEST_IMPORT_DATA_CODE = 2;
	private static final int REQUEST_EDIT_STAKE_POINT_CODE = 3;
	
	/**
	 * Action ids for the quick-action popup, dispatched in OnPointQuickActionClick. They do not
	 * decide the order in which the items appear.
	 */
	private static final int DETAIL_ID = 1;
	private static final int STAKE_ID = 2;
	private static final int DELETE_ID = 3;
	
	private DragSortListView mStakePointDslv;
	private StakePointAdapter mPointAdapter;
	private QuickAction mPointQuickAction;
	
	private SearchBox mSearchBox;
	
	/**
	 * Backing list shared with the adapter. It grows page by page and is cleared before each
	 * first-page load.
	 */
	private List<Stake_pointTO> mStakePointList = new ArrayList<Stake_pointTO>();
	
	/**
	 * Total page count from the latest reply. It starts at 1 so that no further page is requested
	 * before any reply arrives.
	 */
	private int totalPage = 1;
	/**
	 * True while a page request is pending. onScrollStateChanged checks it so that scrolling
	 * cannot start a second load at the same time.
	 */
	private boolean loading = false;
	/**
	 * Incremented for each first-page query, and a callback whose captured generation differs is
	 * dropped. For example, a slow reply for search A (generation 3) that arrives after search B
	 * has started (generation 4) is not appended to B's list. Later-page requests reuse the
	 * current generation, so they are dropped too once a new search begins.
	 */
	private int queryGeneration = 0;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		initialize(R.layout.activity_stake_point_store);
	}
	
	@Override
	protected void initialize(int layoutId) {
		super.initialize(layoutId);
		
		// Runs after super.initialize, so the popup exists before any long click can happen.
		initQuickAction();
	}
	
	@Override
	protected void queryData() {
		super.queryData();
		// The list is cleared and the adapter notified first, so no stale rows show while page 1
		// loads. Reusing the search box text keeps the current filter across a reload.
		mStakePointList.clear();
		mPointAdapter.notifyDataSetChanged();
		queryPoint(mSearchBox.getText(), 1);
	}
	
	private void queryPoint(String searchText, final int pageNo) {
		setSupportProgressBarIndeterminateVisibility(true);
		loading = true;
		if(pageNo == 1) {
			queryGeneration++;
		}
		final int generation = queryGeneration;
		
		PointStakeManager.queryPoint(searchText, pageNo, PAGESIZE, new ExecuteResultCallBack(){

			public void onResult(String data) {
				// A reply from an older generation is ignored entirely. The spinner and the
				// loading flag are left for the newer request's callback to reset.
				if(generation != queryGeneration) {
					return;
				}
				setSupportProgressBarIndeterminateVisibility(false);
				loading = false;
				try {
					// changePageData throws on a malformed reply, which lands in the catch below.
					changePageData(data);
					
					// The "no content" message appears only when the search text is non-empty and
					// no rows were loaded at all.
					if(!TextUtil.isEmpty(mSearchBox.getText()) && mStakePointList.size() == 0) {
						showMessage(R.string.not_search_content);
					}
				} catch (Exception e) {
					showMessage(R.string.get_data_failed);
				}
			}
		});
		
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.stake_point_store, menu);
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// Home goes through onBackPressed so that the caller receives RESULT_CANCELED.
		case android.R.id.home:
			onBackPressed();
			return true;
		case R.id.store_choice_btn:
			startStoreChoice();
			break;
		case R.id.clear_data_btn:
			clearDataConfirm();
			break;
		case R.id.add_element_btn:
			toEditStakePointActivity(null);			
			break;
		case R.id.import_btn:
			toImportPage();
			break;
		case R.id.export_btn:
			toExportPage();
			break;
		}
		return super.onOptionsItemSelected(item);
	}
	
	private void toEditStakePointActivity(Stake_pointTO sp){
		Intent i = new Intent(this,EditStakePointActivity.class);
		// An existing point is sent as JSON with FROM 1; a new point is requested with FROM 2 and
		// no point extra.
		if(sp!=null){
			i.putExtra("cn.altarex.element.STAKE_POINT", JSONUtil.toJSONString(sp));
			i.putExtra("cn.altarex.extra.FROM", 1);
		}else{
			i.putExtra("cn.altarex.extra.FROM", 2);
		}
		startActivityForResult(i,REQUEST_EDIT_STAKE_POINT_CODE);
	}
	
	private void clearDataConfirm() {
		// mStakePointList holds only the loaded pages, so this check only catches an empty list on
		// screen.
		if(mStakePointList.size() == 0) {
			showMessage(R.string.empty_data_not_clear);
			return;
		}
		
		ViewUtil.showDialog(this, getString(R.string.prompt_message),
				getString(R.string.confirm_clear_data), getString(R.string.confirm),
				getString(R.string.cancel), new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						// Only the confirm button triggers the server clear; cancel just closes
						// the dialog.
						clearData();
					}}, new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}, false);
	}

	@Override
	public void onBackPressed() {
		// Signals leaving without a choice, as opposed to toStakePage, which returns RESULT_OK.
		setResult(RESULT_CANCELED);
		finish();
	}
	
	private void clearData() {
		HttpUtil.request(new StakePointManageAction("clearData"), new ExecuteResultCallBack(){
			public void onResult(String data) {
				// On success the list is reloaded from page 1 so it reflects the cleared server
				// state.
				if(saveDataSuccess(data)) {
					showMessage(R.string.clear_data_succeed);
					queryData();
				}else {
					showMessage(R.string.clear_data_failed);
				}
			}});
	}
	
	private void toExportPage() {
		Intent i = new Intent(this, SimpleExportActivity.class);
		i.putExtra("cn.altarex.extra.FROM", 2);
		startActivity(i);
	}

	private void toImportPage() {
		Intent i = new Intent(this, SimpleImportActivity.class);
		i.putExtra("cn.altarex.extra.FROM", 2);
		startActivityForResult(i, REQUEST_IMPORT_DATA_CODE);
	}
	
	private void startStoreChoice() {
		Intent i = new Intent(this, ChoicePointActivity.class);
		i.putExtra("cn.altarex.extra.FROM", 5);
		startActivityForResult(i, REQUEST_STORE_CHOICE_POINT_CODE);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Canceled results change nothing.
		if(resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUEST_STORE_CHOICE_POINT_CODE:
				// The choice screen returns the selected ids as one string, which is passed on
				// unchanged to importPoints.
				String choicePointIds = data.getExtras().getString("cn.altarex.igsm.EXTRA.POINT.IDS");
				importStakePoint(choicePointIds);
				break;
			case REQUEST_IMPORT_DATA_CODE:
			// Import and edit have already changed the server data, so only a reload is needed.
			case REQUEST_EDIT_STAKE_POINT_CODE:
				queryData();
				break;
			}
		}
	}
	
	private void importStakePoint(String ids) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("ids", ids);
		StakePointManageAction action = new StakePointManageAction("importPoints", params);
		HttpUtil.request(action, new ExecuteResultCallBack(){
			public void onResult(String data) {
				if(saveDataSuccess(data)) {
					showMessage(R.string.import_data_succeed);
					queryData();
				}else {
					showMessage(R.string.import_data_failed);
				}
			}});
	}
	
	@SuppressLint("NewApi")
	@Override
	protected void initView() {
		mStakePointDslv = (DragSortListView) findViewById(R.id.stake_point_plv);
		
		// The header reuses the row layout as a column header. It gets its own background colour,
		// and the drag handle's background is removed.
		View headerView = getLayoutInflater().inflate(R.layout.lv_item_stake_point, null);
		headerView.setBackgroundResource(R.color.tab_list_item_header);
		headerView.findViewById(R.id.drag_handle).setBackground(null);
		
		mStakePointDslv.setHeader(headerView);
		
		mStakePointDslv.setDropListener(onDrop);
		mStakePointDslv.setDragScrollProfile(ssProfile);
		
		mPointAdapter = new StakePointAdapter(this, mStakePointList);
		mStakePointDslv.setAdapter(mPointAdapter);
		mStakePointDslv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			public boolean onItemLongClick(AdapterView<?> parent, View v,int pos, long id) {
				// A new listener bound to the pressed point is set each time, because one
				// QuickAction instance serves every row.
				Stake_pointTO point = (Stake_pointTO) parent.getAdapter().getItem(pos);
				mPointQuickAction.setOnActionItemClickListener(new OnPointQuickActionClick(point));
				mPointQuickAction.show(v);
				
				return true;
			}
		});
		mStakePointDslv.setOnScrollListener(this);
		
		mSearchBox = (SearchBox) findViewById(R.id.search_box);
		mSearchBox.setHint(R.string.input_name_or_code);
		mSearchBox.setOnSearchListener(new SearchBox.OnSearchClickListener(){
			public void onSearch(MyEditText searchTxt) {
				// A new search clears the rows before page 1 for the new text is fetched.
				mStakePointList.clear();
				mPointAdapter.notifyDataSetChanged();
				
				queryPoint(searchTxt.getText().toString(), 1);
			}});
	}
	
	private void changePageData(String data) throws Exception {
		// Parsing with the raw PageModel class leaves the element type unknown. The data is
		// therefore serialized again and parsed with a TypeReference to obtain real Stake_pointTO
		// items.
		PageModel<Stake_pointTO> pageModel = (PageModel<Stake_pointTO>) JSONUtil.parseObject(data, PageModel.class);
		
		List<Stake_pointTO> pageData = JSON.parseObject(JSON.toJSONString(pageModel.getData()),new TypeReference<List<Stake_pointTO>>(){});
		this.totalPage = pageModel.getTotalPage();
		// A page whose items are all already in the list is not appended, and neither is an empty
		// page, since containsAll of an empty list is true. The comparison depends on the element
		// type's equals.
		if(!mStakePointList.containsAll(pageData)) {
			mStakePointList.addAll(pageData);
		}
		
		mPointAdapter.notifyDataSetChanged();
	}
	
	private DragSortListView.DropListener onDrop = new DragSortListView.DropListener() {
		// Reordering only moves the item inside the adapter's data and sends no request, so the
		// new order is lost on the next reload.
		public void drop(int from, int to) {
			Stake_pointTO item = mPointAdapter.getItem(from);
			mPointAdapter.notifyDataSetChanged();
			mPointAdapter.remove(item);
			mPointAdapter.insert(item, to);
		}
	};

	
	private DragSortListView.DragScrollProfile ssProfile = new DragSortListView.DragScrollProfile() {
		@Override
		public float getSpeed(float w, long t) {
			// Beyond 0.8 of the drag-scroll region the speed jumps to the item count times 1000,
			// so 50 items give 50000. Below that it grows linearly: w 0.5 gives 5.
			return w > 0.8f ? mPointAdapter.getCount() / 0.001f : 10.0f * w;
		}
	};

	
	private void initQuickAction() {
		mPointQuickAction = new QuickAction(this);
		ActionItem DetailItem = new ActionItem(DETAIL_ID, getString(R.string.detail), getResources().getDrawable(R.drawable.ic_detail));
		ActionItem stakeItem = new ActionItem(STAKE_ID,
				getString(R.string.stake), getResources().getDrawable(R.drawable.stake));
		ActionItem deleteItem = new ActionItem(DELETE_ID,
				getString(R.string.delete), getResources().getDrawable(R.drawable.ic_delete));

		
		// Items are added in stake, detail, delete order, which is the order they show in the
		// popup.
		mPointQuickAction.addActionItem(stakeItem);
		mPointQuickAction.addActionItem(DetailItem);
		mPointQuickAction.addActionItem(deleteItem);
	}
	
	/**
	 * Captures the point from the long-clicked row so the chosen action applies to it.
	 */
	public class OnPointQuickActionClick implements QuickAction.OnActionItemClickListener{
		Stake_pointTO mPoint;
		
		public OnPointQuickActionClick(Stake_pointTO p) {
			mPoint = p;
		}
		
		public void onItemClick(QuickAction source, int pos, int actionId) {
			switch (actionId) {
			case DETAIL_ID:
				toDetail(mPoint);
				break;
			case STAKE_ID:
				toStakePage(mPoint);
				break;
			case DELETE_ID:
				showConfirmDialog(mPoint);
				break;
			}
		}
	}
	
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// List positions include header views, so they are subtracted. Both page numbers are
		// rounded-up divisions. With a page size of 20, 40 loaded items give page 2. A last
		// visible position of 35 behind one header gives 35 rows, which is also page 2, so page 3
		// is requested if totalPage is larger.
		int headerItemCount = mStakePointDslv.getHeaderViewsCount();
		int lastItemIndex = mStakePointDslv.getLastVisiblePosition();
		int totalVisibleCount = lastItemIndex + 1 - headerItemCount;
		
		int totalItemCount = mStakePointList.size();
		int loadedPageNo = (PAGESIZE + totalItemCount - 1) / PAGESIZE;
		int curentScrollPageNo = (PAGESIZE + totalVisibleCount - 1) / PAGESIZE;
		
		// The next page loads only when scrolling has stopped, no request is pending, the last
		// loaded page is in view and the server reported more pages.
		if(scrollState == SCROLL_STATE_IDLE
				&& !loading
				&& curentScrollPageNo == loadedPageNo 
				&& loadedPageNo < totalPage) {
			queryPoint(mSearchBox.getText(), loadedPageNo + 1);
		}
	}

	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	
	private void toDetail(Stake_pointTO point) {
		Intent i = new Intent(this, StakePointDetailActivity.class);
		// Only the id is passed; the detail screen fetches the full point itself.
		i.putExtra(StakePointDetailActivity.EXTRA_PID, point.getId());
		startActivity(i);
	}
	
	private void deleteData(Integer id) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("id", id);
		StakePointManageAction action = new StakePointManageAction(
				"deletePoint", params);
		HttpUtil.request(action, new ExecuteResultCallBack() {
			public void onResult(String data) {
				if (saveDataSuccess(data)) {
					// The list is reloaded from page 1 after a delete, so rows from later pages
					// must be scrolled to again.
					queryData();
					showMessage(R.string.delete_data_succeed);
				} else {
					showMessage(R.string.delete_data_failed);
				}
			}
		});
	}
	
	private void toStakePage(Stake_pointTO stakePoint) {
		// setResult carries no data, so the chosen point is reachable only through
		// PointStakeManager.
		PointStakeManager.setCurrentStakePoint(stakePoint);
		setResult(RESULT_OK);
		finish();
	}
	
	private void showConfirmDialog(final Stake_pointTO point) {
		// Locale.ROOT keeps the formatting of the message independent of the device locale when
		// the point name is inserted.
		String message = String.format(Locale.ROOT,getString(R.string.confirm_delete), point.getName());
		ViewUtil.showDialog(this, getString(R.string.prompt_message), message,
				getString(R.string.confirm), getString(R.string.cancel),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						deleteData(point.getId());
					}
				}, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}, false);
	}
	
}
