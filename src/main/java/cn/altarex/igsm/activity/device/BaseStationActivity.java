package cn.altarex.igsm.activity.device;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import cn.altarex.igsm.R;
import cn.altarex.igsm.Receiver;
import cn.altarex.igsm.adapter.SimpleAdapter;
import cn.altarex.igsm.annotation.Connected;
import cn.altarex.igsm.base.FrameActivity;
import cn.altarex.igsm.entity.Protocol;
import cn.altarex.igsm.http.ExecuteResultCallBack;
import cn.altarex.igsm.http.HttpUtil;
import cn.altarex.igsm.mgr.ReceiverManager;
import cn.altarex.igsm.mgr.ReceiverManager.DeviceCommand;
import cn.altarex.igsm.service.DeviceService;
import cn.altarex.igsm.util.JSONUtil;
import cn.altarex.igsm.util.TextUtil;
import cn.altarex.igsm.web.DeviceSettingAction;
import cn.altarex.igsm.widget.MyEditText;
import cn.altarex.igsm.widget.NoDefaultSpinner;

import com.AltaRex.framework.entity.DataTypeTO;
import com.AltaRex.framework.entity.View_feature_pointTO;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Configures the connected receiver as a base station (the twin of RoverStationActivity): the
 * communication model chosen in CommunicationModelActivity, the differential data type, the
 * position (auto, or fixed at a chosen point) and the cutoff angle.
 */
@Connected
public class BaseStationActivity extends FrameActivity {

	private static final int REQUEST_CHOICE_FIXED_POINT_CODE = 1;

