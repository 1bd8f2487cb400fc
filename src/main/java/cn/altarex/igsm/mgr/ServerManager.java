/*
 * Static helpers that send server-management requests through HttpUtil, each wrapped in a
 * ServerManageAction whose first argument names the operation ("servers", "save" or "delete").
 * Only the list request reads the response here; save and delete hand the raw result to the
 * caller's callback.
 */
package cn.altarex.igsm.mgr;

import cn.altarex.igsm.http.ExecuteResultCallBack;
import cn.altarex.igsm.http.HttpUtil;
import cn.altarex.igsm.util.JSONUtil;
import cn.altarex.igsm.util.TextUtil;
import cn.altarex.igsm.web.ServerManageAction;

import com.AltaRex.framework.entity.PageModel;
import com.AltaRex.framework.entity.Server;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * ServerManager
 *
 */
public class ServerManager {

	/**
	 * 获取服务器列表
	 * @param pageNo
	 * @param pageSize
	 * @param callback
	 */
	public static final void getServers(int pageNo, int pageSize, final RequestServerCallback callback) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("pageNo", pageNo);
		params.put("pageSize", pageSize);
		HttpUtil.request(
				new ServerManageAction("servers", params), new ExecuteResultCallBack() {

					@Override
					public void onResult(String data) {
						// An empty response, as judged by TextUtil.isEmpty, is reported as a
						// failure with no data.
						if (TextUtil.isEmpty(data)) {
							callback.onFailed();
						} else {
							// Parsing against the raw PageModel class gives no element type, so
							// the data list is converted to Server items in a second step and set
							// back before the page reaches onData.
							PageModel<Server> pageModel = JSONUtil.parseObject(data, PageModel.class);
							List<Server> serverList = JSONUtil.toJavaList(pageModel.getData(), Server.class);
							pageModel.setData(serverList);
							callback.onData(pageModel);
						}
					}
				});
	}
	
	/**
	 * 保存服务器
	 * @param server
	 * @param callback
	 */
	public static final void saveServer(Server server, ExecuteResultCallBack callback) {
		HttpUtil.request(new ServerManageAction("save", server), callback);
	}
	
	/**
	 * 删除服务器
	 * @param serverId
	 * @param callback
	 */
	public static final void delete(int serverId, ExecuteResultCallBack callback) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("id", serverId);
		HttpUtil.request(new ServerManageAction("delete", params), callback);
	}
	
	public interface RequestServerCallback {
		public void onData(PageModel<Server>data);
		public void onFailed();
	}
	
}
