/*
 * Runs the screen for creating a temporary task or viewing an existing one, with the mode taken
 * from the "cn.altarex.extra.FROM" intent extra. Both create modes ask the server for a default
 * coordinate system and leave every input editable. Edit mode fetches the task by id and disables
 * the inputs. The chosen coordinate system is kept as an Sdo_CS in the tag of coordinateText, set
 * from server data or from a picker result, and serialized into the task on save. In the create
 * modes, confirming validates into mTask, then creates it as the current task, reloads the current
 * task and closes.
 */
package cn.altarex.igsm.activity.task;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.altarex.igsm.R;
import cn.altarex.igsm.activity.coord.CoordinateActivity;
import cn.altarex.igsm.activity.coord.EditCoordinateActivity;
import cn.altarex.igsm.adapter.SimpleAdapter;
import cn.altarex.igsm.base.FrameActivity;
import cn.altarex.igsm.http.ExecuteResultCallBack;
import cn.altarex.igsm.http.HttpUtil;
import cn.altarex.igsm.mgr.task.LoadCurrentTaskCallback;
import cn.altarex.igsm.mgr.task.TaskManager;
import cn.altarex.igsm.util.JSONUtil;
import cn.altarex.igsm.util.TextUtil;
import cn.altarex.igsm.web.TaskManageAction;
import cn.altarex.igsm.widget.MyEditText;
import cn.altarex.igsm.widget.MyTextView;
import cn.altarex.igsm.widget.NoDefaultSpinner;

import com.AltaRex.framework.entity.Sdo_CS;
import com.AltaRex.framework.entity.View_taskManageTO;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.alibaba.fastjson.JSON;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

/**
 * 新建/编辑任务（临时任务）
 */
public class EditTaskActivity extends FrameActivity {
				
	// 从新建任务入口进入
	public static final int FROM_ADD = 1;
	
	// 从编辑任务入口进入
	public static final int FROM_EDIT = 2;
	
	// 从首页任务入口进入
	public static final int FROM_INDEX_ADD = 3;
	
	// 转到选择坐标系窗口
	public static final int REQUEST_EDIT_COORDINATE_CODE = 1;
	
	// 通知当前任务界面坐标系改变
	public static final int REQUEST_UPDATE_CURRENT_TASK_COORDINATE_CODE = 2;
		
	// 标题
	private MyEditText taskNameText;
	
	// 创建者
	private MyEditText taskCreatorText;
	
	/**
	 * Not read anywhere; it is only disabled in edit mode along with the other inputs.
	 */
	private MyTextView tempTxt;
	
	// 坐标系
	private MyTextView coordinateText;
	
	// 环境条件
	private MyTextView environmentTxt;
	
	// 描述 
	private MyEditText descriptionText;
	
	// 天气
	private NoDefaultSpinner weatherSpinner;
	
	/**
	 * Holds the task loaded in edit mode, or the one built by checkDataValidity in the create
	 * modes; it stays null until either happens.
	 */
	private View_taskManageTO mTask;
	
	/**
	 * Set only in edit mode, from the "id" extra.
	 */
	private int mId;
	
	// 任务来源
	private int from;
	