	private TextView communicationModelTxt, configParamTxt, fixedPointTxt;
	private MyEditText elevationAngleTxt;
	private NoDefaultSpinner dataTypeSpinner;
	private CheckBox fixPositionChk;
	private View_feature_pointTO fixedPoint;
	private List<DataTypeTO> dataTypeList = new ArrayList<DataTypeTO>();
	SharedPreferences sdf;
	private static Map<String, Object> communicationParamMap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initialize(R.layout.activity_base_station);
		// A simulated data connection cannot be configured, so the screen closes.
		if (DeviceService.isSimulatedDataConnected()) {
			showMessage(R.string.current_model_not_support_setting);
			finish();
		}
	}

	protected void initData() {
		super.initData();
		sdf = getSharedPreferences("receiverConfig", MODE_PRIVATE);
	}

	protected void onResume() {
		communicationParamMap = Receiver.getCommunicationParamMap();
		displayBaseData();
		super.onResume();
	}

	protected void initView() {
		configParamTxt = (TextView) findViewById(R.id.config_param_txt);
		communicationModelTxt = (TextView) findViewById(R.id.communication_model_txt);
		communicationModelTxt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(BaseStationActivity.this, CommunicationModelActivity.class);
				i.putExtra("from", CommunicationModelActivity.FROM_BASE);
				startActivity(i);
			}
		});
		elevationAngleTxt = (MyEditText) findViewById(R.id.elevation_angle_txt);
		elevationAngleTxt.setRawValue(sdf.getString("elevation_angle", getString(R.string.elevation_angle_default_value)));

		dataTypeSpinner = (NoDefaultSpinner) findViewById(R.id.data_type_spinner);
		dataTypeSpinner.setAdapter(new SimpleAdapter<DataTypeTO>(this, dataTypeList, "dataType",
				R.layout.spinner_simple_item));

		fixedPointTxt = (TextView) findViewById(R.id.fixed_point_txt);
		fixedPointTxt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toChoicePointActivity(REQUEST_CHOICE_FIXED_POINT_CODE);
			}
		});
		fixPositionChk = (CheckBox) findViewById(R.id.fix_position_chk);
		fixPositionChk.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				fixedPointTxt.setEnabled(isChecked);
			}
		});
		fixedPointTxt.setEnabled(false);
	}

	@Override
	protected void queryData() {
		super.queryData();
		HttpUtil.request(new DeviceSettingAction("getDataTypeList"), new ExecuteResultCallBack() {
			@Override
			public void onResult(String result) {
				if (TextUtil.isEmpty(result)) {
					showMessage(R.string.get_data_failed);
					return;
				}
				List<DataTypeTO> list = JSONUtil.parseArray(result, DataTypeTO.class);
				dataTypeList.clear();
				if (list != null) {
					dataTypeList.addAll(list);
				}
				((SimpleAdapter<?>) dataTypeSpinner.getAdapter()).notifyDataSetChanged();
				dataTypeSpinner.setSelectId(sdf.getInt("base_data_type", 0));
			}
		});
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.confirm, menu);
		return true;
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled;
		switch (item.getItemId()) {
		case R.id.confirm_btn:
			if (setReceiverToBaseStation()) {
				saveBaseConfig();
				showMessage(R.string.set_receiver_base_succeed);
				finish();
			}
			handled = true;
			break;
		default:
			handled = super.onOptionsItemSelected(item);
			break;
		}
		return handled;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK && requestCode == REQUEST_CHOICE_FIXED_POINT_CODE) {
			fixedPoint = JSONUtil.parseObject(data.getStringExtra(EXTRA_POINT), View_feature_pointTO.class);
			if (fixedPoint != null) {
				fixedPointTxt.setText(fixedPoint.getName());
			}
		}
	}

	private void setCommunicationModel() {
		Receiver.CommModel selectCommModel = (Receiver.CommModel) communicationParamMap.get("comm_model");
		if (selectCommModel == Receiver.CommModel.BUILD_IN_RADIO) {
			int protocolId = ((Protocol) communicationParamMap.get("protocol")).id;
			double power = 2, fre = 465;
			try {
				power = Double.parseDouble(communicationParamMap.get("power").toString());
				fre = Double.parseDouble(communicationParamMap.get("frequency").toString());
			} catch (Exception e) {
				e.printStackTrace();
			}
			// model 0: the radio sends (base)
			ReceiverManager.setRadioParam(protocolId, 0, fre, power, null);
		}
	}

	private boolean setReceiverToBaseStation() {
		if (communicationParamMap == null) {
			showMessage(R.string.input_communication_model);
			return false;
		}
		DataTypeTO dataType = (DataTypeTO) dataTypeSpinner.getSelectedItem();
		if (dataType == null) {
			showMessage(R.string.get_data_failed);
			return false;
		}
		boolean fixPosition = fixPositionChk.isChecked();
		if (fixPosition && fixedPoint == null) {
			showMessage(R.string.no_base_point);
			return false;
		}
		setCommunicationModel();
		Receiver.setReceiverRover(false);
		ReceiverManager.setCuttoffAngle(elevationAngleTxt.getRawIntValue());

		Receiver.CommModel commModel = (Receiver.CommModel) communicationParamMap.get("comm_model");
		Map<String, Object> params = new HashMap<String, Object>();
		params.put(DeviceCommand.CMD_ID, DeviceCommand.SET_RECEIVER_MODE);
		params.put(DeviceCommand.DATA_TYPE, dataType.getDataType());
		params.put(DeviceCommand.COMM_MODEL, commModel.getId());
		params.put(DeviceCommand.MESSAGE_FREQUENCY, 1);
		params.put(DeviceCommand.FIX_POSITION, fixPosition);
		if (communicationParamMap.get("baud") != null) {
			params.put(DeviceCommand.BAUD, communicationParamMap.get("baud"));
		}
		if (fixPosition) {
			params.put(DeviceCommand.FIXED_POINT, JSONUtil.toJSONString(fixedPoint));
		}
		ReceiverManager.setReceiverMode(params, null);
		return true;
	}

	private void saveBaseConfig() {
		sdf.edit()
			.putString("elevation_angle", elevationAngleTxt.getText().toString())
			.putInt("base_data_type", dataTypeSpinner.getSelectId())
			.commit();
	}

	private void displayBaseData() {
		String communicationModelStr = getString(R.string.no_choice);
		String communicationParam = "";
		if (communicationParamMap != null) {
			Receiver.CommModel selectCommModel = (Receiver.CommModel) communicationParamMap.get("comm_model");
			communicationModelStr = selectCommModel.getName();
			if (selectCommModel == Receiver.CommModel.BUILD_IN_RADIO) {
				String protocol = ((Protocol) communicationParamMap.get("protocol")).name;
				communicationParam = String.format(Locale.ROOT, getString(R.string.build_in_radio_rover_params),
						protocol, communicationParamMap.get("frequency").toString());
			} else if (selectCommModel == Receiver.CommModel.BUILD_IN_NET
					|| selectCommModel == Receiver.CommModel.BUILD_OUT_NET) {
				Protocol pro = (Protocol) communicationParamMap.get("protocol");
				communicationParam = String.format(Locale.ROOT, getString(R.string.net_comm_params), pro.name,
						communicationParamMap.get("ip").toString(), communicationParamMap.get("port").toString());
			}
		}
		configParamTxt.setText(String.format(Locale.ROOT, getString(R.string.rover_station_config_params),
				communicationModelStr, communicationParam));
		communicationModelTxt.setText(communicationModelStr);
	}
}
