/*
 * Static conversions between WGS84 latitude/longitude/height, WGS84 space XYZ and the current
 * plane system. Each one calls a native AltaRexGisBookDll method and turns its string reply into a
 * Point that keeps both the plane x, y, z and the B, L, H values. Replies for plane results are a
 * prefixed comma-separated string, and the others are JSON carrying a status and a result object.
 * Every failure surfaces as CoordinateException. XYZ input goes through B, L, H first and then on
 * to the plane, and convert picks the direction from a CoordinateType.
 */
package cn.altarex.coord;

import cn.altarex.coord.api.CoordinateType;

import com.AltaRex.ilip.constant.CPlusJSONConstants;
import com.AltaRex.ilip.gisbook.AltaRexGisBookDll;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

/**
 * a static class to support coordinate converting<br>
 */
public class CoordinateConverter implements CPlusJSONConstants.CPlusJSONPublicConstants,
        CPlusJSONConstants.CPlusJSONPositionConstants {

    /**
     * 根据经纬度转当前六参数平面点
     */
    public static Point WGS84BLHToCurrentCoordinate(double B, double L, double H) throws CoordinateException{
        // The native reply here is plain text, not JSON; a null, empty or "-9999" reply counts as
        // failure and is raised with code -9999.
        String res = AltaRexGisBookDll.WGS84BLHToCurrentCoordinate(B, L, H);
        if(res == null || "".equals(res) || "-9999".equals(res)){
            throw new CoordinateException(-9999);
        }

        // The "1#BILLGIS#" prefix is removed before splitting, so "1#BILLGIS#100.5,200.25,3.0"
        // gives x=100.5, y=200.25, z=3.0. Fewer than three fields also throws -9999, and a
        // non-numeric field throws NumberFormatException from parseDouble.
        String[] pointArr = res.replace("1#BILLGIS#", "").split(",");
        if(pointArr.length < 3){
            throw new CoordinateException(-9999);
        }

        // The input B, L, H are stored beside the plane result, so the Point carries both sides of
        // the conversion.
        return new Point(Double.parseDouble(pointArr[0]), Double.parseDouble(pointArr[1]), Double.parseDouble(pointArr[2]), B, L, H);
    }

    /**
     * 根据经纬度转当前六参数平面点
     */
    public static Point WGS84BLHToCurrentCoordinate(WGS84Point wgs84Point) throws CoordinateException{
        // A null point returns null instead of throwing.
        return wgs84Point==null ? null : WGS84BLHToCurrentCoordinate(wgs84Point.getB(), wgs84Point.getL(), wgs84Point.getH());
    }

    /**
     * 当前平面点转经纬度
     */
    public static Point currentCoordinateToWGS84BLH(double x, double y, double z) throws CoordinateException{
        String jsonRes = AltaRexGisBookDll.CurrentCoordinateToWGS84BLH(x, y, z);
        // This reply is JSON with a status field and a result object holding keys b, l, h.
        JSONObject jsonResObj = JSON.parseObject(jsonRes);
        //status必须为值1时，才表示返回正确
        if(jsonResObj.getIntValue("status") != 1){
            // The reply's own status becomes the exception code; fastjson's getIntValue yields 0
            // when status is absent, so a missing status also fails here.
            throw new CoordinateException(jsonResObj.getIntValue("status"));
        }

        JSONObject blhObj = jsonResObj.getJSONObject("result");
        // Here the plane values are the caller's inputs, and B, L, H come from the JSON result.
        return new Point(x, y, z,
            blhObj.getDoubleValue("b"), blhObj.getDoubleValue("l"), blhObj.getDoubleValue("h"));
    }

    /**
     * 当前六参数平面点转经纬度
     */
    public static Point currentCoordinateToWGS84BLH(Point pnt) throws CoordinateException{
        // pnt must not be null; only its x, y, z are read.
        return currentCoordinateToWGS84BLH(pnt.getX(), pnt.getY(), pnt.getZ());
    }

    /**
     * 空间直角坐标XYZ转当前六参数平面点
     * @throws CoordinateException
     */
    public static Point WGS84XYZToWGS84BLH(double X, double Y, double Z) throws CoordinateException {
        String jsonRes = AltaRexGisBookDll.WGS84XYZToWGS84BLH(X, Y, Z);
        JSONObject jsonResObj = JSONObject.parseObject(jsonRes);
        if (jsonResObj.getIntValue("status") != 1) {
            throw new CoordinateException(jsonResObj.getIntValue("status"), "WGS84XYZToWGS84BLH error");
        }

        JSONObject blhObj = jsonResObj.getJSONObject("result");
        // This is the second native step: the B, L, H from the first reply are passed to
        // WGS84BLHToCurrentCoordinate. The returned Point therefore holds plane x, y, z with these
        // intermediate B, L, H, not the XYZ input.
        WGS84Point wgs84Point = WGS84Point.createPoint(blhObj.getDoubleValue("b"), blhObj.getDoubleValue("l"), blhObj.getDoubleValue("h"));
        //根据经纬度转当前六参数平面点
        return WGS84BLHToCurrentCoordinate(wgs84Point);
    }

    /**
     * 空间直角坐标XYZ转当前平面点
     * @throws CoordinateException
     */
    public static Point WGS84XYZToCurrentCoordinate(double X, double Y, double Z) throws CoordinateException {
        // Same result as WGS84XYZToWGS84BLH, which already ends in plane coordinates.
        return WGS84XYZToWGS84BLH(X, Y, Z);
    }

    /**
     * 经纬度转空间直角坐标XYZ
     */
    public static Point WGS84BLHToWGS84XYZ(double b, double l, double h) throws CoordinateException{
        String jsonRes = AltaRexGisBookDll.WGS84BLHToWGS84XYZ(b, l, h);
        JSONObject jsonResObj = JSONObject.parseObject(jsonRes);
        //status必须为值1时，才表示返回正确
        if(jsonResObj.getIntValue("status") != 1){
            throw new CoordinateException(jsonResObj.getIntValue("status"), "wgs84BLHToWGS84XYZ error");
        }

        JSONObject blhObj = jsonResObj.getJSONObject("result");
        // x, y, z here are the space XYZ from the JSON result, paired with the caller's b, l, h.
        return new Point(blhObj.getDoubleValue("x"), blhObj.getDoubleValue("y"), blhObj.getDoubleValue("z"), b, l, h);
    }

    /**
     * 经纬度转空间直角坐标XYZ
     */
    public static Point WGS84BLHToWGS84XYZ(WGS84Point pnt) throws CoordinateException{
        // pnt must not be null.
        return WGS84BLHToWGS84XYZ(pnt.getB(), pnt.getL(), pnt.getH());
    }

    /**
     * 坐标系统转换<br>
     * 平面点转经纬度 或 经纬度转平面点
     *
     * @param xB   北向坐标 或 纬度
     * @param yL   东向坐标 或 经度
     * @param hH 天向坐标 或 高度
     * @param toCoordType  目标的坐标系统
     *
     * @throws CoordinateException
     */
    public static Point convert(double xB, double yL, double hH, CoordinateType toCoordType)throws CoordinateException{
        // The meaning of the three numbers follows the target: for WGS84 they are plane x, y, z,
        // and for CURRENT_PLANE they are B, L, H. WGS84SPACE or a null type reaches the -9999
        // exception.
        if(toCoordType == CoordinateType.WGS84){
            //将工程坐标转换为wgs84经纬度
            return currentCoordinateToWGS84BLH(xB, yL, hH);
        }else if(toCoordType == CoordinateType.CURRENT_PLANE){
            //将wgs84坐标转成工程坐标
            return WGS84BLHToCurrentCoordinate(xB, yL, hH);
        }

        throw new CoordinateException(-9999, "Not support coordinateType " + toCoordType);
    }

    /**
     * 根据目前坐标系统，作坐标转换<br>
     * 平面点转经纬度 或 经纬度转平面点
     * @throws CoordinateException
     */
    public static Point convert(Point inPnt, CoordinateType toCoordType)throws CoordinateException{
        // Picks which half of inPnt feeds the conversion: a WGS84 target reads its plane x, y, z,
        // and a CURRENT_PLANE target reads its B, L, H. Any other target throws before a native
        // call is made.
        double xB = 0, yL = 0, hH = 0;
        if(toCoordType == CoordinateType.WGS84){
            xB = inPnt.getX();
            yL = inPnt.getY();
            hH = inPnt.getZ();
        }else if(toCoordType == CoordinateType.CURRENT_PLANE){
            xB = inPnt.getB();
            yL = inPnt.getL();
            hH = inPnt.getH();
        }else{
            throw new CoordinateException(-9999, "Not support coordinateType " + toCoordType);
        }

        return convert(xB, yL, hH, toCoordType);
    }
}
