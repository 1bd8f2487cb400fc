/*
 * Shows the task list for choosing, opening, editing and deleting tasks. The queryData override
 * calls queryLocalTask, which sends a TaskManageAction "init" request. Its callback refills the
 * shared mTaskList in place and notifies LocalTaskAdapter, which renders each task as an
 * expandable SpeechView row. A long press builds a QuickAction popup for the pressed task. Its
 * actions either send a set-current request, open EditTaskActivity, or confirm a delete request.
 * Every successful change ends in another queryLocalTask, and an OK result from EditTaskActivity
 * reloads the list too.
 */
package cn.altarex.igsm.activity.task;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.altarex.igsm.R;
import cn.altarex.igsm.base.FrameActivity;
import cn.altarex.igsm.config.TemporaryCache;
import cn.altarex.igsm.http.ExecuteResultCallBack;
import cn.altarex.igsm.http.HttpUtil;
import cn.altarex.igsm.mgr.task.TaskManager;
import cn.altarex.igsm.util.JSONUtil;
import cn.altarex.igsm.util.TextUtil;
import cn.altarex.igsm.web.TaskManageAction;
import cn.altarex.igsm.widget.MyTextView;
import cn.altarex.igsm.widget.popupwindow.ActionItem;
import cn.altarex.igsm.widget.popupwindow.QuickAction;

import com.AltaRex.framework.entity.Sdo_CS;
import com.AltaRex.framework.entity.View_taskManageTO;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * 任务管理界面
 *  1.点击列表条目，展开或收起任务详情
 *  2.长按列表条目，弹窗显示打开（或查看）任务和删除任务菜单
 *  3.点击删除菜单，二次确认，确认删除，则删除任务。否则不删除
 */
public class TaskManageActivity extends FrameActivity {
	
