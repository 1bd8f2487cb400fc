/*
 * Base class for survey controllers that talk to the device over a shared data channel. The
 * constructor gets the channel manager from the factory and initializes its channel. It also wraps
 * the decoder in a ReceiveDataCallback, which subclasses attach to outgoing messages so that
 * replies reach the decoder. Static helpers build messages from an action and an operation code,
 * and destroy releases the channel manager and then the decoder.
 */
package cn.altarex.igsm.survey.controller;

import cn.altarex.gisbook.survey.DataChannelConstants;
import cn.altarex.gisbook.survey.Message;
import cn.altarex.gisbook.survey.Option;
import cn.altarex.igsm.survey.DataChannelManager;
import cn.altarex.igsm.survey.DataChannelManagerFactory;
import cn.altarex.igsm.survey.ReceiveDataCallback;
import cn.altarex.igsm.survey.decoder.Decoder;

import com.alibaba.fastjson.JSONObject;

public abstract class Controller implements DataChannelConstants {
	
	protected DataChannelManager channelMgr;
	
	protected Decoder decoder;
	
	protected ReceiveDataCallback callback;
	
	public Controller() {
		// Leaves the decoder null, so replies given to the callback are dropped.
		this(null);
	}
	
	public Controller(Decoder decoder) {
		this.decoder = decoder;
		channelMgr = DataChannelManagerFactory.getDataChannelManager();
		channelMgr.initChannel();
		callback = new ReceiveDataCallback(decoder);
	}
	
	protected abstract void onStartBefore();
	
	protected abstract void onStopped();
	
	/**
	 * 创建一个消息
	 *
	 * @param action
	 * @param operation
	 * @return
	 */
	public static final Message obtainMessage(int action, int operation) {
		Message m = new Message();
		m.op = new Option();
		m.op.opera = operation;
		m.op.action = action;
		return m;
	}
	
	/**
	 * 创建一个带参数的消息
	 *
	 * @param action
	 * @param operation
	 * @param params
	 * @return
	 */
	public static final Message obtainMessage(int action, int operation, JSONObject params) {
		Message m = obtainMessage(action, operation);
		m.op.params = params;
		return m;
	}
	
	public void destroy() {
		if(channelMgr != null) channelMgr.destroy();
		if(decoder != null) decoder.destroy();
	}
	
	public interface MessageListener {
		
	}
}
