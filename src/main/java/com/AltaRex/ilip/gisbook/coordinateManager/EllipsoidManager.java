/*
 * Service contract for ellipsoids: listing, lookup by id, insert, update, counting by a SQL
 * condition, and a deprecated call that updates an ellipsoid or saves an edited copy.
 */
package com.AltaRex.ilip.gisbook.coordinateManager;

import com.AltaRex.framework.entity.Sdo_ellipsoidsTO;

import java.util.List;

/**
 * 椭球 service层接口
 */
public interface EllipsoidManager {

	public List<Sdo_ellipsoidsTO> selectData()throws Exception;

	public Sdo_ellipsoidsTO selectData(int id)throws Exception;

	public long insertData(Sdo_ellipsoidsTO ellipsoid)throws Exception;

	public long updateData(Sdo_ellipsoidsTO ellipsoid) throws Exception;

	public long recordCount(String strWhere) throws Exception;

	@Deprecated
	public long dispatchUpdateOrCopyAdd(Sdo_ellipsoidsTO ellipsoid) throws Exception;

}
