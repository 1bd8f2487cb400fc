/*
 * Service that holds the download manager singleton, returns it as its binder, and turns
 * notification taps into pause or resume calls.
 */
package cn.altarex.igsm.service;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

public class DownloadService extends Service {
	
	private static final String TAG = "DownloadService";
	public static final String EXTRA_TAG = "cn.altarex.extra.TAG";
	public static final String EXTRA_WHAT = "cn.altarex.extra.WHAT";
	/**
	 * Action codes that the notification's PendingIntent sends in EXTRA_WHAT.
	 */
	public static final int PAUSE_DOWNLOAD = 1;
	public static final int RESUME_DOWNLOAD = 2;
	private DownloadManager mDownMgr;
	
	@Override
	public void onCreate() {
		super.onCreate();
		mDownMgr = DownloadManager.getInstance(this);
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// a sticky restart delivers a null intent
		if (intent != null) {
			Log.d(TAG, "inte" + intent.getExtras());
			decodeService(intent);
		}
		return super.onStartCommand(intent, flags, startId);
	}

	private void decodeService(Intent intent) {
		Bundle data = intent.getExtras();
		if(data != null) {
			String tag = data.getString(EXTRA_TAG);
			// A missing EXTRA_WHAT reads as 0 and falls through to the default branch, so such
			// intents are ignored.
			int id = data.getInt(EXTRA_WHAT);
			switch(id) {
			case PAUSE_DOWNLOAD:
				mDownMgr.pauseDownload(tag);
				break;
			case RESUME_DOWNLOAD:
				mDownMgr.resumeDownload(tag);
				break;
			default:
				break;
			}
		}
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		// Bound clients receive the manager's binder to request downloads.
		return mDownMgr;
	}
	
	@Override
	public void onDestroy() {
		// Tears down the manager, which cancels every download.
		mDownMgr.onDestroy();
		super.onDestroy();
	}
}
