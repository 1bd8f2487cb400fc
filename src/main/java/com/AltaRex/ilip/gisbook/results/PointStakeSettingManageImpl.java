/*
 * Reads and applies point stake-out settings: queryData loads the stored settings row, and
 * setStakeParams sends alarm radius, target radius and direction guide to the native layer as
 * JSON, then stores them through the DAO only when that native call returns 1.
 */
package com.AltaRex.ilip.gisbook.results;

import android.util.Log;

import com.AltaRex.framework.entity.Point_stake_settingTO;
import com.AltaRex.ilip.constant.CPlusJSONConstants;
import com.AltaRex.ilip.gisbook.AltaRexGisBookDll;
import com.AltaRex.ilip.gisbook.results.DAO.PointStakeSettingDao;
import com.AltaRex.ilip.gisbook.results.DAO.PointStakeSettingDaoImpl;
import com.alibaba.fastjson.JSONObject;

import java.util.List;

public class PointStakeSettingManageImpl implements PointStakeSettingManage,CPlusJSONConstants.CPlusJSONStakeConstants{

	private static final String TAG = "PointStakeSettingManage";
	private PointStakeSettingDao pssDao = new PointStakeSettingDaoImpl();
	
	@Override
	public Point_stake_settingTO queryData() throws Exception {
		// Null where and order arguments fetch every row, and only the first is used; a null or
		// empty list raises a bare Exception.
		List<Point_stake_settingTO> settingList = this.pssDao.queryData(Point_stake_settingTO.class, null, null);
		if(settingList!=null&&settingList.size()>0){
			return settingList.get(0);
		}else{
			throw new Exception();
		}
		
	}
	
	public long saveData(Point_stake_settingTO pss) throws Exception{
		return this.pssDao.saveData(pss);
	}
	
	@Override
	public long setStakeParams(Point_stake_settingTO pss) throws Exception {
		// Any native result other than 1 is returned as is and nothing is saved. After a 1, the
		// save result is returned instead, and a save result of zero or less throws. For example,
		// native 0 returns 0, while native 1 followed by a save returning 5 returns 5.
		long result = this.setStakeParamsToC(pss);
		// 1 表示底层设置成功
		if(result==1L){
			result = this.saveData(pss);
			if(result<=0){
				throw new Exception();
			}
		}
		return result;
	}

	/**
	 * 获得放样设置信息，并传递给底层
	 * @return
	 */
    public long setStakeParamsToC(Point_stake_settingTO pss) {
        JSONObject jsonParamsObj = new JSONObject();
        jsonParamsObj.put("alarmRadius", pss.getAlarm_radius());
        jsonParamsObj.put("targetRadius", pss.getTarget_radius());
        jsonParamsObj.put("directionGuide",pss.getDirection_guide());
        String params = jsonParamsObj.toJSONString();
        Log.d(TAG, "setStakeParamsToC()-->"+params);
        return AltaRexGisBookDll.SetPointStakeParams(params);
    }
	
}
