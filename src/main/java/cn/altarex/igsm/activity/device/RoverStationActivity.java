/*
 * Configures a connected receiver as a rover station using the communication settings held by
 * `Receiver` and a cutoff elevation angle. Each resume reloads those settings into a static map
 * and shows a summary, and tapping the communication field opens `CommunicationModelActivity` to
 * change them. Confirming from the menu sends radio parameters when the built-in radio is chosen,
 * marks the receiver as rover, sends the communication model and cutoff angle, saves the angle in
 * preferences and closes the screen. With simulated data the screen closes at once.
 */
package cn.altarex.igsm.activity.device;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.altarex.igsm.R;
import cn.altarex.igsm.Receiver;
import cn.altarex.igsm.annotation.Connected;
import cn.altarex.igsm.base.FrameActivity;
import cn.altarex.igsm.entity.Protocol;
import cn.altarex.igsm.mgr.ReceiverManager;
import cn.altarex.igsm.service.DeviceService;
import cn.altarex.igsm.widget.MyEditText;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

@Connected
public class RoverStationActivity extends FrameActivity {
	private TextView communicationModelTxt, configParamTxt;
	private MyEditText elevationAngleTxt;
	SharedPreferences sdf;
	/**
	 * Static, so it is shared by all instances; it is refreshed from `Receiver` on every resume
	 * and stays null until a model has been chosen.
	 */
	private static Map<String, Object> communicationParamMap;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initialize(R.layout.activity_rover_station);
		if (DeviceService.isSimulatedDataConnected()) {
			showMessage(R.string.current_model_not_support_setting);
			finish();
		}
	}
	protected void initData() {
		super.initData();
		// The elevation angle is stored in the private "receiverConfig" preferences under
		// "elevation_angle".
		sdf = getSharedPreferences("receiverConfig", MODE_PRIVATE);
	}
	protected void initialize(int layoutId) {
		super.initialize(layoutId);
		displayRoverData();
	}
	protected void onResume() {		
		// Reloaded here so that changes made in `CommunicationModelActivity` appear when the user
		// returns.
		communicationParamMap = Receiver.getCommunicationParamMap();
		displayRoverData();
		super.onResume();
	}
	protected void initView() {
		configParamTxt = (TextView) findViewById(R.id.config_param_txt);
		communicationModelTxt = (TextView) findViewById(R.id.communication_model_txt);
		communicationModelTxt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(RoverStationActivity.this, CommunicationModelActivity.class);
				// The "from" extra of 1 is passed to `CommunicationModelActivity`.
				i.putExtra("from", 1);
				startActivity(i);
			}
		});
		elevationAngleTxt = (MyEditText) findViewById(R.id.elevation_angle_txt);
		// When nothing is saved, the default value comes from a string resource.
		elevationAngleTxt.setRawValue(sdf.getString("elevation_angle", getString(R.string.elevation_angle_default_value)));
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.rover_station, menu);
		return true;
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled;
		switch (item.getItemId()) {
			case R.id.confirm_rover_station_btn:
				setCommunicationModel();
				// The radio parameters are sent before the rover settings; the angle is saved and
				// the screen closes only when the map was present.
				boolean result = setReceiverToRoverStation();
				if (result) {
					saveRoverConfig();
					showMessage(R.string.set_receiver_rover_succeed);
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
	
	private void setCommunicationModel() {
		if (communicationParamMap != null) {
			Receiver.CommModel selectCommModel = (Receiver.CommModel) communicationParamMap.get("comm_model");
			if (selectCommModel == Receiver.CommModel.BUILD_IN_RADIO) {
				int protocolId = ((Protocol) communicationParamMap.get("protocol")).id;
				// These are the defaults for a missing or unparsable value: power 2 and frequency
				// 465.
				double power = 2, fre = 465;
				try {
					// Power is parsed before frequency, so if "power" is "5" and "frequency" is
					// missing, power becomes 5.0 while frequency stays 465 after the exception is
					// caught.
					power = Double.parseDouble(communicationParamMap.get("power").toString());
					fre = Double.parseDouble(communicationParamMap.get("frequency").toString());
				} catch (Exception e) {
					e.printStackTrace();
				}
				ReceiverManager.setRadioParam(protocolId, 1, fre, power, null);
			} else if (selectCommModel == Receiver.CommModel.BUILD_IN_NET) {
				
			} else if (selectCommModel == Receiver.CommModel.BUILD_OUT_NET) {
				
			}
		}
	}
	
	private void saveRoverConfig() {
		String elevationAngle = elevationAngleTxt.getText().toString();
		sdf.edit()
			.putString("elevation_angle", elevationAngle)
			.commit();
	}
	
	private boolean setReceiverToRoverStation() {
		boolean success = true;
		// The rover flag is set before the null check, so it is set even when the method then
		// reports failure.
		Receiver.setReceiverRover(true);
		
		// With no communication model chosen, the user is told to choose one and nothing is sent.
		if (communicationParamMap == null) {
			showMessage(R.string.input_communication_model);
			success = false;
		} else {
			Receiver.CommModel commModel = (Receiver.CommModel) communicationParamMap.get("comm_model");
			Map<String, Object> paramsMap = new HashMap<String, Object>();
			paramsMap.put("comm_model", commModel.getId());
			// The angle is sent as whatever integer `getRawIntValue` returns from the field.
			int elevationAngle = elevationAngleTxt.getRawIntValue();
			ReceiverManager.setCuttoffAngle(elevationAngle);
			ReceiverManager.setSendMode(paramsMap, null);
		}
		return success;
	}
	
	private void displayRoverData() {
		String noChoice = getString(R.string.no_choice);
		String communicationModelStr, communicationParam = "";
		communicationModelStr = noChoice;
		// With no map, the summary shows the "no choice" text and empty parameters.
		if (communicationParamMap != null) {
			Receiver.CommModel selectCommModel = (Receiver.CommModel) communicationParamMap.get("comm_model");
			communicationModelStr = selectCommModel.getName();
			String protocol;
			if (selectCommModel == Receiver.CommModel.BUILD_IN_RADIO) {
				String frequency = communicationParamMap.get("frequency").toString();
				protocol = ((Protocol) communicationParamMap.get("protocol")).name;
				communicationParam = String.format(Locale.ROOT, getString(R.string.build_in_radio_rover_params), protocol, frequency);
			} else if (selectCommModel == Receiver.CommModel.BUILD_IN_NET || selectCommModel == Receiver.CommModel.BUILD_OUT_NET) {
				Protocol pro = (Protocol) communicationParamMap.get("protocol");
				protocol = pro.name;
				String ip = communicationParamMap.get("ip").toString();
				String port = communicationParamMap.get("port").toString();
				communicationParam = String.format(Locale.ROOT, getString(R.string.net_comm_params), protocol, ip, port);
				// protocol id 2 needs the CORS source name as well
				if(pro.id == 2) {
					communicationParam += String.format(Locale.ROOT, getString(R.string.cors_connect_param), communicationParamMap.get("sourceName").toString());
				}
			} else {
				// For a communication model other than the three listed, the method returns and
				// both views keep their previous text.
				return;
			}
		}
		// The final summary combines the model name with the parameter text built above.
		String configParam = String.format(Locale.ROOT, getString(R.string.rover_station_config_params), 
				communicationModelStr, 
				communicationParam);
		configParamTxt.setText(configParam);
		communicationModelTxt.setText(communicationModelStr);
	}
}
