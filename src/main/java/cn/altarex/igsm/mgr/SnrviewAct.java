/*
 * Background thread that feeds satellite tracking lists to a UI Handler. It reads them either from
 * a WebSocket on the "satmsg" endpoint or, when requests are not remote, by polling SatMsgServlet.
 * Both paths pass the raw satellite message through SatmsgDecoder.getData and send the resulting
 * list as a Handler message. The volatile closed flag set by disconnect stops the polling loop and
 * suppresses reconnection, and is seen by the loop and by the socket callbacks.
 */
package cn.altarex.igsm.mgr;

import android.os.Handler;
import android.os.Message;

import cn.altarex.igsm.entity.SatTracking;
import cn.altarex.igsm.util.SysConstant;
import cn.altarex.igsm.web.Action;

import com.AltaRex.framework.servlet.websocketservlet.SatMsgServlet;

import de.tavendo.autobahn.WebSocketConnection;
import de.tavendo.autobahn.WebSocketException;
import de.tavendo.autobahn.WebSocketHandler;

import java.util.ArrayList;

/** 
 * SNR信噪比类
 * 此类为信噪比的实现类 
 *  
 */  
public class SnrviewAct extends Thread{  
    /**  
     * WebSocket连接  
     */  
    private WebSocketConnection wsc;  
    /**  
     * 是否客户关闭连接的标志，若是客户关闭连接，不再进行重连，否则进行重连  
     */  
    private volatile boolean isCustmClosed = false;  
    /**  
     * handler，用户传值给界面的handler，此Handler需要传入对方  
     */  
    private Handler mHandler;  
    /** 
     * 信噪比解析类
     */  
    private SatmsgDecoder snrDataUtil;  
    /**  
     * 构造函数，传入handler即可  
     *   
     * @param Handler  
     */  
    public SnrviewAct(Handler handler) {  
        mHandler = handler;  
    }  
  
    /**  
     * 远程请求时通过WebSocket接收卫星信息，否则从本地读取  
     */  
    @Override  
    public void run() {  
        // The decoder is created here rather than in the constructor, so connect and doStart rely
        // on run having started first.
        snrDataUtil = new SatmsgDecoder();  
        if(SysConstant.Requset.isRemoteRequest()){
        	wsc = new WebSocketConnection();  
            connect();
        } else {
        	doStart();
        }
    }  
    
    /**
     * 每秒读取一次本地卫星信息并发送给界面
     */
    public void doStart() {
    	// Polls the local satellite message once a second until disconnect() is called or the
    	// thread is interrupted. An interrupt is printed and polling ends.
    	SatMsgServlet ss=new SatMsgServlet();
        while(!isCustmClosed)
        {
    		sendMessage(snrDataUtil.getData(ss.getSatMsg()));
    		 try {
     			Thread.sleep(1000);
     		} catch (InterruptedException e) {
     			e.printStackTrace();
     			// The interrupt status is restored before returning, so later code on this thread
     			// can still see it.
     			Thread.currentThread().interrupt();
     			return;
     		}
        }	
    }
  
    /**  
     * WebSocket连接，此处重载了WebSocket的一些方法，从而实现自己所需要的业务功能  
     */  
    public void connect() {  
        try {  
            wsc.connect(Action.getWebsokcetURL("satmsg"), new WebSocketHandler() {  
  
                @Override  
                public void onOpen() {  
                    super.onOpen();  
                }  
  
                @Override  
                public void onBinaryMessage(final byte[] payload) {  
                    super.onBinaryMessage(payload);  
                }  
  
                @Override  
                public void onClose(int code, String reason) {  
                    // Any close not caused by disconnect reconnects at once, with no delay, by
                    // calling connect again on the same connection object.
                    if (isCustmClosed) {  
                        super.onClose(code, reason);  
                    } else {  
                        connect();  
                    }  
                }  
  
                @Override  
                public void onRawTextMessage(final byte[] payload) {  
                    super.onRawTextMessage(payload);  
                }  
  
                @Override  
                public void onTextMessage(String payload) {  
                    // Each text frame is decoded and sent as its own message.
                    sendMessage(snrDataUtil.getData(payload));
                }  
            });  
        } catch (WebSocketException e) {  
            e.printStackTrace();  
        }  
    }  

	/**  
     * handler，传值给界面  
     */  
    private void sendMessage(ArrayList<SatTracking> data) {  
        // The message keeps the default what value of 0, and the tracking list travels in obj.
        Message m = mHandler.obtainMessage();  
        m.obj=data;
        mHandler.sendMessage(m);  
    }  
  
    /**  
     * 界面点击断开服务器连接按钮的时候调用此方法  
     */  
    public void disconnect() {  
        // Setting the flag first keeps the resulting onClose from reconnecting. No interrupt is
        // sent, so the polling loop ends only after its current one-second sleep.
        isCustmClosed = true;  
        if (wsc != null) {  
            wsc.disconnect();  
            wsc = null;  
        }  
    }  
}
