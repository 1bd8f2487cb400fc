/*
 * Defines the field names for the data transfer server's IP and port, and requests the current
 * data server setting, handing the server's reply straight to the caller's callback.
 */
package cn.altarex.igsm.mgr;

import cn.altarex.igsm.http.ExecuteResultCallBack;
import cn.altarex.igsm.http.HttpUtil;
import cn.altarex.igsm.web.DataServerSettingAction;

public class DataServerManager {

	/**
	 * 显示数据传输服务IP字段名
	 */
	public static final String DATA_SERVER_IP = "DATASERVERIP";

	/**
	 * 数据传输服务端口号字段名
	 */
	public static final String DATA_SERVER_PORT = "DATASERVERPORT";

	public static void loadDataServerSetting(ExecuteResultCallBack callback) {
		HttpUtil.request(new DataServerSettingAction("querySetting"), callback);
	}
}