	/**
	 * Builds the default task name from the current date and time, with an underscore between the
	 * date and time digits.
	 */
	@SuppressLint("SimpleDateFormat")
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initialize(R.layout.activity_edit_task);
	}
	
	@Override
	protected void initData() {
		super.initData();
		
		// 获取任务来源
		from = getIntent().getExtras().getInt("cn.altarex.extra.FROM");
		
		// 编辑任务
		if (from == FROM_EDIT) {
			// The id extra is read only for edit mode; the create modes never use mId.
			mId = getIntent().getExtras().getInt("id");
			getSupportActionBar().setTitle(R.string.update_task);
		}
	}
	
	@Override
	protected void queryData() {
		super.queryData();
		
		// Any other source value loads nothing, so the screen stays at its defaults.
		switch (from) {
		case FROM_ADD:				// 新建任务
		case FROM_INDEX_ADD:		// 首页新建任务
			queryTaskDefaultCoordinate();
			break;
		case FROM_EDIT:				// 编辑任务
			queryTask(mId);
			break;
		default:
			break;
		}
	}
	
	// 查询某一任务
	private void queryTask(int id) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("id", id);
		HttpUtil.request(new TaskManageAction("selectById", params), new ExecuteResultCallBack() {
			@Override
			public void onResult(String data) {
				try {
					// An empty response is thrown as an exception, so it shows the same error
					// message as a failed parse.
					if (TextUtil.isEmpty(data)) {
						throw new Exception();
					}
					
					mTask = JSONUtil.parseObject(data, View_taskManageTO.class);
					
					displayLocalTaskDetail(mTask);
				}
				catch (Exception e) {
					showMessage(R.string.get_task_data_error);
				}
			}
		});
	}
	
	// 查询当前任务默认的坐标系
	private void queryTaskDefaultCoordinate() {
		HttpUtil.request(new TaskManageAction("getTaskDefaultCoordinate"), new ExecuteResultCallBack() {
			
			@Override
			public void onResult(String data) {
				try {
					if (TextUtil.isEmpty(data)) {
						throw new Exception();
					}
					
					// Failures here are swallowed silently; the coordinate tag then stays unset,
					// and checkDataValidity will require the user to pick one.
					displayCoordinate(data);
				}
				catch (Exception e) {
				}
			}
		});
	}

	@Override
	protected void initView() {
		// 标题
		taskNameText = (MyEditText) findViewById(R.id.name_txt);
		
		// 初始化名称为当前时间
		taskNameText.setText(sdf.format(new Date()));
		
		// 任务创建者
		taskCreatorText = (MyEditText) findViewById(R.id.operator_txt);
	
		// Like tempTxt, environmentTxt is only displayed and disabled here, while the saved ids
		// are fixed at 0.
		tempTxt = (MyTextView) findViewById(R.id.temp_txt);
		
		coordinateText = (MyTextView) findViewById(R.id.coordinate_txt);
		
		environmentTxt = (MyTextView) findViewById(R.id.environment_txt);
		
		descriptionText = (MyEditText) findViewById(R.id.description_txt);
		
		coordinateText.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dispatchCoordinateClickEvent();
			}
		});
		
		// 天气
		weatherSpinner = (NoDefaultSpinner) findViewById(R.id.weather_spinner);
		String[] weathers = getResources().getStringArray(R.array.weather_array);
		SimpleAdapter<String> weatherAdapter = new SimpleAdapter<String>(
				this, weathers, null, R.layout.spinner_simple_item);
		weatherSpinner.setAdapter(weatherAdapter);
		
		// Reads from, so initData must have set the source before this runs.
		controlViewEnabled();
	}
	
	private void controlViewEnabled() {
		// Edit mode is read-only: every listed input is disabled. coordinateText is not in the
		// list, so it stays clickable and opens EditCoordinateActivity.
		boolean enabled = from != FROM_EDIT;
		View[] editViews = new View[] {taskNameText, taskCreatorText, tempTxt,
				environmentTxt, descriptionText, weatherSpinner};
		for (int i = 0; i < editViews.length; i++) {
			editViews[i].setEnabled(enabled);
		}
	}
	
	// 坐标系点击监听
	protected void dispatchCoordinateClickEvent() {
		Intent intent = new Intent();
		Class<?> toActivity = CoordinateActivity.class;
		
		if (from == FROM_EDIT) {
			// In edit mode the click does nothing until queryTask has filled mTask, because the
			// current-task flag is needed for the extra.
			if (mTask == null) {
				return;
			}
			// Passes 2 when the edited task is the current task and 1 otherwise; the create modes
			// always pass 2 to CoordinateActivity.
			intent.putExtra("cn.altarex.extra.FROM", mTask.isCurrentTask() ? 2 : 1);
			toActivity = EditCoordinateActivity.class;
		}
		else {
			intent.putExtra("cn.altarex.extra.FROM", 2);
		}
		
		intent.setClass(this, toActivity);
		
		// 已选坐标系数据
		intent.putExtra("cn.altarex.COORDINATE", JSONUtil.toJSONString(this.coordinateText.getTag()));
		
		startActivityForResult(intent, REQUEST_EDIT_COORDINATE_CODE);
	}
	
	// 显示临时任务详细信息面板
	private void displayLocalTaskDetail(View_taskManageTO task) {
		if (task != null) {
			taskNameText.setRawValue(task.getName());
			taskCreatorText.setRawValue(task.getOperator());
			descriptionText.setRawValue(task.getDescription());
			environmentTxt.setRawValue(task.getEnvironment());
			// The weather is stored as the selected item's string and restored here through
			// setSelectId.
			weatherSpinner.setSelectId(task.getWeather());
			displayCoordinate(task.getCS());
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.create_temp_task, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean processed = true;
		switch (item.getItemId()) {
		case R.id.create_temp_task_confirm_btn:
			// Edit mode never saves anything; confirming only closes the screen.
			if (from == FROM_EDIT) {
				finish();
			}
			else {
				if (checkDataValidity()) {
					saveData();
				}
			}
		
			break;

		default:
			processed = super.onOptionsItemSelected(item);
			break;
		}
		return processed;
	}
	
	@Override
	protected boolean checkDataValidity() {
		boolean flag = false;
		
		// The name is trimmed before the empty check and before storing, but the creator is stored
		// as entered.
		String taskName = taskNameText.getRawValue().trim();
		String taskCreator = taskCreatorText.getRawValue();
		if (TextUtil.isEmpty(taskName)) {
			showMessage(R.string.mission_missionNameNotNull);
		} 
		else {
			if (mTask == null) {
				mTask = new View_taskManageTO();
			}
			
			// A coordinate system is required only in the create modes; edit mode never reaches
			// this method from the menu.
			if((from == FROM_ADD || from == FROM_INDEX_ADD) && coordinateText.getTag() == null)
			{
				showMessage(R.string.input_choose_coordinate);
			}
			else
			{
				mTask.setOperator(taskCreator);
				mTask.setName(taskName);
				mTask.setCS(JSON.toJSONString(this.coordinateText.getTag()));
				// The temperature and environment ids are always stored as 0, whatever those
				// fields show.
				mTask.setTemp_id(0);
				mTask.setEnvironment_id(0);
				mTask.setWeather(this.weatherSpinner.getSelectedItem().toString());
				mTask.setDescription(this.descriptionText.getRawValue());
				
				flag = true;
			}
		}
		
		return flag;
	}
	
	@Override
	protected void saveData() {
		saveTask();
	}
	
	// 保存任务
	private void saveTask() {
		showProgressDialog(getString(R.string.data_loading));
		TaskManager.createAndSetCurrentTask(mTask, new ExecuteResultCallBack() {
			@Override
			public void onResult(String data) {
				dismissProgressDialog();
				
				// On success, the create modes always reload the current task, while other modes
				// reload it only if the edited task is current. finish runs right away, without
				// waiting for that reload.
				if (saveDataSuccess(data)) {
					if (from == FROM_ADD || from == FROM_INDEX_ADD) {
						loadCurrentTask();
					} else {
						if (mTask.isCurrentTask()) {
							loadCurrentTask();
						}
					}
			        showMessage(
			        		getString((from == FROM_ADD || from == FROM_INDEX_ADD ?
			        				R.string.create_tmp_task_data_succeed : R.string.update_tmp_task_data_succeed)));
			        // The index entry sets no result, so its caller receives the default result
			        // instead of RESULT_OK.
			        if(from != FROM_INDEX_ADD)
			        	setResult(RESULT_OK);
					finish();
				} else {
					// A failed response is parsed as a numeric code; -10 means the task code
					// already exists, and any other code gets the generic create or update failure
					// message.
					int res = TextUtil.parseInteger(data);
					switch (res) {
					case -10:	// 任务编号已存在
						showMessage(R.string.task_code_exsit);
						break;
					default:
						showMessage(getString(from == FROM_ADD || from == FROM_INDEX_ADD ?
								R.string.create_tmp_task_data_failed : R.string.update_tmp_task_data_failed));
						break;
					}
				}
			}
		});
	}
	//创建并设置当前任务成功后
	//加载当前任务
	private void loadCurrentTask() {
		showProgressDialog(getString(R.string.data_loading));
		TaskManager.loadCurrentTask(new LoadCurrentTaskCallback() {

			@Override
			public void onSuccess(View_taskManageTO task) {
				dismissProgressDialog();
				//初始化当前任务完成
				TaskManager.setCurrentTask(task.getCode(), null);
			}

			@Override
			public void onFailed() {
				dismissProgressDialog();
			}
		});
	}
	
	private void displayCoordinate(String jsonCS) {
		// If parsing yields null, the displayed name is left unchanged but the tag is cleared, so
		// create-mode validation will then ask for a coordinate system.
		Sdo_CS coord = JSONUtil.parseObject(jsonCS, Sdo_CS.class);
		if (coord != null) {
			coordinateText.setRawValue(coord.getName());
		}
		
		coordinateText.setTag(coord);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled picker leaves the current coordinate system untouched.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUEST_EDIT_COORDINATE_CODE:
				displayCoordinate(data.getExtras().getString("cn.altarex.COORDINATE"));
				break;
			default:
				break;
			}
		}
		
		super.onActivityResult(requestCode, resultCode, data);
	}
}
