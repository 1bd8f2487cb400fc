/*
 * Lists point pairs (a known grid point matched with a GNSS point) loaded from the server, with
 * each pair's horizontal and vertical residuals and its method, and lets the user add, edit,
 * delete, compute residuals and confirm the adjustment. onCreate passes the list view to
 * initialize. initData must fill none_value and methods before rows are drawn, because the
 * adapter's convert reads both. Loading and residual calculation both answer with a JSON array
 * that QueryDataCallback puts in place of the adapter's rows. Edits happen in
 * EditAdjustPointActivity, and a RESULT_OK return reloads the list.
 */
package cn.altarex.igsm.activity.element;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.PopupMenu;

import cn.altarex.igsm.R;
import cn.altarex.igsm.activity.coord.EditCoordinateActivity;
import cn.altarex.igsm.annotation.OpenedTask;
import cn.altarex.igsm.base.FrameActivity;
import cn.altarex.igsm.config.TemporaryCache;
import cn.altarex.igsm.http.ExecuteResultCallBack;
import cn.altarex.igsm.http.HttpUtil;
import cn.altarex.igsm.mgr.task.LoadCurrentTaskCallback;
import cn.altarex.igsm.mgr.task.TaskManager;
import cn.altarex.igsm.util.JSONUtil;
import cn.altarex.igsm.util.TextUtil;
import cn.altarex.igsm.web.PointAdjustAction;
import cn.altarex.igsm.widget.HorizontalScrollableListView;
import cn.altarex.igsm.widget.MyTextView;
import cn.altarex.igsm.widget.ViewUtil;

import com.AltaRex.framework.entity.Point_adjustTO;
import com.AltaRex.framework.entity.View_feature_pointTO;
import com.AltaRex.framework.entity.View_taskManageTO;
import com.actionbarsherlock.view.Menu;
import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 点校正Activity
 *
 */
@OpenedTask
public class PointAdjustActivity extends FrameActivity {
	/**
	 * Text for a residual column whose direction the row's method does not use; it is static and
	 * set in initData from a string resource.
	 */
	private static String none_value;
	
	/** 控件 **/
	private HorizontalScrollableListView lv;
	/**
	 * Holds the displayed rows; checkHavePoints and calcHorizontalVerticalResidual decide from its
	 * count.
	 */
	private QuickAdapter<Point_adjustTO> adapter;
	
	/**
	 * Method labels indexed by method - 1, so methods 1 to 3 map to indices 0 to 2; any other
	 * method value would index out of range in convert.
	 */
	private String[] methods; 
	/** 计算方法：水平、垂直、水平与垂直 **/
	private final static int METHOD_H = 1, METHOD_V = 2, METHOD_H_V = 3;
	
	/**
	 * Shown when the row's method uses that direction but calc_flag is not 1, meaning the residual
	 * has not been computed yet.
	 */
	private String no_calc_value = "";
	
	/**
	 * Key under which a row is passed to the editor as a JSON string; adding a new pair starts the
	 * editor without it.
	 */
	public static final String EXTRA_POINT_ADJUST = "cn.altarex.ADJUST_POINT";
	
	/** RequestCode **/
	private static final int REQUEST_EDIT_ADJUST_POINT_CODE = 1;
	
