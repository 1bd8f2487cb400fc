/*
 * Serves WGS84 position data, both on request and by WebSocket push. A GET or POST runs a new
 * GetWGS84PositionTask and writes the result, with status 500 and an empty body if the task
 * throws. WebSocket connections are tracked as TailorSocket objects in _members from onOpen until
 * onClose. init registers a PositionWorkThread, and each doWork call builds one result and sends
 * it to every open member.
 */
package com.AltaRex.framework.servlet.websocketservlet;

import com.AltaRex.framework.util.WebSocketUtil;
import com.AltaRex.ilip.constant.SysConstant;
import com.AltaRex.ilip.gisbook.map.GetWGS84PositionTask;

import java.io.IOException;
import java.util.Date;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.jetty.websocket.WebSocket;
import org.eclipse.jetty.websocket.WebSocketServlet;

public class WGS84PositionServlet extends WebSocketServlet{

	/**
	 * This ID matters only if the servlet object is Java-serialized.
	 */
	private static final long serialVersionUID = 2014101609085511L;
	
	/**
	 * 客户连接集合
	 */
	protected final Set<TailorSocket> _members = new CopyOnWriteArraySet<TailorSocket>();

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
		
	    // Each init adds one push worker. This class never calls doWork itself.
	    SysConstant.webSocketWorkList.add(new PositionWorkThread()) ;
	}
	
	/**
	 * 重写doGet方法，开启任务
	 */
	protected void doGet(HttpServletRequest request, HttpServletResponse response)
	{
		String result = "";
		try{
			// A new task object is created for every request, so no task state carries over
			// between calls.
			result = new GetWGS84PositionTask().executeTask();
			System.out.println("bestPosWgs84:" + result);
		}catch(Exception e){
			e.printStackTrace();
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
     * 获取数据
     */
    protected String getData() throws Exception{
    	// Like doGet, this creates a new task on every call, so pushes and requests never share a
    	// task instance.
    	return new GetWGS84PositionTask().executeTask();
    }

	/**
	 * 连接定义类
	 *
	 */
	class TailorSocket implements WebSocket.OnTextMessage {
		/**
		 * The connection is null until onOpen, so isOpen and sendMessage depend on onOpen having
		 * run.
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
			// The socket is added only after _connection is set, so the push loop cannot see a
			// member without a connection.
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
				// One task run per round supplies the same string to all members. An exception
				// here skips the whole round.
				String result = getData();
				// An exception for one client is printed, and the remaining clients still receive
				// this round's data.
				for(TailorSocket member  : _members){
					try {
						// The loop reads a copy-on-write snapshot, and isOpen skips sockets closed
						// before onClose removed them.
						if(member.isOpen()){
							System.out.println("[TYPE]:WGS84POSITION\n" + "[REMOTE]:" + member._connection + "\n" +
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
