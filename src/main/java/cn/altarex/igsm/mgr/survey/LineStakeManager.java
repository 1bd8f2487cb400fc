/*
 * Keeps process-wide straight-line stakeout state: the current LineTO and a JSON cache of the
 * chosen stake method and its parameters. Cache writers synchronize on the class; readers do not.
 * Setting a line seeds the target mileage from its begin mileage, and getStakeMethodOfParams
 * assembles the parameters for the chosen method. Altitude helpers align end heights or compute
 * height differences for guidance, following the altitude reference in the cached line stake
 * setting. Next and previous navigation asks LineManager for the neighbouring line.
 */
package cn.altarex.igsm.mgr.survey;

import cn.altarex.coord.Point;
import cn.altarex.gisbook.survey.StakeConstants;
import cn.altarex.igsm.config.TemporaryCache;

import com.AltaRex.framework.entity.LineTO;
import com.AltaRex.framework.entity.Line_stake_settingTO;
import com.AltaRex.ilip.constant.CPlusJSONConstants;
import com.AltaRex.ilip.gisbook.results.StakeSettingConstants;
import com.AltaRex.ilip.gisbook.results.constant.LineType;
import com.AltaRex.ilip.gisbook.results.constant.StraightLineStakeMethod;
import com.alibaba.fastjson.JSONObject;

/**
 * 类功能说明 直线放样管理类
 *
 */
public class LineStakeManager implements StakeConstants, CPlusJSONConstants.CPlusJSONStakeConstants, StraightLineStakeMethod, StakeSettingConstants.AltitudeInterceptRef, LineType {


	/**
	 * Absent numeric keys read as 0 through fastjson's getIntValue and getDoubleValue.
	 */
	private static final JSONObject sStakeLineMethodParamsCacheObj;
	private static LineTO sCurrentStakeLine;

	static {
		sStakeLineMethodParamsCacheObj = new JSONObject();
		setDefaultData();
	}

	/**
	 * Applied at class load and on reset: 1 segment and a stake distance of 20.0. All other keys
	 * start absent.
	 */
	private static void setDefaultData() {
		sStakeLineMethodParamsCacheObj.put("segments", 1);
		sStakeLineMethodParamsCacheObj.put("stakeDistance", 20.0);
	}

	/**
	 * 重置管理类数据
	 */
	public static final synchronized void resetManageData() {
		// Clearing the line caches nothing. The cache is then emptied and only the two defaults
		// are restored, so the stake method reads 0 afterwards.
		setCurrentStakeLine(null);
		recycleStakeCache();
		setDefaultData();
	}

	/**
	 * 回收放样缓存对象
	 */
	public static final synchronized void recycleStakeCache() {
		sStakeLineMethodParamsCacheObj.clear();
	}

	public static final int getStakeMethod() {
		int stakeMethod = 0;
		if (sStakeLineMethodParamsCacheObj.containsKey("stakeMethod")) {
			stakeMethod = sStakeLineMethodParamsCacheObj.getIntValue("stakeMethod");
		}

		return stakeMethod;
	}

	public static final JSONObject getStakeMethodOfParams(int stakeMethod) {
		JSONObject paramsObj = new JSONObject();

		// Methods 1, 3 and 4 share stake distance and target mileage. Method 3 adds horizontal and
		// vertical offsets, method 4 adds offset angle and distance, and method 5 carries only the
		// segment count. Any other value, including 0 and 2, yields an empty object.
		switch (stakeMethod) {
			case 3:
				paramsObj.put("horizontalOffset", sStakeLineMethodParamsCacheObj.getDoubleValue("horizontalOffset"));
				paramsObj.put("verticalOffset", sStakeLineMethodParamsCacheObj.getDoubleValue("verticalOffset"));
				getStakeNoMileageAndStakeDistance(paramsObj);
				break;
			case 4:
				paramsObj.put("offsetAngle", sStakeLineMethodParamsCacheObj.getDoubleValue("offsetAngle"));
				paramsObj.put("distance", sStakeLineMethodParamsCacheObj.getDoubleValue("distance"));
				getStakeNoMileageAndStakeDistance(paramsObj);
				break;
			case 1:
				getStakeNoMileageAndStakeDistance(paramsObj);
				break;
			case 5:
				paramsObj.put("segments", sStakeLineMethodParamsCacheObj.getIntValue("segments"));
				break;
		}

		return paramsObj;
	}

