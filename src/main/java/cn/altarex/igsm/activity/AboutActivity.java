/*
 * About screen that shows the installed version name and opens the version, declaration and
 * feedback screens. The upgrade button hands an update check to UpdateManager. Tapping the logo
 * quickly in succession starts LogService. getNewVersionInfo is a separate HTTP check that
 * compares the server's apkVersion with the installed version name and opens AppUpdateActivity
 * when they differ.
 */
package cn.altarex.igsm.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.altarex.igsm.APPInfo;
import cn.altarex.igsm.R;
import cn.altarex.igsm.activity.update.AppUpdateActivity;
import cn.altarex.igsm.activity.update.AppVersionActivity;
import cn.altarex.igsm.base.FrameActivity;
import cn.altarex.igsm.http.ExecuteResultCallBack;
import cn.altarex.igsm.http.HttpUtil;
import cn.altarex.igsm.mgr.update.UpdateManager;
import cn.altarex.igsm.service.LogService;
import cn.altarex.igsm.util.TextUtil;

import org.json.JSONObject;

/**
 * 关于
 *
 */
public class AboutActivity extends FrameActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initialize(R.layout.activity_about);
	}

	/**
	 * Flags 0 ask only for the basic package fields; lookup failures propagate to the caller as an
	 * exception.
	 */
	private PackageInfo getPackageInfo() throws Exception {
		PackageInfo info = getPackageManager()
				.getPackageInfo(getPackageName(), 0);
		return info;
	}

	@Override
	protected void initView() {
		TextView versionView = (TextView) findViewById(R.id.version_txt);
		TextView declarationTxt = (TextView) findViewById(R.id.declaration_txt);
		TextView feedbackTxt = (TextView) findViewById(R.id.feedback_txt);
		final ImageView appLogo = (ImageView) findViewById(R.id.logo_iv);
		final Button upgradeBtn = (Button) findViewById(R.id.app_upgrade_btn);

		String versionName = APPInfo.getVersionName();
		versionView.setText(versionName);
		versionView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AboutActivity.this, AppVersionActivity.class);
				startActivity(intent);
			}
		});
		upgradeBtn.setOnClickListener(new UpgradeCheckClickListener());
		declarationTxt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AboutActivity.this, DeclarationActivity.class);
				startActivity(intent);
			}
		});
		feedbackTxt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AboutActivity.this, FeedbackActivity.class);
				startActivity(intent);
			}
		});
		appLogo.setOnClickListener(new View.OnClickListener() {
			final int THREE_CLICK = 3;
			// Holds recent tap times from SystemClock.uptimeMillis, with the oldest in slot 0; a
			// zero slot means no tap has been recorded there yet.
			long[] mHints = new long[THREE_CLICK];

			private void initData() {
				mHints = new long[THREE_CLICK];
			}
			@Override
			public void onClick(View v) {
				// The new time is written to the last slot before the left shift, and the check
				// below compares the current time with whatever the shift leaves in slot 0.
				mHints[mHints.length - 1] = SystemClock.uptimeMillis();
				System.arraycopy(mHints, 1, mHints, 0, mHints.length - 1);
						/*
						 * 3次点击间隔要小于500ms，这里是防止误操作。
						 */
				if (mHints[0] != 0 && SystemClock.uptimeMillis() - mHints[0] <= 500) {
					startService(new Intent(AboutActivity.this, LogService.class));
					showMessage("Log started");
					// Resets the window to zeros, so the next trigger needs a new series of taps.
					initData();
				}
			}
		});
	}

	@Override
	protected boolean onDisplayMiddleTitle() {
		return false;
	}

	/**
	 * Shows the indeterminate title-bar spinner, then passes this activity to
	 * UpdateManager.checkUpdate.
	 */
	public class UpgradeCheckClickListener implements View.OnClickListener {

		@Override
		public void onClick(View view) {
			setProgressBarIndeterminateVisibility(true);
			UpdateManager update = new UpdateManager();
			update.checkUpdate(AboutActivity.this);
		}
	}

	/**
	 * Returns an empty string when the package lookup throws, and the version URL then ends
	 * without a package name.
	 */
	private String getAppPackageName() {
		String packageName = "";
		try {
			packageName = getPackageInfo().packageName;
		} catch (Exception e) {
		}
		return packageName;
	}

	/**
	 * An empty response, invalid JSON or a missing "apkVersion" all throw into the catch block and
	 * show upgrading_failed. The names are compared ignoring case, so "1.2.0" against "1.2.0"
	 * shows app_highest_grade. Any difference opens AppUpdateActivity with the whole JSON text in
	 * the "info" extra.
	 */
	private void getNewVersionInfo() {
		setSupportProgressBarIndeterminateVisibility(true);
		HttpUtil.request(getString(R.string.check_version_url)
				+ getAppPackageName(), new ExecuteResultCallBack() {

			@Override
			public void onResult(String data) {
				// The spinner is hidden first, so it is cleared whether the check succeeds or
				// fails.
				AboutActivity.this
						.setSupportProgressBarIndeterminateVisibility(false);
				try {
					if (TextUtil.isEmpty(data)) {
						throw new Exception();
					}
					JSONObject versionInfoJson = new JSONObject(data);
					String newVersionCode = versionInfoJson
							.getString("apkVersion");
					if (getPackageInfo().versionName
							.equalsIgnoreCase(newVersionCode)) {
						showMessage(R.string.app_highest_grade);
					} else {
						Intent intent = new Intent(AboutActivity.this,
								AppUpdateActivity.class);
						intent.putExtra("info", versionInfoJson.toString());
						startActivity(intent);
					}
				} catch (Exception e) {
					showMessage(R.string.upgrading_failed);
				}
			}
		});
	}
}
