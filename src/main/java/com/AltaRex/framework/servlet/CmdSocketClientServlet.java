/*
 * Connects HTTP requests to a command socket held in a static CmdUtil. Startup reads the server IP
 * and port from the system parameters and starts the socket. The static hasStarted flag and
 * cmdSocketInstance let getCmdSocketClientServlet hand other code a started instance. With
 * act=init, a request stores a new address and restarts the socket; act=querySetting returns the
 * stored address as JSON. Any other request is built into a command, encoded, and written to the
 * socket, then answered according to its command id. The reply body is the result string, or empty
 * after an exception.
 */
package com.AltaRex.framework.servlet;

import cn.altarex.receiver.IReceiver;
import cn.altarex.receiver.Receiver;

import com.AltaRex.framework.util.CmdUtil;
import com.AltaRex.framework.util.CommandCreater;
import com.AltaRex.ilip.constant.SysConstant;
import com.AltaRex.ilip.gisbook.AltaRexGisBookDll;
import com.AltaRex.ilip.gisbook.deviceSetting.radio.RadioSetting;
import com.AltaRex.ilip.gisbook.deviceSetting.radio.RadioSettingImpl;
import com.AltaRex.ilip.gisbook.systemParam.SystemParamManage;
import com.AltaRex.ilip.gisbook.systemParam.SystemParamManageImpl;

import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletConfig;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONObject;

public class CmdSocketClientServlet extends HttpServlet {
	private static CmdSocketClientServlet cmdSocketInstance;
	private static final long serialVersionUID = 1L;

	private CommandCreater cmdCreater = new CommandCreater();
	/**
	 * Static, so every instance writes to the same connection, and getCmdUtil hands that same
	 * object out.
	 */
	private static CmdUtil cmdUtil = null;
	private RadioSetting radioMgr = new RadioSettingImpl();
	private IReceiver receiver = new Receiver();

	private String cmdServerIp;
	private int cmdServerPort;
	private SystemParamManage paramManage;
	/**
	 * Together with the lock object, marks whether startup has succeeded for any instance.
	 */
	private static boolean hasStarted = false;
	private static Object obj = new Object();

	/**
	 * Objects built outside the container start the socket themselves. When the container later
	 * calls init(config), the hasStarted check makes that call return early.
	 */
	public CmdSocketClientServlet() {
		super();
		if (!hasStarted) {
			init(null);
		}
	}

	/**
	 * The lock keeps two callers from starting the socket at the same time. If startup fails,
	 * hasStarted stays false, so every later call builds a new instance and tries again.
	 */
	public static CmdSocketClientServlet getCmdSocketClientServlet() {
		synchronized (obj) {
			if (hasStarted) {
				return cmdSocketInstance;
			} else {
				cmdSocketInstance = new CmdSocketClientServlet();
				return cmdSocketInstance;
			}
		}

	}

	public void init(ServletConfig config) {
		System.out.println("cmdServInit-----------------");
		// Assigned before the hasStarted check, so an instance whose startup is skipped still has
		// paramManage for the init and querySetting requests.
		paramManage = new SystemParamManageImpl();
		if (hasStarted) {
			return;
		}
		// Replaces the shared CmdUtil for all instances.
		cmdUtil = new CmdUtil();
		try {
			Map<String, String> serverMap = paramManage.selectValue("CMDSERVERIP",
					"CMDSERVERPORT");
			// If no parameter map comes back, nothing is started, but the lines below still mark
			// the servlet as started.
			if (serverMap != null) {
				cmdServerIp = serverMap.get("CMDSERVERIP");
				String port = serverMap.get("CMDSERVERPORT");
				if (cmdServerIp == null || "".equals(cmdServerIp) || port == null
						|| "".equals(port)) {
					// A blank IP or port ends up in the catch block, leaving hasStarted false. A
					// non-numeric port at the next line does the same.
					throw new Exception();
				}
				cmdServerPort = Integer.parseInt(port);
				cmdUtil.start(cmdServerIp, cmdServerPort);
			}
			cmdSocketInstance = this;
			hasStarted = true;
		} catch (Exception e) {
			System.out.println("init cmdSocketClientError");
		}

	}

	public void destory() {
		cmdUtil.stop();
	}

	/**
	 * Clearing the flag lets a later getCmdSocketClientServlet call start a new instance.
	 */
	@Override
	public void destroy() {
		destory();
		hasStarted = false;
	}

	/**
	 * Lets code holding the instance from getCmdSocketClientServlet route a request to it without
	 * the container.
	 */
	public void doMyRequset(HttpServletRequest res, HttpServletResponse resp) {
		doGet(res, resp);
	}

