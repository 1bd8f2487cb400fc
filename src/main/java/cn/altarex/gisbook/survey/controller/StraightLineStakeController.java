/*
 * Drives straight-line staking through AltaRexGisBookDll. setStakeParameter ignores its argument
 * and instead loads the stored line-stake settings and sends them through the settings manager.
 * startStake, changeStake, changeStakePoint and getStakeInfo pass values straight to the library.
 * A separate init and stop pair sits outside the StakeController contract.
 */
package cn.altarex.gisbook.survey.controller;

import android.util.Log;

import com.AltaRex.framework.entity.Line_stake_settingTO;
import com.AltaRex.ilip.constant.CPlusJSONConstants;
import com.AltaRex.ilip.gisbook.AltaRexGisBookDll;
import com.AltaRex.ilip.gisbook.results.LineStakeSettingManage;
import com.AltaRex.ilip.gisbook.results.LineStakeSettingManageImpl;

public class StraightLineStakeController implements StakeController, ChangeStakeController, CPlusJSONConstants.CPlusJSONStakeConstants {
	
	private static final String TAG = "StraightLineStakeController";
	private LineStakeSettingManage lssMgr = new LineStakeSettingManageImpl();
	
	public String initStraightLineStake(String jsonParams) {
		Log.d(TAG, "initStraightLineStake(" + jsonParams + ")");
		return AltaRexGisBookDll.InitStraightLineStake(jsonParams);
	}
	
	
	/**
	 * Returns the manager's long result narrowed to int, or -9999 when reading or sending the
	 * settings throws.
	 */
	public int setStraightLineStakeParams() {
		try {
			Line_stake_settingTO lss = lssMgr.queryData();
			// The cast keeps only the low 32 bits, so a long beyond int range would wrap.
			return (int)lssMgr.setStakeParamsToC(lss);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return -9999;
	}
	
	
	public String changeStake(String jsonParams){
		Log.d(TAG, "changeStake(" + jsonParams + ")");
		return AltaRexGisBookDll.ChangeStake(jsonParams);
	}
	
	/**
	 * Selects a point by integer index and returns the library's string reply.
	 */
	public String changeStakePoint(int index){
		return AltaRexGisBookDll.ChangeStakePoint(index);
	}
	
	public void stopStraightLineStake() {
		AltaRexGisBookDll.StopStraightLineStake();
	}
	
	
	/**
	 * jsonParam is never read, so callers may pass null, as StraightLineStakeDataProvider does; a
	 * manager result of 1 gives "1", and a thrown exception gives "-9999".
	 */
	public String setStakeParameter(String jsonParam) {
		return String.valueOf(setStraightLineStakeParams());
	}
	
	
	public Object startStake(String jsonParams) {
		Log.d(TAG, "startStraightLineStake(" + jsonParams + ")");
		return AltaRexGisBookDll.StartStraightLineStake(jsonParams);
	}
	
	public void stopStake(){
	}
	
	public String getStakeInfo(){
		String res = AltaRexGisBookDll.GetStraightLineStakeInfo();
		Log.d(TAG, "GetStraightLineStakeInfo()" + res);
		return res;
	}
	
}
