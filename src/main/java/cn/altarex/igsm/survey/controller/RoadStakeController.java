/*
 * Drives road stake-out on the device, taking start parameters from the horizontal curve manager
 * and the cached road stake setting. Starting sends message codes 8 and 1. Stepping to the next or
 * previous stake sends 8 and 11 and routes the reply to a separate decoder. Changing the
 * cross-section offset or side stops the stake, marks it as staking again and restarts from the
 * current mileage. The stake type given to setStakeType decides whether a normal start carries a
 * target mileage.
 */
package cn.altarex.igsm.survey.controller;

import cn.altarex.gisbook.survey.Message;
import cn.altarex.gisbook.survey.Option;
import cn.altarex.igsm.config.TemporaryCache;
import cn.altarex.igsm.mgr.road.RoadStakeManager;
import cn.altarex.igsm.survey.ReceiveDataCallback;
import cn.altarex.igsm.survey.decoder.ChangedStakeDecoder;
import cn.altarex.igsm.survey.decoder.Decoder;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

/**
 * 道路放样控制类
 *  
 *
 */
public class RoadStakeController extends StakeController implements ChangeStakeController{

	/**
	 * 道路放样点类型
	 */
	private int stakeType = 1;
	
	/**
	 * Decoder that receives only the replies to change-stake messages.
	 */
	private final ChangedStakeDecoder changedStakeDecoder;
	
	/**
	 * Hides Controller.callback; the constructor fills it with a new callback over the same main
	 * decoder, and this class attaches it to its start messages.
	 */
	protected ReceiveDataCallback callback;
	
	public RoadStakeController(Decoder decoder,ChangedStakeDecoder changedStakeDecoder) {
		super(decoder);
		this.changedStakeDecoder = changedStakeDecoder;
		callback = new ReceiveDataCallback(decoder);
	}

	@Override
	protected void onStartStake() {
		channelMgr.sendMessage(obtainStartStakeMessage());
	}

	@Override
	protected void onStopStake() {
		// Built directly with action 8 and operation 0, with no params and no callback.
		Message m = new Message();
		m.op = new Option();
		m.op.action = 8;
		m.op.opera = 0;
		channelMgr.sendMessage(m);
	}

	public void sendChangeStakeMessage(int flag){
		JSONObject jsonParamsObj = RoadStakeManager.HORIZONTAL_CURVE_STAKE_MANAGER.generateChangeStakeParam(flag);
		Message m = Message.obtainMessage(System.currentTimeMillis(), 8, 11,jsonParamsObj);
		m.callback = new ReceiveDataCallback(changedStakeDecoder);
		channelMgr.sendMessage(m);
	}

	private Message obtainStartStakeMessage() {
		JSONObject paramObj = RoadStakeManager.HORIZONTAL_CURVE_STAKE_MANAGER.getStartStakeParam();
		paramObj.put("stakeSetting", getRoadStakeParam());
		paramObj.put("type", stakeType);
		// Only type 3 sends targetMileage, set to the manager's current mileage; the other types
		// start without it.
		if(stakeType == 3) {
			//自定义里程放样需远程设置开始放样里程
			paramObj.put("targetMileage", RoadStakeManager.HORIZONTAL_CURVE_STAKE_MANAGER.getCurrentMileage());
		}
		Message m = Message.obtainMessage(System.currentTimeMillis(), 8, 1, paramObj);
		m.callback = callback;
		return m;
	}

	/**
	 * 切换到下一桩
	 */
	@Override
	public void plusStake() {
		changeStake(1);
	}

	@Override
	public void minusStake() {
		changeStake(-1);
	}
	
	private void changeStake(int changeStakeFlag) {
		// In type 3 the X offset is reset to 0.0 before each step, so the next stake is sent
		// without the old offset.
		if(stakeType == 3) {
			//重设置偏移距离为0.0
			RoadStakeManager.HORIZONTAL_CURVE_STAKE_MANAGER.setXOffsetDistance(0.0);
		}
		sendChangeStakeMessage(changeStakeFlag);
	}
	
	public void setStakeType(int stakeType) {
		this.stakeType = stakeType;
	}
	
	/**
	 * 横断面偏移加1
	 */
	public void plusOffset(int currentSideType){
		RoadStakeManager.SECTION_STAKE_MANAGER.plusOffset(currentSideType);
		changeOffsetStake();
	}
	/**
	 * 横断面偏移减1
	 */
	public void minusOffset(int currentSideType){
		RoadStakeManager.SECTION_STAKE_MANAGER.minusOffset(currentSideType);
		changeOffsetStake();
	}
	/**
	 * 横断面切换左右侧
	 */
	public void switchSide(){
		RoadStakeManager.SECTION_STAKE_MANAGER.switchSide();
		changeOffsetStake();
	}
	
	/**
	 * 改变横断面偏距或切换左右侧后，停止放样并从当前里程重新开始放样
	 */
	private void changeOffsetStake(){
		// The running stake is stopped and the status set back to staking before the restart
		// message is sent.
		stopStake();
		changeStakeStatusStaking();
		channelMgr.sendMessage(obtainChangeOffsetStartStakeMessage());
	}
	
	private Message obtainChangeOffsetStartStakeMessage() {
		
		JSONObject paramObj = RoadStakeManager.HORIZONTAL_CURVE_STAKE_MANAGER.getStartStakeParam();
		paramObj.put("stakeSetting", getRoadStakeParam());
		paramObj.put("type", stakeType);
		//从当前里程继续放样
		paramObj.put("targetMileage", RoadStakeManager.HORIZONTAL_CURVE_STAKE_MANAGER.getCurrentMileage());
		
		Message m = Message.obtainMessage(System.currentTimeMillis(), 8, 1, paramObj);
		m.callback = callback;
		return m;
	}

	private JSONObject getRoadStakeParam() {
		// Converts the cached road stake setting to a JSONObject through fastjson.
		return (JSONObject)JSON.toJSON(TemporaryCache.getInstance().getRoadStakeSetting());
	}
}