	/**
	 * Intent extra key under which editTask passes the task id to EditTaskActivity.
	 */
	public static final String EXTRA_ID = "id";
	/**
	 * Shared by the create and edit flows; onActivityResult reloads the list only for this code
	 * with RESULT_OK.
	 */
	private static final int REQUEST_EDIT_TASK_CODE = 1;
	/**
	 * Broadcast by currentTaskChanged after the current task has been deleted.
	 */
	public static final String ACTION_TASK_CHANGED = "cn.altarex.intent.action.task.TASK_CHANGED";
	private ListView task_lv;
	private View loadDataView;
	/**
	 * Handed to the adapter by reference, so it is always cleared and refilled in place rather
	 * than reassigned.
	 */
	private List<View_taskManageTO> mTaskList = new ArrayList<View_taskManageTO>();
	private LocalTaskAdapter<View_taskManageTO> mTaskAdapter;
	/**
	 * Rebuilt by initMenu on every long press, so its items always match the pressed task.
	 */
	private QuickAction quickAction;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initialize(R.layout.activity_task_manage);
	}

	/**
	 * 初始化
	 * @param layoutId
	 */
	@Override
	protected void initialize(int layoutId) {
		super.initialize(layoutId);
	}

	@Override
	protected void queryData() {
		// 查询任务管理界面任务列表数据
		queryLocalTask();
	}

	@Override
	protected void initView() {
		task_lv = (ListView) findViewById(R.id.task_lv);
		task_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long l) {
				mTaskAdapter.toggle(position);
			}
		});

		task_lv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				View_taskManageTO task = (View_taskManageTO) parent.getAdapter().getItem(position);
				initMenu(task);
				// A new listener carries the pressed task, so the chosen action applies to that
				// row and not to an earlier one.
				quickAction.setOnActionItemClickListener(new TaskActionItemClickListener(task));
				quickAction.show(view);
				// Returning true consumes the long press, so the row's click handler does not also
				// toggle it.
				return true;
			}
		});
		loadDataView = getLayoutInflater().inflate(R.layout.loading_data_view, null);
		// single is true, so expanding one row collapses any other expanded row.
		mTaskAdapter = new LocalTaskAdapter<View_taskManageTO>(mTaskList, TaskManageActivity.this, true);
		task_lv.setAdapter(mTaskAdapter);
	}
	
	/**
	 * 创建弹出窗口
	 * @param task
	 */
	private void initMenu(View_taskManageTO task) {
		Resources res = getResources();
		quickAction = new QuickAction(this);
		// The current task gets a view item (routed to editTask) instead of open, because opening
		// it again would do nothing; delete is offered for every task.
		if (task.isCurrentTask()) {
			quickAction.addActionItem(new ActionItem(TaskActionItemClickListener.VIEW_ID, getString(R.string.view), res.getDrawable(R.drawable.ic_modify)));
		} else {
			quickAction.addActionItem(new ActionItem(TaskActionItemClickListener.OPEN_ID, getString(R.string.open), res.getDrawable(R.drawable.ic_open)));
		}
		quickAction.addActionItem(new ActionItem(TaskActionItemClickListener.DELETE_ID, getString(R.string.delete), res.getDrawable(R.drawable.ic_delete)));
	}
	
	/** 点击菜单弹出窗口点击事件监听 **/
	private class TaskActionItemClickListener implements QuickAction.OnActionItemClickListener {
		
		/**
		 * Ids given to the ActionItems in initMenu and dispatched on in onItemClick below.
		 */
		public static final int OPEN_ID = 0x1;
		public static final int EDIT_ID = 0x2;
		public static final int DELETE_ID = 0x3;
		public static final int VIEW_ID = 0x4;
		private View_taskManageTO task;
		
		public TaskActionItemClickListener(View_taskManageTO task) {
			this.task = task;
		}
		
		@Override
		public void onItemClick(QuickAction source, int pos, int actionId) {
			switch (actionId) {
				case OPEN_ID:
					setCurrentTask(task);
					break;
	
				case EDIT_ID:
					editTask(task);
					break;
	
				case DELETE_ID:
					confirmDeleteTask(task);
					break;
					
				case VIEW_ID:
					// 查看当前任务用编辑任务代替
					editTask(task);
					break;
	
				default:
					break;
			}
		}
		
	}
	
	/**
	 * 通知当前任务已改变
	 */
	private void currentTaskChanged() {
		// Two broadcasts go out: a general data-changed action and ACTION_TASK_CHANGED.
		sendBroadcast(new Intent("cn.altarex.igsm.action.DataChanged"));
		sendBroadcast(new Intent(ACTION_TASK_CHANGED));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed results leave the list as it is.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUEST_EDIT_TASK_CODE:
				queryLocalTask();
				break;
			default:
				break;
			}
		}
	}
	
	/********************************** 菜单栏 **********************************/
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.task_manage, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		switch (item.getItemId()) {
		case R.id.create_temp_task_btn:
			startCreateTaskActivity();
			break;
		default:
			// Ids other than the create button fall through to the superclass, and its result is
			// returned.
			result = super.onOptionsItemSelected(item);
			break;
		}
		return result;
	}
	
	private void startCreateTaskActivity() {
		Intent intent = new Intent(this, EditTaskActivity.class);
		// FROM value 1 marks this launch apart from editTask, which sends 2 together with a task
		// id.
		intent.putExtra("cn.altarex.extra.FROM", 1);
		startActivityForResult(intent, REQUEST_EDIT_TASK_CODE);
	}
	
	/********************************** 菜单结束 **********************************/

	/**
	 * 查询所有任务列表
	 */
	private void queryLocalTask() {
		// The progress indicator stays on until the callback below turns it off.
		setProgressBarIndeterminateVisibility(true);
		HttpUtil.request(new TaskManageAction("init"), new ExecuteResultCallBack() {
			
			@Override
			public void onResult(String data) {
				try {
					// The progress indicator and the loading header are cleared before parsing, so
					// a bad response still ends the loading state.
					setProgressBarIndeterminateVisibility(false);
					task_lv.removeHeaderView(loadDataView);
					// An empty response is thrown into the catch and reported as a load error; a
					// null parse result matches neither branch and leaves the list unchanged.
					if (TextUtil.isEmpty(data)) throw new Exception();
					List<View_taskManageTO> newTaskList = JSONUtil.parseArray(data,
							View_taskManageTO.class);
					// With no tasks at all, the list is cleared and the user is sent to create one.
					if (newTaskList != null && newTaskList.size() == 0) {
						mTaskList.clear();
						mTaskAdapter.notifyDataSetChanged();
						showMessage(R.string.no_task);
						// The create screen returns with REQUEST_EDIT_TASK_CODE, so a successful
						// create triggers another reload.
						startCreateTaskActivity();
					} else if (newTaskList != null) {
						// Clearing and adding keeps the adapter's list instance; the overridden
						// notifyDataSetChanged then resizes the expansion flags if the count
						// changed.
						mTaskList.clear();
						mTaskList.addAll(newTaskList);
						mTaskAdapter.notifyDataSetChanged();
					}
				} catch (Exception e) {
					showMessage(R.string.get_task_data_error);
				}
			}
		});
	}

	/**
	 * 设置/打开 当前任务
	 * @param task
	 */
	private void setCurrentTask(View_taskManageTO task) {
		// An already-current task only gets a message, and no request is sent.
		if (task.isCurrentTask()) {
			showMessage(R.string.is_the_current_task);
		} else {
			TaskManager.setCurrentTask(task.getCode(), new ExecuteResultCallBack() {
				@Override
				public void onResult(String data) {
					// On success the list is reloaded so the current-task styling moves to the new
					// task, and TaskManager.loadCurrentTask is asked to load it.
					if (saveDataSuccess(data)) {
						queryLocalTask();
						TaskManager.loadCurrentTask(null);
						showMessage(R.string.set_current_task_data_succeed);
					} else {
						showMessage(R.string.set_current_task_data_failed);
					}
				}
			});
		}
	}

	/****************************************** 任务 删除 *******************************************/
	
	/**
	 * 弹出对话框确认删除任务
	 * @param task
	 */
	private void confirmDeleteTask(final View_taskManageTO task) {
		// Both resources are format strings that receive the task name; deleting the current task
		// shows its own warning text.
		String msg = getString(task.isCurrentTask() ? R.string.confirm_delete_current_task : R.string.confirm_delete);
		new AlertDialog.Builder(this)
				.setTitle(R.string.delete)
				.setMessage(String.format(Locale.ROOT, msg, task.getName()))
				.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(final DialogInterface dialog, int which) {
						// This dialog always asks for the task's files to be deleted too.
						deleteTask(true, task);
						// 弹出框关闭
						dialog.dismiss();
					}
				}).show();

	}

	/**
	 * 删除选中的任务
	 * @param deleteFile
	 * @param task
	 */
	private void deleteTask(final boolean deleteFile, final View_taskManageTO task) {
		// Captured before the request, so the callback acts on whether the task was current when
		// deletion started.
		final boolean isCurrentTask = task.isCurrentTask();
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("id", task.getId());
		params.put("delete_file", deleteFile);
		HttpUtil.request(new TaskManageAction("delete", params), new ExecuteResultCallBack() {
			@Override
			public void onResult(String data) {
				if (saveDataSuccess(data)) {
					// The cache and broadcasts are touched only when the deleted task was the
					// current one.
					if (isCurrentTask) {
						// 当前任务已从数据库删除，清除缓存
						TemporaryCache.getInstance().setCurrentTask(null);
						currentTaskChanged();
					}
					// The list is reloaded after every successful delete, current task or not.
					queryLocalTask();
				} else {
					showMessage(R.string.delete_task_failed);
				}
			}
		});
	}
	
	/****************************************** 任务 删除 结束 *******************************************/
	
	/**
	 * 编辑或查看当前任务
	 * @param task
	 */
	private void editTask(final View_taskManageTO task) {
		Intent i = new Intent(TaskManageActivity.this, EditTaskActivity.class);
		// FROM value 2 plus the task id puts EditTaskActivity on an existing task.
		i.putExtra("cn.altarex.extra.FROM", 2);
		i.putExtra(EXTRA_ID, task.getId());
		startActivityForResult(i, REQUEST_EDIT_TASK_CODE);
	}

	/**
	 * Adapter over the shared list that keeps one expanded flag per position in mExpanded; getView
	 * casts each item to View_taskManageTO, so T must be that type.
	 */
	class LocalTaskAdapter<T> extends BaseAdapter {
		private List<T> list;
		private Context context;
		private boolean mSingle;
		/**
		 * Its length must equal list.size(). Example: 3 rows with row 1 open, then a reload
		 * returns 3 tasks, so the flags are kept; a reload of 4 tasks rebuilds them all closed.
		 */
		private boolean[] mExpanded;

		public LocalTaskAdapter(List<T> list, Context context, boolean single) {
			super();
			this.list = list;
			this.context = context;
			mSingle = single; // 为true时同一时刻只展开一项，展开新项会收起之前展开的项
			initExpanded();
		}

		private void initExpanded() {
			mExpanded = new boolean[list.size()];
			Arrays.fill(mExpanded, false);
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public T getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position doubles as the id, so ids follow row order rather than task identity.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			SpeechView sv;
			// A new row starts in its flag's state; a recycled row is reused and its state is
			// reapplied at the end of this method, so it never shows the previous row's expansion.
			if (convertView == null) {
				sv = new SpeechView(context, mExpanded[position]);
			} else {
				sv = (SpeechView) convertView;
			}

			// 获取该位置的任务
			View_taskManageTO task = (View_taskManageTO) list.get(position);
			boolean currentTask = task.isCurrentTask();

			// 设置任务标题
			sv.setTitle(currentTask, task.getName(), task.getCreateDate());
			// The temperature field is always filled with an empty string.
			String temp = "";
			// The CS field holds JSON for an Sdo_CS; only its name is shown, and a null parse
			// shows empty text.
			Sdo_CS cs = JSONUtil.parseObject(task.getCS(), Sdo_CS.class);
			sv.setDialogue(
					task.getOperator(), 
					temp, 
					(cs == null) ? "" : cs.getName(), 
					task.getEnvironment(), 
					task.getWeather(),
					task.getDescription()
			);
			sv.setExpanded(mExpanded[position]);
			return sv;
		}

		/**
		 * Example in single mode: flags [F,T,F] with toggle(2) give current=F, then all false,
		 * then [F,F,T]. Toggling open row 1 instead gives current=T, so all rows end closed.
		 */
		public void toggle(int position) {
			boolean current = mExpanded[position];
			if (mSingle)
				Arrays.fill(mExpanded, false);
			mExpanded[position] = !current;
			// Calls super directly, because a toggle never changes the size and needs no flag
			// resize.
			super.notifyDataSetChanged();
		}

		@Override
		public void notifyDataSetChanged() {
			// A size change resets every row to collapsed, because the old flags no longer line up
			// with positions.
			if (list.size() != mExpanded.length)
				initExpanded();
			super.notifyDataSetChanged();
		}
	}
	
	/**
	 * Row view that inflates its layout into itself: title and date are always shown, and the
	 * detail block only while expanded.
	 */
	private class SpeechView extends RelativeLayout {

		private RelativeLayout mDialogueLayout;
		private ImageView mExpendIv;
		private TextView mTaskName;
		private MyTextView mCreateTimeTxt;
		
		private TextView mOperator_txt;			//操作者
		private TextView mTempTxt;
		private TextView mCoordinateTxt;		//坐标系统
		private TextView mEnvironmentTxt;		//环境
		private TextView mWeatherTxt;			//天气
		private TextView mDescTxt;				//备注说明

		public SpeechView(Context context, boolean expended) {
			super(context);
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			inflater.inflate(R.layout.task_speeck_view, this, true);

			mDialogueLayout = (RelativeLayout) findViewById(R.id.dialogue_layout);
			mExpendIv = (ImageView) findViewById(R.id.expanded_iv);
			
			mTaskName = (TextView) findViewById(R.id.task_name_txt);
			mCreateTimeTxt = (MyTextView) findViewById(R.id.createtime_txt);
			mOperator_txt = (TextView) findViewById(R.id.operator_txt);
			mTempTxt = (TextView) findViewById(R.id.temp_txt);
			mCoordinateTxt = (TextView) findViewById(R.id.coordinate_txt);
			mEnvironmentTxt = (TextView) findViewById(R.id.environment_txt);
			mWeatherTxt = (TextView) findViewById(R.id.weather_txt);
			mDescTxt = (TextView) findViewById(R.id.desc_txt);

			// Applies the initial expansion state passed in by the adapter.
			setExpanded(expended);
		}

		public void setDialogue(String operator, String temp, String coordinate, String environment, String weather, String desc) {
			mOperator_txt.setText(operator);
			mTempTxt.setText(temp);
			mCoordinateTxt.setText(coordinate);
			mEnvironmentTxt.setText(environment);
			mWeatherTxt.setText(weather);
			mDescTxt.setText(desc);
		}
		
		public void setTitle(boolean currentTask, String taskName, Date createDate) {
			mTaskName.setText(taskName);
			// createDate must not be null; its epoch milliseconds are passed to
			// MyTextView.setRawValue.
			mCreateTimeTxt.setRawValue(createDate.getTime());
			// The current task's title is drawn in fake bold and in a separate, larger dimension
			// resource.
			mTaskName.getPaint().setFakeBoldText(currentTask);
			mTaskName.getPaint().setTextSize(getResources().getDimensionPixelSize((currentTask) ? R.dimen.current_task_title_font_size : R.dimen.task_title_font_size));
		}
		
		public void setExpanded(boolean expended) {
			// GONE rather than INVISIBLE, so a collapsed row takes no space for the detail block.
			mDialogueLayout.setVisibility((expended) ? View.VISIBLE : View.GONE);
			mExpendIv.setImageResource((expended) ? R.drawable.ic_collapse : R.drawable.ic_expand);
		}
	}
}
