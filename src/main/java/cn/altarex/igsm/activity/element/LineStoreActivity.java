/*
 * Shows line elements from LineManager in a list with a header row, fetching one page at a time
 * and appending the next page when the user stops scrolling inside the last loaded page. The
 * search box and queryData both empty the list and request page 1, and each reply is parsed and
 * appended by changePageData. Long-pressing a row opens a quick-action popup for staking, detail
 * or delete. Staking stores the line in LineStakeManager and finishes with RESULT_OK. Menu items
 * clear all data, add a line, import or export. Edit and import screens that return RESULT_OK
 * trigger a reload.
 */
package cn.altarex.igsm.activity.element;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemLongClickListener;

import cn.altarex.igsm.R;
import cn.altarex.igsm.activity.io.ExportLineActivity;
import cn.altarex.igsm.activity.io.ImportLineActivity;
import cn.altarex.igsm.adapter.LineAdapter;
import cn.altarex.igsm.annotation.OpenedTask;
import cn.altarex.igsm.base.FrameActivity;
import cn.altarex.igsm.http.ExecuteResultCallBack;
import cn.altarex.igsm.http.HttpUtil;
import cn.altarex.igsm.mgr.survey.LineManager;
import cn.altarex.igsm.mgr.survey.LineStakeManager;
import cn.altarex.igsm.util.JSONUtil;
import cn.altarex.igsm.util.TextUtil;
import cn.altarex.igsm.web.LineManageAction;
import cn.altarex.igsm.widget.HorizontalScrollableListView;
import cn.altarex.igsm.widget.MyEditText;
import cn.altarex.igsm.widget.SearchBox;
import cn.altarex.igsm.widget.ViewUtil;
import cn.altarex.igsm.widget.popupwindow.ActionItem;
import cn.altarex.igsm.widget.popupwindow.QuickAction;

import com.AltaRex.framework.entity.LineTO;
import com.AltaRex.framework.entity.PageModel;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/***
 * 放线仓库，记录、设计线元素 
 *
 */
