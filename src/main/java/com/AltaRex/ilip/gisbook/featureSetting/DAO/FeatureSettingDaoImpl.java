/*
 * JDBC-backed feature-setting DAO that adds two list queries. Each passes a caller-built SQL
 * where-fragment to JDBCSupport.selectDataList, one for the feature view entity and one for the
 * feature type entity.
 */
package com.AltaRex.ilip.gisbook.featureSetting.DAO;

import cn.altarex.database.JDBCSupport;

import com.AltaRex.framework.entity.FeatureTypeTO;
import com.AltaRex.framework.entity.FeatureViewTO;

import java.util.List;

public class FeatureSettingDaoImpl extends JDBCSupport implements
		FeatureSettingDao {

	public List<FeatureViewTO> selectFeature(String strWhere) throws Exception {
		return selectDataList(FeatureViewTO.class, strWhere, null, null, null);
	}

	public List<FeatureTypeTO> selectFeatureType(String strWhere)
			throws Exception {
		return selectDataList(FeatureTypeTO.class, strWhere, null, null, null);
	}

}
