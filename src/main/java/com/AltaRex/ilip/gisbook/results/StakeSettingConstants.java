package com.AltaRex.ilip.gisbook.results;

/**
 * 引导设置常量
 *
 */
public interface StakeSettingConstants {
	/** 地标获取点位方式 */
	public interface NextPointType {
		/**
		 * These are plain int codes, so the numbers within one group must stay distinct for each
		 * to map to one choice.
		 */
		int MANUAL_NEXT_POINT = 0; //手动下一点
		int AUTO_NEXT_POINT = 1; //自动下一点
	}
	
	/** 高程指示方式 */
	public interface AltitudeDisplayType {
		int ALTITUDE_INTERCEPT_GUIDE_POSITIVE_NEGATIVE = 0; //正负指示
		int ALTITUDE_INTERCEPT_GUIDE_FILL_DIG = 1; //填挖指示
	}
	
	/** 高程放样基准 */
	public interface AltitudeInterceptRef {
		int ALTITUDE_INTERCEPT_REF_START = 0; //起点
		int ALTITUDE_INTERCEPT_REF_END = 1; //终点
		/**
		 * Elevation is staked relative to the line start, the line end, or the stake point itself.
		 */
		int ALTITUDE_INTERCEPT_REF_STAKE_POINT = 2; //放样点
	}

	/** 方向指示 */
	public interface StakeDirectionGuide {
		int DIRECTION_GUIDE_ESWN = 0; //东南西北
		int DIRECTION_GUIDE_FBLR = 1; //前后左右
		int DIRECTION_GUIDE_AZ_DI = 2; //方位角和距离
	}
	
	/** 地标名称类型 */
	public interface StakePointNameType {
		int USE_SURVEY_POINT = 0; //使用测量点原名称
		int USE_STAKE_POINT_PREFIX = 1; //使用放样点前缀及数字编号
		int USE_STAKE_POINT_MILEAGE = 2; //使用放样点前缀及里程
	}
}
