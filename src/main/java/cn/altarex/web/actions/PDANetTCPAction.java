/*
 * Actions that open and close a TCP client through one PDATCPClientManage held by each action
 * instance.
 */
package cn.altarex.web.actions;

import cn.altarex.pdanet.PDATCPClientManage;
import cn.altarex.pdanet.PDATCPClientManageImpl;
import cn.altarex.web.ParameterMap;
import cn.altarex.web.SuperAction;

import com.AltaRex.framework.entity.Server;

public class PDANetTCPAction extends SuperAction {
	private PDATCPClientManage tcpClientMgr= new PDATCPClientManageImpl();
	 public boolean connectPDATCPCaster(ParameterMap parameterMap) throws Exception{
		 // The whole parameter map is bound onto Server, but only its ip and port are used.
		 Server server=parameterMap.getObject(Server.class);
		 return tcpClientMgr.connectPDATCPCaster(server.getIp(), server.getPort());
	 }
	/**
	 * 关闭 TCP客户端
	 */
	public void closePDATCPClient(ParameterMap parameterMap) {
		tcpClientMgr.closePDATCPClient();
	}
}
