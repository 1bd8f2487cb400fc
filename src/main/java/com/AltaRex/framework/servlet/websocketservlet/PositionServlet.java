/*
 * Serves position data from GetPositionTask in two ways: a GET or POST runs the task once and
 * writes the result to the response, and WebSocket clients receive pushed results. Each WebSocket
 * connection becomes a TailorSocket, which joins _members in onOpen and leaves in onClose. init
 * adds a PositionWorkThread to SysConstant.webSocketWorkList. Each doWork call on that worker
 * fetches one result and sends it to every open member. getPositionServlet builds its own instance
 * and does not store the container's instance, so the object it returns has its own _members and
 * posTask.
 */
package com.AltaRex.framework.servlet.websocketservlet;

import com.AltaRex.framework.util.WebSocketUtil;
import com.AltaRex.ilip.constant.SysConstant;
import com.AltaRex.ilip.gisbook.map.GetPositionTask;

import java.io.IOException;
import java.util.Date;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.jetty.websocket.WebSocket;
import org.eclipse.jetty.websocket.WebSocketServlet;

public class PositionServlet extends WebSocketServlet{
	private static PositionServlet ps;
	private static Object obj=new Object();
	/**
	 * Locking on obj makes concurrent first calls create a single instance, and every later call
	 * returns that same object.
	 */
	public static  PositionServlet getPositionServlet(){
		synchronized (obj) {
			if(ps==null){
				ps=new PositionServlet();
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
	 * 位置子线程任务类
	 */
	private GetPositionTask posTask = new GetPositionTask();
	
	/**
	 * Returns null instead of throwing when the task fails, and the exception is only printed.
	 */
	public String getPositionData(){
		String result=null;
		try {
			result= getData();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	public final WebSocket doWebSocketConnect(HttpServletRequest request, String protocol) {
		return new TailorSocket();
	}

	@Override
	protected final void doPost(HttpServletRequest request, HttpServletResponse response) {
		// Delegating makes POST behave exactly like GET.
		doGet(request, response);
	}

	@Override
	public final void init() throws ServletException {
		super.init();
		
		// 启用位置子线程
	    SysConstant.webSocketWorkList.add(new PositionWorkThread()) ;
	}
	
	/**
	 * 重写doGet方法，开启任务
	 */
	protected void doGet(HttpServletRequest request, HttpServletResponse response)
	{
		// Starting with "" means a failed task still writes an empty body, not "null", together
		// with status 500.
		String result = "";
		try{
			result = posTask.executeTask();
			System.out.println("bestPos:" + result);
		}catch(Exception e){
			e.printStackTrace();
			// The status is set in the catch, before the finally block prints, so it is applied
			// before the body is written.
			response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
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
     * 获取数据
     */
    protected String getData() throws Exception{
    	// This method and doGet share the one posTask, so HTTP requests and pushes call the same
    	// task object.
    	return posTask.executeTask();
    }

	/**
	 * 连接定义类
	 *
	 */
	class TailorSocket implements WebSocket.OnTextMessage {
		/**
		 * The connection stays null until onOpen runs, so isOpen and sendMessage assume onOpen has
		 * already run.
		 */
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
			// The socket is added only after _connection is set, so the push loop never sees a
			// member that has no connection.
			_members.add(this);
			System.out.println("New Client Connected!");
		}
	}
	
	
	/**
	 * 位置子线程
	 *
	 */
	private class PositionWorkThread extends WebSocketUtil{

		@Override
		public void doWork() {
			try {
				// The data is fetched once, before the loop, so every member gets the same string
				// in a round. If fetching throws, no member is sent anything that round.
				String result = getData();
				// An exception for one client is printed, and the remaining clients still receive
				// this round's data.
				for(TailorSocket member  : _members){
					try {
						// The loop runs over a copy-on-write snapshot, so joins and leaves during
						// a send do not disturb it. isOpen skips sockets that have closed but have
						// not yet been removed by onClose.
						if(member.isOpen()){
							System.out.println("[TYPE]:POSITION\n" + "[REMOTE]:" + member._connection + "\n" +
									"taskResult:" + result + "\n" + "taskTime:" + new Date());
							member.sendMessage(result);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
