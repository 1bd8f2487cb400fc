/*
 * Runs a local action synchronously through LocalActionDispatcher.doPost on the calling thread and
 * reports the outcome as a Message to an optional Handler.
 */
package cn.altarex.igsm.http;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import cn.altarex.framework.dispatcher.LocalActionDispatcher;

public class LocalRequset{

	//控制台标识
	private static final String TAG = "LocalRequset";
	//请求的Action内容
	private String Action;
	//处理消息的handler
	private Handler handler;
	//消息的消息码
	private int messageId;
	
	
	public LocalRequset(String Action){
		this(Action,0,null);
	}
	
	
	public LocalRequset(String Action, int messageId,Handler handler){
		this.messageId = messageId;
		this.handler = handler;
		this.Action = Action;
	}
	
	
	public void request(){
		//log
		Log.d(TAG, "Action-->"+Action);
		//请求Action内容
		LocalActionDispatcher lad = new LocalActionDispatcher();
		
		Message m = new Message();
		try {
			m.what = messageId;
			
			m.obj = lad.doPost(Action);
		} catch (Exception e) {
		
			// Failure sends the negated id with a null obj; with messageId 0, as from the
			// one-argument constructor, success and failure both send 0.
			m.what = -messageId;
		}
		
		// Without a handler the result is dropped.
		if (handler != null) {
			handler.sendMessage(m);
		}
		
		
	}
	
	
	
}
