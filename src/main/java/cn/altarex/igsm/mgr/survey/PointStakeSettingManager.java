/*
 * Saves the point stake setting held in TemporaryCache to the server and reloads the default
 * setting into that cache. A save reply that parses to a non-negative integer starts a reload.
 */
package cn.altarex.igsm.mgr.survey;

import cn.altarex.igsm.config.TemporaryCache;
import cn.altarex.igsm.http.ExecuteResultCallBack;
import cn.altarex.igsm.http.HttpUtil;
import cn.altarex.igsm.util.JSONUtil;
import cn.altarex.igsm.util.TextUtil;
import cn.altarex.igsm.web.PointStakeSettingAction;

import com.AltaRex.framework.entity.Point_stake_settingTO;

public class PointStakeSettingManager {

	public static void saveSettingData(final ExecuteResultCallBack callback) {
		HttpUtil.request(new PointStakeSettingAction("saveData"
				, TemporaryCache.getInstance().getPointStakeSetting())
		, new ExecuteResultCallBack() {
			
			@Override
			public void onResult(String data) {
				// A non-numeric reply is only logged, and the caller's callback receives the raw
				// reply whatever its value.
				try {
					int res = Integer.parseInt(data);
					if(res >= 0){
						loadSetting(null);
					}
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
				callback.onResult(data);
			}
		});
	}

	/**
	 * callback may be null; an empty or unparsable reply leaves the cached setting unchanged but
	 * is still passed on.
	 */
	public final static void loadSetting(final ExecuteResultCallBack callback) {
		HttpUtil.request(new PointStakeSettingAction("queryDefault"), new ExecuteResultCallBack() {
			
			@Override
			public void onResult(String data) {
				try{
					if(TextUtil.isEmpty(data)){
						throw new Exception();
					}
					Point_stake_settingTO setting = JSONUtil.parseObject(data, Point_stake_settingTO.class);
					TemporaryCache.getInstance().setPointStakeSetting(setting);
				}catch(Exception e){
					e.printStackTrace();
				}
				
				if(callback != null){
					callback.onResult(data);
				}
			}
		});
	}

}