	/**
	 * A cached target of exactly 0 counts as unset and is replaced by the line's begin mileage:
	 * begin 1200.0 gives 1200.0. With no current line, the result is 0.
	 */
	public static final double getTargetStakeMileage() {
		double targetMileage = sStakeLineMethodParamsCacheObj.getDoubleValue("targetMileage");

		if (sCurrentStakeLine != null) {
			double beginMileage = sCurrentStakeLine.getBmileage();
			if (targetMileage == 0) {
				targetMileage = beginMileage;
			}
		}

		return targetMileage;
	}

	/**
	 * Uses the raw cached target mileage, without the begin-mileage fallback of
	 * getTargetStakeMileage.
	 */
	public static final void getStakeNoMileageAndStakeDistance(JSONObject paramsObj) {
		paramsObj.put("stakeDistance", sStakeLineMethodParamsCacheObj.getDoubleValue("stakeDistance"));
		paramsObj.put("targetMileage", getTargetMileage());
	}

	public static final synchronized void cacheTargetMileage(double targetMileage) {
		sStakeLineMethodParamsCacheObj.put("targetMileage", targetMileage);
	}

	public static final double getTargetMileage() {
		return sStakeLineMethodParamsCacheObj.getDoubleValue("targetMileage");
	}

	public static final synchronized void cacheStakeMethod(int stakeMethod) {
		sStakeLineMethodParamsCacheObj.put("stakeMethod", stakeMethod);
	}

	public static final synchronized void cacheSegments(int segments) {
		sStakeLineMethodParamsCacheObj.put("segments", segments);
	}

	public static final synchronized void cacheOffsetDistanceParams(double horizOffset, double vertOffset, double stakeDistance, double stakeNoMileage) {
		sStakeLineMethodParamsCacheObj.put("horizontalOffset", horizOffset);
		sStakeLineMethodParamsCacheObj.put("verticalOffset", vertOffset);
		cacheStakeNoMileageAndStakeDistance(stakeDistance, stakeNoMileage);
	}

	public static final synchronized void cacheOffsetAngleDistanceParams(double offsetAngle, double distance, double stakeDistance, double stakeNoMileage) {
		sStakeLineMethodParamsCacheObj.put("offsetAngle", offsetAngle);
		sStakeLineMethodParamsCacheObj.put("distance", distance);
		cacheStakeNoMileageAndStakeDistance(stakeDistance, stakeNoMileage);
	}

	/**
	 * stakeNoMileage is stored under targetMileage, the same key setCurrentStakeLine writes, so
	 * whichever call came last wins.
	 */
	public static final synchronized void cacheStakeNoMileageAndStakeDistance(double stakeDistance, double stakeNoMileage) {
		sStakeLineMethodParamsCacheObj.put("stakeDistance", stakeDistance);
		sStakeLineMethodParamsCacheObj.put("targetMileage", stakeNoMileage);
	}

	public static final LineTO getCurrentStakeLine() {
		return sCurrentStakeLine;

	}

	public static final Point getStakeLineBeginPoint() {
		LineTO l = getCurrentStakeLine();

		return l == null ? null : l.getLineBeginPoint();
	}

	/**
	 * 根据放样高程对齐参考设置重新设置线元起始点的高程数据
	 *
	 * @param beginPoint 线元起点
	 * @param endPoint   线元终点
	 */
	public static final void adjustAltitudeByStakeAltitudeRef(Point beginPoint, Point endPoint) {
		LineTO l = getCurrentStakeLine();
		// Applies only to line types other than 1, and modifies the points in place. Reference 0
		// copies the begin point's Z and H onto the end point, and 1 copies the end onto the
		// begin. Any other value changes nothing.
		if (l != null && l.getLtype() != 1 && beginPoint != null && endPoint != null) {
			Line_stake_settingTO setting = TemporaryCache.getInstance().getLineStakeSetting();
			int ref = setting.getAltitude_intercept_ref();

			switch (ref) {
				case 0:
					endPoint.setZ(beginPoint.getZ());
					endPoint.setH(beginPoint.getH());
					break;
				case 1:
					beginPoint.setZ(endPoint.getZ());
					beginPoint.setH(endPoint.getH());
					break;
				default:

					break;
			}
		}
	}

