/*
 * Serves satellite status from GetSatMsgTask, both on request and by WebSocket push. A GET or POST
 * runs the task once and writes its string to the response, with status 500 and an empty body on
 * failure. WebSocket connections become TailorSocket objects kept in _members between onOpen and
 * onClose. init registers a SatMsgWorkThread in SysConstant.webSocketWorkList. Each doWork call on
 * that worker runs the task once and sends the result to every open member.
 */
package com.AltaRex.framework.servlet.websocketservlet;

import com.AltaRex.framework.util.WebSocketUtil;
import com.AltaRex.ilip.constant.SysConstant;
import com.AltaRex.ilip.gisbook.getSatMsg.GetSatMsgTask;

import java.io.IOException;
import java.util.Date;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.jetty.websocket.WebSocket;
import org.eclipse.jetty.websocket.WebSocketServlet;

public class SatMsgServlet extends WebSocketServlet{

	private static final long serialVersionUID = 1L;
	
	/**
	 * 客户连接集合
	 */
	protected final Set<TailorSocket> _members = new CopyOnWriteArraySet<TailorSocket>();
	
	/**
	 * 卫星状态
	 */
	GetSatMsgTask satMsgTask=new GetSatMsgTask();
	
	/**
	 * Returns null instead of throwing when the task fails, and the error is only printed.
	 */
	public String getSatMsg(){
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
		doGet(request, response);
	}

	@Override
	public final void init() throws ServletException {
		super.init();		
		// Each init adds one worker to the shared list. This class never calls doWork itself.
		SysConstant.webSocketWorkList.add(new SatMsgWorkThread()) ;
	}
	
	/**
	 * 重写doGet方法，开启任务
	 */
	protected void doGet(HttpServletRequest request, HttpServletResponse response)
	{
		// If the task throws, result stays "", so the response carries an empty body with status
		// 500.
		String result = "";
		try{
			result = satMsgTask.executeTask();
			System.out.println("satMsg:" + result);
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
    	// This method and doGet use the same satMsgTask object.
    	return satMsgTask.executeTask();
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
			// The socket is registered only after _connection is assigned, so the push loop never
			// meets a member without one.
			_members.add(this);
			System.out.println("New Client Connected!");
		}
	}
	
	
	/**
	 * 卫星状态子线程
	 *
	 */
	private class SatMsgWorkThread extends WebSocketUtil{

		@Override
		public void doWork() {
			try {
				// The data is fetched once per round and shared by every member. If fetching
				// throws, the whole round is skipped.
				String result = getData();
				// An exception for one client is printed, and the remaining clients still receive
				// this round's data.
				for(TailorSocket member  : _members){
					try {
						// The set is copy-on-write, so the loop reads a snapshot and is unaffected
						// by concurrent opens and closes. isOpen filters out sockets that closed
						// before onClose removed them.
						if(member.isOpen()){
							System.out.println("[TYPE]:SATMSGB\n" + "[REMOTE]:" + member._connection + "\n" +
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
