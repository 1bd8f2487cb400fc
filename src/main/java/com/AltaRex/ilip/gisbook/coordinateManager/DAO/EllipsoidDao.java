package com.AltaRex.ilip.gisbook.coordinateManager.DAO;

import cn.altarex.framework.DaoSupport;

import com.AltaRex.framework.entity.Sdo_ellipsoidsTO;

import java.util.List;

/**
 * 椭球 dao层接口
 */
public interface EllipsoidDao extends DaoSupport {

	/**
	 * 向数据库插入椭球数据
	 *
	 * @param ellipsoid 椭球 
	 */
	public long insertData(Sdo_ellipsoidsTO ellipsoid) throws Exception;

	/**
	 * 向数据库中检索获得符合条件的椭球数据
	 *
	 * @param strWhere  过滤条件    例如 " ellipsoid_id=3 "
	 */
	public List<Sdo_ellipsoidsTO> selectData(String strWhere) throws Exception;

	/**
	 * 修改椭球数据
	 *
	 * @param ellipsoid 修改过的椭球数据      
	 */
	public long updateData(Sdo_ellipsoidsTO ellipsoid) throws Exception;
}
