/*
 * Holds a single static message slot guarded by obj, and passes incoming messages to a decoder.
 * sendMessage serializes a Message to JSON with fastjson, stores it and wakes the threads waiting
 * on obj. getMessage takes the stored string and empties the slot. receiveMessage decodes a
 * message on a new thread, using the ClientMessageDecoder that getPushDataServlet creates.
 * WebSocket clients are tracked in _members in the same way as in the other socket servlets, and
 * init registers a worker in SysConstant.webSocketWorkList.
 */
package com.AltaRex.framework.servlet.websocketservlet;

import cn.altarex.framework.pushdata.ClientMessageDecoder;
import cn.altarex.gisbook.survey.Message;

import com.AltaRex.framework.util.WebSocketUtil;
import com.AltaRex.ilip.constant.SysConstant;
import com.alibaba.fastjson.JSON;

import java.io.IOException;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.jetty.websocket.WebSocket;
import org.eclipse.jetty.websocket.WebSocketServlet;

public class PushDataServlet extends WebSocketServlet{

	private static PushDataServlet ps;
	/**
	 * rsd is assigned only on the first getPushDataServlet call, so that call must happen before
	 * receiveMessage.
	 */
	private static ClientMessageDecoder rsd;
	/**
	 * obj guards creation of ps and rsd and the sMessage slot. It is also the monitor that
	 * sendMessage notifies, so threads blocked in obj.wait() are the ones woken.
	 */
	public static final Object obj=new Object();
	public static  PushDataServlet getPushDataServlet(){
		synchronized (obj) {
			if( ps==null){
				ps=new PushDataServlet();
				rsd=new ClientMessageDecoder();
			}
			return ps;
		}
	}
	private static final long serialVersionUID = 1L;
	/**
	 * 客户连接集合
	 */
	protected final Set<TailorSocket> _members = new CopyOnWriteArraySet<TailorSocket>();
	/**
	 * sMessage is static, so the slot is shared by every instance, and null means that no message
	 * is waiting.
	 */
	private static String sMessage;
	public void sendMessage(Message message){
		synchronized (obj) {
			// A new message overwrites one that has not yet been taken. For example, if
			// sendMessage is called with A and then B before any getMessage, getMessage returns
			// only B.
			PushDataServlet.sMessage=JSON.toJSONString(message) ;
			
			// notifyAll must be called while holding obj, which the synchronized block ensures;
			// otherwise it throws IllegalMonitorStateException.
			obj.notifyAll();
		}
	}
	public final String getMessage(){
		String temMsg=null;
		synchronized (obj) {
			if(sMessage!=null){
				// Copying and clearing under the same lock means each message goes to one caller;
				// the next getMessage returns null until sendMessage stores another message.
				temMsg=String.copyValueOf(sMessage.toCharArray());
				sMessage=null;
			}
		}
		return temMsg;
	}
	public final void receiveMessage(final Message msg){
		// Every message gets its own thread, so decodes can overlap and may finish in a different
		// order than they were received.
		Thread t=new Thread(){
			public void run(){
				rsd.decodeMessage(msg);
			}
		};
		t.start();
	}

	@Override
	public final WebSocket doWebSocketConnect(HttpServletRequest request, String protocol) {
		return new TailorSocket();	
	}

	@Override
	protected final void doPost(HttpServletRequest request, HttpServletResponse response) {
		doGet(request, response);
	}

	@Override
	public final void init() throws ServletException {
		super.init();		
		SysConstant.webSocketWorkList.add(new PushDataWorkThread()) ;
	}
	
	/**
	 * 重写doGet方法
	 */
	protected void doGet(HttpServletRequest request, HttpServletResponse response)
	{
		String result = "";
		try{
			System.out.println("bestPos:" + result);
		}catch(Exception e){
			e.printStackTrace();
		}finally{
				try {
					response.getWriter().print(result);
				} catch (IOException e) {
					e.printStackTrace();
				}
			
		}
	}
	
	/**
	 * 定义一个统一的请求方法
	 */
	public void doMyRequset(HttpServletRequest request, HttpServletResponse response){
		doGet(request,response);
	}

	/**
	 * 连接定义类
	 *
	 */
	class TailorSocket implements WebSocket.OnTextMessage {
		private Connection _connection;
		
		public void onClose(int closeCode, String message) {
			_members.remove(this);
		}

		public void sendMessage(String data) throws IOException{
			_connection.sendMessage(data);
		}

		@Override
		public void onMessage(String data) {
			System.out.println("Received: " + data);
		}

		public boolean isOpen() {
			return _connection.isOpen();
		}

		@Override
		public void onOpen(Connection connection) {
			_connection = connection;
			// TailorSocket is an inner class, so it joins the _members set of the servlet instance
			// that created it.
			_members.add(this);
			System.out.println("New Client Connected!");
		}
	}
	
	
	/**
	 * 推送数据子线程
	 *
	 */
	private class PushDataWorkThread extends WebSocketUtil{

		@Override
		public void doWork() {
			for(TailorSocket member  : _members){
				if(member.isOpen()){
				}
			}
		}
	}
}
