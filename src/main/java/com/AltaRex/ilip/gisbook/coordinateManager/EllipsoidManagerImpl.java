/*
 * Service layer for ellipsoids that delegates to an EllipsoidDaoImpl. The deprecated dispatch
 * method combines lookup, counting and insert or update, so an original row gets a copy instead of
 * being changed.
 */
package com.AltaRex.ilip.gisbook.coordinateManager;

import cn.altarex.database.JDBCSupport;

import com.AltaRex.framework.entity.Sdo_ellipsoidsTO;
import com.AltaRex.ilip.gisbook.coordinateManager.DAO.EllipsoidDao;
import com.AltaRex.ilip.gisbook.coordinateManager.DAO.EllipsoidDaoImpl;

import java.util.List;

/**
 * <h3>相关椭球管理工具类</h3>
 * 
 */
public class EllipsoidManagerImpl implements EllipsoidManager{

	private EllipsoidDao ellipsoidDao = new EllipsoidDaoImpl();
	
	/**
	 * 查询数据源为EPSG的椭球参数
	 */
	@Override
	public List<Sdo_ellipsoidsTO> selectData()throws Exception {
		// Lists only rows whose data_source is EPSG, ordered by ellipsoid name descending.
		return ellipsoidDao.queryData(Sdo_ellipsoidsTO.class, "data_source='EPSG'", "ELLIPSOID_NAME DESC");
	}
	@Override
	public Sdo_ellipsoidsTO selectData(int id) throws Exception {
		List<Sdo_ellipsoidsTO> ellipsoidList = ellipsoidDao.selectData(" ELLIPSOID_ID=" + id);
		return 	ellipsoidList.size() > 0 ? ellipsoidList.get(0) : null ;	
	}
	@Override
	public long insertData(Sdo_ellipsoidsTO ellipsoid) throws Exception {
		return ellipsoidDao.insertData(ellipsoid);
	}
	@Override
	public long updateData(Sdo_ellipsoidsTO e) throws Exception {
		return ellipsoidDao.updateData(e);
	}
	@Override
	public long recordCount(String strWhere) throws Exception {
		// The cast requires ellipsoidDao to be a JDBCSupport instance at run time.
		return ((JDBCSupport) ellipsoidDao).recordCount(Sdo_ellipsoidsTO.class, strWhere, null);
	}
	@Override
	@Deprecated 
	public long dispatchUpdateOrCopyAdd(Sdo_ellipsoidsTO ellipsoid) throws Exception {
		// If no ellipsoid has this id, oldEllipsoid is null and the next line throws
		// NullPointerException.
		Sdo_ellipsoidsTO oldEllipsoid = selectData(ellipsoid.getEllipsoid_id());
		long result ;
		if(oldEllipsoid.getInv_flattening() == ellipsoid.getInv_flattening() &&
			oldEllipsoid.getSemi_major_axis() == ellipsoid.getSemi_major_axis()){
			result =  oldEllipsoid.getEllipsoid_id();
		}else{
			oldEllipsoid.setInv_flattening(ellipsoid.getInv_flattening());
			oldEllipsoid.setSemi_major_axis(ellipsoid.getSemi_major_axis());
			// A non-zero parent marks a copy, which is updated in place. An original instead gets
			// a numbered copy inserted with parent set to its id.
			if(oldEllipsoid.getParent() != 0){
				if(updateData(oldEllipsoid) < 0){
					throw new Exception();
				}
				result = oldEllipsoid.getEllipsoid_id();
			}else{
				// The suffix is one more than the count of names already matching name~%. Example:
				// E1 with copies E1~1 and E1~2 gives count 2 and new name E1~3.
				oldEllipsoid.setEllipsoid_name(oldEllipsoid.getEllipsoid_name()+"~"+(recordCount(" ELLIPSOID_NAME LIKE '"+escapeQuotes(oldEllipsoid.getEllipsoid_name())+"~%'")+1));
				oldEllipsoid.setParent(oldEllipsoid.getEllipsoid_id());
				result = insertData(oldEllipsoid);
				if(result < 0){
					throw new Exception();
				}
				
			}
		}
		return result;
	}

	private static String escapeQuotes(Object value) {
		return value == null ? null : value.toString().replace("'", "''");
	}

}
