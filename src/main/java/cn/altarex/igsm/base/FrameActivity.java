/*
 * Base activity for the app's screens. It puts each subclass's content inside one root layout
 * whose bottom padding leaves room for a status bar, shows the current task's name as a clickable
 * action-bar title, and reacts to device-connection, task-change and base-station-change
 * broadcasts. onCreate initialises client settings, reads EXTRA_FROM, sets up the root view and
 * title, then registers receivers. onResume re-applies the padding, registers the base-station
 * receiver and refreshes the title after a short delay; onPause and onDestroy unregister what
 * onResume and onCreate registered. Subclasses build their screen with initialize(...), which runs
 * initData, initView, queryData and registerBroadcast in that order.
 */
package cn.altarex.igsm.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.altarex.igsm.R;
import cn.altarex.igsm.Receiver;
import cn.altarex.igsm.activity.EleSurveySatActivity;
import cn.altarex.igsm.activity.FileManageActivity;
import cn.altarex.igsm.activity.device.BaseStationActivity;
import cn.altarex.igsm.activity.device.ConnectDeviceActivity;
import cn.altarex.igsm.activity.device.RoverStationActivity;
import cn.altarex.igsm.activity.element.ChoicePointActivity;
import cn.altarex.igsm.activity.main.Item;
import cn.altarex.igsm.activity.survey.PointSurveyActivity;
import cn.altarex.igsm.activity.task.EditTaskActivity;
import cn.altarex.igsm.activity.task.TaskManageActivity;
import cn.altarex.igsm.annotation.Connected;
import cn.altarex.igsm.annotation.OpenedTask;
import cn.altarex.igsm.comm.DiffChannelController;
import cn.altarex.igsm.comm.OutNetCORSCommunicator;
import cn.altarex.igsm.comm.OutNetTCPCommunicator;
import cn.altarex.igsm.config.TemporaryCache;
import cn.altarex.igsm.edge.analytics.AnalyticsEvent;
import cn.altarex.igsm.edge.analytics.AppAnalyticsUtil;
import cn.altarex.igsm.fragment.BaseStationChangedPromptDialogFragment;
import cn.altarex.igsm.http.ExecuteResultCallBack;
import cn.altarex.igsm.http.HttpUtil;
import cn.altarex.igsm.mgr.ClientSettings;
import cn.altarex.igsm.mgr.task.LoadCurrentTaskCallback;
import cn.altarex.igsm.mgr.task.TaskManager;
import cn.altarex.igsm.service.DeviceService;
import cn.altarex.igsm.util.JSONUtil;
import cn.altarex.igsm.util.TextUtil;
import cn.altarex.igsm.web.TaskManageAction;
import cn.altarex.igsm.widget.MyRelativeLayout;

import com.AltaRex.framework.entity.Sdo_CS;
import com.AltaRex.framework.entity.View_taskManageTO;
import com.actionbarsherlock.view.MenuItem;
import com.google.zxing.client.android.CaptureActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements Message by passing each message to MyToast, and listens to the root layout for
 * keyboard show and hide events.
 */
