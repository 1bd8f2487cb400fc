/*
 * Lets the user choose how the receiver communicates (built-in radio, built-in network, and an
 * external radio for base use or an external network for rover use), then builds the parameter
 * panel for that choice inside one container. Picking a model in the top spinner rebuilds the
 * panel. For network models a protocol spinner swaps in a sub-panel, and the view fields are
 * reassigned on every rebuild, so any code that reads them has to cope with null or replaced
 * views. Connect, set and get buttons check the input, drive ReceiverManager, the two out-net
 * communicators or HTTP actions, and report back through callbacks, a countdown poll and a
 * broadcast receiver; these update enabled states and button text. Confirmed settings go into
 * Receiver's shared communication map and current model, and form values are kept in a private
 * SharedPreferences file named after TAG.
 */
package cn.altarex.igsm.activity.device;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ZoomButton;

import cn.altarex.igsm.R;
import cn.altarex.igsm.Receiver;
import cn.altarex.igsm.Receiver.CommModel;
import cn.altarex.igsm.activity.ServerAccountManagerActivity;
import cn.altarex.igsm.adapter.SimpleAdapter;
import cn.altarex.igsm.base.FrameActivity;
import cn.altarex.igsm.comm.NetCommunicator;
import cn.altarex.igsm.comm.OutNetCORSCommunicator;
import cn.altarex.igsm.comm.OutNetTCPCommunicator;
import cn.altarex.igsm.entity.Protocol;
import cn.altarex.igsm.http.ExecuteResultCallBack;
import cn.altarex.igsm.http.HttpUtil;
import cn.altarex.igsm.mgr.ReceiverManager;
import cn.altarex.igsm.mgr.ServerManager;
import cn.altarex.igsm.service.DeviceService;
import android.os.CountDownTimer;
import cn.altarex.igsm.util.JSONUtil;
import cn.altarex.igsm.util.TextUtil;
import cn.altarex.igsm.web.CorsSettingAction;
import cn.altarex.igsm.widget.EditSpinner;
import cn.altarex.igsm.widget.FrequencyEditText;
import cn.altarex.igsm.widget.MyEditText;
import cn.altarex.igsm.widget.NoDefaultSpinner;

import com.AltaRex.framework.entity.APN;
import com.AltaRex.framework.entity.Server;
import com.AltaRex.ilip.constant.CPlusJSONConstants;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * 通信模块界面
 */
