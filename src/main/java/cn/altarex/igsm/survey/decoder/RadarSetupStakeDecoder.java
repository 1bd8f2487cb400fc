/*
 * Turns one radar setup stake-out response into listener callbacks. decode reads four points from
 * the JSON and picks which one counts as the stake point, using the stake method from
 * LineStakeManager. It then reports the points, the current stake number and side, a formatted
 * guide string and the scope, and finally broadcasts the current location. The guide string
 * combines the response's direction guide with two offsets computed here from shared
 * RadarSetupManager lines and the TemporaryCache guide setting.
 */
package cn.altarex.igsm.survey.decoder;

import android.content.Context;

import cn.altarex.gisbook.survey.Message;
import cn.altarex.gisbook.survey.StakeNoUtil;
import cn.altarex.igsm.R;
import cn.altarex.igsm.SMApplication;
import cn.altarex.igsm.config.TemporaryCache;
import cn.altarex.igsm.entity.Direction;
import cn.altarex.igsm.entity.GuideInfo;
import cn.altarex.igsm.mgr.calc.LinearEquation;
import cn.altarex.igsm.mgr.custom.RadarSetupManager;
import cn.altarex.igsm.mgr.survey.LineStakeManager;
import cn.altarex.igsm.mgr.survey.LineUtil;
import cn.altarex.igsm.survey.PointStakeUtil;
import cn.altarex.igsm.survey.listener.StraightLineStakeListener;
import cn.altarex.igsm.util.JSONUtil;
import cn.altarex.math.CalculateUtils;
import cn.altarex.util.DegreeConvertUtil;
import cn.altarex.util.NumberFormatUtil;

import com.AltaRex.framework.entity.LineTO;
import com.AltaRex.framework.entity.Point;
import com.AltaRex.ilip.constant.CPlusJSONConstants;
import com.AltaRex.ilip.gisbook.results.constant.StraightLineStakeMethod;
import com.alibaba.fastjson.JSONObject;

import java.util.Locale;

