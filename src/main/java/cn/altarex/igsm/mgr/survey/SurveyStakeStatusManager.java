/*
 * Keeps two process-wide flags, survey and stake, in a static map whose writes synchronize on the
 * map. A key that was never set reads as false. navigatingBase combines the stake flag with
 * PointStakeManager's current point.
 */
package cn.altarex.igsm.mgr.survey;

import cn.altarex.gisbook.survey.DataChannelConstants;

import com.AltaRex.framework.entity.Point;

import java.util.HashMap;

public class SurveyStakeStatusManager implements DataChannelConstants{
	
	public static final String KEY_SURVEY = "survey", KEY_STAKE = "stake";
	
	private static final HashMap<String, Boolean> mSurveyStakeStatusMap = new HashMap<String, Boolean>();
	
	public static final boolean surveying(){
		return getValue(KEY_SURVEY, false);
	}
	
	public static final boolean staking(){
		return getValue(KEY_STAKE, false);
	}
	
	public static final boolean navigatingBase(){
		boolean staking = staking();
		Point p = PointStakeManager.getCurrentStakePoint();
		// True only while staking with a current point whose id is 0, the temporary point.
		return p != null && p.getId() == 0 && staking;
	}
	
	public static final void setSurveyStatus(boolean status){
		synchronized (mSurveyStakeStatusMap) {
			mSurveyStakeStatusMap.put(KEY_SURVEY, status);
		}
	}
	
	public static final void setStakeStatus(boolean status){
		synchronized (mSurveyStakeStatusMap) {
			mSurveyStakeStatusMap.put(KEY_STAKE, status);
		}
	}
	
	private static final boolean getValue(String key, boolean defaultValue){
		Boolean res = mSurveyStakeStatusMap.get(key);
		return res != null ? res : defaultValue;
	}

}
