/*
 * Connects HTTP requests to a data socket managed by DataUtil. Startup reads DATASERVERIP and
 * DATASERVERPORT from the system parameters and starts the connection. The static hasStarted flag
 * and dataSocketInstance let getDataSocketClientServlet return a started instance. With act=init,
 * a request saves a new address and restarts the socket only if the update returns 0;
 * act=querySetting returns the stored address as JSON. Any other request sends its "cmd" parameter
 * as a CRLF-terminated line and gets an empty reply.
 */
package com.AltaRex.framework.servlet;

import com.AltaRex.framework.util.DataUtil;
import com.AltaRex.ilip.constant.SysConstant;
import com.AltaRex.ilip.gisbook.systemParam.SystemParamManage;
import com.AltaRex.ilip.gisbook.systemParam.SystemParamManageImpl;

import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletConfig;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class DataSocketClientServlet extends HttpServlet {
	
	private static DataSocketClientServlet dataSocketInstance;
	private static final long serialVersionUID = 1L;
	/**
	 * Each instance has its own DataUtil, unlike the static CmdUtil in the command servlet.
	 */
	private DataUtil dataUtil = null;
	private String dataServerIp;
	private int dataServerPort;
	private SystemParamManage paramManage;
	private static boolean hasStarted=false;
	private static Object obj = new Object();

	/**
	 * Instances built outside the container start their own connection when no startup has
	 * succeeded yet.
	 */
	public DataSocketClientServlet() {
		super();
		if(!hasStarted){
			init(null);
		}
	}
	
	
	/**
	 * Holds the lock so concurrent callers cannot both construct and start an instance. A failed
	 * startup leaves hasStarted false, so the next call tries again.
	 */
	public static DataSocketClientServlet getDataSocketClientServlet(){
		synchronized (obj) {
			if(hasStarted){
				return dataSocketInstance;
			}else{
				dataSocketInstance = new DataSocketClientServlet();
				return dataSocketInstance;
			}
		}

	}

	public void init(ServletConfig config) {
		// Skips startup only for the instance that already started. Any other instance, such as
		// one the container creates later, runs startup again and becomes dataSocketInstance.
		if (hasStarted && dataSocketInstance == this) {
			return;
		}
		dataUtil = new DataUtil();
		paramManage = new SystemParamManageImpl();
		try {
			Map<String, String> dataServerMap = paramManage.selectValue("DATASERVERIP",
					"DATASERVERPORT");
			// A null map skips the connection but still marks startup as done.
			if (dataServerMap != null) {
				dataServerIp = dataServerMap.get("DATASERVERIP");
				String port = dataServerMap.get("DATASERVERPORT");
				if (dataServerIp == null || "".equals(dataServerIp) || port == null
						|| "".equals(port)) {
					// A blank IP or port, or a non-numeric port at the next line, is caught and
					// printed, and hasStarted stays false.
					throw new Exception();
				}
				dataServerPort = Integer.parseInt(port);
				dataUtil.start(dataServerIp, dataServerPort);
			}
			hasStarted = true;
			dataSocketInstance = this;
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	public void doMyRequset(HttpServletRequest res, HttpServletResponse resp) {
		doGet(res, resp);
	}
	
	private String init(HttpServletRequest res, HttpServletResponse resp) throws Exception {
		dataServerIp = res.getParameter("DATASERVERIP");
		String port = res.getParameter("DATASERVERPORT");
		if (dataServerIp == null || "".equals(dataServerIp) || port == null || "".equals(port)) {
			throw new Exception();
		}
		dataServerPort = Integer.parseInt(port);
		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("DATASERVERIP", dataServerIp);
		paramMap.put("DATASERVERPORT", dataServerPort);
		long result = paramManage.updateParam(paramMap);
		// The socket is restarted only when updateParam returns exactly 0. Any other result is
		// still sent back as the reply.
		if (result == 0) {
			dataUtil.stop();
			dataUtil.start(dataServerIp, dataServerPort);
		}
		return result + "";
	}
	
	public void destory() {
		dataUtil.stop();
	}
	
	@Override
	public void destroy() {
		// Stops this instance's DataUtil before the base class runs its own destroy.
		destory();
		super.destroy();
	}
	
	@Override
	protected void doGet(HttpServletRequest res, HttpServletResponse resp) {
		System.out.println("dataSocketClientServlet---doGet--------------!");
		doPost(res, resp);
	}
	
	@Override
	protected void doPost(HttpServletRequest res, HttpServletResponse resp) {
		PrintWriter out = null;
		String respVal = "";
		try {
			out = resp.getWriter();
			if ("init".equals(res.getParameter("act"))) {
				respVal = init(res, resp);
			}else if("querySetting".equals(res.getParameter("act"))){
				respVal = querySetting( res,  resp);
			} else {
				// A missing "cmd" parameter throws here, so nothing is written and the reply is
				// empty.
				String str = res.getParameter("cmd").toString();
				// Text already ending in CRLF is sent unchanged. Otherwise every CR and LF is
				// removed and one CRLF is appended. Example: "A\rB\n" becomes "AB\r\n".
				if (!str.endsWith("\r\n")) {
					str = str.replace("\r", "").replace("\n", "") + "\r\n";
				}
				// getBytes uses the platform's default charset.
				dataUtil.write(str.getBytes());
			}
		} catch (Exception e) {
			e.printStackTrace();
			respVal = "";
		} finally {
			if (out != null) {
				out.print(respVal);
				out.flush();
				out.close();
			}
		}
	}
	
	/**
	 * The stored data-server IP and port are returned as a JSON string built by
	 * SysConstant.toJsonStr.
	 */
	private String querySetting(HttpServletRequest res, HttpServletResponse resp) throws Exception {
		Map<String, String>dataServerMap=paramManage.selectValue("DATASERVERIP",
				"DATASERVERPORT");
		return SysConstant.toJsonStr(dataServerMap);
	}
}
