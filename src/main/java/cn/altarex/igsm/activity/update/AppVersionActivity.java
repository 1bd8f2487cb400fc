/*
 * Shows the installed app's version name and publish date from APPInfo, with a change log bundled
 * in the app's assets. initView puts a loading text into the WebView, and displayInfo then
 * replaces it by loading the asset page.
 */
package cn.altarex.igsm.activity.update;

import android.os.Bundle;
import android.webkit.WebView;

import cn.altarex.igsm.APPInfo;
import cn.altarex.igsm.R;
import cn.altarex.igsm.base.FrameActivity;
import cn.altarex.igsm.mgr.update.VersionInfo;
import cn.altarex.igsm.widget.MyTextView;

public class AppVersionActivity extends FrameActivity{
	
	public static final String INFO_KEY="info";
	
	private MyTextView mVersionLbl,mDateLbl;
	
	private WebView mUpdateLogWV;
	
	private VersionInfo mVersionInfo;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initialize(R.layout.activity_app_version);
	}
	
	@Override
	protected void initData() {
		super.initData();
	}
	
	@Override
	protected void initialize(int layoutId) {
		super.initialize(layoutId);
		displayInfo();
	}
	
	/**
	 * Needs the views from initView to exist; it builds the version info locally instead of
	 * reading an Intent extra.
	 */
	private void displayInfo()
	{
		mVersionInfo = getVersion();
		mUpdateLogWV.loadUrl(mVersionInfo.logUrl);
		mVersionLbl.setRawValue(mVersionInfo.version);
		mDateLbl.setRawValue(mVersionInfo.time);
	}

	private VersionInfo getVersion(){
		VersionInfo version = new VersionInfo();
		// Served from the APK's assets folder, so it needs no network.
		version.logUrl = "file:///android_asset/update_log.html";
		version.time = APPInfo.getPublishDate();
		version.version = APPInfo.getVersionName();

		return version;
	}
	
	@Override
	protected boolean onDisplayMiddleTitle() {
		return false;
	}

	@Override
	protected void initView() {
		super.initView();
		
		mVersionLbl =(MyTextView) findViewById(R.id.version_lbl);
		mDateLbl =(MyTextView) findViewById(R.id.date_lbl);
		mUpdateLogWV =(WebView) findViewById(R.id.update_log_wv);
		mUpdateLogWV.getSettings().setDefaultTextEncodingName("utf-8");
		mUpdateLogWV.setBackgroundColor(0);
		mUpdateLogWV.getBackground().setAlpha(0);
		// Placeholder shown until loadUrl in displayInfo replaces it.
		mUpdateLogWV.loadDataWithBaseURL(null, getString(R.string.data_loading), "text/html", "utf-8", null);
	}
}
