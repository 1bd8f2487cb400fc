/*
 * Keeps a floating bar docked at the bottom of the screen for as long as the service runs, showing
 * receiver and phone battery, satellite counts, differential source, antenna height, precision and
 * the current coordinates. onCreate inflates the layout, binds its views into two holder objects
 * and adds the root to the WindowManager, and only then registers the broadcast receivers, since
 * every receiver writes into those holders. Each receiver reads intent extras, often a JSON string
 * parsed with fastjson, and updates the matching views. Connection changes decide which icons show
 * and switch the bar between its default and full height. A static previous solution type is
 * shared between position updates so that reference station B logging starts when the solution
 * becomes float or fixed.
 */
package cn.altarex.igsm.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.RelativeLayout;

import cn.altarex.igsm.AppManager;
import cn.altarex.igsm.R;
import cn.altarex.igsm.Receiver;
import cn.altarex.igsm.Receiver.CommModel;
import cn.altarex.igsm.Receiver.DeviceConnectType;
import cn.altarex.igsm.Receiver.DiffType;
import cn.altarex.igsm.Receiver.Status;
import cn.altarex.igsm.activity.EleSurveySatActivity;
import cn.altarex.igsm.activity.device.AntennaSettingActivity;
import cn.altarex.igsm.activity.device.CommunicationModelActivity;
import cn.altarex.igsm.activity.device.ConnectDeviceActivity;
import cn.altarex.igsm.activity.device.PositionInfoActivity;
import cn.altarex.igsm.base.MyToast;
import cn.altarex.igsm.config.TemporaryCache;
import cn.altarex.igsm.entity.CoordType;
import cn.altarex.igsm.mgr.ReceiverManager;
import cn.altarex.igsm.widget.MyTextView;
import cn.altarex.igsm.widget.StatusIconView;
import cn.altarex.util.NumberFormatUtil;

import com.AltaRex.framework.entity.Position;
import com.AltaRex.ilip.constant.CPlusJSONConstants;
import com.alibaba.fastjson.JSONObject;
import com.ant.liao.GifView;

public class StatusBarService extends Service implements CPlusJSONConstants.CPlusJSONPositionConstants {
	/**
	 * Broadcast with an int under STATUS_KEY to show or hide the whole bar; handled by
	 * floatViewStatusChangeReceiver.
	 */
	public static final String ACTION_CHANGE_FLOAT_BOX_STATUS = "cn.altarex.intent.action.CHANGE_FLOAT_BOX_STATUS";

	private static final String TAG = "StatusBarService";
	
	/**
	 * Taken from the application context in createStatusView and used to add, resize and remove
	 * the overlay root.
	 */
	private WindowManager wm = null;
	
	private StatusBarViewHolder statusBarViewHolder = new StatusBarViewHolder();
	
	/**
	 * One params object is reused: getStatusViewParams rewrites every field on each call, so any
	 * height set earlier goes back to defaultStatusBarHeight whenever the params are fetched
	 * again.
	 */
	private WindowManager.LayoutParams statusBarParams = new WindowManager.LayoutParams();
	
	/**
	 * Replaced when the language changes, so the holders are bound again to the new view tree at
	 * that point.
	 */
	private View statusBarLayout = null; // 状态栏布局
		
	private PositionViewHolder positionViewHolder = new PositionViewHolder();
	
	/**
	 * Full height, used while a device is connected so the position row fits.
	 */
	private int statusBarHeight; 	// 状态栏高度
	
	/**
	 * Height used when the view is first added and while no device is connected.
	 */
	private int defaultStatusBarHeight; // 状态栏初始高度
	
	/**
	 * Indexed by element 0 of the arrays built by getReceiverBatteryIndexAndImageRes (0 or 1) and
	 * getPhoneBatteryIndexAndImages (always 2).
	 */
	private static final int[] batteryFlagRes = new int[] {
		R.drawable.status_receiver_bat_flag_l, // 接收机左电池
		R.drawable.status_receiver_bat_flag_r, // 接收机右电池
		R.drawable.status_phone_bat_flag  };   // 手机电池

	/**
	 * The int stored under this key goes straight to View.setVisibility, so senders must pass
	 * VISIBLE, INVISIBLE or GONE.
	 */
	public static final String STATUS_KEY = "status_key";
	