    @Override  
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);   
        // Created before initialize so initView can configure it.
        lv = new HorizontalScrollableListView(this);
        
        initialize(lv);
    }
    
    //初始化数据
    protected void initData() {
    	none_value = getString(R.string.none_value);
    	methods = getResources().getStringArray(R.array.point_adjust_method_array);
    }
	
	protected void queryData() {
		super.queryData();
		
		showProgressDialog(getString(R.string.data_loading));
		
		// The response replaces the whole list in QueryDataCallback, which also dismisses the
		// progress dialog shown above.
		HttpUtil.request(new PointAdjustAction("pointAdjustList"), new QueryDataCallback());
	}
	
	protected void initView() {
		lv.setDivider(null);
		lv.setDividerHeight(0);
		
		LayoutInflater inflater = LayoutInflater.from(this);
		// The header uses the same layout as the rows so its columns line up with them.
		View headerView = inflater.inflate(R.layout.lv_item_point_adjust, null);
		lv.setHeader(headerView);
		
		adapter = new QuickAdapter<Point_adjustTO>(this, R.layout.lv_item_point_adjust) {
			@Override
			protected void convert(BaseAdapterHelper helper, Point_adjustTO item) {
				MyTextView txtKnowPoint = helper.getView(R.id.known_point_txt);
				MyTextView txtGNSSPoint = helper.getView(R.id.gnss_point_txt);
				MyTextView horizontalResidual = helper.getView(R.id.horizontal_residual_txt);
				horizontalResidual.setTextType(1);
				MyTextView verticalResidual = helper.getView(R.id.vertical_residual_txt);
				verticalResidual.setTextType(1);
				MyTextView txtMethod = helper.getView(R.id.method_txt);
				
				ViewUtil.changeRowBackgroundColor(helper.getPosition(), helper.getView());
				
				View_feature_pointTO knowPoint = item.getGridPoint();
				View_feature_pointTO GNSSPoint = item.getGpsPoint();
				txtKnowPoint.setRawValue(knowPoint.getName());
				txtGNSSPoint.setRawValue(GNSSPoint.getName());
				
				int method = item.getMethod();
				
				// Only calc_flag 1 counts as computed; any other value shows no_calc_value in the
				// columns the method uses.
				boolean calcFlag = (item.getCalc_flag() == 1);		//是否以计算该两点的残差
				double h_resid = item.getH_resid();
				// getHResid resets the text type before choosing, because QuickAdapter reuses row
				// views and a previous row's type would otherwise stay.
				horizontalResidual.setRawValue(getHResid(calcFlag, method, h_resid, horizontalResidual));
				double v_resid = item.getV_resid();
				verticalResidual.setRawValue(getVResid(calcFlag, method, v_resid, verticalResidual));
				
				// For example, method 3 reads methods[2], the label for horizontal and vertical.
				txtMethod.setRawValue(methods[method - 1]);
			}
		};
		
		lv.setAdapter(adapter);
		
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Point_adjustTO pointAdjust = (Point_adjustTO) parent.getAdapter().getItem(position);
				
				Intent intent = new Intent(PointAdjustActivity.this, EditAdjustPointActivity.class);
				// The editor gets the pair serialized as JSON; its RESULT_OK return reloads the
				// list in onActivityResult.
				intent.putExtra(EXTRA_POINT_ADJUST, JSONUtil.toJSONString(pointAdjust));
				startActivityForResult(intent, REQUEST_EDIT_ADJUST_POINT_CODE);
			}
		});
		
		lv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			
			private final int DELETE_ID = 1;
			
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
					long id) {
				final Point_adjustTO pointAdjust = (Point_adjustTO) parent.getAdapter().getItem(position);
				
				PopupMenu menu = new PopupMenu(PointAdjustActivity.this, view);
				menu.getMenu().add(0, DELETE_ID, 0, R.string.delete);
				menu.show();
				
				menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
					
					@Override
					public boolean onMenuItemClick(MenuItem item) {
						int itemId = item.getItemId();
						switch (itemId) {
						case DELETE_ID:
							// deleteAdjustPoint only sends the request, so this redraw still shows
							// the row; the row is removed in its callback.
							deleteAdjustPoint(pointAdjust);
							adapter.notifyDataSetChanged();
							break;
						}
						return false;
					}
				});
				
				// Returning true consumes the long press so the item click listener does not also
				// open the editor.
				return true;
			}
		});
	}

	private void deleteAdjustPoint(final Point_adjustTO item) {
		Map<String, Object> params = new HashMap<String, Object>();
		// The server is told only the row's id.
		params.put("id", item.getId());
		
		HttpUtil.request(new PointAdjustAction("deletePointAdjust", params), new ExecuteResultCallBack(){
			@Override
			public void onResult(String data) {
				// On success the row is removed locally and no reload is requested.
				if(saveDataSuccess(data)){
					adapter.remove(item);
					adapter.notifyDataSetChanged();
				} else {
					showMessage(R.string.delete_point_adjust_data_failed);
				}
			}
    	});
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.point_adjust, menu);
		
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(com.actionbarsherlock.view.MenuItem item) {
		// Stays true when calc or confirm is refused for an empty list, so the menu event is
		// reported handled without calling super.
		boolean flag = true;
		
		int itemId = item.getItemId();
		switch (itemId) {
		case R.id.add:
			Intent intent = new Intent(this, EditAdjustPointActivity.class);
			startActivityForResult(intent, REQUEST_EDIT_ADJUST_POINT_CODE);
			break;
		case R.id.calc:
			// Calc and confirm need at least one pair; checkHavePoints shows a message when there
			// is none.
			if(checkHavePoints()) {
				calcHorizontalVerticalResidual();
			} else {
				return flag;
			}
			break;
		case R.id.confirm:
			if(checkHavePoints()) {
				confirmPointAdjustDialog();
			} else {
				return flag;
			}
			break;
		}
		
		// Reached for add and for calc or confirm with pairs present.
		flag = super.onOptionsItemSelected(item);
		return flag;
	}
	
	private void confirmPointAdjustDialog() {
		LayoutInflater inflater = LayoutInflater.from(this);
		View dialogContentView = inflater.inflate(R.layout.confirm_point_adjust, null);
		
		final CheckBox replaceCurrentCoordinateChk = (CheckBox) dialogContentView.findViewById(R.id.replace_current_coordinate_chk);
		final CheckBox replaceLibraryCoordinateChk = (CheckBox) dialogContentView.findViewById(R.id.replace_library_coordinate_chk);
		final CheckBox adjustedToCoordinateChk = (CheckBox) dialogContentView.findViewById(R.id.adjusted_to_coordinate_chk);
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setView(dialogContentView);
		builder.setTitle(R.string.confirm_point_adjust)
			.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					// Cancel closes the whole screen, not only the dialog.
					finish();
				}
			})
			.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					boolean replaceCurrentCoordinate = replaceCurrentCoordinateChk.isChecked();
					boolean replaceLibraryCoordinate = replaceLibraryCoordinateChk.isChecked();
					// If neither replace box is checked, nothing is sent and the screen closes.
					// The third box is never sent; it only decides whether the coordinate editor
					// opens after success.
					if(replaceCurrentCoordinate || replaceLibraryCoordinate) {
						Map<String, Object> paramsMap = new HashMap<String, Object>();
						paramsMap.put("replace_current_coordinate", replaceCurrentCoordinate);
						paramsMap.put("replace_library_coordinate", replaceLibraryCoordinate);
						confirmPointAdjust(paramsMap, adjustedToCoordinateChk.isChecked());
						dialog.dismiss();
					} else {
						finish();
					}
				}
			})
			.show();
	}
	
	private boolean checkHavePoints() {
		boolean checkResult = true;
		
		if(adapter.getCount() == 0) {
			showMessage(R.string.no_point_pair);
			checkResult = false;
		}
		
		return checkResult;
	}
	
	private void confirmPointAdjust(Map<String, Object> params, final boolean toCoordinateActivity) {
    	HttpUtil.request(new PointAdjustAction("confirmPointAdjust", params), new ExecuteResultCallBack(){
			@Override
			public void onResult(String data) {
				if(saveDataSuccess(data)){
					showMessage(R.string.point_adjust_success);
					// The result is set before finish so the caller receives RESULT_OK. The task
					// reload runs afterwards, and on success it may open the coordinate editor
					// from this finished activity.
					setResult(RESULT_OK);
					finish();
					
					TaskManager.loadCurrentTask(new LoadCurrentTaskCallback(){
						@Override
						public void onSuccess(View_taskManageTO task) {
							if(toCoordinateActivity) {
								toCurrentCoordinateActivity();
							}
						}
						@Override
						public void onFailed() {
							//nothing
						}
					});
				} else {
					showMessage(R.string.point_adjust_failed);
				}
			}
    	});
	}
	
	private void toCurrentCoordinateActivity() {
		Bundle data = new Bundle();
		data.putInt("cn.altarex.extra.FROM", 2);
		// Reads the current task from TemporaryCache, which the preceding loadCurrentTask call has
		// just reloaded.
		data.putString("cn.altarex.COORDINATE", TemporaryCache.getInstance().getCurrentTask().getCS());
		
		startActivity(EditCoordinateActivity.class, data);
	}
	
	private void calcHorizontalVerticalResidual() {
		if(adapter.getCount() != 0) {
			// Uses the same callback as loading, so the returned list, with the new residuals and
			// flags, replaces the rows.
			HttpUtil.request(new PointAdjustAction("pointAdjustCalc"), new QueryDataCallback());
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Canceled edits leave the list as it is; only a successful save triggers a reload.
		if(resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUEST_EDIT_ADJUST_POINT_CODE:
				queryData();
				break;
			}
		}
		
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * 获取该Point_adjustTO在列表中的位置
	 */
	private int indexOf(List<Point_adjustTO> data, Point_adjustTO pointAdjust) {
		// Finds the first row with an equal id and returns -1 when none matches.
		int size = data.size();
		for(int i = 0; i < size; i++) {
			Point_adjustTO pa = data.get(i);
			if(pa.getId() == pointAdjust.getId()) 
				return i;
		}
		return -1;
	}
	
	/**
	 * 根据计算方法与标识  获取该行的水平残差
	 */
	private String getHResid(boolean calcFlag, int method, Object value, MyTextView tv) {
		// Starts from the plain text type and switches to type 1 only for a computed value. For
		// example, method 2 gives none_value here. Method 3 with calcFlag true and 0.012 gives
		// "0.012". Method 1 with calcFlag false gives the empty no_calc_value.
		tv.setTextType(0);
		
		String hResid = none_value;
		
		if(method == METHOD_H || method == METHOD_H_V) {
			if(calcFlag) {
				tv.setTextType(1);
				hResid = (value == null)?"0":(value + "");
			} else {
				hResid = no_calc_value;
			}
		}
		
		return hResid;
	}
	
	/**
	 * 根据计算方法与标识  获取该行的垂直残差
	 */
	private String getVResid(boolean calcFlag, int method, Object value, MyTextView tv) {
		// Mirrors getHResid for the vertical direction: method 1 gives none_value, while methods 2
		// and 3 show the value or no_calc_value depending on calcFlag.
		tv.setTextType(0);
		
		String vResid = none_value;
		
		if(method == METHOD_V || method == METHOD_H_V) {
			if(calcFlag) {
				tv.setTextType(1);
				vResid = (value == null)?"0":(value + "");
			} else {
				vResid = no_calc_value;
			}
		}
		
		return vResid;
	}
	
	/**
	 * Handles the responses of both the list query and the residual calculation.
	 */
	private class QueryDataCallback implements ExecuteResultCallBack {
		@SuppressWarnings("unchecked")
		@Override
		public void onResult(String data) {
			dismissProgressDialog();
			
			try {
				// An empty response is sent to the outer catch so it reports a load failure.
				if(TextUtil.isEmpty(data)) {
					throw new Exception();
				}
				
				try {
					// A purely numeric body is an error code; -3 and -9999 report failure and keep
					// the current rows. A non-numeric body throws NumberFormatException, which is
					// logged, and the body is then parsed as JSON.
					int errorCode = Integer.parseInt(data);
					switch (errorCode) {
					case -3:
					case -9999:
						showMessage(R.string.point_adjust_failed);
						return;
					}
				} catch(NumberFormatException e) {
					e.printStackTrace();
				}
			
				List<Point_adjustTO> adjList = JSONUtil.parseArray(data, Point_adjustTO.class);
				
				// Clear and addAll run only after parsing succeeds, so a parse failure leaves the
				// previous rows on screen.
				adapter.clear();
				adapter.addAll(adjList);
			} catch (Exception e) {
				// Any failure, including a JSON parse error, ends here with a generic load-failure
				// message.
				showMessage(R.string.get_point_adjust_data_failed);
			}
		}
	}
}
