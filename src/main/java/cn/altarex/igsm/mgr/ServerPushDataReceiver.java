package cn.altarex.igsm.mgr;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import cn.altarex.gisbook.survey.Message;
import cn.altarex.igsm.util.SysConstant;
import cn.altarex.igsm.util.TextUtil;
import cn.altarex.igsm.web.Action;

import com.AltaRex.framework.servlet.websocketservlet.PushDataServlet;
import com.AltaRex.ilip.constant.CPlusJSONConstants;

import de.tavendo.autobahn.WebSocketConnection;
import de.tavendo.autobahn.WebSocketException;
import de.tavendo.autobahn.WebSocketHandler;

/** 
 * 此类为服务器推送数据解析到手机界面显示的实现类 
 *  
 */  
public class ServerPushDataReceiver extends Thread implements CPlusJSONConstants.CPlusJSONPublicConstants{  
    /** 
     * TAG，方便查看Log 
     */  
    public static final String TAG = "ServerPushDataReceiver";  

    private static final long RECONNECT_DELAY = 5000;
    /** 
     * WebSocket连接 
     */  
    private WebSocketConnection wsc;  
  
    /** 
     * 是否客户关闭连接的标志，若是客户关闭连接，不再进行重连，否则进行重连 
     */  
    private volatile boolean isCustomClosed = false;  
  
    /** 
     * handler，用户传值给界面的handler，此Handler需要传入对方 
     */  
    private Handler mHandler;  
    
    private StartedCallback mCallback;
  
    /** 
     * 构造函数，传入handler即可 
     *  
     * @param Handler 
     */  
    public ServerPushDataReceiver(Handler handler, StartedCallback callback) {  
        mHandler = handler;  
        mCallback = callback;
    }  
  
    /** 
     * 远程请求时通过WebSocket接收数据，否则从本地推送服务接收 
     */  
    @Override  
    public void run() {  
    
    	// Remote mode receives over WebSocket. Otherwise doStart blocks this thread in a loop
    	// until disconnect is called.
    	if(SysConstant.Requset.isRemoteRequest()){
        	wsc = new WebSocketConnection();  
        	
            connect();
        } else {
        	doStart();
        }
    }  
    
    /**
     * onStarted fires before the first wait. Messages are read only after each notify on
     * PushDataServlet.obj. An interrupt is printed and waiting resumes until disconnect ends the loop.
     */
    public void doStart() {

    	PushDataServlet ps=PushDataServlet.getPushDataServlet();
    	 mCallback.onStarted();
        while(!isCustomClosed){
			try {
				 // wait needs the monitor of the same object it waits on, so the lock and the wait
				 // target must stay the same object.
				 synchronized (PushDataServlet.obj) {
		   			  PushDataServlet.obj.wait();
		   			  decode(ps.getMessage());
		            }
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
        }	
    }
    
    /**
     * Sends message type 1 with no payload, and only in local mode. In remote mode nothing is
     * sent.
     */
    public void sendReceiverExpirationDateMessage(){
    	Message msg=Message.obtainMessage(1, null);
    	if(!SysConstant.Requset.isRemoteRequest()){
    		PushDataServlet.getPushDataServlet().receiveMessage(msg);
    	}
    }
  
    /** 
     * WebSocket连接，此处重载了WebSocket的一些方法，从而实现自己所需要的业务功能 
     */  
    public void connect() {  
  
    	try {  
            wsc.connect(Action.getWebsokcetURL("position"), new WebSocketHandler() {  
  
                @Override  
                public void onOpen() {  
                    super.onOpen();  
                    // In remote mode onStarted fires when the socket opens, not when connect is
                    // called.
                    mCallback.onStarted();
                }  
  
                @Override  
                public void onBinaryMessage(final byte[] payload) {  
                    super.onBinaryMessage(payload);  
                }  
  
                @Override  
                public void onClose(int code, String reason) {  
                    // Any close not caused by disconnect reconnects after RECONNECT_DELAY ms, unless
                    // disconnect is called meanwhile.
                    if (isCustomClosed) {  
                        super.onClose(code, reason);  
                    } else {  
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (!isCustomClosed) {
                                    connect();
                                }
                            }
                        }, RECONNECT_DELAY);
                    }  
                }  

                @Override  
                public void onRawTextMessage(final byte[] payload) {  
                    super.onRawTextMessage(payload);  
                }  
  
                @Override
                public void onTextMessage(String payload) {
                   decode(payload);
                }
            });  
        } catch (WebSocketException e) {  
            e.printStackTrace();  
        }  
    }  

    /** 
     * 解析服务器推送过来的数据，若有必要则发送给界面 
     *  
     * @param res 
     */  
    private void decode(String res) {  
    	  Log.d(TAG, ""+res);
    	try {
        // Empty payloads are dropped. Any exception while forwarding is swallowed, so one bad
        // message does not end the receive loop.
        if (!TextUtil.isEmpty(res)) {
        Bundle data = new Bundle();
        data.putString("data", res);
        sendMessage(data);
        }
    	}catch (Exception e) {
		}
    }  
  
    /** 
     * handler，传值给界面 
     * @param Bundle 
     */  
    public void sendMessage(Bundle data) {  
        // The UI receives what = 0, with the raw text under the Bundle key "data".
        android.os.Message m = mHandler.obtainMessage(0);  
        m.setData(data);  
        mHandler.sendMessage(m);  
    }  
  
    /** 
     * 界面点击断开服务器连接按钮的时候调用此方法 
     */  
    public void disconnect() {  
        // The flag is set before the socket is closed, so the resulting onClose does not
        // reconnect. The interrupt wakes the local loop in doStart, which then ends.
        isCustomClosed = true;  
        interrupt();
        if (wsc != null) {  
            wsc.disconnect();  
            wsc = null;  
        }  
    }
    
    public interface StartedCallback {
    	public void onStarted();
    }
}
