/*
 * Service layer for datums that reads rows through a DatumsDaoImpl. It attaches each datum's
 * ellipsoid by looking it up by ellipsoid id, one query per datum. Saving picks insert or update
 * by whether the datum id is 0.
 */
package com.AltaRex.ilip.gisbook.coordinateManager;

import cn.altarex.database.JDBCSupport;

import com.AltaRex.framework.entity.Sdo_datumsTO;
import com.AltaRex.framework.entity.Sdo_ellipsoidsTO;
import com.AltaRex.ilip.gisbook.coordinateManager.DAO.DatumsDao;
import com.AltaRex.ilip.gisbook.coordinateManager.DAO.DatumsDaoImpl;

import java.util.List;

/**
 * <h3>相关大地基准管理工具类</h3>
 * 
 */
public class DatumsManagerImpl implements DatumsManager {

	/**
	 * recordCount casts this field to JDBCSupport, so it must stay an implementation that extends
	 * that class.
	 */
	private DatumsDao datumsDao = new DatumsDaoImpl();
	/**
	 * 查询所有带椭球的大地基准
	 */
	@Override
	public List<Sdo_datumsTO> queryData() throws Exception {
		return setDatumsEllipsoid(datumsDao.queryData(" ELLIPSOID_ID IS NOT NULL "));
	}

	@Override
	public Sdo_datumsTO queryData(int id) throws Exception {
		List<Sdo_datumsTO> datumsList = datumsDao.queryData(" DATUM_ID=" + id);
		// An id with no row gives null rather than an exception.
		return 	datumsList.size() > 0 ? setDatumsEllipsoid(datumsList.get(0)):null;	
	}

	@Override
	public 	List<Sdo_datumsTO> queryData(String strWhere) throws Exception {
		return setDatumsEllipsoid(datumsDao.queryData(strWhere));
	}
	private Sdo_datumsTO setDatumsEllipsoid(Sdo_datumsTO d) throws Exception{
		// A missing ellipsoid leaves the datum's ellipsoid set to null.
		EllipsoidManager em = new EllipsoidManagerImpl();
		Sdo_ellipsoidsTO e = em.selectData(d.getEllipsoid_id());
		d.setEllipsoid(e);
		return d;
	}
	private List<Sdo_datumsTO> setDatumsEllipsoid(List<Sdo_datumsTO> datumsList) throws Exception{
		for(int i = 0;i<datumsList.size();i++){
			setDatumsEllipsoid(datumsList.get(i));
		};
		return datumsList;
	}
	

	public long updateData(Sdo_datumsTO d) throws Exception {

		return datumsDao.updateData(d);
	}


	
	
	public long insertData(Sdo_datumsTO datum) throws Exception {
		// A null legacy flag is stored as FALSE instead of SQL NULL.
		if(datum.getIs_legacy() == null){
			datum.setIs_legacy("FALSE");
		}
		return datumsDao.insertData(datum);
	}

	
	@Override
	public long recordCount(String strWhere) throws Exception {
		return ((JDBCSupport) datumsDao).recordCount(Sdo_datumsTO.class, strWhere, null);
	}

	@Override
	public long saveData(Sdo_datumsTO datum) throws Exception {
		long res;
		// Id 0 marks a new datum, and the insert result is returned. Otherwise a negative update
		// result raises an exception and the existing id is returned.
		if (datum.getDatum_id() == 0) {
			res = insertData(datum);
		} else {
			 if (updateData(datum) < 0) {
				throw new Exception();
			}
			res = datum.getDatum_id();
		}
		return res;
	}
	

}
