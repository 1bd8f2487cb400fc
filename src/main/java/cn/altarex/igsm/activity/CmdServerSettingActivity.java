/*
 * Screen for reading and saving the command server address and port. queryData sends a
 * "querySetting" CmdServerSettingAction, and the JSON reply fills both fields under the
 * CMDSERVERIP and CMDSERVERPORT keys. The button checks the address against a regex and sends the
 * same two keys back in an "init" action. The screen closes only when saveDataSuccess accepts the
 * reply.
 */
package cn.altarex.igsm.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import cn.altarex.igsm.R;
import cn.altarex.igsm.base.FrameActivity;
import cn.altarex.igsm.http.ExecuteResultCallBack;
import cn.altarex.igsm.http.HttpUtil;
import cn.altarex.igsm.util.JSONUtil;
import cn.altarex.igsm.util.TextUtil;
import cn.altarex.igsm.web.CmdServerSettingAction;
import cn.altarex.igsm.widget.MyEditText;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

public class CmdServerSettingActivity extends FrameActivity {
	/**
	 * These key names are used both for the JSON reply and for the map that is sent back.
	 */
	private static final String CMD_SERVER_IP = "CMDSERVERIP";
	private static final String CMD_SERVER_PORT = "CMDSERVERPORT";
	private MyEditText serverIpText;
	private MyEditText serverPortText;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initialize(R.layout.activity_cmd_server_setting);
	}
	
	@Override
	protected void queryData() {
		loadDataServerSetting();
	}
	
	@Override
	protected void initView() {
		serverIpText = (MyEditText) findViewById(R.id.server_ip);
		serverPortText = (MyEditText) findViewById(R.id.server_port);
		Button loginButton = (Button) findViewById(R.id.login_in_button);
		
		loginButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String serverIp = serverIpText.getText().toString();
				// The port is sent as the raw entered string without any range check.
				String serverPort = serverPortText.getText().toString();
				String regexp = "((25[0-5]|2[0-4]\\d|[01]?\\d\\d?)\\.){3}(25[0-5]|2[0-4]\\d|[01]?\\d\\d?)|"
						+ "([\\w\\-_]+(\\.[\\w\\-_]+)+([\\w\\-\\.,@?^=%&:/~\\+#]*[\\w\\-\\@?^=%&/~\\+#])?)";
				boolean b = Pattern.matches(regexp, serverIp);
				if (!b) {
					showMessage(R.string.setting_serverSetting_address);
				} else {
					Map<String, Object> serverSettingMap = new HashMap<String, Object>();
					serverSettingMap.put(CMD_SERVER_IP, serverIp);
					serverSettingMap.put(CMD_SERVER_PORT, serverPort);
					saveDataServerSetting(serverSettingMap);
				}
			}
		});
	}
	
	private void loadDataServerSetting() {
		HttpUtil.request(new CmdServerSettingAction("querySetting"), 
				new ExecuteResultCallBack() {
			
			@Override
			public void onResult(String data) {
				try {
					// An empty reply is routed to the same failure message as a JSON parse error.
					if (TextUtil.isEmpty(data)) {
						throw new Exception();
					}
					
					com.alibaba.fastjson.JSONObject dataServerJson = JSONUtil.parseObject(data);
					displayDataServerSetting(dataServerJson.getString(CMD_SERVER_IP),
							dataServerJson.getString(CMD_SERVER_PORT));
				} catch (Exception e) {
					showMessage(R.string.get_server_setting_cmd_failed);
				}
			}		
		});
	}
	
	private void displayDataServerSetting(String ip, String port) {
		// fastjson's getString gives null for a missing key; unless both values are present, the
		// fields keep what they hold.
		if (ip != null && port != null) {
			serverIpText.setText(ip);
			serverPortText.setText(port);
		}
	}
	
	private void saveDataServerSetting(Map<String, Object> serverSettingMap) {
		// The spinner is shown for the save request and hidden in the callback before the result
		// is checked.
		setProgressBarIndeterminateVisibility(true);
		HttpUtil.request(new CmdServerSettingAction("init", serverSettingMap), 
				new ExecuteResultCallBack() {
					
					@Override
					public void onResult(String data) {
						setProgressBarIndeterminateVisibility(false);
						if (saveDataSuccess(data)) {
							finish();
						} else {
							showMessage(R.string.save_server_info_error);
						}
					}
				});
	}
}
