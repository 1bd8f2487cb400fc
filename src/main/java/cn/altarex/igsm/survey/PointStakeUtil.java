/*
 * Builds the text that guides a point stake-out, and converts point data for saving.
 * getStakeGuideStr takes the deviations held in a GuideInfo. If any length in it is over 10000, it
 * switches them all to kilometres. It then picks direction and height labels by the chosen guide
 * modes and fills a localized format string. getPointStakeGuideStr supplies those modes from the
 * cached point stake setting. The other helpers format the design height, choose the result point
 * name from the cached setting, and copy a Point into a Stake_pointTO.
 */
package cn.altarex.igsm.survey;

import android.content.Context;

import cn.altarex.igsm.R;
import cn.altarex.igsm.SMApplication;
import cn.altarex.igsm.config.TemporaryCache;
import cn.altarex.igsm.entity.Direction;
import cn.altarex.igsm.entity.GuideInfo;
import cn.altarex.util.DegreeConvertUtil;
import cn.altarex.util.NumberFormatUtil;

import com.AltaRex.framework.entity.Point;
import com.AltaRex.framework.entity.Point_stake_settingTO;
import com.AltaRex.framework.entity.Stake_pointTO;
import com.AltaRex.ilip.constant.CPlusJSONConstants;
import com.AltaRex.ilip.gisbook.results.StakeSettingConstants;

import java.util.Locale;

/**
 * 点放样工具类
 *
 */
public class PointStakeUtil implements StakeSettingConstants.StakeDirectionGuide, StakeSettingConstants.AltitudeDisplayType, StakeSettingConstants.StakePointNameType, CPlusJSONConstants.CPlusJSONStakeConstants{
	
	/**
	 * Digit count passed to NumberFormatUtil for every length shown; the sample texts such as
	 * 0.000m show three decimals.
	 */
	public static final int NUMBER_LEN = 3;

	/**
	 * 编辑方向引导字符串</br>
	 * <p> 根据设置内容和偏差数据生成引导字符串<code>
	 *  向东0.000m 向北0.000m<n></n>
	 *  前后0.000m 左右0.000m<n></n>
	 *  方位角45°59'59",俯仰角-45°59'59"<n></n></code></p>
	 * @param info
	 * @return
	 */
	public static final String getPointStakeGuideStr(GuideInfo info) {
		// The guide modes come from the point stake setting cached in TemporaryCache, so that
		// setting has to be loaded before this is called.
		Point_stake_settingTO stakeSetting = TemporaryCache.getInstance().getPointStakeSetting();
		int dirGuide = stakeSetting.getDirection_guide();
		int altitudeGuide = stakeSetting.getAltitude_intercept_guide();
		return getStakeGuideStr(info,dirGuide,altitudeGuide);
	}
	
	/**
	 * 按传入的方向引导和高程引导方式生成放样引导字符串，自动根据距离判定是否使用Km单位
	 * @param info
	 * @param dirGuide 方向引导方式
	 * @param altitudeGuide 高程引导方式
	 * @return
	 */
	public static final String getStakeGuideStr(GuideInfo info,int dirGuide,int altitudeGuide) {
		Context cx = SMApplication.getInstance();
		String strDirName1 = null,strDirValue1 = null,strDirName = null,strDirValue = null,
				strDisName = cx.getString(R.string.stake_guide_distance),strDisValue,
				strHeightName = null, strHeightValue = null,unit = null;
		Direction dir = info.direction;
		//判断各个值，若需要显示Km级单位则显示
		boolean isKiloMeter = checkUseKiloMeterUnit(new double[]{dir.east,dir.north, dir.front, dir.right, info.altitudeIntercept, info.distance});
		if(isKiloMeter) {
			// This divides the values inside the caller's GuideInfo itself, so after the call info
			// holds kilometres; for example, a distance of 12345.6 becomes 12.3456.
			changeUnitValueToKiloMeter(info);
		}
		
		unit = getUnit(isKiloMeter);
		
		// Mode 0 labels by compass direction, mode 1 by front/back and right/left, and mode 2
		// shows azimuth and pitch as degrees-minutes-seconds. The label is picked from the sign
		// and the absolute value is printed, so east -2.5 gives the west label with 2.500. Any
		// other mode leaves both names and values null.
		switch(dirGuide) {
		case 0:
			strDirName1=cx.getString(dir.east>=0?R.string.to_east:R.string.to_west);
			strDirName=cx.getString(dir.north>=0?R.string.to_north:R.string.to_south);
			strDirValue1=NumberFormatUtil.format(Math.abs(dir.east),NUMBER_LEN);
			strDirValue=NumberFormatUtil.format(Math.abs(dir.north),NUMBER_LEN);
			break;
		case 1:
			strDirName1=cx.getString(dir.front>=0?R.string.to_front:R.string.to_back);
			strDirName=cx.getString(dir.right>=0?R.string.to_right:R.string.to_left);
			strDirValue1=NumberFormatUtil.format(Math.abs(dir.front),NUMBER_LEN);
			strDirValue=NumberFormatUtil.format(Math.abs(dir.right),NUMBER_LEN);
			break;
		case 2:
			strDirName1=cx.getString(R.string.azimuth_angle);
			strDirName=cx.getString(R.string.pitch_angle);
			strDirValue1=DegreeConvertUtil.degreeToDMS(dir.azimuthAngle).toString();
			strDirValue=DegreeConvertUtil.degreeToDMS(dir.pitchAngle).toString();
			break;
		}
		// The distance is printed with its sign, not as an absolute value.
		strDisValue=NumberFormatUtil.format(info.distance,NUMBER_LEN);
		
		// Mode 0 shows the signed height difference. Mode 1 shows the dig label for zero or above
		// and the fill label below zero, with the absolute value. Other modes leave both null.
		switch(altitudeGuide) {
		case 0:
			strHeightName = cx.getString(R.string.altitude_intercept);
			strHeightValue = NumberFormatUtil.format(info.altitudeIntercept,NUMBER_LEN);
			break;
		case 1:
			strHeightName = cx.getString(info.altitudeIntercept>=0?R.string.dig:R.string.fill);
			strHeightValue = NumberFormatUtil.format(Math.abs(info.altitudeIntercept),NUMBER_LEN);
			break;
		}
		
		String str = null;
		// Angles take no length unit, so the azimuth format gets the unit as separate arguments
		// after the distance and height only. The other modes append the unit straight to each
		// value.
		if(dirGuide == 2) {
			str = cx.getString(R.string.point_stake_guide_azi_str);
			// Locale.ROOT keeps the formatting the same whatever the device locale is.
			str = String.format(Locale.ROOT,str, 
					strDirName1,strDirValue1,strDirName,strDirValue,
					strDisName,strDisValue,unit,
					strHeightName,strHeightValue,unit);
		} else {
			str = cx.getString(R.string.point_stake_guide_str);
			str = String.format(Locale.ROOT, str, 
					strDirName1,strDirValue1+unit,strDirName,strDirValue+unit,
					strDisName,strDisValue+unit,
					strHeightName,strHeightValue+unit);
		}
		
		return str;
	}
	
