/*
 * Keeps server settings as system parameters by passing both reads and writes to the
 * SystemParamManageImpl that each instance creates.
 */
package com.AltaRex.ilip.gisbook.serverSetting;

import cn.altarex.database.JDBCSupport;

import com.AltaRex.ilip.gisbook.systemParam.SystemParamManage;
import com.AltaRex.ilip.gisbook.systemParam.SystemParamManageImpl;

import java.util.Map;

public class ServerSettingImpl extends JDBCSupport implements ServerSetting{

	private SystemParamManage systemParam = new SystemParamManageImpl();
	/**
	 * Only runs the JDBCSupport constructor, and it declares Exception because that constructor
	 * may fail.
	 */
	public ServerSettingImpl() throws Exception {
		super();
		
	}
	@Override
	public long updateServerParams(Map<String, Object> m) throws Exception {
		return systemParam.updateParam(m);
	}
	@Override
	public Map<String, String> selectServerParam(String[] params) throws Exception {
		return systemParam.selectValue(params);
	}

}