@OpenedTask
public class LineStoreActivity extends FrameActivity implements OnScrollListener{
	private static final int REQUEST_EDIT_LINE_CODE=1;
	private static final int REQUEST_IMPORT_LINE_CODE=2;
	private static final int DETAIL_ID = 1;
	private static final int STAKE_ID = 2;
	private static final int DELETE_ID = 3;
	private HorizontalScrollableListView mHSLV;
	private List<LineTO> mLineList=new ArrayList<LineTO>();
	private LineAdapter mAdapter;
	private QuickAction mPointQuickAction;
	private SearchBox mSearchBox;
	/**
	 * Set from each page reply; scroll paging stops once the number of loaded pages reaches it.
	 */
	private int totalPage=1;
	/**
	 * True while a page request is pending, so scrolling cannot start a second request at the same
	 * time.
	 */
	private boolean loading=false;
	/**
	 * Raised on each page-1 query; a reply carrying an older value is dropped, so a slow reply to
	 * an earlier search cannot append rows to the new list.
	 */
	private int queryGeneration=0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initialize(R.layout.activity_stake_line_store);
	}

	@Override
	protected void initialize(int layoutId) {
		super.initialize(layoutId);
		initQuickAction();
	}
	
	@Override
	protected void queryData() {
		super.queryData();
		// Emptied first because changePageData appends to mLineList instead of replacing it.
		mLineList.clear();
		mAdapter.notifyDataSetChanged();
		queryLine(mSearchBox.getText(),1);
	}
	
	private void queryLine(String searchText,int pageNo){
		setProgressBarIndeterminateVisibility(true);
		loading = true;
		// Only a fresh page-1 query starts a new generation; later pages reuse it so their replies
		// are still accepted.
		if(pageNo==1){
			queryGeneration++;
		}
		final int generation=queryGeneration;
		LineManager.queryLine(searchText,pageNo,PAGESIZE, new ExecuteResultCallBack() {
			@Override
			public void onResult(String data) {
				// A stale reply leaves loading and the progress indicator as the newer request set
				// them.
				if(generation!=queryGeneration){
					return;
				}
				loading=false;
				setProgressBarIndeterminateVisibility(false);
				// A reply that fails to parse shows get_data_failed instead of propagating the
				// exception.
				try{
					changePageData(data);
					// The "nothing found" message appears only for a non-empty search that
					// returned no rows.
					if(!TextUtil.isEmpty(mSearchBox.getText())&&mLineList.size()==0){
						showMessage(R.string.not_search_content);
					}
				}catch(Exception e){
					showMessage(R.string.get_data_failed);
				}
			}
		});
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.line_store, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch(item.getItemId()){
		case android.R.id.home:
			onBackPressed();
			return true;
		case R.id.clear_data_btn:
			clearDataConfirm();
			break;
		case R.id.add_element_btn:
			toAddLinePage();
			break;
		case R.id.import_btn:
			toImportActivity();
			break;
		case R.id.export_btn:
			toExportActivity();
			break;
		}
		// Cases that break still pass the item to super; only home returns early.
		return super.onOptionsItemSelected(item);
	}

	private void toAddLinePage() {
		Intent i=new Intent(this,EditStraightLineActivity.class);
		startActivityForResult(i, REQUEST_EDIT_LINE_CODE);
	}
	
	private void clearDataConfirm() {
		// The emptiness check looks only at rows loaded so far.
		if(mLineList.size()==0){
			showMessage(R.string.empty_data_not_clear);
		}else{
			ViewUtil.showDialog(this, getString(R.string.prompt_message), 
					getString(R.string.confirm_clear_data), getString(R.string.confirm), 
					getString(R.string.cancel), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					clearData();
				}
			}, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			}, false);
		}
	}
	
	private void clearData() {
		HttpUtil.request(new LineManageAction("clearData"), new ExecuteResultCallBack() {
			@Override
			public void onResult(String data) {
				if(saveDataSuccess(data)){
					showMessage(R.string.clear_data_succeed);
					// Reloads from page 1 so the list reflects the cleared store.
					queryData();
				}else{
					showMessage(R.string.clear_data_failed);
				}
			}
		});
	}
	
	private void toExportActivity(){
		Intent intent = new Intent(this, ExportLineActivity.class);
		startActivity(intent);
	}
	
	private void toImportActivity(){
		Intent intent = new Intent(this, ImportLineActivity.class);
		startActivityForResult(intent, REQUEST_IMPORT_LINE_CODE);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled edit or import does not reload the list.
		if(resultCode==RESULT_OK){
			switch(requestCode){
			case REQUEST_EDIT_LINE_CODE:
			case REQUEST_IMPORT_LINE_CODE:
				queryData();
				break;
			}
		}
	}
	
	@Override
	public void onBackPressed() {
		// Back always reports RESULT_CANCELED, which the caller can tell apart from a staking
		// choice that finishes with RESULT_OK.
		setResult(RESULT_CANCELED);
		finish();
	}
	
	@SuppressLint("NewApi")
	@Override
	protected void initView() {
		mHSLV=(HorizontalScrollableListView) findViewById(R.id.stake_point_plv);
		LayoutInflater inflater=getLayoutInflater();
		// The row layout is reused as the header, tinted with the header colour.
		View headerView=inflater.inflate(R.layout.lv_item_stake_line, null);
		headerView.setBackgroundResource(R.color.tab_list_item_header);
		mHSLV.setHeader(headerView);
		
		mAdapter=new LineAdapter(LineStoreActivity.this,mLineList);
		mHSLV.setAdapter(mAdapter);
		mHSLV.setOnItemLongClickListener(new OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,int position, long id) {
				// The row is read through the parent's adapter at the given position, not from
				// mLineList directly.
				LineTO l=(LineTO) parent.getAdapter().getItem(position);
				// One popup is shared by every row, so its listener is replaced on each press to
				// act on the line just pressed.
				mPointQuickAction.setOnActionItemClickListener(new OnPointQuickActionClick(l));
				mPointQuickAction.show(view);
				return true;
			}
		});
		mHSLV.setOnScrollListener(this);
		mSearchBox=(SearchBox) findViewById(R.id.search_box);
		mSearchBox.setHint(R.string.line_search_hint_text);
		mSearchBox.setOnSearchListener(new SearchBox.OnSearchClickListener() {
			@Override
			public void onSearch(MyEditText searchTxt) {
				// Same reset as queryData, but uses the text passed in by the search box.
				mLineList.clear();
				mAdapter.notifyDataSetChanged();
				queryLine(searchTxt.getText().toString(),1);
			}
		});
	}
	
	@SuppressWarnings("unchecked")
	private void changePageData(String data) throws Exception{
		PageModel<LineTO> pageModel=JSONUtil.parseObject(data, PageModel.class);
		List<LineTO> pageData=JSONUtil.toJavaList(pageModel.getData(), LineTO.class);
		totalPage=pageModel.getTotalPage();
		// A reply whose rows are all already present is not appended again, so a repeated page
		// adds no duplicates. For example, with rows A,B loaded, a reply [A,B] is skipped.
		if(!mLineList.containsAll(pageData)){
			mLineList.addAll(pageData);
		}
		mAdapter.notifyDataSetChanged();
	}
	
	private void initQuickAction(){
		mPointQuickAction=new QuickAction(this);
		ActionItem detailItem=new ActionItem(DETAIL_ID, getString(R.string.detail), getResources().getDrawable(R.drawable.ic_detail));
		ActionItem stakeItem=new ActionItem(STAKE_ID, getString(R.string.stake), getResources().getDrawable(R.drawable.stake));
		ActionItem deleteItem=new ActionItem(DELETE_ID, getString(R.string.delete), getResources().getDrawable(R.drawable.ic_delete));
		mPointQuickAction.addActionItem(stakeItem);
		mPointQuickAction.addActionItem(detailItem);
		mPointQuickAction.addActionItem(deleteItem);
	}
	
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		int headerItemCount=mHSLV.getHeaderViewsCount();
		int lastItemIndex=mHSLV.getLastVisiblePosition();
		// Counts the data rows up to the last visible one, excluding header rows.
		int totalVisibleCount=lastItemIndex+1-headerItemCount;
		int totalItemCount=mLineList.size();
		// Ceiling division. If PAGESIZE were 20 and 40 rows were loaded, (20+40-1)/20 = 2 pages.
		int loadedPageNo=(PAGESIZE+totalItemCount-1)/PAGESIZE;
		// Continuing the example with one header and last visible position 35: the visible count
		// is 35, and (20+35-1)/20 = 2 matches the loaded page count, so page 3 is requested if
		// totalPage > 2. At position 15 the result is page 1, and nothing is requested.
		int currentScrollPageNo=(PAGESIZE+totalVisibleCount-1)/PAGESIZE;
		// Fetches only when scrolling has stopped, no request is pending, the view has reached the
		// last loaded page and the server reports more pages.
		if(scrollState==OnScrollListener.SCROLL_STATE_IDLE
				&&!loading&&currentScrollPageNo==loadedPageNo
				&&loadedPageNo<totalPage){
			queryLine(mSearchBox.getText(),loadedPageNo+1);
		}
	}

	/**
	 * Intentionally empty; paging is decided only when the scroll state changes.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) { }
	
	/**
	 * 长按item弹出菜单后，进行放样、删除、详情查看操作
	 *
	 */
	public class OnPointQuickActionClick implements QuickAction.OnActionItemClickListener{
		/**
		 * The line captured at long-press time, used by whichever action is chosen.
		 */
		LineTO mLine;
		
		public OnPointQuickActionClick(LineTO line){
			mLine=line;
		}
		
		@Override
		public void onItemClick(QuickAction source, int pos, int actionId) {
			switch(actionId){
			case DETAIL_ID:
				toDetail(mLine);
				break;
			case STAKE_ID:
				toStakeActivity(mLine);
				break;
			case DELETE_ID:
				showConfirmDialog(mLine);
				break;
			}
		}
	}
	
	private void toDetail(LineTO l){
		Intent intent = new Intent(this,EditStraightLineActivity.class);
		// Passing the id makes the edit screen open this line; toAddLinePage starts the same
		// screen without it.
		intent.putExtra("cn.altarex.element.line.ID", l.getId());
		startActivityForResult(intent,REQUEST_EDIT_LINE_CODE);
	}
	
	private void deleteData(Integer id) {
		Map<String,Object> params=new HashMap<String,Object>();
		params.put("id", id);
		HttpUtil.request(new LineManageAction("deleteData",params), new ExecuteResultCallBack() {
			@Override
			public void onResult(String data) {
				if(saveDataSuccess(data)){
					// Reloads from page 1 so the deleted row disappears.
					queryData();
					showMessage(R.string.delete_data_succeed);
				}else{
					showMessage(R.string.delete_data_failed);
				}
			}
		});
	}
	
	private void toStakeActivity(LineTO l) {
		// The chosen line is stored before finishing, so the calling screen can read it after
		// receiving RESULT_OK.
		LineStakeManager.setCurrentStakeLine(l);
		setResult(RESULT_OK);
		finish();
	}
	
	private void showConfirmDialog(final LineTO l){
		// Inserts the line's name into the confirmation text, formatting with Locale.ROOT.
		String message=String.format(Locale.ROOT, getString(R.string.confirm_delete),l.getName());
		ViewUtil.showDialog(this, getString(R.string.prompt_message), 
				message, getString(R.string.confirm), getString(R.string.cancel), 
				new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				deleteData(l.getId());
			}
		}, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}, false);
	}
}
