/*
 * Lets the user pick a device model loaded from the server, choose one of that model's connection
 * types (QR Bluetooth, Bluetooth or simulated data), connect or disconnect, set rover or base
 * mode, and then move on to a station setup screen. queryData requests the setting page over HTTP,
 * and the JSON fills both mDeviceSettingList and the device spinner. Selecting a device rebuilds
 * the connect-type list and restores that device's saved type. The connect button either opens a
 * Bluetooth picker, whose "sn" result feeds connectBt, or toggles the simulated data controller.
 * Callbacks and a CONNECTION_CHANGED broadcast report the outcome, and both update the button
 * label and the status text. The static BT_NAME holds the last picked serial across instances.
 */
package cn.altarex.igsm.activity.device;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.altarex.igsm.R;
import cn.altarex.igsm.Receiver;
import cn.altarex.igsm.adapter.SimpleAdapter;
import cn.altarex.igsm.base.BaseDialogFragment;
import cn.altarex.igsm.base.FrameActivity;
import cn.altarex.igsm.comm.BluetoothController;
import cn.altarex.igsm.comm.NetCommunicator;
import cn.altarex.igsm.comm.SimulatedDataController;
import cn.altarex.igsm.config.TemporaryCache;
import cn.altarex.igsm.edge.analytics.AnalyticsEvent;
import cn.altarex.igsm.edge.analytics.AppAnalyticsUtil;
import cn.altarex.igsm.entity.ConnectType;
import cn.altarex.igsm.fragment.ReceiverExpiredDatePromptDialogFragment;
import cn.altarex.igsm.http.ExecuteResultCallBack;
import cn.altarex.igsm.http.HttpUtil;
import cn.altarex.igsm.service.DeviceService;
import cn.altarex.igsm.util.JSONUtil;
import cn.altarex.igsm.util.TextUtil;
import cn.altarex.igsm.web.DeviceSettingAction;
import cn.altarex.igsm.widget.NoDefaultSpinner;
import cn.altarex.igsm.widget.ViewUtil;
import cn.altarex.util.NumberFormatUtil;

