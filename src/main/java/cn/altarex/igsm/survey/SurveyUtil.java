/*
 * Derives the next survey point name from the current one and decides when a name is stored as the
 * last point name in TemporaryCache. The name generator raises a trailing number by the configured
 * point name interval and can store its result. saveLastPointName stores a given name unless the
 * point or line stake setting says that stake names come from elsewhere.
 */
package cn.altarex.igsm.survey;

import cn.altarex.igsm.config.TemporaryCache;
import cn.altarex.igsm.mgr.survey.LineStakeManager;
import cn.altarex.igsm.util.TextUtil;

import com.AltaRex.framework.entity.Point_stake_settingTO;
import com.AltaRex.ilip.gisbook.results.StakeSettingConstants;
import com.AltaRex.ilip.gisbook.results.constant.StraightLineStakeMethod;
import com.alibaba.fastjson.JSONObject;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 测量工具类
 *
 */
public class SurveyUtil implements StakeSettingConstants.StakePointNameType,StraightLineStakeMethod {
	/**
	 * 生成下一个点名
	 * @param Str 当前点名
	 * @return 下一个点名
	 * */
	public static String getNextPointName(String Str){
		// This form always stores the generated name as the last point name.
		return SurveyUtil.getNextPointName(true, Str);
	}
	/**
	 * 生成下一个点名
	 * @param isSaveTemp 临时保存该点名
	 * @param Str 当前点名
	 * @return 下一个点名
	 * */
	public static String getNextPointName(boolean isSaveTemp,String Str) {
		String nextPointName = null;
		try{
			//1、可以是数字、字符串
			//2、如果末尾含有数字，则按点名间隔递增该数字
			String allReg = "^([\\w\u4e00-\u9fa5\\.\\+\\-]*)$";
			String numberReg = "(\\d*)$";
			Pattern pa = Pattern.compile(allReg);
			Matcher ma = pa.matcher(Str);
			if(ma.matches()){
				Matcher numberMat = Pattern.compile(numberReg).matcher(Str);
				String matcherHandleStr= "";
				// The trailing-digit pattern can match an empty string, so this finds either the
				// final run of digits or nothing.
				if(numberMat.find()){
					matcherHandleStr = numberMat.group(1);
				}
				
				String lastCharStr = Str;
				//有数字
				if(matcherHandleStr != null){
					// With no trailing digits the group is empty and lastIndexOf returns the
					// length, so the prefix is the whole name.
					lastCharStr = Str.substring(0,Str.lastIndexOf(matcherHandleStr));
				}
				int intPointName = 0;
				try{
					// An empty digit run, or one too long to parse, counts as 0; with interval 1,
					// "A" gives "A1" while "P12" gives "P13".
					intPointName = Integer.parseInt(matcherHandleStr);
				}catch(NumberFormatException e){
				}
				int point_name_interval = TemporaryCache.getInstance().getSurveySetting().getPoint_name_interval();
				//序号按点名间隔递增
				intPointName += point_name_interval;
				// A negative interval cannot take the number below 0; for example, "P1" with
				// interval -5 gives "P0".
				if(intPointName < 0) intPointName = 0;
				nextPointName=(new StringBuffer().append(lastCharStr).append(intPointName).toString());
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		// Covers names rejected by the pattern and any exception raised above.
		if(TextUtil.isEmpty(nextPointName)){
			nextPointName = "p0";
		}
		if(isSaveTemp){
			TemporaryCache.setLast_point_name(nextPointName);
		}
		return nextPointName;
	}
	
	public static final String getNextPointName() {
		return getNextPointName(TemporaryCache.getLast_point_name());
	}
	 
	/**
	 * 如果点放样则根据放样设置是否使用上次点名来决定“是否保存这点名”到TemporaryCache，如果是线放样则根据线放样设置和放样方式来决定
	 * @param pointName
	 * @param stakeParamsObj
	 */
	public static final void saveLastPointName(String pointName, JSONObject stakeParamsObj) {
		Point_stake_settingTO psSetting;
		int usePoint;
		// Point stake params (a nonzero pid) skip saving when the point setting is not 0. Line
		// stake params (a nonzero lid) skip when the line setting is 2 and the method is neither 0
		// nor 2. Null params, or params with neither id, always save.
		if(stakeParamsObj != null && stakeParamsObj.getIntValue("pid") != 0 ) {
			psSetting = TemporaryCache.getInstance().getPointStakeSetting();		
			usePoint = psSetting.getUse_stake_point();
			if(usePoint != 0) {
				return;
			}
		} else if(stakeParamsObj != null && stakeParamsObj.getIntValue("lid") != 0 ) {
			//获取线放样使用哪个点名配置
			usePoint = TemporaryCache.getInstance().getLineStakeSetting().getUse_stake_point();
			//线放样方式
			int stakeMethod = LineStakeManager.getStakeMethod();
			if(usePoint == 2 && 
					(stakeMethod != 0 
					&& stakeMethod != 2) ) {
				return;
			}
		}
		TemporaryCache.setLast_point_name(pointName);
	}
	
	
	public SurveyUtil() {}
}
