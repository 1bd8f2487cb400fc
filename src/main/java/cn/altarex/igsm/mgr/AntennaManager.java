/*
 * Fetches the current antenna setting from the server and passes it through the app. The caller's
 * callback gets the raw response first. Then, if the response is not empty, it is parsed, stored
 * in TemporaryCache and announced with an ANTENNA_CHANGED broadcast so listeners can read the
 * cache again.
 */
package cn.altarex.igsm.mgr;

import android.content.Intent;

import cn.altarex.igsm.SMApplication;
import cn.altarex.igsm.config.TemporaryCache;
import cn.altarex.igsm.http.ExecuteResultCallBack;
import cn.altarex.igsm.http.HttpUtil;
import cn.altarex.igsm.util.JSONUtil;
import cn.altarex.igsm.util.TextUtil;
import cn.altarex.igsm.web.AntennaSettingAction;

import com.AltaRex.framework.entity.AirwireSettingTO;

public class AntennaManager {
    public final static void loadAntennaSetting(final ExecuteResultCallBack callback) {
		HttpUtil.request(new AntennaSettingAction("getCurrentAntenna"), new ExecuteResultCallBack() {
			@Override
			public void onResult(String data) {
				// The callback runs before the cache is updated, so code inside it that reads
				// TemporaryCache still sees the previous antenna setting. It also receives empty
				// responses, which are never cached.
				if (callback != null) {
					callback.onResult(data);
				}
				if (!TextUtil.isEmpty(data)) {
					AirwireSettingTO antennaSetting = JSONUtil.parseObject(data, AirwireSettingTO.class);
					TemporaryCache.getInstance().setAntennaSetting(antennaSetting);
					Intent i = new Intent("cn.altarex.intent.action.ANTENNA_CHANGED");
					SMApplication.getInstance().sendBroadcast(i);
				}
			}
		});
	}
}