public class RadarSetupStakeDecoder extends BaseDecoder 
								implements CPlusJSONConstants.CPlusJSONPublicConstants, CPlusJSONConstants.CPlusJSONStakeConstants, StraightLineStakeMethod{

	/**
	 * Same object as the base decoder's listener, kept with its concrete type so the straight-line
	 * stake callbacks can be called.
	 */
	private StraightLineStakeListener mListener;

	public RadarSetupStakeDecoder(StraightLineStakeListener listener) {
		super(listener);
		this.mListener = listener;
	}

	/**
	 * Empty, so a failure produces no callback from this decoder.
	 */
	@Override
	protected void onFailed(int err_code) {
	}

	@Override
	protected void decode(Message msg, int err_code, JSONObject response) {
		Point perPoint = JSONUtil.toJavaObject(response.get("perPoint"), Point.class);
		Point stakePoint = JSONUtil.toJavaObject(response.get("stakePoint"), Point.class);
		Point pilePoint = JSONUtil.toJavaObject(response.get("pilePoint"), Point.class);
		Point currentPoint = JSONUtil.toJavaObject(response.get("currentPoint"), Point.class);

		// The method comes from LineStakeManager, not from the response, so the manager must be
		// set before responses are decoded.
		int stakeMethodType = LineStakeManager.getStakeMethod();
		
		switch(stakeMethodType){
		case 0:
		case 2:
			// Methods 0 and 2 report perPoint as the stake point; if perPoint is null, no stake
			// point is reported either.
			stakePoint = perPoint;
			break;
		case 1:
			if(stakePoint != null){
				// Method 1 names the stake point with the stake number derived from the target
				// mileage.
				stakePoint.setName(StakeNoUtil.getStakeNoByMileage(LineStakeManager.getTargetStakeMileage()));
			}
			break;
		case 4:
			// The pile point is passed on as parsed, even when it is null.
			mListener.onPilePoint(pilePoint);
			break;
		}
		
		if(perPoint != null){
			mListener.onPerPoint(perPoint);
		}
		
		if(stakePoint != null){
			mListener.onStakePoint(stakePoint);
		}
		
		String currentStakeNO = StakeNoUtil.getStakeNoByMileage(response.getDoubleValue("currentMileage"));
		mListener.onCurrentStakeNo(currentStakeNO);
		
		final int position = response.getIntValue("currentStakePosition"); //左手还是右手
		mListener.onCurrentStakePosition(position);
		
		// guideObj is read below without a null check, so the response must carry guideInfo.
		JSONObject guideObj = response.getJSONObject("guideInfo");
		
		// distance is the signed offset from the middle line; distance1 stays 0 for every method
		// except 3.
		double distance = calculateDistance(currentPoint);
		double distance1 = calculateDistance1(stakeMethodType, currentPoint, stakePoint, perPoint); // 根据不同放样方式计算平面偏距
		
		// 0 selects east/north guidance, 1 front/right and 2 azimuth/pitch.
		final int direction_guide = TemporaryCache.getInstance().getLineStakeSetting().getDirection_guide();
		String guide = getGuideInfo(stakeMethodType, JSONUtil.toJavaObject(guideObj, GuideInfo.class), distance, distance1, direction_guide);
		mListener.onGuideInfo(guide);
		
		int currentScope = guideObj.getIntValue("currentScope");

		mListener.onScope(currentScope);

		sendCurrentLocationBroadCast(currentPoint);
	}	
	
	/**
	 * Returns 0 unless all three points are present and the method is 3; perPoint is only checked,
	 * never used in the result.
	 */
	private double calculateDistance1(int stakeMethodType, Point currentPoint, Point stakePoint, Point perPoint) {
		double distance1 = 0.0;
		if(currentPoint != null && stakePoint != null && perPoint != null) {
			switch (stakeMethodType) {
			case 3:
				LineTO baseLine = RadarSetupManager.getParallelLine();
				distance1 = calculateCurrentToStakeToStakeLineDistance(baseLine, stakePoint, currentPoint);
				break;
			}
		}
		return distance1;
	}
	
	/**
	 * Signed distance from the current point to the line through the stake point perpendicular to
	 * baseLine. Points are converted to plane coordinates with swapAxis before the line math. The
	 * sign comes from a side test of the current point, the stake point and a helper point on that
	 * perpendicular.
	 */
	private static final double calculateCurrentToStakeToStakeLineDistance(LineTO baseLine, Point stakePnt, Point currentPnt) {
		Point beginPnt = LineUtil.getBeginPoint(baseLine);
		Point endPnt = LineUtil.getEndPoint(baseLine);
		cn.altarex.coord.Point beginPlanePnt = cn.altarex.coord.Point.swapAxis(beginPnt);
		cn.altarex.coord.Point endPlanePnt = cn.altarex.coord.Point.swapAxis(endPnt);
		cn.altarex.coord.Point stakePlanePnt = cn.altarex.coord.Point.swapAxis(stakePnt);
		cn.altarex.coord.Point planeCurrentPnt = cn.altarex.coord.Point.swapAxis(currentPnt);
		
		LinearEquation linear = LinearEquation.calculateParameter(beginPlanePnt, endPlanePnt);
		double A = linear.A;
		double B = linear.B;
		
		// Both slopes become 0 when either coefficient is 0; those two cases take their own
		// branches below, so the zero is never used as a slope.
		double linearK = B == 0 ? 0 : -(A/B);	//斜率K1
		double linearK1 = linearK == 0 ? 0 : -1/linearK;	//直线垂线的斜率K2
		
		double _A = 0;
		double _B = 0;
		double _C = 0;
		// A vertical base line gets the horizontal perpendicular y = stake y, and a horizontal one
		// gets the vertical x = stake x.
		if(B == 0){	//线的斜率不存在
			_A = 0;
			_B = 1;
			_C = -stakePlanePnt.getY();	//x2 = x3
		}else if(A == 0){
			_A = 1;
			_B = 0;
			_C = -stakePlanePnt.getX();
		}else{
			_A = linearK1;
			_B = -1;
			_C = -linearK1 * stakePlanePnt.getX() + stakePlanePnt.getY();	//作直线的垂线，为线性方程（y2 - y3） = K2 * (x2 - x3)
		}
		
		// Point-to-line distance |A x + B y + C| / sqrt(A² + B²). For example, a base line
		// (0,0)-(1,1) and stake (2,0) give the perpendicular -x - y + 2 = 0, and current (3,3)
		// gives 4/√2 ≈ 2.83.
		double currentToStakeLineDim = Math.abs(planeCurrentPnt.getX() * _A + planeCurrentPnt.getY() * _B + _C) / Math.sqrt(_A * _A + _B * _B);
		// The helper point's x is the current x shifted by RadarSetupManager.getDistanceD(); for a
		// vertical perpendicular, the y is shifted instead.
		double tmp1 = planeCurrentPnt.getX() +  RadarSetupManager.getDistanceD();
		// This is the perpendicular's y-intercept. _B is 0 only for a vertical perpendicular,
		// which does not use it.
		double tmp2 = -_C/_B;
		
		
		//获得垂线的点
		cn.altarex.coord.Point planeChuCheLinePeng = _B == 0 ? Point.createPlanePoint(stakePlanePnt.getX(), planeCurrentPnt.getY() + RadarSetupManager.getDistanceD())
				: Point.createPlanePoint(tmp1, linearK1 * tmp1 + tmp2);
		
		//获得方向
		int direction = CalculateUtils.calculatePointOnLineSide(currentPnt, stakePnt, cn.altarex.coord.Point.swapAxis(planeChuCheLinePeng));

		// Unsigned distance times the side value, so the result's sign shows the side.
		return direction * currentToStakeLineDim;
	}
	
	
	/**
	 * Returns 0 for a null current point; otherwise the distance to the middle line is multiplied
	 * by the side value, so the sign shows which side the point is on.
	 */
	private double calculateDistance(Point currentPoint) {
		return currentPoint == null ? 0 : cn.altarex.igsm.mgr.calc.CalculateUtils.calculatePointToLineDistance(currentPoint, RadarSetupManager.getMiddleLine()) 
												* CalculateUtils.calculatePointOnLineSide(currentPoint, RadarSetupManager.getMiddleLine());
	}

	/**
	 * Builds two direction name/value pairs chosen by direction_guide, then appends the labelled
	 * offsets. For example, with guide 0 and east = -1.2, the sign picks the west label and the
	 * absolute value 1.2 is printed through NumberFormatUtil with length 3.
	 */
	private String getGuideInfo(int stakeMethodType, GuideInfo guideInfo, double distance, double distance1, int direction_guide) {
		String dir_name1 = null, 
			dir_name2 = null;
		
		String dir_value1 = null, 
				dir_value2 = null;
		
		final int NUMBER_LEN = 3;
		Context ctx = SMApplication.getInstance();
		
		String name_d = ctx.getString(R.string.text_d);
		String name_d1 = ctx.getString(R.string.text_d1);
		
		Direction dir = guideInfo.direction;
		String unit = PointStakeUtil.getUnit(false);
		// Any other direction_guide leaves the names and values null.
		switch (direction_guide) {
		case 0:
			// An axis of exactly 0 still takes the east/north (or front/right) label, because the
			// tests use >= 0.
			final int east = dir.east == 0 ? 0 : (dir.east > 0 ? 1 : -1);
			final int north = dir.north == 0 ? 0 : (dir.north > 0 ? 1 : -1);
			
			dir_name1 = ctx.getString(east >= 0 ? R.string.to_east : R.string.to_west);
			dir_name2 = ctx.getString(north >= 0 ? R.string.to_north : R.string.to_south);
			
			dir_value1 = NumberFormatUtil.format(Math.abs(dir.east), NUMBER_LEN);
			dir_value2 = NumberFormatUtil.format(Math.abs(dir.north), NUMBER_LEN);
			break;
		case 1:
			final int front = dir.front == 0 ? 0 : (dir.front > 0 ? 1 : -1);
			final int right = dir.right == 0 ? 0 : (dir.right > 0 ? 1 : -1);
			
			dir_name1 = ctx.getString(front >= 0 ? R.string.to_front : R.string.to_back);
			dir_name2 = ctx.getString(right >= 0 ? R.string.to_right : R.string.to_left);
			
			dir_value1 = NumberFormatUtil.format(Math.abs(dir.front), NUMBER_LEN);
			dir_value2 = NumberFormatUtil.format(Math.abs(dir.right), NUMBER_LEN);
			break;
		case 2:
			dir_name1 = ctx.getString(R.string.azimuth_angle);
			dir_name2 = ctx.getString(R.string.pitch_angle);
			// Angles are shown in degree-minute-second form, with no length unit attached.
			dir_value1 = DegreeConvertUtil.degreeToDMS(dir.azimuthAngle).toString();
			dir_value2 = DegreeConvertUtil.degreeToDMS(dir.pitchAngle).toString();
			break;
		}
		
		String distance_str = NumberFormatUtil.format(distance, NUMBER_LEN);
		String distance1_str = NumberFormatUtil.format(distance1, NUMBER_LEN);
		
		String distance1_unit = unit;
		// Method 0 shows the none text and no unit for the second offset, since distance1 is not
		// computed for it.
		if (stakeMethodType == 0) {
			distance1_str = SMApplication.getInstance().getString(R.string.none);
			distance1_unit = "";
		}
		
		String format = null;
		// The azimuth template takes ten arguments with units passed separately; the other
		// template takes eight, with units appended to the values.
		if (direction_guide == 2) {
			format = ctx.getString(R.string.point_stake_guide_azi_str);
			return String.format(Locale.ROOT, format, 
					dir_name1, dir_value1, 
					dir_name2, dir_value2,
					name_d, distance_str, unit, 
					name_d1, distance1_str, distance1_unit);
		} else {
			format = ctx.getString(R.string.point_stake_guide_str);
			return String.format(Locale.ROOT, format, 
					dir_name1, dir_value1 + unit, 
					dir_name2, dir_value2 + unit, 
					name_d, distance_str + unit, 
					name_d1, distance1_str + distance1_unit);
		}
	}
}