	/**
	 * Static, so the value lives for the whole process rather than one service instance; starting
	 * at SINGLE means the first float or fixed solution counts as a change.
	 */
	private static int PRE_DIFF_STATUS = Receiver.DiffType.SINGLE.intVal();  //上一次的状态

	/**
	 * Weakest to strongest, indexed by the 0 to 3 value that getGPRSStrengthIcon picks.
	 */
	private static final int[] GPRS_STRENGTH_ICON_ARR = { R.drawable.gprs_streight1, R.drawable.gprs_streight2,
		R.drawable.gprs_streight3, R.drawable.gprs_streight4 };

	private void setPreDiffStatus(int diffType) {
		PRE_DIFF_STATUS = diffType;
	}
	
	/**
	 * Lets other classes read the last solution type that positionReceiver recorded.
	 */
	public static int getPreDiffStatus() {
		return PRE_DIFF_STATUS;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		Log.d(TAG, "onCreate");
		Resources res = getResources();
		// Must be read before createStatusView, because getStatusViewParams sizes the added window
		// with it; getDimension returns pixels and the cast truncates them.
		defaultStatusBarHeight = (int) res.getDimension(R.dimen.status_bar_hegiht_default);
		statusBarHeight = (int) res.getDimension(R.dimen.status_bar_height);
		// The view has to exist before registerReceiver runs, since every receiver writes into the
		// holder fields.
		createStatusView();
		registerReceiver();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// 退出ISURVEY
		if (intent == null) {
			// The system passes a null intent when it restarts a sticky service after its process
			// died; in that case this calls AppManager.stopService and ends the whole process
			// instead of rebuilding the bar.
			AppManager.stopService();
			System.exit(0);
		}
		Log.d(TAG, "Intent:" + intent + "flags:" + flags + "startId:" + startId);
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public IBinder onBind(Intent intent) {
		// The service is only started, never bound.
		return null;
	}

	private void displayAntennaValue() {
		// Reads the cached antenna height each time, so an ANTENNA_CHANGED broadcast only needs to
		// call this again.
		statusBarViewHolder.antennaIcon.setText(NumberFormatUtil.format(
				TemporaryCache.getInstance().getAntennaHeight(), 2));
	}
	
	/**
	 * 设备连接状态改变
	 * 
	 * @param type
	 * @param status
	 */	
	public void deviceStatusChange(DeviceConnectType type, Status status) {
		// 蓝牙状态变化 或 模拟数据状态变化
		if (type == DeviceConnectType.BT || type == DeviceConnectType.SIMULATED_DATA) {
			// Only Bluetooth and simulated-data changes reach here; the version info is requested
			// or cleared first, then the toast, then the layout change.
			setReceiverVersionInfo(status);
			showDeviceStatusChangedMessage(status);
			deviceStatusChangeViewChange(status);
		}
	}
	
	private void setReceiverVersionInfo(Status status) {
		if (Status.ON == status) {
			// On connect the receiver is asked for its version; on any other status the cached
			// version is cleared.
			ReceiverManager.getReceiverVersionInfo();
		} else {
			// 清除接收机版本信息
			Receiver.clearReceiverVersionInfo();
		}	
	}
	
	/**
	 * 设备连接状态改变时提示
	 * 
	 * @param status
	 */
	private void showDeviceStatusChangedMessage(Status status) {
		MyToast.showToast(status == Status.ON ? R.string.device_connected : R.string.device_disconnected);
	}	
	
	/**
	 * 设备连接状态改变，视图变化
	 * 
	 * @param status
	 */
	private void deviceStatusChangeViewChange(Status status) {
		// Fetching the params resets them, so the height picked below is what takes effect.
		LayoutParams lp = getStatusViewParams();
		int height = defaultStatusBarHeight;
		if (Status.ON == status) {
			// These children were hidden by findPositionViews when the view was built, so they
			// stay hidden until the first connection.
			changePositionChildViewsVisibility(View.VISIBLE);
			statusBarViewHolder.satelliteIcon.setVisibility(View.VISIBLE);
			statusBarViewHolder.diffSourceIcon.setVisibility(View.VISIBLE);
			statusBarViewHolder.receiverBatteryIcon.setVisibility(View.VISIBLE);
			try {
				// An empty Position fills the precision text until real fixes arrive; a formatting
				// exception is only logged so the resize below still happens.
				displayHVPrecision(new Position());
			} catch (Exception e) {
				e.printStackTrace();
			}
			height = statusBarHeight;
			positionViewHolder.rlPosition.setVisibility(View.VISIBLE);
		} else {
			statusBarViewHolder.satelliteIcon.setVisibility(View.GONE);
			statusBarViewHolder.diffSourceIcon.setVisibility(View.GONE);
			statusBarViewHolder.receiverBatteryIcon.setVisibility(View.GONE);
			// The precision text doubles as a prompt, and tapping it opens ConnectDeviceActivity
			// while nothing is connected.
			statusBarViewHolder.hvIcon.setText(R.string.please_connect_device);
			
			/* 设备没有连接时隐藏坐标 */
			positionViewHolder.rlPosition.setVisibility(View.GONE);
		}
		
		lp.height = height;
		// Applies the chosen height to the attached view; statusBarLayout must already be added to
		// wm.
		wm.updateViewLayout(statusBarLayout, lp);
	}
	
	private void displayHVPrecision(Position pos) throws Exception {
		String xyPrecise = NumberFormatUtil.formatNormalDouble(pos.getXyprecise());
		String zPrecise = NumberFormatUtil.formatNormalDouble(pos.getZprecise());
		// Builds the text as "H:" plus the horizontal precision and " V:" plus the vertical
		// precision.
		String h_v_rms = "H:" + xyPrecise + " V:" + zPrecise;
		statusBarViewHolder.hvIcon.setText(h_v_rms);
	}
	
	/**
	 * 差分状态变为浮动解或固定解时，开始录制基准站B文件
	 * 
	 * @param pos
	 */
	private void fixBugRefStation(Position pos) {
		try {
			int diffType = pos.getDiffType();
			// Read before setPreDiffStatus overwrites it below.
			int preDiff = getPreDiffStatus();
			/* 如果刚开始收到差分信息，或差分信息变为浮动解或固定解时，开始录制差分 */
			if (  (diffType == DiffType.FLOAT.intVal() && preDiff != DiffType.FLOAT.intVal()) 
					|| (diffType == DiffType.FIXED.intVal() && preDiff != DiffType.FIXED.intVal()) ) {
				// Trace: previous SINGLE and now FLOAT logs; FLOAT again does not; then FIXED logs
				// again; FIXED back to FLOAT also logs, because only a change into float or fixed
				// counts.
				ReceiverManager.logRefStationB(null);
			}
			
			/* 设置成上一次的差分状态 */
			setPreDiffStatus(diffType);	
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 显示解状态
	 * @param pos
	 * @throws Exception
	 */
	private void displayPosition(Position pos) throws Exception {	
		DiffType status = DiffType.valueOf(pos.getDiffType());
		// The tag is set by clickPosition: PLANExyh shows plane x, y, z, and any other value shows
		// WGS84 B, L, H.
		boolean localCoord = (positionViewHolder.rlPosition.getTag() == CoordType.PLANExyh_TYPE) ? true : false;
	
		positionViewHolder.xTxt.setRawValue(localCoord ? pos.getX() : pos.getB());
		positionViewHolder.yTxt.setRawValue(localCoord ? pos.getY() : pos.getL());
		positionViewHolder.zTxt.setRawValue(localCoord ? pos.getZ() : pos.getH());
		positionViewHolder.diffStatusTxt.setText(status.getName());		
	}
	
	private BroadcastReceiver floatViewStatusChangeReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();
			Bundle data = intent.getExtras();
			if (ACTION_CHANGE_FLOAT_BOX_STATUS.equals(action)) {
				// Bundle.getInt returns 0 when the key is missing, which equals View.VISIBLE, so a
				// broadcast without the extra shows the bar.
				int visibility = data.getInt(STATUS_KEY);
				changeFloatViewVisibility(visibility);
				
			/* 软键盘状态改变 */	
			} else if (action.equals("cn.altarex.intent.action.KEYBOARD_STATUS_CHANGED")) {
				boolean keyboardShow = intent.getBooleanExtra("cn.altarex.extra.keyboard_status", false);
				Log.d(TAG, "keyboardShow:" + keyboardShow);
				// A visible keyboard hides the whole bar; a missing extra defaults to false, so
				// the bar is shown.
				changeStatusBarViewVisibility(keyboardShow ? View.GONE : View.VISIBLE);
			}
		}
	};

	private void changeFloatViewVisibility(int visibility) {
		changeStatusBarViewVisibility(visibility);
	}
	
	private void changeStatusBarViewVisibility(int visibility) {
		// Guards against a null root before the layout exists.
		if (statusBarLayout != null)
			statusBarLayout.setVisibility(visibility);
	}
	
	private void findPositionViews() {
		positionViewHolder.xLbl = (MyTextView) statusBarLayout.findViewById(R.id.x_lbl);
		positionViewHolder.yLbl = (MyTextView) statusBarLayout.findViewById(R.id.y_lbl);
		positionViewHolder.zLbl = (MyTextView) statusBarLayout.findViewById(R.id.z_lbl);
		
		positionViewHolder.xTxt = (MyTextView) statusBarLayout.findViewById(R.id.x_txt);
		positionViewHolder.yTxt = (MyTextView) statusBarLayout.findViewById(R.id.y_txt);
		positionViewHolder.zTxt = (MyTextView) statusBarLayout.findViewById(R.id.z_txt);
		
		positionViewHolder.diffStatusTxt = (MyTextView) statusBarLayout.findViewById(R.id.txt_diff);
		
		positionViewHolder.rlPosition = (RelativeLayout) statusBarLayout.findViewById(R.id.rl_pos);
		// Each tap flips the row between plane and WGS84 coordinates.
		positionViewHolder.rlPosition.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clickPosition();
			}
		});
		// With no tag yet, this first call sets PLANExyh, so the bar always starts in plane mode;
		// the children are then hidden until a device connects.
		clickPosition();
		changePositionChildViewsVisibility(View.GONE);
	}
	
	private void clickPosition() {
		CoordType ct = (CoordType)positionViewHolder.rlPosition.getTag();
		boolean isPlan = true;
		// Trace: no tag or WGS84 becomes PLANExyh with isPlan true; PLANExyh becomes WGS84 with
		// isPlan false.
		if(ct == null || ct == CoordType.WGS84BLH_TYPE) {	
			ct = CoordType.PLANExyh_TYPE;
		} else {
			isPlan = false;
			ct = CoordType.WGS84BLH_TYPE;	
		}
		positionViewHolder.rlPosition.setTag(ct);
		changeDisplayPositionView(positionViewHolder, isPlan);
	}

	private void changeDisplayPositionView(PositionViewHolder viewHolder, boolean isLocalCoord) {
		String split = getString(R.string.position_label_split);
		viewHolder.xLbl.setRawValue(getString(isLocalCoord ? R.string.point_x : R.string.point_b) + split);
		viewHolder.yLbl.setRawValue(getString(isLocalCoord ? R.string.point_y : R.string.point_l) + split);
		viewHolder.zLbl.setRawValue(getString(isLocalCoord ? R.string.point_z : R.string.point_h) + split);
		
		// x and y get the same type, 1 in plane mode and 2 in WGS84 mode; the z value keeps
		// whatever type it already has.
		viewHolder.xTxt.setTextType(isLocalCoord ? 1 : 2);
		viewHolder.yTxt.setTextType(!isLocalCoord ? 2 : 1);
	}	
	
	/**
	 * 创建状态栏布局
	 */
	private void createStatusView() {
		wm = (WindowManager) getApplicationContext().getSystemService(WINDOW_SERVICE);
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		// Inflated with a null parent, so the window params from getStatusViewParams, not the
		// root's layout attributes, decide its size.
		statusBarLayout = inflater.inflate(R.layout.status_bar, null);
		findStatusBarViews();
		findPositionViews();
		// The holders are filled and the position row set up before the root is added to the
		// window.
		wm.addView(statusBarLayout, getStatusViewParams());
	}	
	
	private void changePositionChildViewsVisibility(int visibility) {
		// Only direct children of the row are changed; the row itself keeps its own visibility.
		int childCount = positionViewHolder.rlPosition.getChildCount();
		for(int i=0; i<childCount; i++) {
			positionViewHolder.rlPosition.getChildAt(i).setVisibility(visibility);
		}
	}

	private LayoutParams getStatusViewParams() {
		// On API 19 and above the overlay uses the toast window type, below that the phone window
		// type.
		if (Build.VERSION.SDK_INT >= 19) {
			statusBarParams.type = LayoutParams.TYPE_TOAST;
		} else {
			statusBarParams.type = LayoutParams.TYPE_PHONE;
		}
		statusBarParams.format = PixelFormat.TRANSLUCENT;
		// Not focusable, so keys go to the window underneath; touches outside the bar pass
		// through; ALT_FOCUSABLE_IM with NOT_FOCUSABLE reverses the bar's usual relation to the
		// input method.
		statusBarParams.flags = LayoutParams.FLAG_NOT_FOCUSABLE 
				| LayoutParams.FLAG_NOT_TOUCH_MODAL
				| LayoutParams.FLAG_ALT_FOCUSABLE_IM;
		// Full width, pinned to the bottom-left corner with no offset.
		statusBarParams.gravity = Gravity.LEFT | Gravity.BOTTOM;
		statusBarParams.x = 0;
		statusBarParams.y = 0;
		statusBarParams.width = LayoutParams.MATCH_PARENT;
		statusBarParams.height = defaultStatusBarHeight;
		return statusBarParams;
	}
	
	private void findStatusBarViews() {
		statusBarViewHolder.bluetoothIcon = (StatusIconView) statusBarLayout.findViewById(R.id.bluetooth_icon);
		statusBarViewHolder.satelliteIcon = (StatusIconView) statusBarLayout.findViewById(R.id.satellite_icon);
		statusBarViewHolder.satelliteIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(StatusBarService.this, EleSurveySatActivity.class);
				i.putExtra("cn.altarex.FROM_INDEX", 2);
				// NEW_TASK is needed to start an activity from a Service context; SINGLE_TOP
				// reuses the activity if it is already on top.
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(i);
			}
		});
		
		statusBarViewHolder.antennaIcon = (StatusIconView) statusBarLayout.findViewById(R.id.antenna_icon);
		statusBarViewHolder.antennaIcon.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				Intent i = new Intent(StatusBarService.this, AntennaSettingActivity.class);
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(i);
				
			}
		});
		// Shows the cached antenna height at once instead of waiting for a broadcast.
		displayAntennaValue();
		
		statusBarViewHolder.diffSourceIcon = (GifView) statusBarLayout.findViewById(R.id.diff_source_icon);
		statusBarViewHolder.diffSourceIcon.setGifImageType(GifView.GifImageType.WAIT_FINISH);
		statusBarViewHolder.diffSourceIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(StatusBarService.this, CommunicationModelActivity.class);
				i.putExtra("from", 2);
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(i);
			}
		});
		
		statusBarViewHolder.receiverBatteryIcon = (StatusIconView) statusBarLayout.findViewById(R.id.receiver_battery_icon);
		statusBarViewHolder.phoneBatteryIcon = (StatusIconView) statusBarLayout.findViewById(R.id.phone_battery_icon);
		statusBarViewHolder.GPRSStrengthIcon = (StatusIconView) statusBarLayout.findViewById(R.id.gprs_strength_icon);
		statusBarViewHolder.hvIcon = (StatusIconView) statusBarLayout.findViewById(R.id.hv_icon);
		// Only the text part is used, aligned to the right.
		statusBarViewHolder.hvIcon.getIconView().setVisibility(View.GONE);
		statusBarViewHolder.hvIcon.getTextView().setGravity(Gravity.RIGHT); 
		statusBarViewHolder.hvIcon.setText(R.string.please_connect_device);
		statusBarViewHolder.hvIcon.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				toConnectOrPositionInfoActivity();
			}
		});
	}
	
	private void toConnectOrPositionInfoActivity() {
		Class<?> toActivity;
		// The destination is chosen at tap time from the current connection state.
		if(Receiver.deviceConnected()) {
			toActivity = PositionInfoActivity.class;
		} else {
			toActivity = ConnectDeviceActivity.class;
		}
		Intent i = new Intent(this, toActivity);
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(i);
	}
	
	/**
	 * 显示GPRS信号质量
	 * @param gprsStrength
	 */
	protected void displayGPRSStrength(int gprsStrength) {
		// The GPRS icon shows only in built-in network mode; every other mode hides it.
		if(Receiver.getCurrentCommModel().getId() != CommModel.BUILD_IN_NET.getId()) {
			statusBarViewHolder.GPRSStrengthIcon.setVisibility(View.GONE);
		} else {
			statusBarViewHolder.GPRSStrengthIcon.setVisibility(View.VISIBLE);
			int resId = getGPRSStrengthIcon(gprsStrength);
			statusBarViewHolder.GPRSStrengthIcon.setIcon(resId);
		}
	}
	
	/**
	 * 显示差分图标
	 * @param solutionStatus
	 */
	private void displayDiffIcon(int solutionStatus) {
		// Shown again whenever receiver status arrives, even if a disconnect hid it.
		if (statusBarViewHolder.diffSourceIcon.getVisibility() == View.GONE) {
			statusBarViewHolder.diffSourceIcon.setVisibility(View.VISIBLE);
		}
		// Stays 0 for any other comm model, which leaves the current image in place.
		int resId = 0;
		Receiver.CommModel currentCommModel = Receiver.getCurrentCommModel();
		if(currentCommModel == Receiver.CommModel.BUILD_OUT_NET) {
			resId = R.drawable.cors_on;
		} else if(currentCommModel == Receiver.CommModel.BUILD_IN_NET) {
			resId = R.drawable.status_gprs;
		} else if(currentCommModel == Receiver.CommModel.BUILD_IN_RADIO 
				|| currentCommModel == Receiver.CommModel.BUILD_OUT_RADIO) {
			resId = R.drawable.status_radio;
		}
		if(resId != 0) {
			Object flag = statusBarViewHolder.diffSourceIcon.getTag();
			// The tag holds the last loaded resource id as a boxed Integer, so the gif is reloaded
			// and resized only when the comm model changes.
			if(flag == null || Integer.parseInt(flag.toString()) != resId ) {
				statusBarViewHolder.diffSourceIcon.setGifImage(resId);
				statusBarViewHolder.diffSourceIcon.setTag(resId);
				int height = statusBarViewHolder.phoneBatteryIcon.getIconView().getHeight();
				// Sized to a square as tall as the phone battery icon so the two line up.
				statusBarViewHolder.diffSourceIcon.setShowDimension(height, height);
			}
		}
		// Fixed, DGPS and float solutions animate the icon; every other solution type shows the
		// static cover.
		if(solutionStatus == DiffType.FIXED.intVal() 
				|| solutionStatus == DiffType.DIFF.intVal() 
				|| solutionStatus == DiffType.FLOAT.intVal()) {
			statusBarViewHolder.diffSourceIcon.showAnimation();
		} else {
			statusBarViewHolder.diffSourceIcon.showCover();
		}		
	}
	
	/**
	 * 获取GPRS信号图标
	 * @param gprsStrength
	 * @return
	 */
	private int getGPRSStrengthIcon(int gprsStrength) {
		int idx = 0;
		// Trace: 1 or less gives index 0, 2 and 3 give 1, 4 gives 2, 5 or more gives 3.
		if (gprsStrength <= 1) {
			idx = 0;
		} else if (gprsStrength > 1 && gprsStrength <= 3) {
			idx = 1;
		} else if (gprsStrength > 3 && gprsStrength <= 4) {
			idx = 2;
		} else if (gprsStrength > 4) {
			idx = 3;
		}
		return GPRS_STRENGTH_ICON_ARR[idx];
	}
	
	/**
	 * 显示电池电量
	 * @param battery
	 * @param icon
	 */
	@SuppressLint("NewApi")
	private void displayBattery(int[] battery, StatusIconView icon) {
		// Element 0 picks the flag drawable, element 1 becomes the percentage text and element 2
		// is the level icon resource.
		icon.getTextView().setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(batteryFlagRes[battery[0]]), null, null, null);
		icon.setText("" + battery[1]);
		icon.setIcon(battery[2]);
	}
	
	/**
	 * 获取接收机电池索引及图片资源
	 * @param battery1
	 * @param battery2
	 * @return
	 */
	private int[] getReceiverBatteryIndexAndImageRes(int battery1, int battery2) {
		// The first battery wins when it reads anything but 0: bat1 0 and bat2 75 gives {1, 75,
		// status_battery3}; bat1 30 gives {0, 30, status_battery1}.
		return battery1 != 0 ? new int[] { 0, battery1, getBatteryImage(battery1) } : new int[] { 1, battery2, getBatteryImage(battery2) };
	}
	
	private int[] getPhoneBatteryIndexAndImages(int battery) {
		return new int[]{2, battery , getBatteryImage(battery)};
	}
	
	private int getBatteryImage(int battery) {
		int resId = 0;
		// Trace: 1 to 10 gives battery0, 11 to 40 battery1, 41 to 60 battery2, 61 to 80 battery3,
		// 81 to 100 battery4; 0, negative or above 100 fall back to battery0.
		if (battery > 0 && battery <= 10) {
			resId = R.drawable.status_battery0;
		} else if (battery > 10 && battery <= 40) {
			resId = R.drawable.status_battery1;
		} else if (battery > 40 && battery <= 60) {
			resId = R.drawable.status_battery2;
		} else if (battery > 60 && battery <= 80) {
			resId = R.drawable.status_battery3;
		} else if (battery > 80 && battery <= 100) {
			resId = R.drawable.status_battery4;
		} else {
			resId = R.drawable.status_battery0;
		}
		return resId;
	}

	/**
	 * 注册广播接收器
	 */
	private void registerReceiver() {
		IntentFilter statusChangeFilter = new IntentFilter();
		statusChangeFilter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
		statusChangeFilter.addAction("cn.altarex.intent.action.KEYBOARD_STATUS_CHANGED");
		statusChangeFilter.addAction(StatusBarService.ACTION_CHANGE_FLOAT_BOX_STATUS);
		// Calls with arguments go to Context.registerReceiver, not to this method of the same
		// name; every receiver registered here is removed in unregisterReceiver.
		registerReceiver(floatViewStatusChangeReceiver, statusChangeFilter);
		
		IntentFilter filter = new IntentFilter();
		filter.addAction("cn.altarex.intent.action.device.CONNECTION_CHANGED");
		filter.addAction("cn.altarex.intent.action.ANTENNA_CHANGED");
		registerReceiver(deviceStatusReceiver, filter);
		
		registerReceiver(receiverStatusReceiver, new IntentFilter("cn.altarex.intent.action.device.DEVICE_STATUS"));
		
		registerReceiver(positionReceiver, new IntentFilter("cn.altarex.intent.device.action.POSITION_CHANGED"));
		
		// ACTION_BATTERY_CHANGED is a sticky broadcast, so the current phone level arrives right
		// after registration.
		registerReceiver(phoneBatteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));		
		
		registerReceiver(commModelStatusChangedReceiver, new IntentFilter("cn.altarex.intent.action.device.COMM.STATUS_CHANGED"));		
		
		registerReceiver(languageChangedReceiver, new IntentFilter("cn.altarex.intent.action.language.CHANGED"));
	}
	
	@Override
	public void onDestroy() {
		Log.d(TAG, "onDestroy");
		// The overlay is removed first, then every receiver is unregistered before the service is
		// torn down.
		wm.removeView(statusBarLayout);
		unregisterReceiver();
		super.onDestroy();
	}

	private void unregisterReceiver() {
		unregisterReceiver(deviceStatusReceiver);
		
		unregisterReceiver(receiverStatusReceiver);
		
		unregisterReceiver(floatViewStatusChangeReceiver);
		
		unregisterReceiver(positionReceiver);
		
		unregisterReceiver(phoneBatteryReceiver);
		
		unregisterReceiver(commModelStatusChangedReceiver);
		
		unregisterReceiver(languageChangedReceiver);
	}
	
	BroadcastReceiver phoneBatteryReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals(Intent.ACTION_BATTERY_CHANGED)) {
				int level = intent.getIntExtra("level", 0);
				// 获取BatteryManager.EXTRA_SCALE的值。因为有些手机的电池容量并非100，当电池容量不为100时，通过下面计算转成百分比
				int scale = intent.getIntExtra("scale", 100);
				// 声明一个变量并计算当前电池电量的百分比
				int curPower = level * 100 / scale;
				// With level 45 and scale 50, curPower is 45 * 100 / 50 = 90 and shows
				// status_battery4; integer division truncates, so 2 of 3 gives 66.
				displayBattery(getPhoneBatteryIndexAndImages(curPower), statusBarViewHolder.phoneBatteryIcon);

			}
		}
	};
	
	private BroadcastReceiver receiverStatusReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				// The status arrives as a JSON string under "data"; fastjson getIntValue gives 0
				// for a missing key, which makes a missing bat1 fall back to bat2.
				String data = intent.getExtras().getString("data");
				JSONObject receiverStatusObj = JSONObject.parseObject(data);
				// 电池信息
				int bat1 = receiverStatusObj.getIntValue("bat1");
				int bat2 = receiverStatusObj.getIntValue("bat2");
				displayBattery(getReceiverBatteryIndexAndImageRes(bat1, bat2), statusBarViewHolder.receiverBatteryIcon);
				
				// GPRS信号强度
				receiverStatusObj.getIntValue("GPRSStrength");
				// 蓝牙信号强度
				receiverStatusObj.getIntValue("blueToothStrength");
				
				// 解类型
				int solutionStatus = receiverStatusObj.getIntValue("solutionStatus");
				// Parsed once, then used to hide the satellite icon for an invalid solution.
				DiffType diffStatus = DiffType.valueOf(solutionStatus);
				// 差分图标
				displayDiffIcon(solutionStatus);
				
				// 解算卫星数
				int solutionSatNum = receiverStatusObj.getIntValue("solutionSatNum");
				// 跟踪卫星数
				int trackSatNum = receiverStatusObj.getIntValue("trackSatNum");
				// 星座图标
				if(diffStatus == DiffType.INVALID) {
					statusBarViewHolder.satelliteIcon.setVisibility(View.GONE);
				} else {
					statusBarViewHolder.satelliteIcon.setVisibility(View.VISIBLE);
					// Shown as solved satellites over tracked satellites.
					statusBarViewHolder.satelliteIcon.setText(NumberFormatUtil.format(solutionSatNum, 2) + "/" + NumberFormatUtil.format(trackSatNum, 2));
				}
				
			} catch (Exception e) {
				// Any failure is only logged, and the fields after it are left unchanged for this
				// broadcast.
				e.printStackTrace();
			}
		}
	};
	
	private BroadcastReceiver deviceStatusReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			Bundle data = intent.getExtras();
			if ("cn.altarex.intent.action.device.CONNECTION_CHANGED".equals(action)) {
				// The raw ints are mapped to enums through their valueOf(int) methods before
				// reaching deviceStatusChange.
				DeviceConnectType type = DeviceConnectType.valueOf(data.getInt("type"));
				Status status = Status.valueOf(data.getInt("status"));
				deviceStatusChange(type, status);
			} else if ("cn.altarex.intent.action.ANTENNA_CHANGED".equals(action)) {
				// Re-reads the antenna height from TemporaryCache.
				displayAntennaValue();
			}
		}
	};
	
	private BroadcastReceiver commModelStatusChangedReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Bundle data = intent.getExtras();
			int type = data.getInt("type");
			int status = data.getInt("status");
			if(type == Receiver.CommStatusType.GPRS_CORS.type) {
				if(status == 1) {
					
				}
			}
		}
	};	
	
	private BroadcastReceiver languageChangedReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			wm.removeView(statusBarLayout);
			// Inflating again picks up strings for the new language; the new position row has no
			// tag, so the coordinates go back to plane mode.
			createStatusView();
			// The connected or disconnected layout is applied again from DeviceService's Bluetooth
			// and simulated-data state.
			deviceStatusChangeViewChange(DeviceService.isBTConnected() || DeviceService.isSimulatedDataConnected() ? Status.ON : Status.OFF);
		}
	};	
	
	private BroadcastReceiver positionReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Positions are ignored while no device is connected.
			if(!Receiver.deviceConnected())
				return;
			Bundle extras = intent.getExtras();
			try {
				Position pos = JSONObject.parseObject(extras.getString("data"), Position.class);
				displayHVPrecision(pos);
				displayPosition(pos);
				// Runs last, so an exception while displaying a fix skips it and PRE_DIFF_STATUS
				// keeps its old value for that fix.
				fixBugRefStation(pos);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	
	/**
	 * Filled by findPositionViews each time the layout is inflated.
	 */
	private class PositionViewHolder {
		// 定位信息组件
		RelativeLayout rlPosition, guideLayout;
		MyTextView xLbl, yLbl, zLbl;
		MyTextView xTxt, yTxt, zTxt;
		MyTextView diffStatusTxt;
	}
	
	/**
	 * Filled by findStatusBarViews; diffSourceIcon is a GifView so it can switch between animation
	 * and a static cover.
	 */
	private class StatusBarViewHolder {
		StatusIconView receiverBatteryIcon, phoneBatteryIcon, bluetoothIcon, satelliteIcon, hvIcon, antennaIcon, GPRSStrengthIcon;
		GifView diffSourceIcon;
	}
	
}
