/*
 * Loads base data records through the inherited manager support. For records in fixed-position
 * mode it also fetches the referenced point through ResultsManage and attaches it, so callers of
 * queryData(int) get the point together with the record.
 */
package com.AltaRex.ilip.gisbook.baseData;

import cn.altarex.framework.ManagerSupportImpl;

import com.AltaRex.framework.entity.BaseDataTO;
import com.AltaRex.framework.entity.View_feature_pointTO;
import com.AltaRex.ilip.gisbook.results.ResultsManage;
import com.AltaRex.ilip.gisbook.results.ResultsManageImpl;

public class BaseDataSettingImpl extends ManagerSupportImpl implements BaseDataSetting {
	
	private ResultsManage resultsManage;
	

	public BaseDataSettingImpl() {
		resultsManage = new ResultsManageImpl();
	}


	@Override
	public BaseDataTO queryData(int id) throws Exception {
		BaseDataTO baseData = super.queryData(BaseDataTO.class, id);
		// Records in automatic mode are returned as they were loaded. If the point lookup fails,
		// the error is printed and the record is returned without its fixed point.
		if (baseData.getFixed_position()==BaseDataSetting.FIXED_POSITION) {
			try {
				View_feature_pointTO fixedPoint = resultsManage.queryPointResults(baseData.getFixed_point_id());
				baseData.setFixedPoint(fixedPoint);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return baseData;
	}

}