	/**
	 * 检查所有值，是否需要使用Km为单位
	 * @param array
	 * @return
	 */
	public static final boolean checkUseKiloMeterUnit(double[] array) {
		// Returns true as soon as one absolute value is over 10000; an empty array, or values of
		// exactly 10000, give false.
		boolean isKiloMeter = false;
		for(int i=0;i<array.length;i++) {
			isKiloMeter = Math.abs(array[i]) > 10000 ;//if km meter,set is true
			if(isKiloMeter) break;
		}
		return isKiloMeter;
	}
	
	/**
	 * 将所有以米为单位显示的值全部转换成以Km为单位
	 * @param info
	 */
	private static final void changeUnitValueToKiloMeter(GuideInfo info) {
		int kilo_meter_value = 1000;
		info.altitudeIntercept = info.altitudeIntercept / kilo_meter_value;
		info.distance = info.distance / kilo_meter_value;
		Direction dir = info.direction;
		dir.east = dir.east / kilo_meter_value;
		dir.north = dir.north / kilo_meter_value;
		dir.front = dir.front/ kilo_meter_value;
		dir.right = dir.right/ kilo_meter_value;
	}
	/**
	 * 生成设计高描述
	 * <p>
	 * 设计高：167.321m
	 * </p>
	 * @param point
	 * @return
	 */
	public static final String getTopDesignAltitudeInfo(Stake_pointTO point) {
		Context cx = SMApplication.getInstance();
		String format = cx.getString(R.string.top_design_altitude_info_str);
		// The design height shown is the point's Z value.
		String heightValue =  NumberFormatUtil.format(point.getZ(),NUMBER_LEN); 
		return String.format(Locale.ROOT, format, heightValue);
	}

	/**
	 * 根据结果获取实际的结果点名称
	 * @param stakePnt
	 * @return
	 */
	public static final String getStakePointResultName(Stake_pointTO stakePnt) {
		String pntName = null;
		// A null design point falls back to the last saved point name. Otherwise setting 0 also
		// uses the last name, and setting 1 joins the prefix and the design name, so prefix "S"
		// and name "12" give "S12". Any other setting returns null.
		if(stakePnt == null) {
			pntName = TemporaryCache.getLast_point_name();
		} else {
			Point_stake_settingTO setting = TemporaryCache.getInstance().getPointStakeSetting();
			switch(setting.getUse_stake_point()) {
			case 0 ://使用上次点名
				pntName = TemporaryCache.getLast_point_name();
				break;
			case 1 ://使用前缀加设计点点名
				pntName = setting.getPoint_prefix()+stakePnt.getName();
				break;
			}
		}
		return pntName;
	}

	/**
	 * 将Point转换为StakePoint以保存放样点
	 * @param pnt
	 * @return
	 */
	public static final Stake_pointTO convertPointToStakePoint(Point pnt) {
		Stake_pointTO stakePnt = null;
		// A null point yields null rather than an empty object.
		if(pnt == null) return stakePnt;
		stakePnt = new Stake_pointTO();
		stakePnt.setB(pnt.getB());
		stakePnt.setL(pnt.getL());
		stakePnt.setH(pnt.getH());
		stakePnt.setX(pnt.getX());
		stakePnt.setY(pnt.getY());
		stakePnt.setZ(pnt.getZ());
		stakePnt.setDescription(pnt.getDescription());
		stakePnt.setName(pnt.getName());
		stakePnt.setCode(pnt.getCode());
		stakePnt.setCoord_type(pnt.getCoord_type());
		return stakePnt;
	}
	
	/**
	 * 获取单位
	 * @param isKiloMeter
	 * @return
	 */
	public static final String getUnit(boolean isKiloMeter) {
		Context cx = SMApplication.getInstance();
		String en_unit_meter = cx.getString(R.string.en_unit_meter);
		String en_unit_kilo_meter = cx.getString(R.string.en_unit_kilo_meter);
		return isKiloMeter ?  en_unit_kilo_meter : en_unit_meter;
	}

}
