/*
 * Shows details of an available app version, passed in as JSON, and downloads its APK through
 * DownloadService. onCreate builds the screen, then binds to the service and starts it. The binder
 * arrives later in mConn and is kept in mDownloadMgr, which the update button checks before asking
 * the service to download.
 */
package cn.altarex.igsm.activity.update;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import cn.altarex.igsm.R;
import cn.altarex.igsm.base.FrameActivity;
import cn.altarex.igsm.mgr.update.VersionInfo;
import cn.altarex.igsm.service.DownloadService;
import cn.altarex.igsm.service.IDownloadManager;
import cn.altarex.igsm.widget.MyTextView;

import com.alibaba.fastjson.JSONObject;

public class AppUpdateActivity extends FrameActivity{
	
	/**
	 * Intent extra key whose value is a VersionInfo serialized as a JSON string.
	 */
	public static final String INFO_KEY="info";
	
	private MyTextView mVersionLbl,mDateLbl,mSizeLbl;
	private MyTextView mUpdateLogTxt;
	
	private WebView mUpdateLogWV;
	
	private VersionInfo mVersionInfo;
	
	/**
	 * Null until the service connects and again after it disconnects; the update button does
	 * nothing while it is null.
	 */
	IDownloadManager mDownloadMgr;
	
	private ServiceConnection mConn = new ServiceConnection() {
		
		@Override
		public void onServiceDisconnected(ComponentName name) {
			mDownloadMgr = null;
		}
		
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			mDownloadMgr = IDownloadManager.Stub.asInterface(service);
		}
	};
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initialize(R.layout.activity_app_update);
		Intent i = new Intent(this, DownloadService.class);
		// A flags value of 0 does not create the service, so the startService call on the next
		// line is what brings it up; the connection is delivered once it runs.
		bindService(i, mConn, 0);
		startService(i);
	}
	
	@Override
	protected void initData() {
		super.initData();
		// Throws if the Intent carries no extras, because getExtras() then returns null.
		mVersionInfo = JSONObject.parseObject(getIntent().getExtras().getString(INFO_KEY),VersionInfo.class);
	}
	
	@Override
	protected void initialize(int layoutId) {
		super.initialize(layoutId);
		displayInfo();
	}
	
	/**
	 * Needs mVersionInfo and the view fields set before it runs. When version_update_desc is
	 * present, its HTML replaces the page loaded from logUrl.
	 */
	private void displayInfo(){
		mUpdateLogWV.loadUrl(mVersionInfo.logUrl);
		mVersionLbl.setRawValue(mVersionInfo.version);
		mDateLbl.setTextType(3);
		mDateLbl.setRawValue(mVersionInfo.time);
		// A size of 12 is shown as "12M".
		mSizeLbl .setRawValue(mVersionInfo.appSize+"M");
		if(mVersionInfo.version_update_desc != null) {
			mUpdateLogWV.loadData(mVersionInfo.version_update_desc,"text/html; charset=UTF-8",null);
		}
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
		mSizeLbl =(MyTextView) findViewById(R.id.size_lbl);
		mUpdateLogWV =(WebView) findViewById(R.id.update_log_wv);
		mUpdateLogTxt =(MyTextView) findViewById(R.id.update_log_txt);
		mUpdateLogWV.getSettings().setDefaultTextEncodingName("utf-8");
		mUpdateLogWV.setBackgroundColor(0);
		mUpdateLogWV.getBackground().setAlpha(0);
		mUpdateLogWV.getSettings().setDefaultTextEncodingName("UTF-8");
		Button updateBtn = (Button) this.findViewById(R.id.update_btn);
		updateBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(mDownloadMgr != null) {
					try {
						// A RemoteException is only printed; the user sees no message.
						mDownloadMgr.download(mVersionInfo.apkUrl,"SurveyMaster2016.apk",getString(R.string.download_sm));
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	@Override
	protected void onDestroy() {
		// Releases the binding made in onCreate; the service was also started, so unbinding alone
		// does not stop it.
		unbindService(mConn);
		super.onDestroy();
	}
}
