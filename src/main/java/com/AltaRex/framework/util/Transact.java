/*
 * Maps a request URI, minus context path and ".cmd", to one action. Two actions wrap request
 * parameters into a send envelope via encodeCmd, and one writes a stored reply from
 * SysConstant.cmdMap. One builds a command from a system parameter, and one writes a cached map
 * entry. Only the encoding actions return an [id, envelope] pair; the others return null and write
 * straight to the response.
 */
package com.AltaRex.framework.util;

import com.AltaRex.ilip.constant.SysConstant;
import com.AltaRex.ilip.gisbook.systemParam.SystemParamManageImpl;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 命令处理器
 * 提供命令编码功能
 *
 */
@Deprecated
public class Transact {
	public  String[] transact (HttpServletRequest request,HttpServletResponse response){
		// For URI "/app/sendBTCmd.cmd" with context path "/app", actName becomes "/sendBTCmd".
		String actName = request.getRequestURI().replace(request.getContextPath(), "");
    	actName = actName.replace(".cmd", "");
    	String cmdId = "" ;
		String cmdType = "";
		String cmd = "";
    	String[] msg = null;
        if("/sendBTCmd".equals(actName)){
        	// Each parameter read here must be present, since toString is called on the result of
        	// getParameter.
        	cmdType = request.getParameter("cmdType").toString();
        	cmd  = request.getParameter("cmd").toString();
        	cmdId  = request.getParameter("cmdId").toString();
        	msg = encodeCmd(cmdId,cmd,response);
        }else if("/simulatedData".equals(actName)){
        	cmdType = request.getParameter("cmdType").toString();
        	cmd  = request.getParameter("cmd").toString();
        	cmdId  = request.getParameter("cmdId").toString();
        	msg = encodeCmd(cmdId,cmd,response);
        }else if("/getBTRes".equals(actName)){
        	cmdType = request.getParameter("cmdType").toString();
        	cmd  = request.getParameter("cmd").toString();
        	// The "cmd" parameter, not an id, is the key looked up in the reply map.
        	readRes(cmd,response);
        }else if("/getBTStat".equals(actName)){
        }else if("/setDiffMode".equals(actName)){
        	try {
				cmd  = request.getParameter("onOrOff").toString();
	        	SystemParamManageImpl spm = new SystemParamManageImpl();
	        	String diffDataServerPort = spm.selectValue("DIFFDATASERVERPORT").get("DIFFDATASERVERPORT");
	        	// A missing port jumps to the catch below, leaving msg null.
	        	if(diffDataServerPort == null) 
	        		throw new Exception();
	        	// With onOrOff "1" and port "9000", info is "1001##1##9000", sent under id "1001".
	        	msg = encodeCmd("1001","1001##"+cmd+"##"+diffDataServerPort,response);
			} catch (Exception e) {
				e.printStackTrace();
			 } 
        }else if("/getDeviceStatus".equals(actName)){
        	try {
				response.getWriter().print((SysConstant.cmdMap.get("1100") == null)?"[]":SysConstant.cmdMap.get("1100"));
			} catch (Exception e1) {
				e1.printStackTrace();
			}
        }
        return msg;
	}
	private void readRes(String cmdId, HttpServletResponse response) {
		String info = SysConstant.cmdMap.get(cmdId);
		System.out.println("CMDID="+cmdId);
		// A missing or empty entry writes an empty body rather than the text "null".
		if(info == null || "".equals(info)) {
			try {
				response.getWriter().print("");
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {
			try {
				response.getWriter().print(info);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	public String[] encodeCmd(String cmdId, String info, HttpServletResponse response) {
		if ("0".equals(cmdId)) {
			// Id "0" is replaced by the text of a random double.
			cmdId = Double.toString(Math.random());
		}
		System.out.println("cmdId=" + cmdId);
		// For id "7" and info "abc" this yields "<send id='7'>abc</send>"; msg[0] keeps the id for
		// the caller.
		String str = "<send id='" + cmdId + "'>" + info + "</send>";
		System.out.println("str=" + str);
		String []msg = new String[2];
		msg[0] = cmdId;
		msg[1] =  str;
		return msg;
	}
 
}
