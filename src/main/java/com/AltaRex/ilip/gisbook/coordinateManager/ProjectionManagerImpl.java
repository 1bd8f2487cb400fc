/*
 * Serves projection lookups: a fixed filtered list read through a ProjectionDaoImpl, and the
 * parameters of one projection read through a ParameterManagerImpl.
 */
package com.AltaRex.ilip.gisbook.coordinateManager;

import com.AltaRex.framework.entity.Parameter;
import com.AltaRex.framework.entity.Sdo_projectionsTO;
import com.AltaRex.ilip.gisbook.coordinateManager.DAO.ProjectionDao;
import com.AltaRex.ilip.gisbook.coordinateManager.DAO.ProjectionDaoImpl;
import com.AltaRex.ilip.gisbook.coordinateManager.projectionParameter.ParameterManager;
import com.AltaRex.ilip.gisbook.coordinateManager.projectionParameter.ParameterManagerImpl;

import java.util.List;

/**
 * <h3>投影类参数工具</h3>
 * 
 */
public class ProjectionManagerImpl implements ProjectionManager {

	private ProjectionDao projectionDao = new ProjectionDaoImpl();
	private ParameterManager paramMgr = new ParameterManagerImpl();
	/**
	 * 查询投影
	 */
	@Override
	public List<Sdo_projectionsTO> queryData() throws Exception {
		// Only the two listed conv_id values are returned, in ascending conv_id order.
		String strWhere = "conv_id in(100000000, 100000001)";
		return projectionDao.queryData(Sdo_projectionsTO.class, strWhere, "conv_id ASC");
	}

	@Override
	public List<Parameter> queryProjectionParamsByConvId(int convId) throws Exception {
		// Delegates unchanged, and the result is whatever ParameterManager returns for that
		// conversion id.
		return paramMgr.queryData(convId);
	}

	

}
