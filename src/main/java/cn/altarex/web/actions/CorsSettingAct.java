package cn.altarex.web.actions;

import cn.altarex.pdanet.PDANtripClientManage;
import cn.altarex.pdanet.PDANtripClientManageImpl;
import cn.altarex.web.ParameterMap;
import cn.altarex.web.SuperAction;

/**
 * The PDA's NTRIP client (CORS over the phone's network).
 */
public class CorsSettingAct extends SuperAction {
	private PDANtripClientManage ntripClientMgr = new PDANtripClientManageImpl();

	/**
	 * 获取Ntrip差分源: a JSON array of source names, or "0"/"-9999"/"" on failure.
	 */
	public String getDataSourceList(ParameterMap parameterMap) throws Exception {
		return ntripClientMgr.getDataSourceList(parameterMap.getString("ip"), parameterMap.getIntValue("port"));
	}

	/**
	 * 连接ntrip服务端
	 */
	public boolean connectCors(ParameterMap parameterMap) throws Exception {
		return ntripClientMgr.connectNtripServer(parameterMap.getString("ip"), parameterMap.getIntValue("port"),
				parameterMap.getString("username"), parameterMap.getString("password"),
				parameterMap.getString("sourceName"));
	}

	/**
	 * 检查Ntrip客户端状态
	 */
	public String checkCorsStatus(ParameterMap parameterMap) {
		return ntripClientMgr.checkNtripClientStatus();
	}

	/**
	 * 关闭NTRIP CLIENT
	 */
	public void disconnectCors(ParameterMap parameterMap) {
		ntripClientMgr.closeNtripClient();
	}
}
