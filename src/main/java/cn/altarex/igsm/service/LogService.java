/*
 * Deprecated service that runs a LogHelper for its lifetime, starting it on creation and stopping
 * it on destruction; it offers no binder.
 */
package cn.altarex.igsm.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import cn.altarex.igsm.edge.log.LogHelper;

@Deprecated
public class LogService extends Service {
	private LogHelper logHelper;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public void onCreate() {
		logHelper = new LogHelper();
		logHelper.start();
	}
	
	@Override
	public void onDestroy() {
		if(logHelper != null) {
			logHelper.stop();
		}
		super.onDestroy();
	}
}
