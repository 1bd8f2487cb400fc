/*
 * Base controller for point surveys. startSurvey marks the survey status active, can record the
 * point name, and sends a start message carrying the survey setting, name, code, description and
 * stake parameters; stopSurvey sends a stop message and then clears the status. When no setting is
 * passed, the cached setting is first saved through TaskParameterManager, and the start message is
 * sent only on success; on failure the status is cleared instead.
 */
package cn.altarex.igsm.survey.controller;

import cn.altarex.gisbook.survey.DataChannelConstants;
import cn.altarex.gisbook.survey.Message;
import cn.altarex.gisbook.survey.SurveyConstants;
import cn.altarex.igsm.config.TemporaryCache;
import cn.altarex.igsm.mgr.survey.SurveyStakeStatusManager;
import cn.altarex.igsm.mgr.task.TaskParameterManager;
import cn.altarex.igsm.survey.SurveyUtil;
import cn.altarex.igsm.survey.decoder.SurveyDecoder;
import cn.altarex.igsm.web.RequestCallback;

import com.AltaRex.framework.entity.SurveySettingTO;
import com.AltaRex.ilip.gisbook.results.StakeSettingConstants;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

public abstract class SurveyController extends Controller implements
		SurveyConstants, DataChannelConstants, StakeSettingConstants {

	/**
	 * Defaults to true, so every start records the point name unless a caller turns it off.
	 */
	private boolean savePointName = true;

	public SurveyController(SurveyDecoder decoder) {
		super(decoder);
	}

	public void startSurvey(String pointName, String pointCode, String desc,
							SurveySettingTO ss) {
		startSurvey(pointName, pointCode, desc, ss, null);
	}

	public void startSurvey(String pointName, String pointCode, String desc,
							SurveySettingTO setting, JSONObject stakeParamsObj) {
		onStartBefore();
		if (savePointName) {
			SurveyUtil.saveLastPointName(pointName, stakeParamsObj);
		}
		// In this branch the message is built and sent from the save callback, only when that
		// callback reports success.
		if (setting == null) {
			final SurveySettingTO ss = TemporaryCache.getInstance().getSurveySetting();
			TaskParameterManager.saveSurveySetting(ss, new RequestCallback<Integer>() {
				@Override
				public void onSuccess(Integer t) {
					Message m = obtainStartSurveyMessage(pointName, pointCode, desc, ss, stakeParamsObj);
					m.callback = callback;
					channelMgr.sendMessage(m);
				}

				@Override
				public void onFailed(int status) {
					onStopped();
				}
			});
		} else {
			Message m = obtainStartSurveyMessage(pointName, pointCode, desc, setting, stakeParamsObj);
			m.callback = callback;
			channelMgr.sendMessage(m);
		}
	}

	protected static final Message obtainStartSurveyMessage(String pointName, String pointCode, String desc, SurveySettingTO ss, JSONObject stakeParamsObj) {
		TemporaryCache surveyData = TemporaryCache.getInstance();
		SurveySettingTO setting = surveyData.getSurveySetting();
		// The collect type always comes from the cached setting, even when ss is given; ss only
		// decides which setting is serialised into params, and what is then overwritten with the
		// current time.
		Message m = obtainMessage(setting.getCollectType(), 1);
		m.what = System.currentTimeMillis();
		JSONObject params = new JSONObject();
		params.put("surveySetting", JSON.toJSON(ss == null ? setting : ss));
		params.put("name", pointName);
		params.put("code", pointCode);
		params.put("desc", desc);
		params.put("stakeParams", stakeParamsObj);
		m.op.params = params;
		return m;
	}

	protected static final Message obtainStopSurveyMessage() {
		SurveySettingTO setting = TemporaryCache.getInstance().getSurveySetting();
		int ctype = 0;
		// A null or failing cached setting falls back to collect type 0 rather than stopping the
		// stop message from being sent.
		try {
			ctype = setting.getCollectType();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return obtainMessage(ctype, 0);
	}

	public void stopSurvey() {
		channelMgr.sendMessage(obtainStopSurveyMessage());
		onStopped();
	}

	/**
	 * Cancelling does the same as stopping: it sends a stop message and clears the status.
	 */
	public void cancelSurvey() {
		stopSurvey();
	}

	@Override
	protected void onStartBefore() {
		SurveyStakeStatusManager.setSurveyStatus(true);
	}

	@Override
	protected void onStopped() {
		SurveyStakeStatusManager.setSurveyStatus(false);
	}

	public boolean isSavePointName() {
		return savePointName;
	}

	public void setSavePointName(boolean savePointName) {
		this.savePointName = savePointName;
	}

}
