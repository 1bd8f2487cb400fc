/*
 * Starts and stops a point stake-out on the device. onStartStake saves the point stake setting
 * first, and only inside the save callback sends a start message with action 5, operation 1. That
 * message carries the cached setting and the design point, with the inherited callback attached so
 * replies reach the decoder. Stopping sends action 5, operation 0 with no params and no callback.
 */
package cn.altarex.igsm.survey.controller;

import cn.altarex.gisbook.survey.DataChannelConstants;
import cn.altarex.gisbook.survey.Message;
import cn.altarex.gisbook.survey.StakeConstants;
import cn.altarex.igsm.config.TemporaryCache;
import cn.altarex.igsm.http.ExecuteResultCallBack;
import cn.altarex.igsm.mgr.survey.PointStakeSettingManager;
import cn.altarex.igsm.survey.decoder.Decoder;
import cn.altarex.igsm.util.JSONUtil;

import com.AltaRex.framework.entity.Stake_pointTO;
import com.alibaba.fastjson.JSONObject;

public class PointStakeController extends StakeController implements StakeConstants,DataChannelConstants{
	
	private Stake_pointTO stakePoint;
	
	public PointStakeController(Decoder decoder) {
		super(decoder);
	}
	
	/**
	 * Returns this so the call can be chained before onStartStake; the point is read only when the
	 * save result arrives.
	 */
	public PointStakeController setStakePoint(Stake_pointTO stakePnt) {
		stakePoint = stakePnt;
		return this;
	}
	
	
	public void onStartStake() {
		
		PointStakeSettingManager.saveSettingData(new ExecuteResultCallBack() {
			
			@Override
			public void onResult(String result) {
				
				// Built after the save finishes, so the message holds the setting as cached at
				// that moment; the result string is ignored.
				Message m = obtainStartStakeMessage(stakePoint);
				m.callback = callback;
				channelMgr.sendMessage(m);
			}
		});
	}
	
	protected static final Message obtainStartStakeMessage(Stake_pointTO stakePoint) {
		
		Message m = obtainMessage(5,1);
		m.what = System.currentTimeMillis();
		TemporaryCache surveyData = TemporaryCache.getInstance();
		JSONObject params = new JSONObject();
		params.put("stakeSetting", JSONUtil.toJSON(surveyData.getPointStakeSetting()));
		params.put("stakePoint", JSONUtil.toJSON(stakePoint));
		m.op.params = params;
		return m;
	}
	
	protected static final Message obtainStopStakeMessage() {
		
		return obtainMessage(5,0);
	}

	public void onStopStake() {
		
		channelMgr.sendMessage(obtainStopStakeMessage());
	}
}
