/*
 * Requests the survey setting init data, and stores and restores the current PPK file name in
 * private SharedPreferences. querySetting only checks that the reply is non-empty and passes the
 * raw string on.
 */
package cn.altarex.igsm.mgr.survey;

import android.content.Context;
import android.content.SharedPreferences;

import cn.altarex.igsm.SMApplication;
import cn.altarex.igsm.http.ExecuteCallback;
import cn.altarex.igsm.http.ExecuteResultCallBack;
import cn.altarex.igsm.http.HttpUtil;
import cn.altarex.igsm.mgr.PPKManager;
import cn.altarex.igsm.util.TextUtil;
import cn.altarex.igsm.web.SurveySettingAction;

public class SurveySettingManager {

	public static final void querySetting(final ExecuteCallback callback) {
		HttpUtil.request(new SurveySettingAction("init"), new ExecuteResultCallBack() {
			
			@Override
			public void onResult(String data) {
				try {
					// The thrown exception only routes an empty reply to onFailed; the return
					// keeps onSuccess from also running.
					if(TextUtil.isEmpty(data)){
						throw new Exception();
					}
				}catch (Exception e) {
					e.printStackTrace();
					if(callback != null){
						callback.onFailed();
					}
					return;
				}
				
				if(callback != null){
					callback.onSuccess(data);
				}
			}
		});
	}

	/**
	 * Stores whatever name PPKManager currently holds, under the same file and key that
	 * loadCurrentPPKFileName reads.
	 */
	public static final void saveCurrentPPKFileName() {
		SharedPreferences preferences = SMApplication.getInstance().getSharedPreferences("com.sinognss.config", Context.MODE_PRIVATE);
		preferences.edit().putString("cn.altarex.CURRENT_PPK_FILE_NAME", PPKManager.getCurrentPPKFileName()).commit();
	}

	public static final String loadCurrentPPKFileName() {
		String currentPPKFileName = SMApplication.getInstance().getSharedPreferences("com.sinognss.config", Context.MODE_PRIVATE)
				.getString("cn.altarex.CURRENT_PPK_FILE_NAME", null);
		// When nothing was saved, null is both pushed into PPKManager and returned.
		PPKManager.setCurrentPPKFileName(currentPPKFileName);
		return currentPPKFileName;
	}

}
