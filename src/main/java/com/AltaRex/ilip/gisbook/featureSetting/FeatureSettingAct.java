/*
 * Serves feature-setting lookups over HTTP. The act parameter picks one of three queries on
 * FeatureSettingManageImpl: level1 returns every feature type, level2 returns the level-2 features
 * of a domain, and featureList returns the features below one feature. The resulting list is
 * serialised with SysConstant.toJsonStr and printed to the response.
 */
package com.AltaRex.ilip.gisbook.featureSetting;

import com.AltaRex.framework.entity.FeatureTypeTO;
import com.AltaRex.framework.entity.FeatureViewTO;
import com.AltaRex.framework.util.BaseAction;
import com.AltaRex.ilip.constant.SysConstant;

import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class FeatureSettingAct extends BaseAction{

	@Override
	protected String execute2(HttpServletRequest req,
			HttpServletResponse resp) throws Exception {

		String act = req.getParameter("act");
		// Starts empty, so an unknown or missing act, or a failure before serialisation, writes an
		// empty body.
		String jsonStr = "";
		FeatureSettingManage fm = new FeatureSettingManageImpl();
		
		try{
			if ("level1".equals(act)) {
				List<FeatureTypeTO> featureTypeList = fm.selectFeatureTypes();
				jsonStr = SysConstant.toJsonStr(featureTypeList);
			} else if ("level2".equals(act)) {
				// parentTypeId is required here; a missing or non-numeric value throws and ends up
				// in the catch below.
				Long typeId = Long.parseLong(req.getParameter("parentTypeId"));
				int level = 2;//从属性的第二个菜单开始
				List<FeatureViewTO> featureList = fm.selectFeatureTypesOfLevel(level, typeId);
				jsonStr = SysConstant.toJsonStr(featureList);
			} else if ("featureList".equals(act)) {
				Long featureId = Long.parseLong(req.getParameter("parentTypeId"));
				List<FeatureViewTO> featureList = fm.selectFeatureList(featureId);
				jsonStr = SysConstant.toJsonStr(featureList);
			}
			resp.getWriter().print(jsonStr);
		} catch (Exception e) {
			resp.getWriter().print(jsonStr);
		} finally {
			// The writer is closed on every path, so nothing can be written to the response after
			// this method.
			resp.getWriter().close();
		}
		return null;
	}

}
