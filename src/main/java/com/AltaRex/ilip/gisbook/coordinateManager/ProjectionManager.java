package com.AltaRex.ilip.gisbook.coordinateManager;

import com.AltaRex.framework.entity.Parameter;
import com.AltaRex.framework.entity.Sdo_projectionsTO;

import java.util.List;

/**
 * Sdo_projections 查询
 */
public interface ProjectionManager {

	/**
	 * 查询投影
	 */
	public List<Sdo_projectionsTO> queryData() throws Exception;

	/**
	 * 查找投影系统参数
	 * 
	 * @param convId
	 *            投影id
	 */
	public List<Parameter> queryProjectionParamsByConvId(int convId) throws Exception;
}
