/*
 * Builds SQL where-clauses from its arguments and runs them through a FeatureSettingDaoImpl that
 * each instance creates. selectFeatureList first loads the parent feature with selectFeature. It
 * then uses the parent's domain id, and its code as a prefix, to find related rows.
 */
package com.AltaRex.ilip.gisbook.featureSetting;

import com.AltaRex.framework.entity.FeatureTypeTO;
import com.AltaRex.framework.entity.FeatureViewTO;
import com.AltaRex.ilip.gisbook.featureSetting.DAO.FeatureSettingDao;
import com.AltaRex.ilip.gisbook.featureSetting.DAO.FeatureSettingDaoImpl;

import java.util.List;

public class FeatureSettingManageImpl implements FeatureSettingManage{

	private FeatureSettingDao featureSettingDao = new FeatureSettingDaoImpl();
	
	public List<FeatureTypeTO> selectFeatureTypes() throws Exception {
		return featureSettingDao.queryData(FeatureTypeTO.class, null, null);
	}

	public List<FeatureViewTO> selectFeatureTypesOfLevel(int level, Long typeId)
			throws Exception {
		// Values are concatenated into the clause: level 2 and typeId 7 give " custom_level=2 and
		// custom_domainid=7", and a null typeId puts the text null there.
		String strWhere = " custom_level=" + level + " and custom_domainid=" + typeId;
		return featureSettingDao.queryData(FeatureViewTO.class, strWhere, null);
	}
	
	public FeatureViewTO selectFeature(long id) throws Exception
	{
		// The long id is narrowed to int for the lookup, so ids above Integer.MAX_VALUE wrap
		// around.
		return featureSettingDao.queryData(FeatureViewTO.class, (int)id);
	}
	
	public List<FeatureViewTO> selectFeatureList(long id) throws Exception
	{
		FeatureViewTO feature = selectFeature(id);
		StringBuffer strWhere = new StringBuffer();
		// Selects rows in the parent's domain whose code starts with the parent's code, the parent
		// included, sorted by custom_level from highest to lowest.
		strWhere.append(" custom_domainid=" + feature.getCustom_domainId())
		.append(" and custom_code like '" + feature.getCustom_code() + "%'")
		.append(" order by custom_level desc");
		List<FeatureViewTO> featureList = featureSettingDao.queryData(FeatureViewTO.class, strWhere.toString(), null);
		if (featureList.size() > 0)
		{
			// Only the last row, the lowest level after sorting, is compared with the parent by id
			// and dropped when it matches.
			FeatureViewTO f = featureList.get(featureList.size() - 1);
			if (f.getId().intValue() == feature.getId().intValue())
			{
				featureList.remove(f);
			}
		}
		return featureList;
	}
}
