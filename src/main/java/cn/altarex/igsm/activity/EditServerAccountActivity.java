/*
 * Fills the form from mServer, which initData parses from the intent extra, and saves it back.
 * Choosing the confirm menu item runs checkDataValidity, which validates name, IP and port and
 * copies all five fields into mServer. saveData then sends that object through ServerManager. On a
 * successful reply the screen sets RESULT_OK and finishes.
 */
package cn.altarex.igsm.activity;

import android.os.Bundle;

import cn.altarex.igsm.R;
import cn.altarex.igsm.base.FrameActivity;
import cn.altarex.igsm.http.ExecuteResultCallBack;
import cn.altarex.igsm.mgr.ServerManager;
import cn.altarex.igsm.util.JSONUtil;
import cn.altarex.igsm.widget.MyEditText;

import com.AltaRex.framework.entity.Server;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

/**
 * Adds or edits one Server. An existing server arrives as JSON in the "cn.altarex.server.SERVER"
 * extra, and there are no extras when adding.
 */
public class EditServerAccountActivity extends FrameActivity {

	/**
	 * Null when no extras arrived, until checkDataValidity creates an empty Server on the first
	 * confirm.
	 */
	private Server mServer;
	private MyEditText mTxtName;
	private MyEditText mTxtIp;
	private MyEditText mTxtPort;
	private MyEditText mTxtUsername;
	private MyEditText mTxtPassword;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initialize(R.layout.activity_edit_server_account);
	}

	@Override
	protected void initData() {
		super.initData();
		Bundle data = getIntent().getExtras();
		if (data != null) {
			mServer = JSONUtil.parseObject(
					data.getString("cn.altarex.server.SERVER"), Server.class);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.confirm, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		switch (id) {
		case R.id.confirm_btn:
			if (checkDataValidity()) {
				saveData();
			}
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected boolean checkDataValidity() {
		boolean valid = false;
		// A new Server is created before any check, so mServer is non-null even when validation
		// fails.
		if (mServer == null) {
			mServer = new Server();
		}

		// The checks run in order and each failure shows one message: empty name, then a bad IP,
		// then a port out of range.
		if ("".equals(mTxtName.getRawValue())) {
			showMessage(R.string.input_name);
		} else if ("".equals(mTxtIp.getRawValue())
				|| !mTxtIp.getRawValue().matches("^(1\\d{2}|2[0-4]\\d|25[0-5]|[1-9]\\d|[1-9])\\.(1\\d{2}|2[0-4]\\d|25[0-5]|[1-9]\\d|\\d)\\.(1\\d{2}|2[0-4]\\d|25[0-5]|[1-9]\\d|\\d)\\.(1\\d{2}|2[0-4]\\d|25[0-5]|[1-9]\\d|\\d)$")) {
			showMessage(R.string.ipError);
		} else {
			int port = mTxtPort.getRawIntValue();
			// The range 0 to 65535 is inclusive, so 70000 shows portError and nothing is copied
			// into mServer.
			if (port >= 0 && port <= 65535) {
				// Fields are copied only after every check has passed, so a rejected form leaves
				// an existing mServer's values as they were.
				mServer.setName(mTxtName.getRawValue());
				mServer.setIp(mTxtIp.getRawValue());
				mServer.setPort(port);
				mServer.setUsername(mTxtUsername.getRawValue());
				mServer.setPassword(mTxtPassword.getRawValue());
				valid = true;
			} else {
				showMessage(R.string.portError);
			}
		}

		return valid;
	}

	@Override
	protected void saveData() {
		// The request runs asynchronously, so super.saveData runs right after it is issued and
		// before the result arrives.
		ServerManager.saveServer(mServer, new ExecuteResultCallBack() {

			@Override
			public void onResult(String data) {
				if (!saveDataSuccess(data)) {
					showMessage(R.string.save_data_failed);
				} else {
					setResult(RESULT_OK);
					finish();
				}
			}
		});
		super.saveData();
	}

	@Override
	protected void initView() {
		mTxtName = (MyEditText) findViewById(R.id.server_name_txt);
		mTxtIp = (MyEditText) findViewById(R.id.ip_txt);
		mTxtPort = (MyEditText) findViewById(R.id.port_txt);
		mTxtUsername = (MyEditText) findViewById(R.id.username_txt);
		mTxtPassword = (MyEditText) findViewById(R.id.password_txt);

		// Read data and display
		displayServer(mServer);
	}

	private void displayServer(Server server) {
		if (server != null) {
			mTxtName.setRawValue(server.getName());
			mTxtIp.setRawValue(server.getIp());
			// The port is passed to setRawValue as an int taken from the Server.
			mTxtPort.setRawValue(server.getPort());
			mTxtUsername.setRawValue(server.getUsername());
			mTxtPassword.setRawValue(server.getPassword());
		}
	}

}
