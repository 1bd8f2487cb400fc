/*
 * Screen for the data server address and port, following the same load, validate and save flow as
 * the command server screen. The current setting is loaded through DataServerManager, and
 * QueryDataServerCallback fills the fields from the DATASERVERIP and DATASERVERPORT keys. The
 * fields are read and written through MyEditText raw values. Saving sends an "init"
 * DataServerSettingAction and finishes only on success.
 */
package cn.altarex.igsm.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import cn.altarex.igsm.R;
import cn.altarex.igsm.base.FrameActivity;
import cn.altarex.igsm.http.ExecuteResultCallBack;
import cn.altarex.igsm.http.HttpUtil;
import cn.altarex.igsm.mgr.DataServerManager;
import cn.altarex.igsm.util.JSONUtil;
import cn.altarex.igsm.util.TextUtil;
import cn.altarex.igsm.web.DataServerSettingAction;
import cn.altarex.igsm.widget.MyEditText;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

public class DataServerSettingActivity extends FrameActivity {
	private MyEditText serverIpText;
	private MyEditText serverPortText;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initialize(R.layout.activity_data_server_setting);
	}
	
	@Override
	protected void queryData() {		
		// The reply is handled asynchronously by QueryDataServerCallback.
		DataServerManager.loadDataServerSetting(new QueryDataServerCallback());
	}
	
	@Override
	protected void initView() {
		serverIpText = (MyEditText) findViewById(R.id.server_ip);
		serverPortText = (MyEditText) findViewById(R.id.server_port);
		Button loginButton = (Button) findViewById(R.id.login_in_button);
		
		loginButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String serverIp = serverIpText.getRawValue();
				String serverPort = serverPortText.getRawValue();
				String regexp = "((25[0-5]|2[0-4]\\d|[01]?\\d\\d?)\\.){3}(25[0-5]|2[0-4]\\d|[01]?\\d\\d?)|"
						+ "([\\w\\-_]+(\\.[\\w\\-_]+)+([\\w\\-\\.,@?^=%&:/~\\+#]*[\\w\\-\\@?^=%&/~\\+#])?)";
				boolean b = Pattern.matches(regexp, serverIp);
				if (!b) {
					showMessage(R.string.setting_serverSetting_address);
				} else {
					Map<String, Object> serverSettingMap = new HashMap<String, Object>();
					// These keys must match the ones QueryDataServerCallback reads from the reply.
					serverSettingMap.put("DATASERVERIP", serverIp);
					serverSettingMap.put("DATASERVERPORT", serverPort);
					saveDataServerSetting(serverSettingMap);
				}
			}
		});
	}

	private void displayDataServerSetting(String ip, String port) {
		// A reply that lacks either key leaves both fields untouched.
		if (ip != null && port != null) {
			serverIpText.setRawValue(ip);
			serverPortText.setRawValue(port);
		}
	}
	
	private void saveDataServerSetting(Map<String, Object> serverSettingMap) {
		HttpUtil.request(new DataServerSettingAction("init", serverSettingMap), 
				new ExecuteResultCallBack() {
					
					@Override
					public void onResult(String data) {
						// On failure the screen stays open with the entered values so the user can
						// retry.
						if (saveDataSuccess(data)) {
							finish();
						} else {
							showMessage(R.string.save_server_info_error);
						}
					}
				});
	}

	/**
	 * An empty reply or unparsable JSON both end in the get_server_setting_data_failed message.
	 */
	private class QueryDataServerCallback implements ExecuteResultCallBack {
		@Override
		public void onResult(String data) {
			try {
				if (TextUtil.isEmpty(data)) {
					throw new Exception();
				}
				
				com.alibaba.fastjson.JSONObject dataServerJson = JSONUtil.parseObject(data);
				displayDataServerSetting(dataServerJson.getString("DATASERVERIP"),
						dataServerJson.getString("DATASERVERPORT"));
			} catch (Exception e) {
				showMessage(R.string.get_server_setting_data_failed);
			}
		}		
	}
}
