/*
 * Drives straight-line staking over the data channel with action-6 messages built from
 * LineStakeManager's current line and method. Starting sends an init message (opera 10, answered
 * through the init decoder), then a start message (opera 1, answered through the inherited
 * callback), then reports a result name after 40 ms. Plus and minus send opera 11 only for method
 * 1, changeStakePoint sends opera 12 only for method 5, and stopping sends opera 0.
 */
package cn.altarex.igsm.survey.controller;

import android.os.Handler;
import android.os.Looper;

import cn.altarex.coord.Point;
import cn.altarex.gisbook.survey.Message;
import cn.altarex.gisbook.survey.Option;
import cn.altarex.igsm.mgr.survey.LineStakeManager;
import cn.altarex.igsm.survey.LineStakeUtil;
import cn.altarex.igsm.survey.ReceiveDataCallback;
import cn.altarex.igsm.survey.decoder.ChangedStakeDecoder;
import cn.altarex.igsm.survey.decoder.ChangedStakePointDecoder;
import cn.altarex.igsm.survey.decoder.Decoder;
import cn.altarex.igsm.survey.decoder.InitStraightLineDecoder;

import com.AltaRex.framework.entity.LineTO;
import com.AltaRex.ilip.constant.CPlusJSONConstants;
import com.AltaRex.ilip.gisbook.results.constant.StraightLineStakeMethod;
import com.alibaba.fastjson.JSONObject;

public class StraightLineStakeController extends StakeController implements ChangeStakeController, StraightLineStakeMethod, CPlusJSONConstants.CPlusJSONStakeConstants {

	private StakeResultPointNameListener mResultNameListener;

	/**
	 * Bound to the main looper, so the delayed name report runs on the main thread.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper());
	
	private InitStraightLineDecoder mInitDecoder;
	private ChangedStakeDecoder mChangedStakeDecoder;
	private ChangedStakePointDecoder mChangedStakePointDecoder;

	public StraightLineStakeController(Decoder decoder, InitStraightLineDecoder initDecoder, ChangedStakeDecoder changedStakeDecoder, ChangedStakePointDecoder changeStakePointDecoder) {
		super(decoder);
		mInitDecoder = initDecoder;
		mChangedStakeDecoder = changedStakeDecoder;
		mChangedStakePointDecoder = changeStakePointDecoder;
	}

	/**
	 * Returns null when no stake line is current, and obtainInitStraightLineMessage still sends
	 * that null as the init payload.
	 */
	private InitLineParam getInitStraightLineStakeParams(int stakeMethod) {
		LineTO stakeLine = LineStakeManager.getCurrentStakeLine();
		InitLineParam initParam = null;
		if (stakeLine != null) {
			initParam = new InitLineParam();
			initParam.beginMileage = stakeLine.getBmileage();
			initParam.beginPoint = LineStakeManager.getStakeLineBeginPoint();
			initParam.endPoint = LineStakeManager.getStakeLineEndPoint();
			LineStakeManager.adjustAltitudeByStakeAltitudeRef(initParam.beginPoint, initParam.endPoint);
			initParam.stakeMethod = stakeMethod;
			switch (stakeMethod) {
			// Only method 5 carries extra method parameters; every other method leaves
			// methodParams null.
			case 5:
				initParam.methodParams = LineStakeManager.getStakeMethodOfParams(stakeMethod);
				break;
				
			default:break;
			}
		}
		return initParam;
	}
	
	private Message obtainInitStraightLineMessage() {
		int stakeMethod = LineStakeManager.getStakeMethod();
		InitLineParam initParam = getInitStraightLineStakeParams(stakeMethod);
		// The current time serves as the message's what, and action 6 with opera 10 initialises
		// the line.
		Message m = Message.obtainMessage(System.currentTimeMillis(), 6, 10, initParam);
		m.callback = new ReceiveDataCallback(mInitDecoder);
		return m;
	}
	
	private void initStraightLineStake() {
		channelMgr.sendMessage(obtainInitStraightLineMessage());
	}

	/**
	 * Init and start are sent back to back without waiting for the init reply; the order of the
	 * sendMessage calls is the only sequencing.
	 */
	@Override
	public void onStartStake() {
		initStraightLineStake();
		
		startStraightLineStake();
		
		callStakeResultNameListener();
	}
	
