/*
 * Keeps the straight-line stake setting in the database and in the library call
 * SetStraightLineStakeParams. A new setting is sent to the library as JSON first and is saved only
 * when the library returns 1, so a setting the library does not accept is never stored.
 */
package com.AltaRex.ilip.gisbook.results;

import com.AltaRex.framework.entity.Line_stake_settingTO;
import com.AltaRex.ilip.constant.CPlusJSONConstants;
import com.AltaRex.ilip.gisbook.AltaRexGisBookDll;
import com.AltaRex.ilip.gisbook.results.DAO.LineStakeSettingDao;
import com.AltaRex.ilip.gisbook.results.DAO.LineStakeSettingDaoImpl;
import com.alibaba.fastjson.JSONObject;

import java.util.List;

public class LineStakeSettingManageImpl implements LineStakeSettingManage, CPlusJSONConstants.CPlusJSONStakeConstants {
    private LineStakeSettingDao lssDao;

    public LineStakeSettingManageImpl() {
        lssDao = new LineStakeSettingDaoImpl();
    }

    /**
     * Only the first row is used, and an empty or null list is an error.
     */
    public Line_stake_settingTO queryData() throws Exception {
        List<Line_stake_settingTO> settingList = lssDao.queryData(Line_stake_settingTO.class, null, null);
        if (settingList == null || settingList.size() <= 0) {
            throw new Exception();
        }
        return settingList.get(0);
    }

    public long saveData(Line_stake_settingTO pss) throws Exception {
        return lssDao.saveData(pss);
    }

    @Override
    public long setStakeParams(Line_stake_settingTO pss) throws Exception {
        long result = setStakeParamsToC(pss);
        // Any library result other than 1 is returned to the caller unchanged and nothing is
        // saved.
        if (result == 1) {
            result = saveData(pss);
            if (result <= 0) {//如果数据库操作失败，则抛出异常
               throw new Exception();
            }
        }
        return result;
    }

    @Override
    public long setStakeParamsToC(Line_stake_settingTO pss) {
        // Only alarm radius, altitude intercept reference and direction guide are sent, under
        // these JSON keys.
        JSONObject stakeParamsObj = new JSONObject();
        stakeParamsObj.put("alarmRadius", pss.getAlarm_radius());
        stakeParamsObj.put("altitudeInterceptRef", pss.getAltitude_intercept_ref());
        stakeParamsObj.put("directionGuide", pss.getDirection_guide());
        return AltaRexGisBookDll.SetStraightLineStakeParams(stakeParamsObj.toJSONString());
    }
}
