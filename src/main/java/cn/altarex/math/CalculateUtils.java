/*
 * Geometry and survey calculations on points and lines. Most methods put the points and parameters
 * into a fastjson object, pass its JSON text to an AltaRexGisBookDll native call, and read the
 * result back, parsing JSON into Point or LineTO objects where the call returns structured data.
 * Plane distance, stake mileage and the line center are computed directly in Java. The
 * stake-number method builds on the mileage method, and the LineTO overloads unpack the line's
 * begin and end points and delegate to the point-based versions.
 */
package cn.altarex.math;

import cn.altarex.coord.Point;
import cn.altarex.gisbook.survey.StakeNoUtil;

import com.AltaRex.framework.entity.AirwireMappingTO;
import com.AltaRex.framework.entity.LineTO;
import com.AltaRex.ilip.constant.CPlusJSONConstants;
import com.AltaRex.ilip.gisbook.AltaRexGisBookDll;
import com.AltaRex.ilip.gisbook.antenna.AntennaSetting;
import com.AltaRex.ilip.gisbook.altaRexUtil.ComUtilImpl;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

public class CalculateUtils implements
		CPlusJSONConstants.CPlusJSONCalcFunctionConstants {


	/**
	 * 计算两点的三维直线距离
	 * @param startPoint
	 * @param endPoint
	 * @return
	 */
	public static double calculateLengthByTwoPoint(Point startPoint, Point endPoint){

		// Each point is turned into a JSON object so it can be nested under the "beginPoint" and
		// "endPoint" keys of one parameter object; the native result is returned unchanged.
		JSONObject bpObj = (JSONObject) JSON.toJSON(startPoint);
		JSONObject epObj = (JSONObject) JSON.toJSON(endPoint);

		JSONObject paramsObj = new JSONObject();
		paramsObj.put("beginPoint", bpObj);
		paramsObj.put("endPoint", epObj);

		return AltaRexGisBookDll.CalculateLengthByTwoPoint(paramsObj.toJSONString());
	}

	/**
	 * 计算两点的平面距离
	 * @param startPoint
	 * @param endPoint
	 * @return
	 */
	public static double calculatePlaneDistanceByTwoPoint(Point startPoint, Point endPoint){
		// Only X and Y are used, so height is ignored: (0,0,0) to (3,4,100) gives 5.
		return Math.abs(Math.sqrt((startPoint.getX() - endPoint.getX())
				* (startPoint.getX() - endPoint.getX())
				+ (startPoint.getY() - endPoint.getY())
				* (startPoint.getY() - endPoint.getY())));
	}

	/**
	 * 计算两点的平面距离
	 */
	public static double calculatePlaneDistance(double x1, double y1,
									   double x2, double y2){
		// Same formula on raw coordinates: (1,1) to (4,5) gives 5.
		return Math.sqrt((x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2));
	}

	/**
	 * 计算点在线的左侧还是右侧
	 * @param point
	 * @param startPnt
	 * @param endPnt
	 * @return
	 */
	public static int calculatePointOnLineSide(Point point, Point startPnt, Point endPnt){
		JSONObject jsonParamsObj = new JSONObject();
		jsonParamsObj.put("beginPoint", JSON.toJSON(startPnt));
		jsonParamsObj.put("endPoint", JSON.toJSON(endPnt));
		jsonParamsObj.put("point", JSON.toJSON(point));

		// The native call's integer encodes the side and is passed through as-is.
		return AltaRexGisBookDll.CalculatePointOnLineSide(jsonParamsObj.toJSONString());
	}

	/**
	 * 计算点在线的左侧还是右侧
	 * @param point
	 * @param line
	 * @return
	 */
	public static int calculatePointOnLineSide(Point point, LineTO line){
		// Only the line's begin and end points take part; other LineTO data does not affect the
		// result.
		return calculatePointOnLineSide(point, line.getLineBeginPoint(), line.getLineEndPoint());
	}

	/**
	 * 通过线段和距离计算平行线的两个端点
	 * @param startPnt
	 * @param endPnt
	 * @param distance
	 * @return
	 */
	public static LineTO calculateParallelSegmentEndpointsBySegmentAndDistance(Point startPnt, Point endPnt, double distance){
		JSONObject jsonParamsObj = new JSONObject();
		jsonParamsObj.put("beginPoint", JSON.toJSON(startPnt));
		jsonParamsObj.put("endPoint", JSON.toJSON(endPnt));
		jsonParamsObj.put("distance", distance);


		// The native call answers with JSON text whose "beginPoint" and "endPoint" objects become
		// the ends of the returned LineTO.
		String res = AltaRexGisBookDll.CalculateParallelSegmentEndpointsBySegmentAndDistance(jsonParamsObj.toJSONString());

		JSONObject resObj = JSON.parseObject(res);

		Point palStartPoint = resObj.getObject("beginPoint", Point.class);
		Point palEndPoint = resObj.getObject("endPoint", Point.class);

		return new LineTO(palStartPoint, palEndPoint);
	}

	/**
	 * 计算线的端点
	 * @param beginPoint
	 * @param azimuthAngle
	 * @param gradien
	 * @param len
	 * @return
	 * @throws Exception
	 */
	public static Point calculateLineSegmentEndPoint(Point beginPoint, double azimuthAngle,
	                                                    double gradien, double len) throws Exception{
		JSONObject jsonParamsObj = new JSONObject();
		jsonParamsObj.put("beginPoint", JSON.toJSON(beginPoint));
		jsonParamsObj.put("azimuthAngle", azimuthAngle);
		jsonParamsObj.put("gradien", gradien);
		jsonParamsObj.put("len", len);

		String jsonRes = AltaRexGisBookDll.CalculateLineSegmentEndPoint(jsonParamsObj.toJSONString());

		// Unlike the other native calls, this result is unwrapped through ComUtilImpl.getResult
		// before "endPoint" is read and converted to a Point.
		JSONObject pointObj = ComUtilImpl.getResult(jsonRes).getJSONObject("endPoint");

		return JSON.toJavaObject(pointObj, Point.class);
	}


	/**
	 * 计算点到线的距离
	 * @param point
	 * @param line
	 * @return
	 */
	public static final double calculatePointToLineDistance(Point point, LineTO line) throws Exception{
		return calculatePointToLineDistance(point, line.getLineBeginPoint(), line.getLineEndPoint());
	}


	/**
	 * 计算点到线的距离
	 * @param point
	 * @param startPoint
	 * @param endPoint
	 * @return
	 */
	public static final double calculatePointToLineDistance(Point point, Point startPoint, Point endPoint) throws Exception{
		// The point goes to the native call as its own JSON string, and the line as a separate
		// JSON object.
		String pointObj = JSON.toJSONString(point);

		JSONObject lineObj = new JSONObject();
		lineObj.put("beginPoint", JSON.toJSON(startPoint));
		lineObj.put("endPoint", JSON.toJSON(endPoint));

		double distance = AltaRexGisBookDll.CalculatePointToLineDistance(pointObj, lineObj.toJSONString());

		// A negative native result is treated as failure and raised as a bare Exception, so
		// callers only ever receive non-negative distances.
		if(distance < 0)throw new Exception();
		return distance;
	}

	/**
	 * 计算桩点的累距
	 * @param stakePoint
	 * @param line
	 * @return
	 */
	public static final double calculateStakePointMileageByLineBeginMileage(Point stakePoint, LineTO line) throws Exception{
		// Missing input is reported as an Exception rather than a NullPointerException further
		// down.
		if(stakePoint == null || line == null) throw new Exception();

		Point beginPoint = line.getLineBeginPoint();
		// The straight plane distance from the line's begin point is added to the begin mileage,
		// without projecting the stake onto the line and ignoring height: begin mileage 1000 and a
		// distance of 25 give 1025.
		double distance = calculatePlaneDistanceByTwoPoint(beginPoint, stakePoint);
		double mileage = line.getBmileage() + distance;
		return mileage;
	}

	/**
	 * 计算桩点的桩号
	 * @param stakePoint
	 * @param line
	 * @return
	 */
	public static final String calculateStakePointStakeNoByLineBeginMileage(Point stakePoint, LineTO line) throws Exception{
		// The mileage from the method above is converted to stake-number text by StakeNoUtil.
		return StakeNoUtil.getStakeNoByMileage(calculateStakePointMileageByLineBeginMileage(stakePoint, line));
	}

	/**
	 * 计算所测点高程
	 * @param receiverAltitude 接收机高程
	 * @param totalHeight 天线总高
	 * @return
	 */
	public static final double GetSurveyPositionAltitude(double receiverAltitude, double totalHeight){
		return AltaRexGisBookDll.GetSurveyPositionAltitude(receiverAltitude, totalHeight);
	}

	/**
	 * 计算所测点高程
	 * @param receiverAltitude 接收机高程
	 * @param measureMethod 测量方式
	 * @param antHeight 天线高
	 * @param antenna 天线参数
	 * @return
	 */
	public static final double getSurveyPositionAltitude(double receiverAltitude, int measureMethod,
														 double antHeight, AirwireMappingTO antenna){
		// The antenna's total height is first derived from the measuring method, the antenna
		// height and the antenna parameters, then passed with the receiver altitude to the native
		// altitude calculation.
		double totalHeight = AntennaSetting.calculateAntennaTotalHeightByAntennaParams(measureMethod,
				antHeight, antenna);
		return GetSurveyPositionAltitude(receiverAltitude, totalHeight);
	}

	/**
	 * 计算线的中间坐标点
	 * @param line
	 * @return
	 */
	public static final Point calculateCenter(LineTO line){
		// Each coordinate is the average of the two ends: (0,0,10) and (4,2,20) give (2,1,15).
		return new Point((line.getBx() + line.getEx())/2,
				(line.getBy() + line.getEy())/2,
				(line.getBh() + line.getEh())/2);
	}
}