import com.AltaRex.framework.entity.AirwireSettingTO;
import com.AltaRex.framework.entity.DeviceMappingTO;
import com.AltaRex.framework.entity.DeviceSettingTO;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class ConnectDeviceActivity extends FrameActivity {
	/**
	 * Request codes that onActivityResult uses to tell the Bluetooth picker's result apart from
	 * the antenna setting screen's.
	 */
	private static final int REQUEST_BLUE_TOOTH_CODE = 1;
	private static final int REQUEST_ANTENNA_CODE = 2;
	private ViewHolder mHolder = new ViewHolder();
	/** 设备列表 */
	private List<DeviceMappingTO> deviceList = new ArrayList<DeviceMappingTO>();

	/** 连接类型列表 */
	private List<ConnectType> mConnectTypeList = new ArrayList<ConnectType>();

	private SimpleAdapter<DeviceMappingTO> mDeviceAdapter;
	private SimpleAdapter<ConnectType> mConnectTypeAdapter;
	private List<DeviceSettingTO> mDeviceSettingList;
	private String[] antennaMeasures;

	/**
	 * Set from the picker's "sn" extra and read by displayStatusInfo, the success analytics event
	 * and connectBt; being static, it keeps its value after this activity instance is gone.
	 */
	public static String BT_NAME;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initialize(R.layout.activity_connect_device);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void initData() {
		// Loaded here because displayCurrentAntennaSetting indexes this array with the antenna
		// setting's measure value.
		antennaMeasures = getResources().getStringArray(R.array.antenna_measure_array);
		super.initData();
	}

	@Override
	protected void registerBroadcast() {
		// Both receivers registered here must be unregistered in unRegisterBroadcast, which
		// removes the same two.
		IntentFilter filter = new IntentFilter();
		// 连接状态
		filter.addAction("cn.altarex.intent.action.device.CONNECTION_CHANGED");
		registerReceiver(connectStatusChangedReceiver, filter);
		// 接收机过期日期
		IntentFilter expirationDateFilter = new IntentFilter("cn.altarex.intent.action.receiver.EXPIRATION");
		registerReceiver(receiverExpirationDateReceiver, expirationDateFilter);
		super.registerBroadcast();
	}

	@Override
	protected void initialize(int layoutId) {
		super.initialize(layoutId);
		// Both calls dereference views held in mHolder, so they only work once initView has filled
		// the holder.
		displayCurrentAntennaSetting();
		displayStatusInfo();
	}


	@Override
	protected void queryData() {
		queryDeviceSettingPage();// 从网络加载数据
	}

	@Override
	protected void onReceiverDisconnected() {
	}

	/**
	 * 显示连接状态信息
	 */
	private void displayStatusInfo() {
		// 是否连接蓝牙
		if (DeviceService.isBTConnected() && BT_NAME != null) {
			mHolder.statusTxt.setText(BluetoothUtils.replaceStart0(BT_NAME));
			// Re-applies the spinner's current selection.
			mHolder.connectTypeSpinner.setSelectId(mHolder.connectTypeSpinner.getSelectId());
		} else // 是否为模拟数据
		if (DeviceService.isSimulatedDataConnected()) {
			mHolder.statusTxt.setText(R.string.simulated_data);
			mHolder.connectTypeSpinner.setSelectId(ConnectType.CONNECT_SIMULATED);
		} else // 请连接设备
		{
			mHolder.statusTxt.setText(R.string.please_connect_device);
		}
	}

	@Override
	protected void initView() {
		mHolder.statusTxt = (TextView) findViewById(R.id.status_txt);
		mHolder.deviceTypeSpinner = (NoDefaultSpinner) findViewById(R.id.device_type_spinner);
		mHolder.connectTypeSpinner = (NoDefaultSpinner) findViewById(R.id.connect_type_spinner);
		mHolder.receiverModelRgp = (RadioGroup) findViewById(R.id.receiver_model_rgp);
		mHolder.connectBtn = (Button) findViewById(R.id.connect_btn);
		mHolder.deviceTypeSpinner = (NoDefaultSpinner) findViewById(R.id.device_type_spinner);
		mHolder.antennaInfoTxt = (TextView) findViewById(R.id.antenna_info_txt);
		
		// The adapter is bound to mConnectTypeList itself, so changeDeviceConnectTypes must refill
		// that same list rather than replace it.
		mConnectTypeAdapter = new SimpleAdapter<ConnectType>(this, mConnectTypeList, "name", R.layout.spinner_simple_item);
		mHolder.connectTypeSpinner.setAdapter(mConnectTypeAdapter);
		mHolder.connectTypeSpinner.setSelectedNoChangedExecuteSelectedListener(false); 
		mHolder.connectTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Each change of connection type relabels the connect button and refreshes the
				// status text for the newly selected type.
				changeConnectButtonState(mHolder.connectTypeSpinner.getSelectId());
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
		
		// The radio group starts from the stored receiver mode; the user's choice is only written
		// back in setDeviceModel, just before a Bluetooth connect.
		mHolder.receiverModelRgp.check(
				Receiver.isRover() ? 
					R.id.rover_station_radio : 
					R.id.base_station_radio);
		
		mHolder.antennaInfoTxt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ConnectDeviceActivity.this, AntennaSettingActivity.class);
				// Returning with RESULT_OK from this screen triggers a redisplay of the antenna
				// summary in onActivityResult.
				startActivityForResult(intent, REQUEST_ANTENNA_CODE);
			}
		});
		mHolder.connectBtn.setOnClickListener(new DeviceConnectButtonOnClickListener());

		mDeviceAdapter = new SimpleAdapter<DeviceMappingTO>(this, deviceList, "name", R.layout.spinner_simple_item);
		mHolder.deviceTypeSpinner.setAdapter(mDeviceAdapter);
		mHolder.deviceTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// The connect-type list is rebuilt before the saved type is restored, so that
				// setSelectId can find a matching entry; with no saved setting the spinner is left
				// as rebuilt.
				DeviceMappingTO device = (DeviceMappingTO) parent.getSelectedItem();
				DeviceSettingTO setting = getDeviceSetting(device);
				changeDeviceConnectTypes(device);
				// 恢复连接连接类型
				if (setting != null) {
					int currentConnectType = setting.getConnectType();
					mHolder.connectTypeSpinner.setSelectId(currentConnectType);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// The confirm menu item leads to promptUserNextPage; the item is still passed on to the
		// superclass.
		case R.id.confirm_btn: // 进入下一界面
			promptUserNextPage();
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	private void setDeviceModel() {
		// 实际选择的接收机模式
		Receiver.setReceiverRover(mHolder.receiverModelRgp.getCheckedRadioButtonId() == R.id.rover_station_radio);
	}

	/**
	 * 提示用户解决方案界面
	 */
	private void promptUserNextPage() {
		// In simulated mode the next page is refused. With Bluetooth connected, the radio choice
		// picks the rover or base screen and this activity finishes. Otherwise a dialog asks
		// first: confirm closes the activity without opening a next page, cancel stays here.
		if(DeviceService.isSimulatedDataConnected()) {
			showMessage(R.string.current_model_not_support_setting);
		} else {
			boolean receiver_rover = 
					mHolder.receiverModelRgp.getCheckedRadioButtonId() == R.id.rover_station_radio;
			
			if (DeviceService.isBTConnected()) {
				Intent intent = new Intent();
				if(receiver_rover) {
					intent.setClass(this, RoverStationActivity.class);
				} else {
					intent.setClass(this, BaseStationActivity.class);
				}
				startActivity(intent);
				finish();
			} else {
				ViewUtil.showDialog(this, getString(R.string.prompt_message), getString(R.string.confirm_out_connected_page),
						getString(R.string.confirm), getString(R.string.cancel),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								finish();  
							}
						}, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						}, false);
			}
		}
	}

	/**
	 * 显示之前设置
	 */
	private void displayFirstOrCurrentSetting(String data) throws Exception {
		// The response must hold "deviceSetting" and "deviceMapping" arrays; any parse error
		// propagates to queryDeviceSettingPage, which shows the data failure message.
		JSONObject deviceSettingPageObj = JSON.parseObject(data);
		// 获取设备设置
		JSONArray deviceSettingArr = deviceSettingPageObj.getJSONArray("deviceSetting");
		// Assigned before the device list is shown, so the device spinner's selection listener can
		// already look up saved settings.
		mDeviceSettingList = JSONUtil.toJavaList(deviceSettingArr, DeviceSettingTO.class);
		// 显示设备列表
		JSONArray deviceMapArr = deviceSettingPageObj.getJSONArray("deviceMapping");
		List<DeviceMappingTO> deviceMappingList = JSONUtil.toJavaList(deviceMapArr, DeviceMappingTO.class);
		displayDevices(deviceMappingList);
	}

	private void displayDevices(List<DeviceMappingTO> deviceMappingList) {
		// Contents are replaced in place because mDeviceAdapter holds a reference to deviceList.
		deviceList.clear();
		deviceList.addAll(deviceMappingList);
		mDeviceAdapter.notifyDataSetChanged();
	}

	private class DeviceConnectButtonOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			toConnectActivity();
		}
	}

	/**
	 * 转换到设备连接界面
	 */
	public void toConnectActivity() {
		// Both Bluetooth flavours share one path. When already connected, the button acts as
		// disconnect, which matches the label set by changeConnectButtonState. Any other id does
		// nothing.
		int selectId = mHolder.connectTypeSpinner.getSelectId();
		switch (selectId) {
		case ConnectType.CONNECT_BT : 
		case ConnectType.CONNECT_QR_BT:
			//蓝牙连接
			if (!mBluetoothCtrl.connected()) {
				Intent intent = new Intent(this, 
						selectId == ConnectType.CONNECT_BT ? 
								BlueToothActivity.class : QRBluetoothActivity.class);
				startActivityForResult(intent, REQUEST_BLUE_TOOTH_CODE);
			} else {
				//蓝牙断开连接
				mBluetoothCtrl.close();
			}
			break;
		case ConnectType.CONNECT_SIMULATED : 
			// 模拟数据连接
			controlSimulatedData();
			break;
		}
	}

	/**
	 * 连接或断开模拟数据
	 */
	private void controlSimulatedData() {
		// The same button toggles simulated data: it closes an open connection, or shows a
		// cancellable progress dialog and starts one.
		if (mSimulatedDataCtrl.connected()) {
			mSimulatedDataCtrl.close();
		} else {
			showProgressDialog(mOnDismissSimulateDataListener, getString(R.string.connecting));
			mSimulatedDataCtrl.connect(openSimulatedCallback);
		}
	}
	
	/** 模拟数据界面回调 */
	NetCommunicator.ExecuteCallback openSimulatedCallback = new NetCommunicator.ExecuteCallback() {
		@Override
		public void onStatus(int status) {
			dismissProgressDialog();
		}
		
		@Override
		public void onSucceed() {
			//模拟数据不跳到下一个界面，需要手工点击
		}
		
		@Override
		public void onError(int code) {
			dismissProgressDialog();
			showMessage(R.string.open_simulated_model_failed);
		}
		
		@Override
		public void onTick(long millisInFuture, long millisUntilFinished) {
		}
	};
	
	/** 蓝牙连接回调 */
	private NetCommunicator.ExecuteCallback connectBtCallback = new NetCommunicator.ExecuteCallback() {
		@Override
		public void onStatus(int status) {
		}
		
		@Override
		public void onSucceed() {
			// A successful connect logs a "Device" event tagged with the picked serial under "SN".
			AppAnalyticsUtil.onEvent(ConnectDeviceActivity.this, 
					"Device", 
					AnalyticsEvent.getEventMap("SN", BT_NAME));
			dismissProgressDialog();	
		}
		
		@Override
		public void onError(int code) {
			// The controller is closed on any error. The failure message is suppressed when the
			// error follows the user dismissing the progress dialog.
			mBluetoothCtrl.close();
			dismissProgressDialog();	
			//用户未取消时提示连接失败
			if(!useCancelConnectBluetooth) {
				showMessage(R.string.connect_device_failed);
			}
		}
		
		@Override
		public void onTick(long millisInFuture, long millisUntilFinished) {
		}
	};
	
	private SimulatedDataController mSimulatedDataCtrl = new SimulatedDataController(5000L, 500L);
	/** 模拟数据加载框消失监听器 */
	private BaseDialogFragment.OnDismissListener mOnDismissSimulateDataListener = new BaseDialogFragment.OnDismissListener() {
		@Override
		public void onDismiss(DialogFragment dialog) {
			// Dismissing the simulated-data progress dialog cancels the attempt by closing the
			// controller.
			mSimulatedDataCtrl.close();
		}
	};
	/** 用户是否取消了蓝牙连接 */
	boolean useCancelConnectBluetooth = false;
	/** 蓝牙连接加载框消失监听器 */
	private BaseDialogFragment.OnDismissListener mOnDismissBtListener = new BaseDialogFragment.OnDismissListener() {
		@Override
		public void onDismiss(DialogFragment dialog) {
			// Closing the controller here is what cancels the connection; the flag marks the
			// following error as user-initiated.
			mBluetoothCtrl.close();
			useCancelConnectBluetooth = true;
		}
	};

	/** 蓝牙控制器 */
	private BluetoothController mBluetoothCtrl = new BluetoothController(15 * 1000L, 500L);
	
	/** 更新设备连接类型列表 */
	private void changeDeviceConnectTypes(DeviceMappingTO device) {
		// Refilled in place because mConnectTypeAdapter is bound to this list object.
		mConnectTypeList.clear();
		mConnectTypeList.addAll(getDeviceConnectTypeList(device));
		mConnectTypeAdapter.notifyDataSetChanged();
	}

	/**
	 * 获取设备连接类型列表
	 * @param device 设备映射对象
	 * @return 连接类型列表
	 */
	private List<ConnectType> getDeviceConnectTypeList(DeviceMappingTO device) {
		// Entries always come in the order QR, Bluetooth, simulated, keeping only flags equal to
		// 1. For example, btQR=0, bt=1 and simulated_data=1 yield [Bluetooth, simulated data]; all
		// three at 0 yield an empty list.
		List<ConnectType> connectTypeList = new ArrayList<ConnectType>();
		// 支持二维码快速蓝牙连接
		if (supportFeature(device.getBtQR())) {
			connectTypeList.add(
					new ConnectType(ConnectType.CONNECT_QR_BT, 
									getString(R.string.qr_connect_device)));
		}
		// 支持蓝牙连接
		if (supportFeature(device.getBt())) {
			connectTypeList.add(
					new ConnectType(ConnectType.CONNECT_BT, 
							getString(R.string.blueTooth)));
		}
		
		// 支持模拟数据
		if (supportFeature(device.getSimulated_data())) {
			connectTypeList.add(
					new ConnectType(ConnectType.CONNECT_SIMULATED, 
									getString(R.string.simulated_data)));
		}
		
		return connectTypeList;
	}

	/**
	 * 判断是否支持相关功能
	 * @param feature 状态码
	 * @return 布尔值，是否支持功能
	 */
	private boolean supportFeature(int feature) {
		// Only the exact value 1 counts as supported; 0, 2 or negative values all mean
		// unsupported.
		return feature == 1;
	}

	/**
	 * 获取设备设置，没有则返回null
	 * @param device 设备映射对象
	 * @return 设备设置
	 */
	private DeviceSettingTO getDeviceSetting(DeviceMappingTO device) {
		// Linear search that returns the first setting whose device id matches; it returns null
		// when the page has not loaded yet or nothing matches.
		if (mDeviceSettingList != null) {
			for (int i = 0; i < mDeviceSettingList.size(); i++) {
				DeviceSettingTO to = mDeviceSettingList.get(i);
				if (to.getDevice_id() == device.getId()) {
					return to;
				}
			}
			return null;
		} else {
			return null;
		}
	}

	/**
	 * 创建菜单
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.connect_device, menu);
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * 更新连接按钮状态
	 */
	protected void changeConnectButtonState(int connectTypeId) {
		// Starts from "connect", and an unknown id keeps it. For example, a Bluetooth type with
		// mBluetoothCtrl connected gives "disconnect". The status text is refreshed on every call.
		int resId = R.string.connect;
		switch (connectTypeId) {
		case ConnectType.CONNECT_BT : 
		case ConnectType.CONNECT_QR_BT:
			resId = mBluetoothCtrl.connected() ? R.string.disconnect : R.string.connect;
			break;
		case ConnectType.CONNECT_SIMULATED : 
			resId = mSimulatedDataCtrl.connected() ? R.string.disconnect : R.string.connect;
			break;
		}
		displayStatusInfo();
		mHolder.connectBtn.setText(resId);
	}
	
	/**
	 * Caches the views found in initView so that listeners and display methods need no further
	 * lookups.
	 */
	private static class ViewHolder {
		TextView statusTxt, antennaInfoTxt;
		NoDefaultSpinner deviceTypeSpinner, connectTypeSpinner;
		RadioGroup receiverModelRgp;
		Button connectBtn;
	}

	/**
	 * 查询并显示之前或当前的设备设置
	 */
	private void queryDeviceSettingPage() {
		// The progress dialog is dismissed before parsing, and an empty body is thrown so it falls
		// into the same catch as a parse failure.
		showProgressDialog(null);
		HttpUtil.request(new DeviceSettingAction("initDeviceSettingPage"), new ExecuteResultCallBack() {
			@Override
			public void onResult(String data) {
				dismissProgressDialog();
				try {
					if (TextUtil.isEmpty(data)) { // 数据为空
						throw new Exception();
					}
					displayFirstOrCurrentSetting(data);
				} catch (Exception e) {
					showMessage(R.string.get_data_failed);
				}
			}
		});
	}
	
	/**
	 * 显示当前的天线设置
	 */
	private void displayCurrentAntennaSetting() {
		// Shows three lines: antenna name, measure method and height, formatted with precision
		// argument 3. Any exception, such as a missing setting or a measure value outside
		// antennaMeasures, is only printed, and the previous text stays.
		TemporaryCache surveyData = TemporaryCache.getInstance();
		try {
			// 显示天线设置信息
			AirwireSettingTO antennaSetting = surveyData.getAntennaSetting();
			String height = 
					NumberFormatUtil.format(antennaSetting.getHeight(), 3);
				String measureMethod = antennaMeasures[antennaSetting.getMeasure()];
				mHolder.antennaInfoTxt.
					setText(antennaSetting.getAntenna().getName() + "\n" + 
							measureMethod + "\n" + 
							height);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK results are handled, so a cancelled picker or antenna screen changes
		// nothing.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUEST_BLUE_TOOTH_CODE:
				BT_NAME = data.getExtras().get("sn") +"";
				connectBt();
				break;
			case REQUEST_ANTENNA_CODE:
				displayCurrentAntennaSetting();
				break;
			}
		}
	}
	/**
	 * 连接蓝牙
	 */
	private void connectBt() {
		//先设置接收机模式，再连接蓝牙
		setDeviceModel();
		
		// The controller needs the serial before connect. The cancel flag is cleared after the
		// dialog is shown, so that a flag left over from an earlier attempt cannot hide this
		// attempt's failure.
		mBluetoothCtrl.setBluetoothName(BT_NAME);
		showProgressDialog(mOnDismissBtListener, getString(R.string.connecting));
		useCancelConnectBluetooth=false;
		mBluetoothCtrl.connect(connectBtCallback);
	}
	
	/**
	 * 注销广播
	 */
	@Override
	protected void unRegisterBroadcast() {
		// Mirrors registerBroadcast, unregistering the same two receivers.
		unregisterReceiver(connectStatusChangedReceiver);
		unregisterReceiver(receiverExpirationDateReceiver);
		super.unRegisterBroadcast();
	}
	
	/** 接收机过期提示广播接收器 */
	private BroadcastReceiver receiverExpirationDateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Shows the expiration prompt with the broadcast's "data" text; confirming does
			// nothing extra. commitAllowingStateLoss lets the dialog be added even after the
			// activity's state has been saved.
			ReceiverExpiredDatePromptDialogFragment frg = 
					ReceiverExpiredDatePromptDialogFragment.newDialog(new BaseDialogFragment.OnConfirmListener() {
						@Override
						public void onConfirm(DialogFragment dialog) {
						}									
					}, intent.getExtras().getString("data"));
			getSupportFragmentManager()
					.beginTransaction()
					.add(frg, null).commitAllowingStateLoss();
		}
	};
	
	/**
	 * 连接状态变化广播接收器
	 */
	public BroadcastReceiver connectStatusChangedReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Any connection broadcast dismisses the progress dialog. A Bluetooth type relabels
			// the button while keeping the user's current Bluetooth flavour, and simulated data
			// relabels it for simulated mode; any other type only dismisses the dialog.
			dismissProgressDialog();
			int type = intent.getExtras().getInt("type");
			if (Receiver.DeviceConnectType.BT.intVal() == type) { // 已连接蓝牙
				changeConnectButtonState(mHolder.connectTypeSpinner.getSelectId() == ConnectType.CONNECT_BT ?
						ConnectType.CONNECT_BT : ConnectType.CONNECT_QR_BT);
			} else if (Receiver.DeviceConnectType.SIMULATED_DATA.intVal() == type) { // 已连接模拟数据
				changeConnectButtonState(ConnectType.CONNECT_SIMULATED);
			}
		}
	};
}