	private void callStakeResultNameListener() {
		// The target mileage and the listener are both read when the runnable fires, 40 ms after
		// posting, and a null listener just skips the report.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				double beginMileage = LineStakeManager.getTargetMileage();
				String pointName = LineStakeUtil.getStakePointResultName(beginMileage);
				if (mResultNameListener != null) {
					mResultNameListener.onResultName(pointName);
				}
			}
		} , 40);
	}

	@Override
	public void onStopStake() {
		channelMgr.sendMessage(obtainStopStraightLineStakeMessage());
	}

	private Message obtainStopStraightLineStakeMessage() {
		Message m = new Message();
		m.op = new Option();
		m.op.action = 6;
		m.op.opera = 0;
		return m;
	}

	private Message obtainStartStraightLineStakeMessage() {
		int stakeMethod = LineStakeManager.getStakeMethod();
		JSONObject stakeMethodParamsObj = LineStakeManager.getStakeMethodOfParams(stakeMethod);
		// One past the clock: sent right after the init message, it never shares that message's what
		// (replies are matched on what alone).
		Message m = Message.obtainMessage(System.currentTimeMillis() + 1, 6, 1, stakeMethodParamsObj);
		m.callback = callback;
		return m;
	}

	private void startStraightLineStake() {
		channelMgr.sendMessage(obtainStartStraightLineStakeMessage());
	}

	/**
	 * Only method 1 supports plus/minus, so the params are always read for method 1; for any other
	 * method nothing is sent.
	 */
	private void sendChangeStakeMessage(int flag) {
		int stakeMethod = LineStakeManager.getStakeMethod();
		if (stakeMethod == 1) {
			JSONObject jsonParamsObj = getChangeStakeParams(flag, 1);
			Message m = Message.obtainMessage(System.currentTimeMillis(), 6, 11, jsonParamsObj);
			m.callback = new ReceiveDataCallback(mChangedStakeDecoder);
			channelMgr.sendMessage(m);
		}
	}

	/**
	 * flag goes straight into offset, e.g. -1 sends {"offset": -1} with opera 12; nothing is sent
	 * unless the method is 5.
	 */
	public void changeStakePoint(int flag) {
		if (LineStakeManager.getStakeMethod() == 5) {
			JSONObject jsonParamsObj = new JSONObject();
			jsonParamsObj.put("offset", flag);
			Message m = Message.obtainMessage(System.currentTimeMillis(), 6, 12, jsonParamsObj);
			m.callback = new ReceiveDataCallback(mChangedStakePointDecoder);
			channelMgr.sendMessage(m);
		}
	}

	/**
	 * Example: method-1 params with targetMileage 100.0 and stakeDistance 20.0 and flag 1 give
	 * {offset:1, currentMileage:100.0, stakeDistance:20.0}. getDoubleValue reads missing keys as
	 * 0, and no next mileage is computed here.
	 */
	private JSONObject getChangeStakeParams(int flag, int stakeMethod) {
		JSONObject stakeMethodParamsObj = LineStakeManager.getStakeMethodOfParams(stakeMethod);
		JSONObject jsonParamsObj = new JSONObject();
		jsonParamsObj.put("offset", flag);
		jsonParamsObj.put("currentMileage", stakeMethodParamsObj.getDoubleValue("targetMileage"));
		jsonParamsObj.put("stakeDistance", stakeMethodParamsObj.getDoubleValue("stakeDistance"));
		return jsonParamsObj;
	}

	@Override
	public void plusStake() {
		sendChangeStakeMessage(1); // plus one
	}

	@Override
	public void minusStake() {
		sendChangeStakeMessage(-1); // minus one
	}

	/**
	 * Forwarding to both change decoders lets names from plus/minus and point changes reach the
	 * same listener as the start-time name; a null decoder is skipped.
	 */
	public void setStakeResultPointNameListener(StakeResultPointNameListener nameListener) {
		this.mResultNameListener = nameListener;
		if (mChangedStakeDecoder != null) {
			mChangedStakeDecoder.setStakeResultPointNameListener(nameListener);
		}
		if (mChangedStakePointDecoder != null) {
			mChangedStakePointDecoder.setStakeResultPointNameListener(nameListener);
		}
	}
	
	public static class InitLineParam {
		public double beginMileage;
		public Point beginPoint;
		public Point endPoint;
		public int stakeMethod;
		public JSONObject methodParams;
	}
	
}