public class FrameActivity extends BaseActivity implements Message,
		MyRelativeLayout.OnKeyboardChangedListener {

	public static final String TAG_PROGRESSBAR_INDETERMINATE_DIALOG_FRAGMENT =
			"cn.altarex.fragment.tag.PROGRESSBAR";
	protected static int PAGESIZE = 200;

	public static final String EXTRA_JSON_OBJECT =
			"cn.altarex.data.EXTRA.JSONOBJ";
	public static final String EXTRA_FROM_FRAGMENT =
			"cn.altarex.FROM_FRAGMENT";
	public static final String EXTRA_ID =
			"cn.altarex.igsm.EXTRA.ID";
	public static final String EXTRA_POINT =
			"cn.altarex.igsm.EXTRA.POINT";
	public static final String EXTRA_FROM = "cn.altarex.extra.FROM";
	public static final String ACTION_KEYBOARD_STATUS_CHANGED =
			"cn.altarex.intent.action.KEYBOARD_STATUS_CHANGED";
	public static final String EXTRA_KEYBOARD_STATUS =
			"cn.altarex.extra.keyboard_status";

	private static final String TAG = "BaseActivity";
	/**
	 * Built with no Looper argument while the activity is constructed, so posted runnables run on
	 * the main thread and may touch views.
	 */
	public Handler mHandler = new Handler();
	@Deprecated
	private boolean keyboardDisplay = false;
	/**
	 * setContentView and setRootContentView add subclass views here rather than replacing the
	 * window content.
	 */
	private MyRelativeLayout rootView; // 此页面用于显示标题，显示状态栏。
	/**
	 * Each progress dialog shown is appended here; dismissProgressDialog removes from the head, so
	 * dialogs close in the order they were opened.
	 */
	private List<DialogFragment> frgProgList = new ArrayList<DialogFragment>();
	/**
	 * Both are read from dimension resources in initRootView; customStatusBarHeight is the padding
	 * asked for while the keyboard is hidden, defaultCustomStatusBarHeight is used while it is
	 * shown or when no receiver is connected.
	 */
	private int customStatusBarHeight, defaultCustomStatusBarHeight;
	/**
	 * Holds only the most recently shown message dialog, so dismissMessageDialog closes that one
	 * and no earlier ones.
	 */
	private AlertDialog dialog;

	/** 更改设备状态接收器 */
	private BroadcastReceiver deviceStatusReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// The filter registers only the CONNECTION_CHANGED action, but the action is still
			// checked before the extras are read.
			String action = intent.getAction();
			Bundle data = intent.getExtras();

			if ("cn.altarex.intent.action.device.CONNECTION_CHANGED".equals(action)) {
				// Bundle.getInt returns 0 when the key is absent, so a broadcast without "type" or
				// "status" passes 0 to valueOf.
				Receiver.DeviceConnectType type =
						Receiver.DeviceConnectType.valueOf(data.getInt("type"));
				Receiver.Status status = Receiver.Status.valueOf(data.getInt("status"));

				deviceStatusChange(type, status);
			}
		}
	};

	/**
	 * Registered between onResume and onPause only, so the base-station prompt is shown just while
	 * this screen is in the foreground; the confirm listener does nothing.
	 */
	private BroadcastReceiver mBaseChangedReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			BaseStationChangedPromptDialogFragment frg =
					BaseStationChangedPromptDialogFragment
							.newDialog(new BaseDialogFragment.OnConfirmListener() {

								@Override
								public void onConfirm(DialogFragment dialog) {
								}
							}, intent.getExtras().getString("data"));
			// commitAllowingStateLoss lets the dialog be added without an exception even if the
			// activity state has already been saved.
			getSupportFragmentManager().beginTransaction()
					.add(frg, null)
					.commitAllowingStateLoss();
		}
	};
	/**
	 * Stays 0 when the launching intent has no extras or no EXTRA_FROM value; getFrom(int) treats
	 * 0 as not set.
	 */
	private int from;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		ClientSettings.getInstance(this).init();
		super.onCreate(savedInstanceState);
		initFrom();
		// Expects the layout set by super.onCreate to contain rl_container; if findViewById
		// returns null, the listener call in initRootView throws.
		initRootView();
		if (this.onDisplayMiddleTitle()) {
			initMiddleTitleView();
		}
		// 请加在title创建之后，以方便某些子类注册广播接收器需要使用方法覆写
		registerReceiver();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		ClientSettings.getInstance(this).init();
		super.onConfigurationChanged(newConfig);
	}

	private void initFrom() {
		Bundle data = this.getIntent().getExtras();
		if (data != null) {
			// getInt falls back to 0 when EXTRA_FROM is missing.
			from = data.getInt(EXTRA_FROM);
		}
	}

	/**
	 * Example: launched with EXTRA_FROM 3, getFrom(1) returns 3; launched without it, from is 0
	 * and getFrom(1) returns 1.
	 */
	protected int getFrom(int defaultValue) {
		if (from != 0) {
			return from;
		}
		return defaultValue;
	}

	protected int getFrom() {
		return from;
	}

	/**
	 * The task receiver is registered only when onDisplayMiddleTitle is true, and onDestroy checks
	 * the same method before unregistering, so an override must return the same value both times.
	 */
	private void registerReceiver() {

		this.registerReceiverStatusChangedReceiver();
		/** 在标题控件创建之后注册监听任务改变广播 */
		if (this.onDisplayMiddleTitle()) {
			this.registerTaskChangedReceiver();
		}
	}

	private void registerReceiverStatusChangedReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("cn.altarex.intent.action.device.CONNECTION_CHANGED");

		// Registered in onCreate and unregistered in onDestroy, so connection changes are still
		// handled while the activity is stopped.
		this.registerReceiver(deviceStatusReceiver, filter);
	}

	private void initRootView() {
		this.rootView = (MyRelativeLayout) findViewById(R.id.rl_container);
		setProgressBarIndeterminateVisibility(false);

		Resources res = getResources();
		// getDimension returns pixels as a float; the cast drops the fraction.
		defaultCustomStatusBarHeight =
				(int) res.getDimension(R.dimen.status_bar_hegiht_default);
		customStatusBarHeight =
				(int) res.getDimension(R.dimen.status_bar_height);

		rootView.setOnKeyboardStateChanged(this);
	}

	/**
	 * The requested padding is used only while a Bluetooth or simulated-data receiver is
	 * connected; otherwise it is replaced by the default height. Example: keyboard hidden with no
	 * receiver gives defaultCustomStatusBarHeight.
	 */
	private void resetRootViewBottomPadding(int paddingBottom) {
		if (!DeviceService.isBTConnected()
				&& !DeviceService.isSimulatedDataConnected()) {
			paddingBottom = defaultCustomStatusBarHeight;
		}
		rootView.setPadding(rootView.getPaddingLeft(),
				rootView.getPaddingTop(),
				rootView.getPaddingRight(),
				paddingBottom);
	}

	/**
	 * 根据根布局高度变化判断软键盘是否显示，并发送键盘状态广播。
	 */
	@Deprecated
	private synchronized void listenKeyboardDisplay() {
		// Treats a height gap of more than 50 px between the window root and rootView as a shown
		// keyboard and broadcasts the result through the shared intent field.
		if (rootView != null) {
			rootView.getViewTreeObserver()
					.addOnGlobalLayoutListener(
							new ViewTreeObserver.OnGlobalLayoutListener() {
								@Override
								public void onGlobalLayout() {
									int distanceOfHeight = rootView
											.getRootView()
											.getHeight()
											- rootView.getHeight();
									int softInputMode = getWindow()
											.getAttributes()
											.softInputMode;
									if (softInputMode == 0) {
									}
									keyboardDisplay = !keyboardDisplay;
									if (distanceOfHeight > 50) {
										keyboardDisplay = true;
									} else {
										keyboardDisplay = false;
									}

									intent.putExtra(EXTRA_KEYBOARD_STATUS,
											keyboardDisplay);
									sendBroadcast(intent);
								}
							});
			rootView.getViewTreeObserver()
					.addOnGlobalFocusChangeListener(
							new ViewTreeObserver.OnGlobalFocusChangeListener() {
								@Override
								public void onGlobalFocusChanged(View oldFocus,
										View newFocus) {

								}
							});

		}
	}

	/**
	 * 子类可调用此方法处理状态栏显示，
	 * 
	 * @param type
	 *            设备类型
	 * @param status
	 *            设备状态
	 */
	public void deviceStatusChange(Receiver.DeviceConnectType type, Receiver.Status status) {
		// Only Bluetooth and simulated-data connections change the padding or trigger the
		// disconnect handling; other connection types are ignored.
		if (type == Receiver.DeviceConnectType.BT
				|| type == Receiver.DeviceConnectType.SIMULATED_DATA) {
			deviceStatusChangeViewChange(status);
			onReceiverConnectStatusChanged(type, status);
		}
	}

	private void deviceStatusChangeViewChange(Receiver.Status status) {
		// resetRootViewBottomPadding itself falls back to the default height when no receiver is
		// connected, so this one call covers both a connect and a disconnect.
		resetRootViewBottomPadding(customStatusBarHeight);
	}

	protected void onReceiverConnectStatusChanged(Receiver.DeviceConnectType type,
			Receiver.Status status) {
		// On OFF the CORS, TCP and differential-channel controllers declared at the end of the
		// class are closed before the user is sent to the connect screen.
		if (status == Receiver.Status.OFF) {
			corsCtrl.close();
			tcpCtrl.close();
			diffCtrl.close();
			onReceiverDisconnected();
		}
	}

	protected void onReceiverDisconnected() {
		this.toConnectDeviceActivity();
	}

	protected void toConnectDeviceActivity() {
		// FLAG_ACTIVITY_SINGLE_TOP reuses the connect screen if it is already at the top of the
		// stack instead of stacking a second copy.
		Log.d(TAG, this.getClass() + ".toConnectDeviceActivity()");
		this.startActivity(ConnectDeviceActivity.class,
				Intent.FLAG_ACTIVITY_SINGLE_TOP);
	}

	/**
	 * 进入EleSurveySatActivity，并指定页面索引和片段
	 * 
	 * @param index
	 *            页面索引
	 * @param fragmentClass
	 *            片段类
	 */
	public void toSurveyActivity(int index,
			Class<? extends BaseFragment> fragmentClass) {

		Bundle data = new Bundle();
		data.putInt("cn.altarex.FROM_INDEX", index);
		// startActivity(Item) reads this same key back to take the Connected and OpenedTask
		// annotations from the fragment class.
		data.putString(EXTRA_FROM_FRAGMENT, fragmentClass.getName());

		this.startActivity(EleSurveySatActivity.class,
				Intent.FLAG_ACTIVITY_SINGLE_TOP, data);
	}

	protected void toCaptureActivity(int requestCode) {

		Intent intent = new Intent("com.google.zxing.client.android.SCAN");
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		// Setting the class makes the scan intent open the bundled CaptureActivity; the same width
		// is passed for both sides, so the scan area is square.
		intent.setClass(getApplication(), CaptureActivity.class);
		int width = (int) getResources().getDimension(R.dimen.qr_scan_width);

		intent.putExtra("SCAN_WIDTH", width);
		intent.putExtra("SCAN_HEIGHT", width);
		startActivityForResult(intent, requestCode);

		// After 100 ms, broadcasts a request to hide the floating status box while the scanner is
		// open.
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				changeStatusBarVisibility(View.GONE);
			}
		}, 100);
	}

	protected void toCurrentTaskDetailActivity() {
		Bundle data = new Bundle();
		// Expects a current task; getCurrentTask() returning null throws here, which is why
		// defaultCurrentTaskClick checks before calling this.
		data.putInt("id", TemporaryCache.getInstance().getCurrentTask().getId());
		// Passes 2 as EXTRA_FROM, while toAddTaskActivity passes 1 to the same EditTaskActivity.
		data.putInt(EXTRA_FROM, 2);
		startActivity(EditTaskActivity.class,
				Intent.FLAG_ACTIVITY_SINGLE_TOP
						| Intent.FLAG_ACTIVITY_NEW_TASK,
				data);
	}

	protected void toAddTaskActivity() {
		Bundle data = new Bundle();
		data.putInt(FrameActivity.EXTRA_FROM, 1);
		startActivity(EditTaskActivity.class, data);
	}

	public void toChoicePointActivity(int requestCode) {
		// Uses 4 as the default EXTRA_FROM value.
		toChoicePointActivity(4, requestCode);
	}

	protected void toChoicePointActivity(int from, int requestCode) {
		Bundle data = new Bundle();
		data.putInt(EXTRA_FROM, from);
		this.startActivityForResult(ChoicePointActivity.class, data, requestCode);
	}

	protected void toSurveyPointActivity(int requestCode) {
		this.startActivityForResult(PointSurveyActivity.class, requestCode);
	}

	/**
	 * @param suffix
	 *            指定后缀
	 * @param path
	 *            指定路径
	 * @param requestCode
	 */
	protected void startFileManagerActivity(String suffix, String path,
			int requestCode) {
		Bundle data = new Bundle();
		// A null path falls back to the app data location.
		data.putString("DEFAULT_PATH", path == null
				? TemporaryCache.APP_DATA_LOCATION.getPath() : path);
		// Only when a suffix is given are the "type" value 3 and the "pattern" filter added;
		// otherwise only the start path is sent.
		if (suffix != null) {
			data.putInt("type", 3);
			data.putString("pattern", suffix);
		}
		startActivityForResult(FileManageActivity.class, data, requestCode);
	}

	/**
	 * Supplies the action-bar title text and its click action; onResume asks getTitleCreator() for
	 * it, so overriding getTitleCreator replaces both.
	 */
	public interface TitleCreator {

		String getMiddleTitle();

		void onClick();
	}

	private TextView mTxtMiddleTitle;

	@SuppressLint("NewApi")
	private void initMiddleTitleView() {
		// Built in code to fill the action-bar custom view: one line, centred, cut with an
		// ellipsis at the end.
		mTxtMiddleTitle = new TextView(this);
		mTxtMiddleTitle.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		mTxtMiddleTitle.setGravity(Gravity.CENTER);
		mTxtMiddleTitle.setEllipsize(TextUtils.TruncateAt.END);
		mTxtMiddleTitle.setSingleLine(true);
		mTxtMiddleTitle.setTextColor(getResources().getColor(R.color.title_task_name));
		// View.setBackground needs API 16, which is why the method is marked with SuppressLint
		// NewApi.
		mTxtMiddleTitle.setBackground(getResources().getDrawable(R.drawable.click_style));

		getSupportActionBar()
				.setCustomView(mTxtMiddleTitle, new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.MATCH_PARENT,
						Gravity.CENTER));

	}

	protected void setMiddleTitleEvent() {
		if (mTxtMiddleTitle != null) {
			// getTitleCreator() is called at click time, so a subclass override takes effect
			// without registering the listener again; onResume sets the listener again each time.
			mTxtMiddleTitle.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					getTitleCreator().onClick();
				}
			});
		}
	}

	protected void setMiddleTitle(String title) {
		if (mTxtMiddleTitle != null) {
			mTxtMiddleTitle.setText(title);
		}
	}

	protected FrameActivity.TitleCreator getTitleCreator() {

		return defaultCreator;
	};

	private FrameActivity.TitleCreator defaultCreator =
			new FrameActivity.TitleCreator() {

				@Override
				public void onClick() {
					defaultCurrentTaskClick();
				}

				@Override
				public String getMiddleTitle() {

					return getMiddleTitleByCurrentTask();
				}
			};

	/**
	 * Shows a prompt to set a current task when none is cached; otherwise shows its name.
	 */
	protected String getMiddleTitleByCurrentTask() {
		return TemporaryCache.getInstance().getCurrentTask() == null
				? this.getString(R.string.please_setting_current_task)
				: TemporaryCache.getInstance().getCurrentTaskName();
	}

	protected void defaultCurrentTaskClick() {
		// With no current task a click opens task creation; otherwise it opens the current task
		// for editing.
		if (TemporaryCache.getInstance().getCurrentTask() == null) {
			toAddTaskActivity();
		} else {
			toCurrentTaskDetailActivity();
		}
	}

	/**
	 * Sets the title straight from the cached task name and does not go through getTitleCreator,
	 * so a custom title is overwritten when a task-change broadcast arrives.
	 */
	private BroadcastReceiver taskChangedReceiver =
			new BroadcastReceiver() {

				@Override
				public void onReceive(Context context, Intent intent) {
					String taskName = TemporaryCache.getInstance()
							.getCurrentTaskName();
					if (taskName == null) {
						mTxtMiddleTitle
								.setText(R.string.please_setting_current_task);
					} else {
						mTxtMiddleTitle.setText(taskName);
					}
				}
			};

	private void registerTaskChangedReceiver() {
		IntentFilter taskChangeFilter = new IntentFilter(
				"cn.altarex.intent.action.task.TASK_CHANGED");
		this.registerReceiver(taskChangedReceiver, taskChangeFilter);
	}

	/**
	 * Subclasses return false to skip the title view and the task-change receiver.
	 */
	protected boolean onDisplayMiddleTitle() {
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result;
		switch (item.getItemId()) {
			case android.R.id.home:
				// The action-bar home button ends the screen with RESULT_CANCELED.
				this.setResult(RESULT_CANCELED);
				this.finish();
				result = true;
				break;
			default:
				result = super.onOptionsItemSelected(item);
				break;
		}

		return result;
	}

	@Override
	public void setContentView(int layoutResID) {
		// Inflates into rootView with attachToRoot true, so the frame layout stays and rootView
		// must already be set, which onCreate does.
		getLayoutInflater().inflate(layoutResID, rootView, true);
	}

	@Override
	public void setContentView(View view) {
		// addView without layout params uses rootView's default parameters for the child.
		rootView.addView(view);
	}

	/**
	 * 通过此方法用当前对象layout_xxx的参数属性
	 * 
	 * @category 通过此方法用当前对象layout_xxx的参数属性
	 * @param layoutResID
	 */
	public void setRootContentView(int layoutResID) {
		getLayoutInflater().inflate(layoutResID, rootView, true);
	}

	@Override
	public void showMessage(String ticket) {
		MyToast.showToast(ticket);
	}

	@Override
	public void showMessage(int ticketId) {
		MyToast.showToast(ticketId);
	}

	@Override
	public void showLongMessage(String ticket) {
		MyToast.showLongToast(ticket);
	}

	@Override
	public void showLongMessage(int ticketId) {
		MyToast.showLongToast(ticketId);
	}

	/**
	 * 显示“正在获取数据...”序列框
	 * 
	 * @category 显示“正在获取数据...”序列框
	 * @return 详见：{@link ProgressBarIndeterminateDialogFragment}
	 */
	public ProgressBarIndeterminateDialogFragment showProgressDialog(
			String ticket) {
		return this.showProgressDialog(false, ticket);
	}

	/**
	 * 显示“正在获取数据...”序列框
	 * 
	 * @category 显示“正在获取数据...”序列框
	 * @param 是否可cancelable的，既允许点回退键后，序列框消失
	 * @return 详见：{@link ProgressBarIndeterminateDialogFragment}
	 */
	public ProgressBarIndeterminateDialogFragment showProgressDialog(
			boolean cacelable, String ticket) {

		return showProgressDialog(null, cacelable, ticket);
	}

	/**
	 * 显示“正在获取数据...”序列框
	 * 
	 * @category 显示“正在获取数据...”序列框
	 * @param dismissListener
	 *            序列框关闭时的监听事件
	 * @return 详见：{@link ProgressBarIndeterminateDialogFragment}
	 */
	public ProgressBarIndeterminateDialogFragment showProgressDialog(
			BaseDialogFragment.OnDismissListener dismissListener,
			String ticket) {

		return this.showProgressDialog(dismissListener, true, ticket);
	}

	/**
	 * 显示“正在获取数据...”序列框
	 * 
	 * @category 显示“正在获取数据...”序列框
	 * @param dismissListener
	 *            序列框关闭时的监听事件
	 * @return 详见：{@link ProgressBarIndeterminateDialogFragment}
	 */
	public ProgressBarIndeterminateDialogFragment showProgressDialog(
			BaseDialogFragment.OnDismissListener dismissListener, boolean cacelable, String ticket) {

		return this.showProgressDialog(dismissListener, cacelable, null,
				ticket);
	}

	/**
	 * 显示“正在获取数据...”序列框
	 * 
	 * @param dismissListener
	 *            关闭事件
	 * @param cancelable
	 *            为真时允许按“回退键”取消显示“正在获取数据”序列框
	 * @param btn
	 *            按钮文字（未使用）
	 */
	public ProgressBarIndeterminateDialogFragment showProgressDialog(
			BaseDialogFragment.OnDismissListener dismissListener, boolean cancelable,
			String btn, String ticket) {

		// Each call creates and queues a new dialog even if one is already shown; dismissListener
		// may be null.
		ProgressBarIndeterminateDialogFragment frgProgressDialog = ProgressBarIndeterminateDialogFragment
				.newDialog(cancelable, ticket);
		frgProgList.add(frgProgressDialog);
		frgProgressDialog.setOnDismissListener(dismissListener);
		// Added with commitAllowingStateLoss so showing the dialog does not throw after the state
		// is saved.
		getSupportFragmentManager()
				.beginTransaction().add(frgProgressDialog, null)
				.commitAllowingStateLoss();
		return frgProgressDialog;
	}

	/**
	 * 显示警告框
	 * 
	 * @param title
	 *            标题
	 * @param cancelable
	 *            是否允许按“回退键”取消显示
	 * @param msg
	 *            显示的内容
	 * @param positiveBtn
	 *            第一个按钮
	 * @param negativeBtn
	 *            第二个按钮
	 * @param positive
	 *            第一个按钮的监听事件
	 * @param negative
	 *            第二个按钮的监听事件
	 */
	public AlertDialog
			showMessageDialog(boolean cancelable, String title,
					String message, String positiveBtn, String negativeBtn,
					DialogInterface.OnClickListener positive,
					DialogInterface.OnClickListener negative) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(title).setMessage(message).setCancelable(cancelable);
		// A button is added only when its listener is non-null; its text is ignored otherwise.
		if (positive != null) {
			builder.setPositiveButton(positiveBtn, positive);
		}
		if (negative != null) {
			builder.setNegativeButton(negativeBtn, negative);
		}

		// Replaces the stored reference, so any dialog shown earlier is no longer reachable
		// through dismissMessageDialog.
		dialog = builder.create();
		dialog.show();
		return dialog;
	}

	public AlertDialog showMessageDialog(String title,
			String message,
			String positiveBtn,
			DialogInterface.OnClickListener positive) {
		// Non-cancelable dialog with only the positive button.
		return this.showMessageDialog(false, title, message, positiveBtn, null,
				positive, null);
	}

	public void dismissMessageDialog() {
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	public DialogFragment getCurrentDialogFragment() {
		// Returns the oldest queued progress dialog, the one dismissProgressDialog would close
		// next.
		return frgProgList.size() > 0 ? frgProgList.get(0) : null;
	}

	public boolean isVisibleOfProgressDialog() {
		DialogFragment frg = getCurrentDialogFragment();
		return frg != null ? frg.isVisible() : false;
	}

	protected void dismissProgressDialog() {

		// Does nothing on an empty queue; otherwise closes the oldest dialog and removes it, even
		// if it was already dismissed another way.
		if (frgProgList.size() > 0) {
			DialogFragment frgDialog = frgProgList.get(0);
			frgDialog.dismissAllowingStateLoss();
			frgProgList.remove(0);
		}
	}

	/**
	 * Order matters for subclasses: data is prepared before views are built, views exist before
	 * the query runs, and receivers are registered last.
	 */
	protected void initialize() {
		this.initData();
		this.initView();
		this.queryData();
		this.registerBroadcast();
	}

	@Override
	protected void onResume() {
		super.onResume();
		AppAnalyticsUtil.onResume(this);

		// Re-applied on every resume because the connection state may have changed while the
		// screen was paused.
		this.resetRootViewBottomPadding(customStatusBarHeight);
		this.registerBaseStationChangedReceiver();

		// The title and its click listener are set 40 ms after resume rather than at once.
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				FrameActivity.this.setMiddleTitle(getTitleCreator()
						.getMiddleTitle());
				FrameActivity.this.setMiddleTitleEvent();
			}
		}, 40);
	}

	private void registerBaseStationChangedReceiver() {
		IntentFilter baseChangedFilter = new IntentFilter("cn.altarex.intent.action.receiver.BASE_CHANGED");
		this.registerReceiver(mBaseChangedReceiver, baseChangedFilter);
	}

	@Override
	protected void onPause() {
		super.onPause();
		AppAnalyticsUtil.onPause(this);
		// Paired with the registration in onResume; an exception from unregistering, such as for a
		// receiver that is not registered, is only printed.
		try {
			this.unregisterReceiver(mBaseChangedReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 此方法用于登记本模块中需要的广播接收器\过滤器.<br/>
	 * 例如： <code>
	 * <br>
	 * 
	 * String ACTION_NAME = "com.yourcompanyname.yourapp.ACTION_NAME";
	 * <br>
	 * protected void registerBroadcast()
	 * <br>{
	 * <br>&nbsp;super.registerBroadcast();
	 * <br>IntentFilter filter = new IntentFilter();
	 * <br>filter.addAction(ACTION_NAME);
	 * <br>this.registerReceiver(broadcasterImpl, filter);
	 * <br>}
	 * <br>
	 * @category 登写广播接收器
	 * </code>
	 */
	protected void registerBroadcast() {

	}

	/**
	 * 此方法用于取消本模块中使用broadcastreceiver广播事件.<br/>
	 * 例如： <code>
	 * <br>
	 * 
	 * protected void unRegisterBroadcast() { <br>
	 * super.unRegisterBroadcast();<br>
	 * this.unregisterReceiver(broadcasterImpl);<br>
	 * } <br>
	 * </code>
	 * 
	 * @category 取消广播事件
	 */
	protected void unRegisterBroadcast() {

	}

	/**
	 * Sets the layout into rootView and then runs the same initialization sequence as
	 * initialize().
	 */
	protected void initialize(int layoutResID) {
		this.setContentView(layoutResID);
		this.initialize();
	}

	protected void initialize(View view) {
		this.setContentView(view);
		this.initialize();
	}

	protected void initView() {

	}

	protected void initData() {

	}

	protected void queryData() {

	}

	protected boolean checkDataValidity() {

		return true;
	}

	protected void saveData() {

	}

	/**
	 * Returns true only for a non-empty response parsed as an integer of 0 or more. Example: "5"
	 * gives true, "-1" gives false, "" gives false.
	 */
	public boolean saveDataSuccess(String resultData) {
		boolean b = false;
		if (!TextUtil.isEmpty(resultData)) {
			int result = TextUtil.parseInteger(resultData);
			if (result >= 0) {
				b = true;
			}
		}
		return b;
	}

	protected void scroollDown() {

	}

	/**
	 * Puts the given value under EXTRA_FROM and builds the intent through getIntent with -1 as its
	 * second argument.
	 */
	protected void startActivityForResult(int from,
			Class<? extends BaseActivity> clazz, int requestCode) {
		Bundle data = new Bundle();
		data.putInt(EXTRA_FROM, from);

		Intent i = getIntent(clazz, -1, data);
		startActivityForResult(i, requestCode);
	}

	@Override
	protected void onDestroy() {
		// Unregisters what onCreate registered, then calls the subclass unregistration hook before
		// super.onDestroy.
		this.unregisterReceiver(deviceStatusReceiver);
		if (this.onDisplayMiddleTitle()) {
			this.unregisterReceiver(taskChangedReceiver);
		}
		this.unRegisterBroadcast();

		super.onDestroy();
	}

	public ViewGroup getContentView() {
		return rootView;
	}

	public void startActivity(Item item) {

		// A null target shows a "developing" message and opens nothing.
		Class<? extends Activity> activity = item.toActivity;

		if (activity == null) {
			this.showMessage(R.string.function_developing);
			return;
		}
		Connected connectedFrg = activity.getAnnotation(Connected.class);
		OpenedTask openedTaskFrg = activity.getAnnotation(OpenedTask.class);
		// When the item names a fragment class, that class's annotations replace the activity's,
		// even where the fragment lacks one; if the class cannot be loaded, the activity's
		// annotations remain.
		if (item.data != null
				&& item.data.getString(FrameActivity.EXTRA_FROM_FRAGMENT) != null) {

			try {
				connectedFrg = Class.forName(item.data.getString(FrameActivity.EXTRA_FROM_FRAGMENT))
						.getAnnotation(Connected.class);
				openedTaskFrg = Class.forName(item.data.getString(FrameActivity.EXTRA_FROM_FRAGMENT))
						.getAnnotation(OpenedTask.class);
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
		}

		// The Connected check comes first: without a connected device the user goes to the connect
		// screen and the OpenedTask check is never reached.
		if (connectedFrg != null && !Receiver.deviceConnected()) {
			this.showMessage(R.string.please_connect_device);
			this.toConnectDeviceActivity();
		} else {
			// Without a current task the target is replaced by task management and the user is
			// told to set one.
			if (openedTaskFrg != null && TemporaryCache.getInstance().getCurrentTask() == null) {
				activity = TaskManageActivity.class;
				this.showMessage(R.string.please_setting_current_task);
			}
			// 基站与流动站共用一个入口，但是需要进入相应站的活动
			if (activity == BaseStationActivity.class
					|| activity == RoverStationActivity.class) {
				// Example: the item targets BaseStationActivity but Receiver.isRover() is true, so
				// RoverStationActivity opens instead.
				if (Receiver.isRover()) {
					activity = RoverStationActivity.class;
				} else {
					activity = BaseStationActivity.class;
				}
			}
			// Logs a "clickNav" analytics event named by the item's icon before starting the
			// activity.
			AppAnalyticsUtil.onEvent(this,
					"clickNav",
					AnalyticsEvent.getEventMap("name", item.iconName));
			this.startActivity(activity, item.data);
		}

	}

	/**
	 * One intent object is reused for every keyboard broadcast; its EXTRA_KEYBOARD_STATUS extra is
	 * overwritten each time.
	 */
	private Intent intent =
			new Intent(ACTION_KEYBOARD_STATUS_CHANGED);

	@Override
	public void onKeyboardStateChanged(boolean isShow) {
		Log.d(TAG, String.valueOf(isShow));
		// Broadcasts the new state, then uses the default padding while the keyboard is shown and
		// the status-bar padding while it is hidden.
		intent.putExtra(EXTRA_KEYBOARD_STATUS, isShow);
		sendBroadcast(intent);
		this.resetRootViewBottomPadding(isShow
				? defaultCustomStatusBarHeight : customStatusBarHeight);
	}

	/**
	 * Broadcasts a View visibility constant, for example View.GONE, under "status_key".
	 */
	public void changeStatusBarVisibility(int v) {
		Intent intent = new Intent("cn.altarex.intent.action.CHANGE_FLOAT_BOX_STATUS");
		intent.putExtra("status_key", v);
		sendBroadcast(intent);
	}

	/**
	 * These three controllers are created with zero arguments for each activity and closed when a
	 * receiver reports OFF.
	 */
	DiffChannelController diffCtrl =
			new DiffChannelController(0l, 0l);

	OutNetCORSCommunicator corsCtrl =
			new OutNetCORSCommunicator(0l, 0l);

	OutNetTCPCommunicator tcpCtrl =
			new OutNetTCPCommunicator(0l, 0l);

	protected void updateCurrentTaskCoordinate(final Sdo_CS cs) {
		final View_taskManageTO task =
				TemporaryCache.getInstance()
						.getCurrentTask();
		// With no current task there is nothing to update, so the screen just closes.
		if (task == null) {
			finish();
			return;
		}
		// The coordinate system is stored on the cached task as JSON before the task is sent with
		// the "createAndUpdate" action.
		task.setCS(JSONUtil.toJSONString(cs));
		HttpUtil.request(new TaskManageAction("createAndUpdate", task),
				new ExecuteResultCallBack() {

					@Override
					public void onResult(String data) {
						if (saveDataSuccess(data)) {
							// On success the current task is reloaded and set again by its code in
							// the background; the message and finish run at once without waiting
							// for the reload.
							TaskManager.loadCurrentTask(new LoadCurrentTaskCallback() {

								@Override
								public void onSuccess(View_taskManageTO currentTask) {
									TaskManager.setCurrentTask(currentTask.getCode(), null);
								}

								@Override
								public void onFailed() {
								}
							});
							showMessage(R.string.current_task_coordinate_changed);
							finish();
						} else {
							// On failure the screen stays open so the user can try again.
							showMessage(R.string.change_current_task_coordinate_failed);
						}
					}

				});
	}

}