	/**
	 * 调整放样引导参考数据
	 *
	 * @param guideInfo 放样结果数据
	 */
	public static final void adjustStakeGuideAltitudeIntercept(com.AltaRex.framework.entity.Point singlePoint, com.AltaRex.framework.entity.Point mPoint, JSONObject guideInfo) {

		if (singlePoint != null && guideInfo != null) {
			LineTO l = LineStakeManager.getCurrentStakeLine();
			// Runs only for a current line of type 0; otherwise guideInfo is left untouched.
			if (l != null && LineStakeManager.isHorizontalLine()) {

				if (LineStakeManager.getStakeMethod() == 2) {//两点生线
					adjustStakeGuideAltitudeInterceptByTwoPointDistanceMethod(singlePoint, mPoint, guideInfo);
				} else {
					double altitudeIntercept = 0;
					Line_stake_settingTO setting = TemporaryCache.getInstance().getLineStakeSetting();
					int ref = setting.getAltitude_intercept_ref();
					Point refPnt = null;

					// Reference 0 measures against the line's begin point, 1 against its end, and
					// 2 against mPoint. Other values, or a null reference point, leave the
					// intercept at 0. Example: singlePoint Z 105.3 against begin Z 100.0 gives
					// 5.3.
					switch (ref) {
						case 0:
							refPnt = LineStakeManager.getStakeLineBeginPoint();
							break;
						case 1:
							refPnt = LineStakeManager.getStakeLineEndPoint();
							break;
						case 2:
							refPnt = mPoint;
							break;
					}

					if (refPnt != null) {
						altitudeIntercept = singlePoint.getZ() - refPnt.getZ();
					}

					guideInfo.put("altitudeIntercept", altitudeIntercept);
				}
			}
		}
	}

	private static void adjustStakeGuideAltitudeInterceptByTwoPointDistanceMethod(com.AltaRex.framework.entity.Point singlePoint, com.AltaRex.framework.entity.Point mPoint, JSONObject guideInfo) {
		Point bPnt = LineStakeManager.getStakeLineBeginPoint();
		Point ePnt = LineStakeManager.getStakeLineEndPoint();

		if (bPnt != null && ePnt != null && singlePoint != null && guideInfo != null) {
			// Both differences are stored. Example: Z 12.0 against begin 10.0 and end 11.5 gives
			// 2.0 and 0.5.
			double refBeginAltInt = singlePoint.getZ() - bPnt.getZ();
			double refEndAltInt = singlePoint.getZ() - ePnt.getZ();

			guideInfo.put("refStartAltitudeIntercept", refBeginAltInt);
			guideInfo.put("refEndAltitudeIntercept", refEndAltInt);
		}
	}

	public static final boolean isHorizontalLine() {
		LineTO l = LineStakeManager.getCurrentStakeLine();

		return l != null && l.getLtype() == 0;
	}

	public static final Point getStakeLineEndPoint() {
		LineTO l = getCurrentStakeLine();

		return l == null ? null : l.getLineEndPoint();
	}

	/**
	 * Overwrites any cached target mileage with the new line's begin mileage; null leaves the
	 * cache as it is.
	 */
	public static final void setCurrentStakeLine(LineTO currentLine) {
		sCurrentStakeLine = currentLine;

		if (sCurrentStakeLine != null) {
			LineStakeManager.cacheTargetMileage(sCurrentStakeLine.getBmileage());
		}
	}

	public static final void nextLine(LineManager.GetLineCallback callback) {
		queryPoint(1, callback);
	}

	public static final void preLine(LineManager.GetLineCallback callback) {
		queryPoint(-1, callback);
	}

	/**
	 * With no current line, id 0 is sent together with the direction flag.
	 */
	private static final void queryPoint(int flag, LineManager.GetLineCallback callback) {
		LineTO l = LineStakeManager.getCurrentStakeLine();
		int lid = 0;
		if (l != null) {
			lid = l.getId();
		}

		LineManager.queryLine(lid, flag, callback);
	}
}
