/*
 * Shows a feedback web page in a WebView and, once the page has loaded, pushes app data into it
 * through JavaScript calls. onCreate first looks up the current user and sends the user to the
 * login screen when there is none, then builds the layout, whose initView sets up the WebView.
 * When progress reaches 100 the page gets the module names from resources, then a JSON object with
 * device, app and user fields. In that object the password and user name are first passed through
 * DESUtil.encrypt. JavaScript alerts from the page are shown as native dialogs.
 */
package cn.altarex.igsm.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import cn.altarex.igsm.APPInfo;
import cn.altarex.igsm.R;
import cn.altarex.igsm.activity.user.LoginActivity;
import cn.altarex.igsm.base.FrameActivity;
import cn.altarex.igsm.mgr.user.User;
import cn.altarex.igsm.mgr.user.UserManager;
import cn.altarex.igsm.util.DESUtil;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FeedbackActivity extends FrameActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Any exception from the user lookup is only printed, and the layout is still built below.
		try {
			UserManager userMgr = new UserManager();
			User u = userMgr.getCurrentUser();
			if (u == null) {
				showMessage(R.string.please_register_or_login);
				Intent it = new Intent(this, LoginActivity.class);
				startActivity(it);
				finish();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		
		initialize(R.layout.activity_feedback);
	}
	
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void initView() {
		// Declared final so the anonymous WebChromeClient can call loadUrl on it.
		final WebView wv = (WebView)findViewById(R.id.feedback_wv);
		WebSettings ws = wv.getSettings();  
        ws.setJavaScriptEnabled(true);// 设置支持JavaScript脚本
        ws.setSupportZoom(false);// 设置不支持缩放
        wv.loadUrl(getString(R.string.feedback_url));
        
        wv.setWebChromeClient(new WebChromeClient() {

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				// Both JavaScript calls wait for a full load so that the page's displayAppModules
				// and initSubmitParams functions exist when they are called.
				if (newProgress == 100) {
					//加载app的所有模块信息
					wv.loadUrl("javascript:displayAppModules('" + JSON.toJSONString(getModules()) + "')");
					//初始化app模块提交选项
					try {
						// The JSON object is wrapped in parentheses inside a quoted string
						// argument. If getFeedbackParams throws, only the module list reaches the
						// page.
						wv.loadUrl("javascript:initSubmitParams('(" + JSON.toJSONString(getFeedbackParams()) + ")')");
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public boolean onJsAlert(WebView view, String url, String message,
					JsResult result) {
				AlertDialog.Builder builder = new AlertDialog.Builder(view
						.getContext());
				builder.setTitle(R.string.prompt_message)
						.setMessage(message)
						.setPositiveButton(R.string.confirm, null);
				
				// The key listener returns true for every key, so the dialog consumes all key
				// events and only the confirm button closes it.
				builder.setOnKeyListener( new DialogInterface.OnKeyListener() {

					@Override
					public boolean onKey(DialogInterface dialog, int keyCode,
							KeyEvent event) {
						return true;
					}
				});
				//禁用响应按back键的事件
				builder.setCancelable(false);
				AlertDialog dialog = builder.create();
				dialog.show();
				// The JsResult is confirmed at once, before the user taps anything, so the page's
				// script does not wait for the dialog.
				result.confirm();// 直接确认js的alert
				// Returning true tells the WebView the alert is handled, so it shows no dialog of
				// its own.
				return true;
			}

		});
        
        
	}
	
	/**
	 * Copies the R.array.app_modules strings into a new list, which fastjson turns into the JSON
	 * array given to displayAppModules.
	 */
	private List<String> getModules() {
		final List<String> list = new ArrayList<String>();
		list.addAll(Arrays.asList(FeedbackActivity.this.getResources().getStringArray(R.array.app_modules)));
		return list;
	}

	/**
	 * Public-field holder that fastjson serializes into the object passed to initSubmitParams; the
	 * field names become the JSON keys, and the mobile argument is stored as deviceName.
	 */
	static class FeedbackParams {
		public String deviceName;
		public String osVersion;
		public String appVersion;
		public String pck;
		public String deviceId;
		public String pwd;
		public String userName;
		
		public FeedbackParams() {
		}
		public FeedbackParams(String mobile, String deviceId, String osVersion, String pck, String versionName, String pwd, String userName) {
			this.deviceName = mobile;
			this.osVersion = osVersion;
			this.appVersion = versionName;
			this.pck = pck;
			this.deviceId = deviceId;
			this.pwd = pwd;
			this.userName = userName;
		}

	}

	@Override
	protected boolean onDisplayMiddleTitle() {
		return false;
	}
	
	/**
	 * Reads the current user again at call time. Any exception raised here goes to
	 * onProgressChanged, which prints it and skips initSubmitParams.
	 */
	private FeedbackParams getFeedbackParams() throws Exception {
		UserManager userMgr = new UserManager();
		User u = userMgr.getCurrentUser();
		// Device name and OS release come from android.os.Build, the package name from the context
		// and the device id and version from APPInfo.
		FeedbackParams params = new FeedbackParams(Build.DEVICE, APPInfo.getDeviceId(), Build.VERSION.RELEASE, getPackageName(), APPInfo.getVersionName(), DESUtil.encrypt(u.getPassword()), DESUtil.encrypt(u.getUsername()));
		
		return params;
	}

}