	@Override
	protected void doGet(HttpServletRequest res, HttpServletResponse resp) {
		System.out.println("cmdSocketClientServlet---doGet--------------!");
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
			} else if ("querySetting".equals(res.getParameter("act"))) {
				respVal = querySetting(res, resp);
			} else {
				// The created object supplies service_id, command_id and the command text.
				JSONObject resObj = cmdCreater.create(res, resp);
				int serviceId = resObj.getInt("service_id");
				int commandId = resObj.getInt("command_id");
				String registerBeforeFunctions = null;
				// 注册功能前先记录接收机的功能列表，用于比较
				if (commandId == 10028) {

					// For command 10028, the receiver's function list is captured before the
					// command is sent, so case 10028 can compare it with the list afterwards.
					registerBeforeFunctions = receiver.getReceiverFunctionRegisterList(cmdUtil);
				}
				String command = CommandCreater.encodeCmd(serviceId, resObj.getString("command"));
				// Written before the switch, so each case reads state after the command has gone
				// out.
				cmdUtil.write(command.toCharArray());
				switch (commandId) {
				case 10003:
					Map<String, Object> radioSettingMap = radioMgr.getRadioStationStatusInfo();
					// For 10003, the radio status map is returned as a JSON string.
					respVal = SysConstant.toJsonStr(radioSettingMap);
					break;
				case 10004:
					boolean setRadioResult = radioMgr.getResultOfSetRadioStation();
					// For 10004, the body is "true" or "false".
					respVal = setRadioResult + "";
					break;

				case 10022:
					// Polls up to 60 times, one second apart, stopping early once the returned
					// JSON has status 1. If every poll returns null, respVal stays null and
					// PrintWriter prints "null".
					int count = 60;
					String resSource = null;
					while (count > 0) {
						Thread.sleep(1000);
						// 发送JNI命令,如果返回非null,且返回status=1时,跳出循环
						resSource = AltaRexGisBookDll.GetSourceListFromRover();
						System.out.println("gprs source list: " + resSource);
						if (resSource != null
								&& com.alibaba.fastjson.JSONObject.parseObject(resSource).getIntValue("status") == 1) {
							break;
						}

						count--;
					}
					respVal = resSource;
					break;
				case 10028:
					String registerAfterFunctions = receiver.getReceiverFunctionRegisterList(cmdUtil);
					// Compares the before and after function lists and sends the outcome as text.
					respVal = receiver.checkReceiverRegisterFunctionResult(registerBeforeFunctions,
							registerAfterFunctions) + "";
					break;

				case 10029:
					String capability = receiver.getReceiverFunctionRegisterList(cmdUtil);
					respVal = capability;
					break;
				// Other command ids are only written to the socket, and the body stays empty.
				default:
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			respVal = "";
		} finally {
			// Runs even after an exception, so the client always gets the result string, which is
			// empty after an error.
			if (out != null) {
				out.print(respVal);
				out.flush();
				out.close();
			}
		}
	}

	/**
	 * A blank IP or port throws, and doPost turns that into an empty reply. The new address is
	 * saved first, and the shared CmdUtil is stopped and restarted only when updateParam returns
	 * zero or more. The number it returns becomes the reply body.
	 */
	private String init(HttpServletRequest res, HttpServletResponse resp) throws Exception {
		cmdServerIp = res.getParameter("CMDSERVERIP");
		String port = res.getParameter("CMDSERVERPORT");
		if (cmdServerIp == null || "".equals(cmdServerIp) || port == null || "".equals(port)) {
			throw new Exception();
		}
		cmdServerPort = Integer.parseInt(port);
		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("CMDSERVERIP", cmdServerIp);
		paramMap.put("CMDSERVERPORT", cmdServerPort);
		long result = paramManage.updateParam(paramMap);
		if (result >= 0) {
			cmdUtil.stop();
			cmdUtil.start(cmdServerIp, cmdServerPort);
		}
		return result + "";
	}

	/**
	 * The stored IP and port are returned as a JSON string built by SysConstant.toJsonStr.
	 */
	private String querySetting(HttpServletRequest res, HttpServletResponse resp) throws Exception {
		Map<String, String> cmdServerMap = paramManage.selectValue("CMDSERVERIP",
				"CMDSERVERPORT");
		return SysConstant.toJsonStr(cmdServerMap);
	}

	public final CmdUtil getCmdUtil() {
		return cmdUtil;
	}
}
