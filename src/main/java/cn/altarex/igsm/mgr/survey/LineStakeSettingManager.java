/*
 * Saves and reloads the line stakeout setting held in TemporaryCache through
 * LineStakeSettingAction requests. Saving posts the cached setting. When the reply parses as a
 * non-negative integer, it triggers a reload of the server's default setting into the cache.
 */
package cn.altarex.igsm.mgr.survey;

import cn.altarex.igsm.config.TemporaryCache;
import cn.altarex.igsm.http.ExecuteResultCallBack;
import cn.altarex.igsm.http.HttpUtil;
import cn.altarex.igsm.util.JSONUtil;
import cn.altarex.igsm.util.TextUtil;
import cn.altarex.igsm.web.LineStakeSettingAction;

import com.AltaRex.framework.entity.Line_stake_settingTO;

/**
 * 直线放样设置管理类
 * 名称: LineStakeSettingManager
 *
 */
public class LineStakeSettingManager {
	public static void saveSettingData(final ExecuteResultCallBack callback) {
		HttpUtil.request(new LineStakeSettingAction("saveData", TemporaryCache.getInstance().getLineStakeSetting()), new ExecuteResultCallBack() {
			@Override
			public void onResult(String data) {
				// A non-numeric reply is only logged. The caller's callback always receives the
				// raw reply, so it must not be null here.
				try {
					int res = Integer.parseInt(data);
					if (res >= 0) {
						loadSetting(null);
					}
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}

				callback.onResult(data);
			}
		});
	}

	public static final void loadSetting(final ExecuteResultCallBack callback) {
		HttpUtil.request(new LineStakeSettingAction("queryDefault"), new ExecuteResultCallBack() {
			@Override
			public void onResult(String data) {
				try {
					// An empty reply jumps to the catch, leaving the cached setting unchanged.
					// callback may be null, as saveSettingData passes it.
					if (TextUtil.isEmpty(data)) {
						throw new Exception();
					} else {
						Line_stake_settingTO setting = JSONUtil.parseObject(data, Line_stake_settingTO.class);
						TemporaryCache.getInstance().setLineStakeSetting(setting);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				if(callback != null){
					callback.onResult(data);
				}
			}
		});
	}
}