public class CommunicationModelActivity extends FrameActivity implements CPlusJSONConstants.NtripClientStatus,
		CPlusJSONConstants.NtripClientConnectErrorCode {

	/**
	 * Doubles as the log tag and as the name of the private preferences file opened in initData.
	 */
	public static final String TAG = "CommunicationModelActivity";

	/**
	 * Spinner position (not an id) of the custom channel entry; every other position indexes
	 * topRadioFrequencyArray directly.
	 */
	private static final int CUSTOM_RADIO_CHANNEL_ID = 10;

	/** 从基准站/流动站打开 */
	public static final String FROM = "from";

	/**
	 * The FROM extra values; initData turns FROM_SHORTCUT into FROM_BASE or FROM_ROVER, so the
	 * rest of the class only ever sees 0 or 1.
	 */
	public static final int FROM_BASE = 0;

	public static final int FROM_ROVER = 1;

	public static final int FROM_SHORTCUT = 2;

	/**
	 * Request codes that onActivityResult uses to tell an APN pick from a server pick.
	 */
	private static final int REQUEST_APN_CODE = 1;

	private static final int REQUEST_SERVER_CODE = 2;

	/**
	 * Intent extra key that carries an APN serialized as JSON in the result handled by
	 * onActivityResult.
	 */
	public static final String EXTRA_APN = "cn.altarex.NET.APN";

	/**
	 * Resolved opening mode; it decides which fourth comm model is offered, which protocols are
	 * listed and what model value is sent to the receiver.
	 */
	private int from;

	private SharedPreferences spref;

	private NoDefaultSpinner mCommunicationModelSpinner;

	/**
	 * Starts true, so radio tasks run at once until the disconnect button clears it; after that
	 * needOpenedRadioAtferDo reopens the radio and delays the next task.
	 */
	private boolean mRadioOn = true;

	private NoDefaultSpinner mPowerSpinner;

	private NoDefaultSpinner mRadioChannelSpinner;

	private FrequencyEditText mFrequencyTxt;

	/**
	 * Fixed channel frequencies as strings, indexed by channel spinner position; parsed with
	 * Double.parseDouble when a non-custom channel is chosen.
	 */
	private String[] topRadioFrequencyArray;

	private MyEditText phoneNoTxt;

	private NoDefaultSpinner baudSpinner;

	private MyEditText portTxt;

	private Button btnConnect;

	private MyEditText nameTxt;

	private MyEditText passwordTxt;

	private MyEditText ipTxt;

	private NoDefaultSpinner netProtocolSpinner;

	private EditSpinner sourceListEditSpinner;

	private Button btnAPN;

	private Button btnServer;

	private MyEditText serverNameTxt;

	private SimpleAdapter<String> mSourceListAdapter;

	/**
	 * Backing list of mSourceListAdapter, shared by every source-list spinner;
	 * displayCorsDataSourceList replaces its contents in place so the adapter stays bound to it.
	 */
	private List<String> mSourceList = new ArrayList<String>();

	/**
	 * Filled once in initView with three models; its order sets the spinner positions.
	 */
	private List<CommModel> communicationModelList = new ArrayList<Receiver.CommModel>();

	/**
	 * Rebuilt by addSupportProtocol each time the comm model changes; the two protocol adapters
	 * hold references to these lists, so they are cleared and refilled rather than replaced.
	 */
	private List<Protocol> radioProtocolList = new ArrayList<Protocol>();

	private List<Protocol> netProtocolList = new ArrayList<Protocol>();

	private MyEditText txtAPN;

	private NoDefaultSpinner mRadioProtocolSpinner;

	/**
	 * Fixed list from resources that stands in for the source list in the protocol id 1 panel.
	 */
	private List<String> userGroup;

	private Button sourceListBtn;

	private SimpleAdapter<Protocol> radioProtocolAdapter;

	private SimpleAdapter<Protocol> netProtocolAdapter;

	/**
	 * External-network communicators, created with the constructor arguments shown; their
	 * connected() state decides whether the connect buttons connect or disconnect.
	 */
	private OutNetTCPCommunicator outNetTCPComm = new OutNetTCPCommunicator(5000L, 1000L);

	private OutNetCORSCommunicator outNetCORSComm = new OutNetCORSCommunicator(60000L, 1000L);

	/**
	 * Result handler for the external CORS connect: success is reported as status 10 and error as
	 * status 4, which makes showPDACORSStatusMessage read the failure code from DeviceService
	 * instead of using errorCode.
	 */
	private NetCommunicator.ExecuteCallback outNetCORSConnectCallback = new NetCommunicator.ExecuteCallback() {

		@Override
		public void onTick(long millisInFuture, long millisUntilFinished) {}

		@Override
		public void onSucceed() {
			dismissProgressDialog();
			onPDACORSStatusChanged(10);
		}

		@Override
		public void onStatus(int status) {}

		@Override
		public void onError(int errorCode) {
			dismissProgressDialog();
			onPDACORSStatusChanged(4);
		}
	};

	/**
	 * Result handler for the external TCP connect; on error the numeric status is formatted into
	 * the connect_error string.
	 */
	NetCommunicator.ExecuteCallback pdaTCPConnectCallback = new NetCommunicator.ExecuteCallback() {
		
		@Override
		public void onTick(long millisInFuture, long millisUntilFinished) {}
		
		@Override
		public void onSucceed() {
			dismissProgressDialog();
			onPDATCPStatusChanged(true);
		}
		
		@Override
		public void onStatus(int status) {}
		
		@Override
		public void onError(int status) {
			dismissProgressDialog();
			showMessage(String.format(getString(R.string.connect_error), status));
		}
	};

	/**
	 * 内置GPRS连接CORS请求，倒计时器
	 */
	private CountDownTimer mConnectInNetCORSCountTimer = new CountDownTimer(60000L, 1000L) {
		
		// Polls every second for up to 60 s after connectInNetCORS starts it; as soon as
		// DeviceService reports a connection it stops itself and switches the UI to the connected
		// state.
		@Override
		public void onTick(long millisUntilFinished) {
			if (DeviceService.isGPRSCORSConnected()) {
				cancel();
				dismissProgressDialog();
				onGPRSCORSStatusChanged(1);
			}
		}

		// Runs only if the poll never saw a connection, so the device's last status is shown. For
		// example, -2 gives the SIM-not-ready message.
		@Override
		public void onFinish() {
			if(!DeviceService.isGPRSCORSConnected()) {
				showGPRSCORSStatusMessage(DeviceService.getGPRSCORSLastStatus());
			}
			dismissProgressDialog();
		}
	};

	/**
	 * If a simulated data connection is active, the screen shows a message and closes right after
	 * being set up, because these settings cannot be changed then.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initialize(R.layout.activity_communication_model);
		if (DeviceService.isSimulatedDataConnected()) {
			showMessage(R.string.current_model_not_support_setting);
			finish();
		}
	}

	@Override
	protected void initData() {
		// The launching intent must carry extras, or getExtras() is null and this line throws; if
		// the key is absent getInt returns 0, which means FROM_BASE.
		from = getIntent().getExtras().getInt(FROM);
		if (from == FROM_SHORTCUT) {
			from = Receiver.isRover() ? FROM_ROVER : FROM_BASE;
		}
		spref = getSharedPreferences(TAG, Context.MODE_PRIVATE);
	}

	/**
	 * Builds the comm-model spinner and its adapters and registers the status broadcast receiver,
	 * which onDestroy unregisters.
	 */
	@Override
	protected void initView() {
		topRadioFrequencyArray = getResources().getStringArray(R.array.top_radio_frequency_array);
		userGroup = Arrays.asList(getResources().getStringArray(R.array.user_group_arr));

		mCommunicationModelSpinner = (NoDefaultSpinner) findViewById(R.id.communication_mode_spinner);

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("cn.altarex.intent.action.device.COMM.STATUS_CHANGED");
		registerReceiver(mCommStatusChangedReceiver, intentFilter);

		communicationModelList.add(CommModel.BUILD_IN_RADIO
				.setName(getString(R.string.built_in_radio)));
		communicationModelList.add(CommModel.BUILD_IN_NET.setName(getString(R.string.build_in_net)));
		// The fourth entry depends on the mode: a rover gets the external network and a base gets
		// the external radio, so the list never holds both.
		if (from == FROM_ROVER) {
			communicationModelList.add(CommModel.BUILD_OUT_NET.setName(getString(R.string.build_out_net)));
		} else {
			communicationModelList.add(CommModel.BUILD_OUT_RADIO.setName(getString(R.string.built_out_radio)));
		}
		radioProtocolAdapter = new SimpleAdapter<Protocol>(this, radioProtocolList, "name",
				R.layout.spinner_simple_item);
		netProtocolAdapter = new SimpleAdapter<Protocol>(this, netProtocolList, "name",
				R.layout.spinner_simple_item);

		SimpleAdapter<CommModel> communicationModeAdapter = new SimpleAdapter<CommModel>(this,
				communicationModelList, "name", R.layout.spinner_simple_item);
		mCommunicationModelSpinner.setAdapter(communicationModeAdapter);
		mCommunicationModelSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				changedCommunicationModelParamsLayout();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		mSourceListAdapter = new SimpleAdapter<String>(this, mSourceList, null,
				R.layout.spinner_simple_item);

		// Selecting the stored model fires the listener that builds the parameter layout, so the
		// protocol and source-list adapters above must already exist.
		mCommunicationModelSpinner.setSelectId(getCurrentCommModel().getId());
	}

	/**
	 * A rover has no external-radio entry, so a stored BUILD_OUT_RADIO is shown as BUILD_IN_RADIO;
	 * otherwise the model stored in Receiver is used as is.
	 */
	private CommModel getCurrentCommModel() {
		return (from == FROM_ROVER && Receiver.getCurrentCommModel() == CommModel.BUILD_OUT_RADIO) ? CommModel.BUILD_IN_RADIO
				: Receiver.getCurrentCommModel();
	}

	/**
	 * Runs on every comm-model selection: it clears the parameter container, refills the protocol
	 * lists for the new model, inflates that model's panel and selects its protocol.
	 */
	private void changedCommunicationModelParamsLayout() {
		LinearLayout communicationModeParamLayout = (LinearLayout) findViewById(R.id.communication_mode_param_layout);
		LayoutInflater inflater = LayoutInflater.from(this);

		communicationModeParamLayout.removeAllViews();
		View v = null;
		CommModel commModel = (CommModel) mCommunicationModelSpinner.getSelectedItem();
		addSupportProtocol(commModel);
		// Returns null for BUILD_OUT_RADIO; that branch never reads pro, and the other branches
		// rely on it being set.
		Protocol pro = getCurrentProtocol(commModel);

		if (commModel == CommModel.BUILD_IN_RADIO) {
			// Picking the built-in radio turns the radio on, picking the external radio
			// disconnects it, and picking the built-in network switches the receiver to its GPRS
			// model, all before the panel is shown.
			ReceiverManager.onRadio(null);

			v = initBuildInRadioLayout(inflater);

			// This replaces the saved protocol selected inside initBuildInRadioLayout with
			// getCurrentProtocol's id, which is 3 for the built-in radio.
			mRadioProtocolSpinner.setSelectId(pro.id);
		} else if (commModel == CommModel.BUILD_OUT_RADIO) {
			ReceiverManager.disconnectRadio();

			v = initBuildOutRadioLayout(inflater);
		} else if (commModel == CommModel.BUILD_OUT_NET || commModel == CommModel.BUILD_IN_NET) {
			if (commModel == CommModel.BUILD_IN_NET) {
				ReceiverManager.onGPRSModel();
			}

			v = initBuildNetLayout(inflater);

			netProtocolSpinner.setSelectId(pro.id);
		}
		if (v != null) {
			communicationModeParamLayout.addView(v);
		}
	}

	/**
	 * Inflates the shared network panel and reassigns the network view fields, so views from an
	 * earlier panel are no longer reachable through them.
	 */
	private View initBuildNetLayout(final LayoutInflater inflater) {
		View v = inflater.inflate(R.layout.build_in_net_connect, null);
		final RelativeLayout ipPortLayout = (RelativeLayout) v.findViewById(R.id.ipport_layout);
		btnServer = (Button) v.findViewById(R.id.btn_name);
		btnServer.setOnClickListener(new GetServerClickListener());
		serverNameTxt = (MyEditText) v.findViewById(R.id.name_txt);
		ipTxt = (MyEditText) v.findViewById(R.id.ip_txt);
		portTxt = (MyEditText) v.findViewById(R.id.port_txt);
		btnConnect = (Button) v.findViewById(R.id.connect_btn);
		final RelativeLayout otherParamLayout = (RelativeLayout) v.findViewById(R.id.other_param_layout);
		netProtocolSpinner = (NoDefaultSpinner) v.findViewById(R.id.net_protocol_spinner);
		final RelativeLayout apnLayout = (RelativeLayout) v.findViewById(R.id.apn_layout);
		btnAPN = (Button) v.findViewById(R.id.btn_apn);
		txtAPN = (MyEditText) v.findViewById(R.id.apn_txt);

		btnAPN.setOnClickListener(new GetAPNClickListener());
		// Falls back to the literal default when no APN has been saved.
		txtAPN.setRawValue(spref.getString("apn", "CMNET")); 

		netProtocolSpinner.setAdapter(netProtocolAdapter);
		netProtocolSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Rebuilds the sub-panel for the chosen protocol, then matches enabled states and
				// button text to the live connection, so a panel rebuilt while connected stays
				// locked.
				changedNetProtocolParamsLayout(inflater, apnLayout, ipPortLayout,
						otherParamLayout);

				CommModel commModel = (CommModel) mCommunicationModelSpinner.getSelectedItem();
				if (commModel == CommModel.BUILD_IN_NET) {
					boolean connected = DeviceService.isGPRSCORSConnected();
					changeInNetViews(connected);
					changeConnectButtonText(connected);
				} else if (commModel == CommModel.BUILD_OUT_NET) {
					// Ids 2 and 3 are the CORS and TCP entries that addSupportProtocol adds for
					// the external network; each checks its own communicator's state.
					Protocol pro = (Protocol) parent.getItemAtPosition(position);
					switch (pro.id) {
					case 2:
						boolean connected = outNetCORSComm.connected();
						changeBuildOutNetCORSViews(connected);
						changeConnectButtonText(connected);
						break;
					case 3:
						connected = outNetTCPComm.connected();
						changeBuildOutNetTCPViews(connected);
						changeConnectButtonText(connected);
						break;
					default:
						break;
					}
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {}
		});

		return v;
	}
	
	/**
	 * Null-checked because the button exists only once a network panel has been inflated.
	 */
	private void changeConnectButtonText(boolean connected) {
		if (btnConnect != null) {
			btnConnect.setText(connected ? R.string.disconnect : R.string.connect);
		}
	}

	/**
	 * Each model gets fresh lists whose Protocol ids match the switch cases used elsewhere, such
	 * as 1 and 2 in confirmCommunicationParam and 1, 2 and 4 in changedNetProtocolParamsLayout.
	 */
	private void addSupportProtocol(CommModel commModel) {
		netProtocolList.clear();
		radioProtocolList.clear();

		if (commModel == CommModel.BUILD_IN_NET) {
			netProtocolList.add(new Protocol(1, getString(R.string.sinognss)));
			netProtocolList.add(new Protocol(2, getString(R.string.CORS)));
			netProtocolList.add(new Protocol(4,
					getString(R.string.GSM_phone_call)));
		} else if (commModel == CommModel.BUILD_OUT_NET) {
			// A base gets no external-network protocols; initView only offers that model to a
			// rover anyway.
			if (from == FROM_ROVER) {
				netProtocolList.add(new Protocol(2, getString(R.string.CORS)));
				netProtocolList.add(new Protocol(3,
							getString(R.string.protocol_tcp)));	
			}
		} else if (commModel == CommModel.BUILD_IN_RADIO) {
			// A rover's built-in radio lists ids 1, 4, 2 and 3; a base lists only 2 and 3.
			if (from == FROM_ROVER) {
				radioProtocolList.add(new Protocol(1, 
						getString(R.string.radio_protocol_mac)));
				radioProtocolList.add(new Protocol(4, 
						getString(R.string.radio_protocol_south)));
			}
			radioProtocolList.add(new Protocol(2, 
					getString(R.string.radio_protocol_tt450s)));
			radioProtocolList.add(new Protocol(3, 
					getString(R.string.radio_protocol_transparent)));
		}
	}

	/**
	 * External-radio panel: a baud spinner preselected from preferences and a button that sends
	 * the baud and confirms the model.
	 */
	private View initBuildOutRadioLayout(LayoutInflater inflater) {
		View v = inflater.inflate(R.layout.built_out_radio_connect, null);
		String[] baudes = getResources().getStringArray(R.array.radio_baud_array); 
		baudSpinner = (NoDefaultSpinner) v.findViewById(R.id.baud_spinner);
		SimpleAdapter<String> baudAdapter = new SimpleAdapter<String>(this, baudes, null,
				R.layout.spinner_simple_item);
		baudSpinner.setAdapter(baudAdapter);
		
		baudSpinner.setSelectId(spref.getString("baud", "38400"));

		Button baudSetBtn = (Button) v.findViewById(R.id.baud_set_btn);
		baudSetBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
             // Falls back to 38400 if the selected text does not parse as an integer.
             int baud = 38400;
             try {
                 baud = Integer.parseInt(baudSpinner.getSelectedItem().toString());
             } catch (NumberFormatException e) {
                 e.printStackTrace();
             }
             ReceiverManager.changeBaud(1, baud);
             // Confirming records BUILD_OUT_RADIO as the current model and saves the baud to
             // preferences via saveBaud.
             confirmCommunicationParam();
             showMessage(R.string.set_baud_succeed);
			}
		});
		return v;
	}

	/**
	 * Built-in radio panel: protocol, channel, frequency and power controls plus get, set and
	 * disconnect buttons, all preloaded from preferences.
	 */
	private View initBuildInRadioLayout(LayoutInflater inflater) {
		View v = inflater.inflate(R.layout.built_in_radio_connect, null);
		mRadioProtocolSpinner = (NoDefaultSpinner) v.findViewById(R.id.radioProtocol_spinner);
		mRadioProtocolSpinner.setAdapter(radioProtocolAdapter);
		mRadioProtocolSpinner.setSelectId(spref.getInt("protocol", 3));
		
		mRadioChannelSpinner = (NoDefaultSpinner) v.findViewById(R.id.sp_radio_channel);
		mFrequencyTxt = (FrequencyEditText) v.findViewById(R.id.frequency_txt);
		// Starts on the custom channel, so the frequency field stays editable and shows the saved
		// value set a few lines below.
		mRadioChannelSpinner.setSelection(CUSTOM_RADIO_CHANNEL_ID);
		mRadioChannelSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
				// Channel positions other than 10 look up their fixed frequency. For example,
				// position 3 parses topRadioFrequencyArray[3] into the field and locks it.
				if (CUSTOM_RADIO_CHANNEL_ID == position) {
					mFrequencyTxt.setEnabled(true);
				} else {
					mFrequencyTxt.setFrequency(Double.parseDouble(topRadioFrequencyArray[position]));
					mFrequencyTxt.setEnabled(false);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> adapterView) {}

		});

        // Uses 470.00 when no frequency has been saved.
        mFrequencyTxt.setFrequency(spref.getFloat("frequency", 470.00f));

		String[] powers = getResources().getStringArray(R.array.radio_power_array); 
		mPowerSpinner = ((NoDefaultSpinner) v.findViewById(R.id.power_spinner));
		// A rover cannot set radio power, so the label and spinner are hidden; the spinner is
		// still built, and confirmCommunicationParam reads it.
		int visibility = from == FROM_ROVER ? View.GONE : View.VISIBLE;
		v.findViewById(R.id.power_lbl).setVisibility(visibility);
		mPowerSpinner.setVisibility(visibility);

		SimpleAdapter<String> powerAdapter = new SimpleAdapter<String>(this, powers, null,
				R.layout.spinner_simple_item);
		mPowerSpinner.setAdapter(powerAdapter);
		
        // Matches the stored power string. SetDataButtonOnClickListener saves power from a Double,
        // so 1.0 is stored as "1.0", the same form as this default.
        mPowerSpinner.setSelectId(spref.getString("power", "1.0"));

        ZoomButton getDataBtn = (ZoomButton) v.findViewById(R.id.radio_get_data_btn);
		ZoomButton setDataBtn = (ZoomButton) v.findViewById(R.id.radio_set_data_btn);
		ZoomButton disconnectBtn = (ZoomButton) v.findViewById(R.id.disconnect_radio_btn);
		
		getDataBtn.setOnClickListener(new GetDataButtonOnClickListener());
		setDataBtn.setOnClickListener(new SetDataButtonOnClickListener());
		disconnectBtn.setOnClickListener(new DisconnectRadioOnClickListener());
		return v;
	}

	/**
	 * Resets every section to visible on each protocol change, then hides what the chosen protocol
	 * does not use, so nothing stays hidden from the previous protocol.
	 */
	private void changedNetProtocolParamsLayout(LayoutInflater inflater, RelativeLayout apnLayout,
			RelativeLayout ipPortLayout, RelativeLayout otherParamLayout) {
		CommModel commModel = (CommModel) mCommunicationModelSpinner.getSelectedItem();
		Protocol protocol = (Protocol) netProtocolSpinner.getSelectedItem();
		int protocolId = protocol.id;

		View otherView = null;
		otherParamLayout.removeAllViews();
		apnLayout.setVisibility(View.VISIBLE);
		ipPortLayout.setVisibility(View.VISIBLE);
		otherParamLayout.setVisibility(View.VISIBLE);
		btnConnect.setVisibility(View.VISIBLE);

		if (commModel == CommModel.BUILD_IN_NET) {
			switch (protocolId) {
			case 1:
				otherView = initBuildInNetProtocolBySinoGNSSLayout(inflater, ipPortLayout);
				break;
			case 2:
				otherView = initBuildInNetProtocolByCORSLayout(inflater);
				break;
			// Id 4 (the phone-call entry) needs no APN, address or connect button; its own panel
			// has the set and disconnect buttons.
			case 4:
				apnLayout.setVisibility(View.GONE);
				ipPortLayout.setVisibility(View.GONE);
				btnConnect.setVisibility(View.GONE);
				otherView = initBuildInNetProtocolByGSMLayout(inflater);
				break;
			}
		} else if (commModel == CommModel.BUILD_OUT_NET) {
			// The external network goes through the PDA's own connection, so the APN row is always
			// hidden for it.
			apnLayout.setVisibility(View.GONE);
			switch (protocolId) {
			case 2:
				otherView = initBuildOutNetProtocolByCORSLayout(inflater);
				break;
			case 3:
				// TCP has no sub-panel, so otherView stays null and only the connect button is
				// rewired.
				initBuildOutNetProtocolByTCPLayout(inflater, apnLayout, ipPortLayout, otherParamLayout);
			}
		}
		if (otherView != null) {
			otherParamLayout.addView(otherView);
		}

		// After every rebuild the last saved server, if any, is reloaded into the name, address,
		// port and, when present, user fields.
		Server server = JSONUtil.parseObject(spref.getString("server", null), Server.class);
		displayServer(server);
	}
	
	/**
	 * Hides the extra parameters and APN and points the connect button at the TCP toggle.
	 */
	private void initBuildOutNetProtocolByTCPLayout(LayoutInflater inflater, 
			RelativeLayout apnLayout, RelativeLayout ipPortLayout, 
			RelativeLayout otherParamLayout) {
		
		otherParamLayout.setVisibility(View.GONE);
		apnLayout.setVisibility(View.GONE);
		btnConnect.setOnClickListener(new OutNetConnectTCPClickListener());
	}

	/**
	 * Shared builder for the three CORS-style sub-panels: it reassigns the user, password and
	 * source fields, fills them from preferences, then lets the callback hide or rewire controls.
	 */
	private View initNetProtocolByCORSLayout(final LayoutInflater inflater, 
			InitNetLayoutCallback init) {
		View v = inflater.inflate(R.layout.cors_connect, null);

		RelativeLayout userLayout = (RelativeLayout) v.findViewById(R.id.user_layout);
		nameTxt = (MyEditText) v.findViewById(R.id.name_txt);
		passwordTxt = (MyEditText) v.findViewById(R.id.password_txt);
		sourceListEditSpinner = (EditSpinner) v.findViewById(R.id.source_list_espinner);
		sourceListEditSpinner.getTextView().setInputRegex(getString(R.string.source_name));
		sourceListBtn = (Button) v.findViewById(R.id.source_list_btn);

		nameTxt.setRawValue(spref.getString("username", "")); 
		passwordTxt.setRawValue(spref.getString("password", "")); 

		String sourceName = spref.getString("sourceName", null);
		sourceListEditSpinner.setAdapter(mSourceListAdapter);
		// The stored source list is a set, so its saved order is not kept; an empty default leaves
		// the list unchanged.
		Set<String> sourceSet = spref.getStringSet("sourceList", new HashSet<String>());
		displayCorsDataSourceList(sourceSet, sourceName);
		
        // Receives the activity's btnConnect, the button from the outer network panel, not a view
        // of this sub-panel.
        init.onInit(userLayout, sourceListBtn, btnConnect);
		return v;
	}
	
	/**
	 * 外置网络（PDA）连接CORS服务的UI布局
	 */
	private View initBuildOutNetProtocolByCORSLayout(final LayoutInflater inflater) {
		// External-network CORS: connect toggles the PDA-side connection and the source button
		// fetches the list over HTTP.
		return initNetProtocolByCORSLayout(inflater, new InitNetLayoutCallback() {
			
			@Override
			public void onInit(RelativeLayout userLayout, Button sourceListBtn, Button connectBtn) {
				// 连接
				connectBtn.setOnClickListener(new OutNetConnectCORSClickListener());

				// 数据源按钮
				sourceListBtn.setOnClickListener(new GetBuildOutNetSourceListClickListener());
			}
		});
	}

	/**
	 * 内置GPRS连接CORS服务的UI布局
	 */
	private View initBuildInNetProtocolByCORSLayout(final LayoutInflater inflater) {
		// Built-in GPRS CORS: the source button asks the receiver for the list and connect toggles
		// the receiver's GPRS connection.
		return initNetProtocolByCORSLayout(inflater, new InitNetLayoutCallback() {
			
			@Override
			public void onInit(RelativeLayout userLayout, Button sourceListBtn, Button connectBtn) {
				// 数据源按钮
				sourceListBtn.setEnabled(true);
				sourceListBtn.setText(R.string.sourceList);
				sourceListBtn.setOnClickListener(new GetBuildInNetSourceListClickListener());

				// 连接
				connectBtn.setOnClickListener(new InNetConnectCORSClickListener());
			}
		});
	}

	/**
	 * 内置GPRS连接SinoGNSS服务的UI布局
	 */
	private View initBuildInNetProtocolBySinoGNSSLayout(final LayoutInflater inflater, 
			final RelativeLayout ipPortLayout) {
		// Protocol id 1 reuses the CORS panel but hides user credentials and fills the source
		// spinner from the fixed user-group list, with the saved group preselected.
		return initNetProtocolByCORSLayout(inflater, new InitNetLayoutCallback() {
			
			@Override
			public void onInit(RelativeLayout userLayout, Button sourceListBtn, Button connectBtn) {
				// 数据源按钮
				sourceListBtn.setText(R.string.user_group);
				sourceListBtn.setEnabled(false);

				// 隐藏用户名密码输入框
				userLayout.setVisibility(View.GONE);
				displayCorsDataSourceList(userGroup, spref.getString("userGroupName", null));

				// 连接
				connectBtn.setOnClickListener(new InNetConnectSinoGNSSClickListener());
			}
		});
	}

	/**
	 * 内置GPRS连接手机电话的UI布局
	 */
	private View initBuildInNetProtocolByGSMLayout(LayoutInflater inflater) {
		// Phone-call panel: a base only needs the set action, while a rover also enters the base's
		// number and can disconnect.
		View v = inflater.inflate(R.layout.build_in_net_gsm, null);
		phoneNoTxt = (MyEditText) v.findViewById(R.id.phone_no_txt);
		Button btnSet = (Button) v.findViewById(R.id.set_btn);
		Button btnDisconnect = (Button) v.findViewById(R.id.disconnect_btn);
		if (from == FROM_BASE) {
			v.findViewById(R.id.phone_no_layout).setVisibility(View.GONE);
			btnDisconnect.setVisibility(View.GONE);
		}

		btnSet.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (from == FROM_BASE) {
					ReceiverManager.setReceiverToGSMBase();
				} else {
					// A rover must give a number; empty input shows a prompt and nothing is sent.
					if (phoneNoTxt != null) {
						String basePhoneNo = phoneNoTxt.getRawValue();
						if (TextUtil.isEmpty(basePhoneNo)) {
							showMessage(R.string.input_phone_no);
						} else {
							ReceiverManager.connectGSMBase(basePhoneNo);
						}
					}
				}
			}
		});
		btnDisconnect.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Disconnecting disables the button until the panel is rebuilt.
				ReceiverManager.disconnectInNetCORS(Receiver.isRover());
				showMessage(R.string.net_disconnect_succeed);
				v.setEnabled(false);
			}
		});

		return v;
	}

	/** 创建Option菜单 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The menu's confirm item only closes the screen; settings are confirmed by the connect,
		// set and baud actions.
		getSupportMenuInflater().inflate(R.menu.communication_model, menu);
		return super.onCreateOptionsMenu(menu);
	}

	/** Option菜单事件响应 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.confirm_btn:
			finish();
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * Returns the protocol to preselect: id 3 for the built-in radio, the protocol stored in
	 * Receiver's map for network models (id 2 if none is stored), and null for the external radio.
	 */
	private Protocol getCurrentProtocol(CommModel comm) {
		Protocol pro = null;
		Map<String, Object> commParamsMap = Receiver.getCommunicationParamMap();
		if(comm == CommModel.BUILD_IN_RADIO) {
			pro = new Protocol(3, 
					getString(R.string.radio_protocol_transparent));
		} else if(comm == CommModel.BUILD_IN_NET || comm == CommModel.BUILD_OUT_NET) {
			pro = new Protocol(2, getString(R.string.CORS));
            if (commParamsMap != null && commParamsMap.get("protocol") != null) {
            	pro = (Protocol) commParamsMap.get("protocol");
            }
		}
		return pro;
	}

	/**
	 * 确认当前配置的通信参数
	 */
	private void confirmCommunicationParam() {
		// Builds a fresh map that replaces Receiver's map entirely, so keys from an earlier model
		// do not carry over.
		Map<String, Object> communicationParamMap = new HashMap<String, Object>();
		CommModel commModel = (CommModel) mCommunicationModelSpinner.getSelectedItem();
		communicationParamMap.put("comm_model", commModel);

		// Runs before the per-model reads so the previous model is torn down and the new one
		// recorded, even when this model adds no extra keys.
		changeCommModel();
		if (commModel == CommModel.BUILD_IN_RADIO) {
			// Reads the radio panel's fields, which exist whenever this model is selected because
			// its panel was built on selection.
			communicationParamMap.put("protocol", mRadioProtocolSpinner.getSelectedItem());
			communicationParamMap.put("frequency", mFrequencyTxt.getFormatFrequency());
			communicationParamMap.put("power", mPowerSpinner.getSelectedItem());
			saveRadioParam(communicationParamMap);
		} else if (commModel == CommModel.BUILD_OUT_RADIO) {
		    communicationParamMap.put("baud", baudSpinner.getSelectedItem());
		    saveBaud(communicationParamMap);
		} else if (commModel == CommModel.BUILD_OUT_NET) {
			Protocol protocol = (Protocol) netProtocolSpinner.getSelectedItem();
			communicationParamMap.put("protocol", protocol);
			communicationParamMap.put("ip", ipTxt.getRawValue());
			communicationParamMap.put("port", portTxt.getRawValue());
			// Only CORS (id 2) adds a source name; TCP stores just protocol, address and port.
			switch (protocol.id) {
			case 2:
				communicationParamMap.put("sourceName", sourceListEditSpinner.getRawValue());
				break;
			case 3:
				break;
			}
		} else if (commModel == CommModel.BUILD_IN_NET) {
			Protocol protocol = (Protocol) netProtocolSpinner.getSelectedItem();
			// Id 4 adds no connection keys, only the protocol.
			switch (protocol.id) {
			case 1:
				confirmInNetSinGNSSParams(communicationParamMap);
				break;
			case 2:
				confirmInNetGPRSCORSParams(communicationParamMap);
				break;
			default:
				break;
			}

			communicationParamMap.put("protocol", protocol);
		}

		Receiver.setCommunicationParamMap(communicationParamMap);
	}

	/**
	 * Copies address, port and source from the form; both built-in network variants delegate here,
	 * so all three store the same keys.
	 */
	private void confirmOutNetPADCORSParams(Map<String, Object> communicationParamMap) {
		communicationParamMap.put("ip", ipTxt.getRawValue());
		communicationParamMap.put("port", portTxt.getRawValue());
		communicationParamMap.put("sourceName", sourceListEditSpinner.getRawValue());
	}

	private void confirmInNetGPRSCORSParams(Map<String, Object> communicationParamMap) {
		confirmOutNetPADCORSParams(communicationParamMap);
	}

	private void confirmInNetSinGNSSParams(Map<String, Object> communicationParamMap) {
		confirmOutNetPADCORSParams(communicationParamMap);
	}
	
	/**
	 * Expects a non-null "baud" value; a missing one throws on toString.
	 */
	private void saveBaud(Map<String, Object> commdelParamMap) {
	    if(commdelParamMap != null) {
	        SharedPreferences.Editor editor = spref.edit(); 
	        editor.putString("baud", commdelParamMap.get("baud").toString());
	        editor.commit();
	    }
	}

	/**
	 * Teardown happens only on a real model change: switching to the built-in radio sends the HTTP
	 * disconnect for CORS, and switching to the external network disconnects the radio. Other
	 * changes just record the new model.
	 */
	private void changeCommModel() {
		CommModel commModel = (CommModel) mCommunicationModelSpinner.getSelectedItem();
		CommModel currentCommModel = Receiver.getCurrentCommModel();
		// 通信方式变化时，重置原通信方式
		if (commModel != currentCommModel) {
			if (commModel == CommModel.BUILD_IN_RADIO) {
				disconnectCORS(null);
			} else if (commModel == CommModel.BUILD_OUT_NET) {
				ReceiverManager.disconnectRadio();
			}
		}
		Receiver.setCurrentCommModel(commModel);
	}

	/**
	 * fastjson's getDouble returns a boxed value, so a missing frequency or power key throws here
	 * on unboxing; the caller turns that into the failure message. Each view is null-checked
	 * because the radio panel may not be shown.
	 */
	private void displayRadioData(JSONObject obj) throws Exception {
		int protocol = obj.getIntValue("protocol");
		double frequency = obj.getDouble("frequency");
		double power = obj.getDouble("power");
		if (mPowerSpinner != null) {
			mPowerSpinner.setSecletedValue(Double.class, "" + power);
		}

		if (mRadioProtocolSpinner != null) {
			mRadioProtocolSpinner.setSelectId(protocol);
		}

		if (mFrequencyTxt != null) {
			mFrequencyTxt.setFrequency(frequency);
		}
	}

	/**
	 * 获取CORS服务的数据源列表
	 */
	private void loadCorsDataSource(String ip, int port) {
		// Asks over HTTP for the source list of the given caster. An empty reply or "-9999"
		// becomes an exception, "0" shows the error directly, and anything else is parsed as a
		// JSON string array and shown with its first entry selected.
		showProgressDialog(getString(R.string.data_loading));

		Map<String, Object> params = new HashMap<String, Object>();
		params.put("ip", ip);
		params.put("port", port);
		HttpUtil.request(new CorsSettingAction("getDataSourceList", params),
				new ExecuteResultCallBack() {

					@Override
					public void onResult(String data) {
						dismissProgressDialog();
						try {
							if (TextUtil.isEmpty(data)) {
								throw new Exception();
							} else if ("0".equals(data)) {
								showMessage(R.string.getCorsDataSourceListError);
							} else if ("-9999".equals(data)) {
								throw new Exception();
							} else {
								showMessage(R.string.get_data_source_list_succeed);

								List<String> dataSourceList = JSONUtil.parseArray(data,
										String.class);
								displayCorsDataSourceList(dataSourceList, null);
							}
						} catch (Exception e) {
							showMessage(R.string.getCorsDataSourceListError);
						}
					}
				});
	}
	
	/**
	 * 从流动站获取CORS服务的数据源列表
	 */
	public void loadDataSourceFromRover(APN apn, String ip, int port) {
		// Asks the receiver itself to fetch the list over its own connection, passing the mode (0
		// base, 1 rover).
		showProgressDialog(true, getString(R.string.data_loading));

		int model = from;
		ReceiverManager.getSourceListFromRover(apn, ip, port, model, new ReceiverManager.GetSourceListCallback() {

					@Override
					public void onSourceList(List<String> sourceList) {
						// Results are applied only while the progress dialog is still showing, so
						// a reply that arrives after the dialog is dismissed is dropped.
						if(isVisibleOfProgressDialog()) {
							dismissProgressDialog();
							showMessage(R.string.get_data_source_list_succeed);
							displayCorsDataSourceList(sourceList, null);
						}
					}

					@Override
					public void onError(int status) {
						if(isVisibleOfProgressDialog()) {
							dismissProgressDialog();
							showMessage(R.string.getCorsDataSourceListError);
						}
					}
				});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled picks change nothing; a successful result is assumed to carry its extra.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUEST_APN_CODE:
				if (txtAPN != null) {
					String resAPN = data.getStringExtra(EXTRA_APN);
					APN apn = JSONUtil.parseObject(resAPN, APN.class);
					// The parsed APN is kept as the field's tag so
					// GetBuildInNetSourceListClickListener can reuse it while the typed text still
					// matches.
					txtAPN.setTag(apn);
					txtAPN.setRawValue(apn.getAPN());
				}
				break;

			case REQUEST_SERVER_CODE:
				String resServer = data.getStringExtra("cn.altarex.server.SERVER");
				Server server = JSONUtil.parseObject(resServer, Server.class);
				displayServer(server);
				break;
			}
		}
	}

	/**
	 * Fills the form only when the network panel is built; credentials are filled only if a CORS
	 * sub-panel exists. The Server is kept as the name field's tag.
	 */
	private void displayServer(Server server) {
		if (server != null && ipTxt != null && portTxt != null && serverNameTxt != null) {
			serverNameTxt.setRawValue(server.getName());
			ipTxt.setRawValue(server.getIp());
			portTxt.setRawValue(server.getPort());
			if (nameTxt != null && passwordTxt != null) {
				nameTxt.setRawValue(server.getUsername());
				passwordTxt.setRawValue(server.getPassword());
			}
			serverNameTxt.setTag(server);
		}
	}

	/**
	 * 使之需要电台打开之后执行的任务，若电台关闭则打开电台，等待多秒后执行 <br>
	 * 否则直接执行任务 <br>
	 */
	private void needOpenedRadioAtferDo(Runnable task) {
		// When the radio was closed by the disconnect button, it is reopened and the task waits 4
		// s; otherwise the task is posted to run right away on the handler.
		if (!getRadioStatus()) {
			ReceiverManager.onRadio(null);
			// 设置打开标志
			setRadioStatus(true);

			// 使之需要电台打开之后执行的任务
			mHandler.postDelayed(task, 4 * 1000);
		} else {
			mHandler.post(task);
		}
	}

	private void setRadioStatus(boolean on) {
		mRadioOn = on;
	}

	private boolean getRadioStatus() {
		return mRadioOn;
	}

	/**
	 * Checks address and port only, with no server name, before fetching a source list; it returns
	 * false with no message if the panel has no address fields.
	 */
	private boolean checkBuildOutNetGetSourceList() {
		boolean check = false;
		if (ipTxt != null && portTxt != null) {
			String ip = ipTxt.getRawValue();
			int port = portTxt.getRawIntValue();
			if (!Pattern.matches(
					ipReg,
					ip)) {
				showMessage(R.string.ipError);
			} else if (port < 0 || port > 65535) {
				showMessage(R.string.portError);
			} else {
				check = true;
			}
		}
		return check;
	}

	private boolean checkBuildInNetGetSourceList() {
		// Checks the APN first, so an empty APN stops the chain before address checks.
		return checkAPN() && checkBuildOutNetGetSourceList();
	}

	/**
	 * Assumes the network panel exists; txtAPN is only assigned there.
	 */
	private boolean checkAPN() {
		boolean check = true;
		String inputAPN = txtAPN.getRawValue();
		if (TextUtil.isEmpty(inputAPN)) {
			check = false;
			showMessage(R.string.input_apn);
		}
		return check;
	}

	/**
	 * Validates the address, name, source and credentials, starts the connect, then saves the
	 * server details and the current source list at once, whatever the outcome of the connect.
	 */
	private void connectPADCors() {

		Map<String, Object> paramsMap = new HashMap<String, Object>();
		if (checkPADCORSParams(paramsMap)) {

			showProgressDialog(getString(R.string.connecting));

			outNetCORSComm.connect(paramsMap, outNetCORSConnectCallback);

			@SuppressWarnings("unchecked")
			List<String> sourceList = (List<String>) sourceListEditSpinner.getAdapter().getData();

			paramsMap.put("sourceList", sourceList);
			saveServerInfo(paramsMap);
		}
	}
	
	/**
	 * Needs only address, port and server name; the server is saved as soon as the connect starts.
	 */
	private void connectPDATCP() {
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		if (checkPDATCPParams(paramsMap)) {

			showProgressDialog(getString(R.string.connecting));

			outNetTCPComm.connect(paramsMap, pdaTCPConnectCallback);
			saveServerInfo(paramsMap);
		}
	}
	
	private boolean checkPDATCPParams(Map<String, Object> paramsMap) {
		return checkIPPort(paramsMap);
	}
    
	private void connectTCP(Map<String, Object> params) {
	}

	/**
	 * 断开内置GPRS通过CORS访问服务接收机连接
	 */
	private void disconnectInNetCORS() {
		// The stored status is cleared before the receiver is told to disconnect, then the views
		// switch back to the disconnected state.
		Receiver.setGPRSCORSStatus(0);
		ReceiverManager.disconnectInNetCORS(Receiver.isRover());
		onGPRSCORSStatusChanged(0);
		showMessage(R.string.net_disconnect_succeed);
	}
	
	/**
	 * Closing the communicator is reported as status 0, which unlocks the form and resets the
	 * button.
	 */
	private void disconnectPDACORS() {
		outNetCORSComm.close();
		onPDACORSStatusChanged(0);
		showMessage(R.string.disconnect_cors_succeed);
	}
	
	private void disconnectPDATCP() {
		outNetTCPComm.close();
		onPDATCPStatusChanged(false);
		showMessage(R.string.net_tcp_disconnected);
	}

	private void connectInNetSinoGNSS() {
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		// For this protocol the receiver serial number is sent as both username and password, and
		// the source field carries the user-group name.
		String sn = Receiver.getReceiverSN();
		if (checkInNetSinoGNSSParams(paramsMap)) {
			connectInNetCORS(new APN(txtAPN.getRawValue()), ipTxt.getRawValue(),
					portTxt.getRawIntValue(), from, sn, sn,
					String.valueOf(sourceListEditSpinner.getRawValue()));

			@SuppressWarnings("unchecked")
			List<String> sourceList = (List<String>) sourceListEditSpinner.getAdapter().getData();
			paramsMap.put("sourceList", sourceList);
			saveServerInfo(paramsMap);
		}
	}

	/**
	 * 内置GPRS使用CORS服务连接服务接收机
	 */
	private void connectInNetCORS() {
		// Needs APN, address, port, name, source and credentials before connecting, then saves the
		// server and source list.
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		if (checkBuildInNetCORSParams(paramsMap)) {
			connectInNetCORS(new APN(txtAPN.getRawValue()), ipTxt.getRawValue(),
					portTxt.getRawIntValue(), from, nameTxt.getRawValue(),
					passwordTxt.getRawValue(),
					String.valueOf(sourceListEditSpinner.getRawValue()));

			@SuppressWarnings("unchecked")
			List<String> sourceList = (List<String>) sourceListEditSpinner.getAdapter().getData();
			paramsMap.put("sourceList", sourceList);
			saveServerInfo(paramsMap);
		}
	}

	/**
	 * Marks the GPRS status before asking the receiver to connect, then starts the 60 s poll that
	 * dismisses the dialog and updates the UI.
	 */
	private void connectInNetCORS(APN apn, String ip, int port, int model, String username,
			String password, String sourceName) {
		Receiver.setGPRSCORSStatus(1);
		showProgressDialog(getString(R.string.connecting));
		ReceiverManager.connnectInNetCors(apn, ip, port, model, username, password, sourceName);
		mConnectInNetCORSCountTimer.start();
	}

	private void changeCorsViewEnabled(boolean enabled) {
		try {
			ipTxt.setEnabled(enabled);
			portTxt.setEnabled(enabled);
			nameTxt.setEnabled(enabled);
			passwordTxt.setEnabled(enabled);
			sourceListEditSpinner.setEnabled(enabled);
			netProtocolSpinner.setEnabled(enabled);
			sourceListBtn.setEnabled(enabled);
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
	}

	public static final String ipReg = "^(1\\d{2}|2[0-4]\\d|25[0-5]|[1-9]\\d|[1-9])\\."
			+ "(1\\d{2}|2[0-4]\\d|25[0-5]|[1-9]\\d|\\d)\\."
			+ "(1\\d{2}|2[0-4]\\d|25[0-5]|[1-9]\\d|\\d)\\."
			+ "(1\\d{2}|2[0-4]\\d|25[0-5]|[1-9]\\d|\\d)$";

	/**
	 * Validates in order (IP, port 0 to 65535, non-empty server name) and shows only the first
	 * failure; values go into paramsMap only when all pass, with port as an int.
	 */
	private boolean checkIPPort(Map<String, Object> paramsMap) {
		boolean check = false;
		if (ipTxt != null && portTxt != null && serverNameTxt != null) {
			String ip = ipTxt.getRawValue();
			if (!Pattern.matches(
					ipReg,
					ip)) {
				showMessage(R.string.ipError);
			} else {
				int port = portTxt.getRawIntValue();
				if (port < 0 || port > 65535) {
					showMessage(R.string.portError);
				} else {
					String serverName = serverNameTxt.getRawValue();
					if (TextUtil.isEmpty(serverName)) {
						showMessage(R.string.input_name);
					} else {
						paramsMap.put("ip", ip);
						paramsMap.put("port", port);
						paramsMap.put("name", serverName);
						check = true;
					}
				}
			}
		}
		return check;
	}

	/**
	 * Adds a non-empty source name on top of checkIPPort; later checks in a chain do not run if
	 * this fails.
	 */
	private boolean checkIPPortAndSourceList(Map<String, Object> paramsMap) {
		boolean check = false;
		if (checkIPPort(paramsMap) && sourceListEditSpinner != null) {
			if (TextUtil.isEmpty(sourceListEditSpinner.getRawValue())) {
				showMessage(R.string.getCORSSource);
			} else {
				paramsMap.put("sourceName", sourceListEditSpinner.getRawValue());
				check = true;
			}
		}

		return check;
	}

	/**
	 * 检查内置GPRS登录SinoGNSS的相关参数
	 */
	private boolean checkInNetSinoGNSSParams(Map<String, Object> paramsMap) {
		// Records the APN first, then requires address, port, name and source.
		boolean check = false;
		if (checkAPN()) {
			String apn = txtAPN.getRawValue();
			paramsMap.put("apn", apn);
			if (checkIPPortAndSourceList(paramsMap)) {
				check = true;
			}
		}

		return check;
	}

	/**
	 * 检查PAD登录CORS的相关参数
	 */
	public boolean checkPADCORSParams(Map<String, Object> paramsMap) {
		// External-network CORS needs address, port, name and source, then username and password.
		return checkIPPortAndSourceList(paramsMap)
				&& checkUsernameAndPassword(paramsMap);
	}

	/**
	 * 检查内置GPRS登录CORS的相关参数
	 */
	private boolean checkBuildInNetCORSParams(Map<String, Object> paramsMap) {
		// Same as the protocol id 1 checks, plus credentials; each step can show its own message
		// and stop.
		return checkInNetSinoGNSSParams(paramsMap)
				&& checkUsernameAndPassword(paramsMap);
	}

	/**
	 * 检查用户名和密码
	 */
	private boolean checkUsernameAndPassword(Map<String, Object> paramsMap) {
		// Username is checked before password, so an empty username hides any password error.
		boolean check = false;
		if (nameTxt != null && passwordTxt != null) {
			String username = nameTxt.getRawValue();
			if (TextUtil.isEmpty(username)) {
				showMessage(R.string.userIdError);
			} else {
				String password = passwordTxt.getRawValue();
				if (TextUtil.isEmpty(password)) {
					showMessage(R.string.passwordError);
				} else {
					paramsMap.put("username", username);
					paramsMap.put("password", password);
					check = true;
				}
			}
		}
		return check;
	}

	@Deprecated
	private void disconnectCORS(ExecuteResultCallBack callback) {
		// Fire-and-forget HTTP action; changeCommModel passes a null callback.
		HttpUtil.request(new CorsSettingAction("disconnectCors"), callback);
	}
	
	/** 显示CORS数据源列表,并限定其内容 */
	private void displayCorsDataSourceList(final Collection<String> dataSourceColl, 
			final String sourceName) {
		
		// Null or empty collections leave the current list and text unchanged.
		if (sourceListEditSpinner != null && dataSourceColl != null && dataSourceColl.size() > 0) {
			mSourceList.clear();
			mSourceList.addAll(dataSourceColl);
			sourceListEditSpinner.getAdapter().notifyDataSetChanged();
			
			// 未指定数据源时，主界面显示数据源列表的第一个
			if (sourceListEditSpinner != null) {
				// The text is set 100 ms later on the handler, using the given name, or the
				// adapter's first item when sourceName is null.
				mHandler.postDelayed(new Runnable() {

					@Override
					public void run() {
						String sName = sourceName;
						if (sName == null) {
							sName = (String) sourceListEditSpinner.getAdapter().getItem(0);
						}
						sourceListEditSpinner.setRawValue(sName);
					}
				}, 100);
			}
		}
	}

	/** 保存服务端相关信息 */
	private void saveServerInfo(final Map<String, Object> commdelParamMap) {
		// Persists the form and registers the server: the Server is built by round-tripping the
		// parameter map through fastjson, so map keys fill Server properties of the same name.
		if (commdelParamMap != null) {
			Server tag = null;
			if (serverNameTxt != null) {
				tag = (Server) serverNameTxt.getTag();
			}

			Server server = JSON.toJavaObject((JSON) JSONObject.toJSON(commdelParamMap),
					Server.class);
			final Editor editor = spref.edit();

			CommModel comm = (CommModel) mCommunicationModelSpinner.getSelectedItem();
			Protocol pro = (Protocol) netProtocolSpinner.getSelectedItem();
			boolean buildInNetSinognss = false;
			
			// Ids 1 and 2 save extra fields: the built-in network saves the APN, id 1 saves the
			// group name instead of a source list, and id 2 saves the chosen source.
			switch (pro.id) {
			case 1:
			case 2:
				if (comm == CommModel.BUILD_IN_NET) {
					editor.putString("apn", String.valueOf(commdelParamMap.get("apn")));
					if (pro.id == 1) {
						buildInNetSinognss = true;
						editor.putString("userGroupName",
								sourceListEditSpinner.getRawValue());
					}
				}

				if (pro.id == 2) {
					editor.putString("sourceName", sourceListEditSpinner.getRawValue());
				}
				break;
			default:
				break;
			}

			if (commdelParamMap.get("sourceList") != null && !buildInNetSinognss) {
				@SuppressWarnings("unchecked")
				List<String> sourceList = (List<String>) commdelParamMap.get("sourceList");
				// Saved as a set, so duplicates collapse and order is lost.
				Set<String> sourceSet = new HashSet<String>(sourceList);
				editor.putStringSet("sourceList", sourceSet);
			}

			final Server s = server;
			// If the server save reports success, the reply is parsed as the new id and the server
			// is stored again with it, replacing the copy written just below.
			ServerManager.saveServer(server, new ExecuteResultCallBack() {
				@Override
				public void onResult(String data) {
					if (saveDataSuccess(data)) {
						s.setId(Integer.parseInt(data));
						editor.putString("server", JSON.toJSONString(s));
						editor.commit();
					}
				}
			});

			// Written at once so the form can be restored even if the server save never completes.
			editor.putString("server", JSON.toJSONString(server));
			editor.commit();
		}
	}

	/** 保存电台相关信息 */
	private void saveRadioParam(Map<String, Object> commdelParamMap) {
		// Requires frequency, power and protocol in the map; frequency is stored as a float parsed
		// from its formatted text and the protocol by id.
		if (commdelParamMap != null) {
			Editor editor = spref.edit();
			editor.putFloat("frequency", Float.parseFloat(commdelParamMap.get("frequency").toString()));
			editor.putString("power", commdelParamMap.get("power").toString());
			editor.putInt("protocol", ((Protocol)commdelParamMap.get("protocol")).id);
			editor.commit();
		}
	}

	@Override
	protected void onDestroy() {
		// Pairs with registerReceiver in initView.
		unregisterReceiver(mCommStatusChangedReceiver);
		super.onDestroy();
	}
	
	/**
	 * Status 10 counts as connected; only then are the parameters confirmed into Receiver, after
	 * the status message and before the views are locked.
	 */
	private void onPDACORSStatusChanged(int status) {
		Log.d(TAG, "onPDACORSStatusChanged(status="+ status  +")");
		showPDACORSStatusMessage(status);
		boolean connected = status == 10;
		confirmCommunicationParam(connected);
		changeBuildOutNetCORSViews(connected);
		changeConnectButtonText(connected);
		dismissProgressDialogByConnected(connected);
	}
	
	/**
	 * Confirms parameters only on connect, then locks or unlocks the TCP form and updates the
	 * button.
	 */
	private void onPDATCPStatusChanged(boolean connected) {
		confirmCommunicationParam(connected);
		changeBuildOutNetTCPViews(connected);
		changeConnectButtonText(connected);
	}

	private void showPDACORSStatusMessage(int status) {
		int resId = 0;
		// Status 4 delegates to the failure code kept by DeviceService and returns early; the
		// other listed statuses map to a fixed message.
		switch (status) {
		case 2:
			resId = R.string.cors_connecting;
			break;
		case 10:
			resId = R.string.cors_connected;
			break;
		case 0:
			resId = R.string.cors_disconnected;
			break;
		case 4:
			showConnectCORSErrorMessage(DeviceService.getPDACORSConnectedFailedCode());
			return;
		case 1:
			resId = R.string.cors_disconnecting;
			break;
		}
		showMessage(resId);
	}
    
	private void showConnectCORSErrorMessage(int errorCode) {
		Log.d(TAG, "showConnectCORSErrorMessage(errorCode="+ errorCode  +")");
		int resId = 0;
		// Several failure codes share one generic message; codes -1 to -5 and -10 to -12 each have
		// their own, with -5 and -10 both shown as a timeout.
		switch (errorCode) {
		case -31:
		case -30:
		case -20:
		case -19:
		case -18:
		case -17:
		case -16:
		case -15:
		case -14:
		case -13:
			resId = R.string.cors_connected_failed;
			break;
		case -1:
			resId = R.string.cors_create_ntrip_socket_failed;
			break;
		case -2:
			resId = R.string.cors_port_invaild;
			break;
		case -3:
			resId = R.string.cors_ip_invaild;
			break;
		case -4:
			resId = R.string.cors_params_invalid;
			break;
		case -5:
		case -10:
			resId = R.string.cors_connect_timeout;
			break;
		case -11:
			resId = R.string.cors_tcp_closed;
			break;
		case -12:
			resId = R.string.cors_tcp_refused;
			break;
		}
		showMessage(resId);
	}

	private void dismissProgressDialogByConnected(boolean connected) {
		dismissProgressDialog();
	}

	/**
	 * Only a connection confirms the settings; a failure or disconnect leaves Receiver's map as it
	 * was.
	 */
	private void confirmCommunicationParam(boolean connected) {
		if (connected) {
			confirmCommunicationParam();
		}
	}

	/**
	 * Locks the network form and APN while connected; the source button stays disabled here
	 * because this protocol uses the fixed group list.
	 */
	private void changeSioGNSSProtocolViews(boolean connected) {
		boolean enabled = !connected;
		changeBuildNetViews(enabled);
		changeAPNViews(enabled);
		sourceListBtn.setEnabled(false);
	}

	/**
	 * Some of these fields belong to sub-panels that may not be built; a null one throws and skips
	 * the rest, which the catch absorbs. Disabling the model spinner stops model changes while
	 * connected.
	 */
	private void changeBuildNetViews(boolean enabled) {
		try {
			serverNameTxt.setEnabled(enabled);
			btnServer.setEnabled(enabled);
			ipTxt.setEnabled(enabled);
			portTxt.setEnabled(enabled);
			sourceListEditSpinner.setEnabled(enabled);
			netProtocolSpinner.setEnabled(enabled);
			sourceListBtn.setEnabled(enabled);
			mCommunicationModelSpinner.setEnabled(enabled);
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
	}

	private void changeAPNViews(boolean enabled) {
		txtAPN.setEnabled(enabled);
	}

	/**
	 * Adds the APN field to the external CORS lock.
	 */
	private void changeBuildInNetCORSViews(boolean connected) {
		boolean enabled = !connected;
		changeBuildOutNetCORSViews(connected);
		changeAPNViews(enabled);
	}

	/**
	 * Runs the protocol id 1 lock first, then re-enables or disables the source button by state;
	 * the later call wins, so this order keeps the button usable when disconnected.
	 */
	private void changeBuildOutNetCORSViews(boolean connected) {
		changeSioGNSSProtocolViews(connected);
		
		boolean enabled = !connected;
		try {
			nameTxt.setEnabled(enabled);
			passwordTxt.setEnabled(enabled);
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
		sourceListBtn.setEnabled(enabled);
	}
	
	/**
	 * Only the fields the TCP panel shows are toggled.
	 */
	private void changeBuildOutNetTCPViews(boolean connected) {
		boolean enabled = !connected;
		try {
			serverNameTxt.setEnabled(enabled);
			btnServer.setEnabled(enabled);
			ipTxt.setEnabled(enabled);
			portTxt.setEnabled(enabled);
			netProtocolSpinner.setEnabled(enabled);
			mCommunicationModelSpinner.setEnabled(enabled);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 内置GPRS连接状态发生改变 */
	protected void onGPRSCORSStatusChanged(int status) {
		// Status 1 counts as connected.
		boolean connected = status == 1;
		changeInNetViews(connected);
		changeConnectButtonText(connected);
		dismissProgressDialogByConnected(connected);
		showGPRSCORSStatusMessage(status);
		confirmCommunicationParam(connected);
	}

	/**
	 * Only ids 1 and 2 have connectable forms; id 4 leaves the views as they are.
	 */
	private void changeInNetViews(boolean connected) {
		Protocol pro = (Protocol) netProtocolSpinner.getSelectedItem();
		switch (pro.id) {
		case 1:
			changeSioGNSSProtocolViews(connected);
			break;
		case 2:
			changeBuildInNetCORSViews(connected);
			break;
		default:
			break;
		}
	}

	/**
	 * Maps only the statuses -1, -2, -3 and 1 to messages.
	 */
	private void showGPRSCORSStatusMessage(int status) {
		int resId = 0;
		if (status == -1) {
			resId = R.string.gprs_module_not_ready;
		} else if (status == -3) {
			resId = R.string.gprs_net_not_register;
		} else if (status == -2) {
			resId = R.string.gprs_sim_not_ready;
		} else if (status == 1) {
			resId = R.string.net_connect_succeed;
		}
		showMessage(resId);
	}

	// ************************************** Listeners **************************************//
	/** 内置GPRS通过CORS访问服务接收机连接点击事件监听 */
	public class InNetConnectCORSClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			// One button toggles: the live GPRS state from DeviceService decides between
			// disconnect and connect.
			if (DeviceService.isGPRSCORSConnected()) {
				disconnectInNetCORS();
			} else {
				connectInNetCORS();
			}
		}
	}

	/** 内置GPRS通过SinoGNSS服务连接点击事件监听 */
	public class InNetConnectSinoGNSSClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			// Shares the GPRS disconnect with the CORS listener; only the connect path differs.
			if (DeviceService.isGPRSCORSConnected()) {
				disconnectInNetCORS();
			} else {
				connectInNetSinoGNSS();
			}
		}
	}
	
	/** 外置网络TCP连接点击事件监听 */
	public class OutNetConnectTCPClickListener implements OnClickListener {
		
		@Override
		public void onClick(View v) {
			// Toggles on the communicator's live state rather than on the button text.
			if(outNetTCPComm.connected()) {
				disconnectPDATCP();
			} else {
				connectPDATCP();
			}
		}
		
	}
	
	/** 外置网络CORS连接点击事件监听 */
	public class OutNetConnectCORSClickListener implements OnClickListener {
		
		@Override
		public void onClick(View v) {
			if(!outNetCORSComm.connected()) {
				connectPADCors();
			} else {
				disconnectPDACORS();
			}	
		}
		
	}
	
	/** 服务端点击事件监听 */
	public class GetServerClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			// The pick returns through onActivityResult with REQUEST_SERVER_CODE.
			startActivityForResult(ServerAccountManagerActivity.class, REQUEST_SERVER_CODE);
		}
	}

	/** APN点击事件监听 */
	public class GetAPNClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
		}
	}

	/** 内置GPRS模式获取Rover数据源列表事件监听 */
	public class GetBuildInNetSourceListClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			if (checkBuildInNetGetSourceList()) {
				APN apn = (APN) txtAPN.getTag();
				String inputAPN = txtAPN.getRawValue();
				// The tagged APN is reused only while its text still equals the input. For
				// example, after picking "X" and then typing "Y", a new APN("Y") is sent.
				if (apn == null || (apn != null && !inputAPN.equals(apn.getAPN()))) {
					apn = new APN(inputAPN);
				}
				loadDataSourceFromRover(apn, ipTxt.getRawValue(), portTxt.getRawIntValue());
			}
		}
	}

	/** PAD外置模式获取CORS数据源列表事件监听 */
	public class GetBuildOutNetSourceListClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			if (checkBuildOutNetGetSourceList()) {
				loadCorsDataSource(ipTxt.getRawValue(), portTxt.getRawIntValue());
			}
		}
	}

	/** 断开电台连接点击事件监听 */
	public class DisconnectRadioOnClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			ReceiverManager.disconnectRadio();
			// Clearing the flag makes the next radio get or set reopen the radio and wait 4 s.
			setRadioStatus(false);
			showMessage(R.string.disconnect_radio_succeed);
		}
	}

	/** 设置电台数据点击事件监听 */
	public class SetDataButtonOnClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			// Confirms first, so the current model is set to the built-in radio and the values are
			// saved before the command is sent.
			confirmCommunicationParam();
			final Protocol protocol = (Protocol) mRadioProtocolSpinner.getSelectedItem();
			final double frequency = mFrequencyTxt.getFrequency();
			final double power = Double.parseDouble(mPowerSpinner.getSelectedItem().toString());
			mRadioProtocolSpinner.getSelectedItemPosition();
			// The receiver is told 1 for rover and 0 for base.
			final int model = from == FROM_ROVER ? 1 : 0;
			setSupportProgressBarIndeterminateVisibility(true);

			Runnable task = new Runnable() {

				@Override
				public void run() {
					ReceiverManager.setRadioParam(protocol.id, model, frequency, power,
							new ExecuteResultCallBack() {

								@Override
								public void onResult(String data) {
									setSupportProgressBarIndeterminateVisibility(false);
									try {
										if (TextUtil.isEmpty(data)) {
											throw new Exception();
										} else {
											// Only a reply that parses as true counts as success;
											// an empty or other reply shows the failure message.
											boolean result = Boolean.parseBoolean(data);
											if (!result) {
												throw new Exception();
											} else {
												showMessage(R.string.set_radio_data_succeed);
											}
										}
									} catch (Exception e) {
										showMessage(R.string.set_radio_data_failed);
									}
								}
							});
				}
			};
			needOpenedRadioAtferDo(task);
			
			/* 保存电台设置参数 */
			Map<String, Object> commdelParamMap = new HashMap<String, Object>();
			commdelParamMap.put("protocol", protocol);
			commdelParamMap.put("frequency", mFrequencyTxt.getFormatFrequency());
			commdelParamMap.put("power", power);
			// Saved again with power as a Double, so the stored text matches the power spinner's
			// entries, such as "1.0".
			saveRadioParam(commdelParamMap);
		}
	}

	/** 获取电台数据点击事件监听 */
	public class GetDataButtonOnClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			setSupportProgressBarIndeterminateVisibility(true);

			Runnable task = new Runnable() {

				@Override
				public void run() {
					// Runs after any radio reopen delay; the reply must be a JSON object with
					// protocol, frequency and power, or the failure message is shown.
					ReceiverManager.getRadioParam(new ExecuteResultCallBack() {

						@Override
						public void onResult(String data) {
							setSupportProgressBarIndeterminateVisibility(false);

							try {
								if (TextUtil.isEmpty(data)) {
									throw new Exception();
								} else {

									JSONObject obj = JSONUtil.parseObject(data);
									displayRadioData(obj);
									showMessage(R.string.get_radio_data_succeed);
								}
							} catch (Exception e) {
								showMessage(R.string.get_radio_data_failed);
							}
						}
					});
				}
			};

			needOpenedRadioAtferDo(task);
		}
	}
	
	// ************************************** Listeners **************************************//
	interface InitNetLayoutCallback {
		public void onInit(final RelativeLayout userLayout, final Button sourceListBtn, 
				final Button connectBtn);
	}
	
	/**
	 * Listens for the status action registered in initView; it only acts while the external
	 * network is selected and the broadcast type is the PDA CORS type, so it passes the status to
	 * onPDACORSStatusChanged.
	 */
	public BroadcastReceiver mCommStatusChangedReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// The broadcast must carry extras; missing type or status values read as 0.
			Bundle data = intent.getExtras();
			int type = data.getInt("type");
			int status = data.getInt("status");
			CommModel commModel = (CommModel) mCommunicationModelSpinner.getSelectedItem();
			if (commModel == CommModel.BUILD_OUT_NET && Receiver.CommStatusType.PDA_CORS.type == type) {
				onPDACORSStatusChanged(status);
			}
		}
	};
}
