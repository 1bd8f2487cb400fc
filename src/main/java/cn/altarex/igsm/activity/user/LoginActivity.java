/*
 * Signs a user in with a username and password, optionally remembering the password, and opens the
 * user center on success. Remembered accounts can be picked from a dialog that fills both fields.
 * Registration runs in a web page, and when it returns with a current user set, the login screen
 * closes.
 */
package cn.altarex.igsm.activity.user;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;

import java.util.List;

import cn.altarex.igsm.R;
import cn.altarex.igsm.activity.WebContainerActivity;
import cn.altarex.igsm.base.FrameActivity;
import cn.altarex.igsm.http.ExecuteResultCallBack;
import cn.altarex.igsm.mgr.user.User;
import cn.altarex.igsm.mgr.user.UserManager;
import cn.altarex.igsm.util.JSONUtil;
import cn.altarex.igsm.util.TextUtil;
import cn.altarex.igsm.web.user.UserAction;
import cn.altarex.igsm.widget.MyEditText;
import cn.altarex.igsm.widget.MyTextView;

import com.alibaba.fastjson.JSONObject;

public class LoginActivity extends FrameActivity implements View.OnClickListener {
	
	/**
	 * Request code for the registration page, checked in onActivityResult.
	 */
	private static final int REQUEST_REGISTER_CODE = 1;
	
	private ImageView ibtnUserDown;
	private Button btnLogin;
	private MyEditText txtUsername,txtPassword;
	private MyTextView txtUserRegister;
	
	private CheckBox  cbxRemeberPassword;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initialize(R.layout.activity_login);
	}
	
	@Override
	protected void initView() {
		super.initView();
		btnLogin = (Button) findViewById(R.id.btn_login);
		txtUsername = (MyEditText) findViewById(R.id.txt_username);
		txtPassword = (MyEditText) findViewById(R.id.txt_password);
		ibtnUserDown = (ImageView) findViewById(R.id.ibtn_user_down);
		cbxRemeberPassword = (CheckBox) findViewById(R.id.cbx_remeber_password);
		txtUserRegister = (MyTextView) findViewById(R.id.txt_user_register);
		
		btnLogin.setOnClickListener(this);
		txtUserRegister.setOnClickListener(this);
		ibtnUserDown.setOnClickListener(this);
	}

	@Override
	protected boolean onDisplayMiddleTitle() {
		return false;
	}

	@Override
	public void onClick(View v) {
		// One listener serves the three clickable views, told apart by view id.
		switch (v.getId()) {
		case R.id.ibtn_user_down:
			showAllUsers();
			break;
		case R.id.btn_login:
			login();
			break;
		case R.id.txt_user_register:
			toRegister();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Returns silently when no account is remembered, and an exception from UserManager is only
	 * printed, so no dialog opens. Picking entry which fills the fields from the same index in
	 * users.
	 */
	private void showAllUsers()
	{
		try {
			final List<User> users = new UserManager().getRememberedUsers();
			if (users.isEmpty())
				return;
			String[] names = new String[users.size()];
			for (int i = 0; i < names.length; i++)
				names[i] = users.get(i).getUsername();
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setItems(names, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					User user = users.get(which);
					txtUsername.setText(user.getUsername());
					txtPassword.setText(user.getPassword());
					// Accounts saved without their password hold an empty one, so the box ends up
					// unchecked for them.
					cbxRemeberPassword.setChecked(!TextUtil.isEmpty(user.getPassword()));
				}
			});
			builder.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Checks the username first, then the password, and shows one message for the first empty
	 * field; it logs in only when both are set.
	 */
	private void login(){
		String username = txtUsername.getRawValue();
		String password = txtPassword.getRawValue();
		
		if(TextUtil.isEmpty(username)){
			showMessage(R.string.input_username);
		}
		else if(TextUtil.isEmpty(password)){
			showMessage(R.string.input_password);
		}
		else{
			boolean remeberPassword = cbxRemeberPassword.isChecked();
			boolean autoLogin = true;
			login(new User(username, password),remeberPassword,autoLogin);
		}
	}
	
	/**
	 * A response whose Code is 0 counts as success. A non-zero code, unparsable data or a null
	 * parse result all reach the catch and show the same username-or-password error.
	 */
	private void login(final User user,final boolean remeberPassword,final boolean autoLogin){
		new UserAction().login(user, new ExecuteResultCallBack() {
			@Override
			public void onResult(String data) {
				try {
					JSONObject json = JSONUtil.parseObject(data);
					if(json.getIntValue("Code") == 0){
						new UserManager().setCurrentUser(user);
						// With the box unchecked the account is stored with an empty password,
						// which showAllUsers later reads as not remembered.
						new UserManager().rememberUser(new User(user.getUsername(), remeberPassword ? user.getPassword() : ""));
						toUserCenter();
					}
					else{
						throw new Exception();
					}
				} catch (Exception e) {
					showMessage(R.string.username_or_password_error);
					e.printStackTrace();
				}
			}
		});
	}
	
	private void toUserCenter(){
		Intent intent = new Intent(this, UserCenterActivity.class);
		startActivity(intent);
		// Finishing removes the login screen, so Back from the user center does not return here.
		finish();
	}
	
	private void toRegister(){
		Intent intent = new Intent(this, WebContainerActivity.class);
		// The page address comes from getBaseURL applied to the registration path.
		intent.putExtra("cn.altarex.web.URL", new UserAction().getBaseURL("admin/integral/user/register_").toString());
		startActivityForResult(intent,REQUEST_REGISTER_CODE);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		try {
			// resultCode is ignored; only whether a current user now exists decides if this screen
			// closes.
			if(requestCode == REQUEST_REGISTER_CODE){
				if(new UserManager().getCurrentUser()!=null){
					finish();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
