package cn.altarex.igsm.map;

import cn.altarex.coord.WGS84Point;
import cn.altarex.math.CalculateUtils;

import com.esri.core.geometry.Envelope;
import com.esri.core.geometry.Geometry;
import com.esri.core.geometry.GeometryEngine;
import com.esri.core.geometry.Point;
import com.esri.core.geometry.SpatialReference;

/**
 * Arcgis MapView's Utility class.
 */
public class ArcgisMapUtil {
	
	public static Envelope FULL_EXTENT = new Envelope(-20037507.0672, -30240971.9584, 20037507.0672, 30240971.9584);
	public static WGS84Point SINOGNSS_LOCATION=WGS84Point.createPoint(31.34996705,121.292396);
	
	/**
	 *  convert WGS84Point to a Point.
	 * @param p the point to be convert.
	 * @param sr the target spatial reference.
	 * @return a Point.
	 */
	public static final Point pointToGeoPoint(WGS84Point p,SpatialReference sr){
		// Null in, null out; getB is passed as latitude and getL as longitude.
		return p==null?null:latLonToGeoPoint(p.getB(), p.getL(), sr);
	}
	
	/**
	 *  convert a wgs84 coordinate to a Point.
	 * @param lat wgs84 lat.
	 * @param lon wgs84 lon.
	 * @param mapSr the target spatial reference.
	 * @return
	 */
	public static final Point latLonToGeoPoint(double lat, double lon,SpatialReference mapSr) {
		// project takes x before y, so longitude goes first; the inputs are WGS84 degrees.
		return GeometryEngine.project(lon, lat, mapSr);
	}

	/**传入Geometry对象、Geometry对象的坐标系统，返回一个转换为WGS84的Geometry对象
	 * @param geometry 需要转换的Geometry对象
	 * @param inputSR 输入的Geometry对象的坐标系统
	 * @return 一个转换为WGS84的Geometry对象
	 */
	public static Geometry currentToWGS84(Geometry geometry, SpatialReference inputSR) {
		// 4326 is the WGS84 geographic spatial reference id.
		return GeometryEngine.project(geometry, inputSR, SpatialReference.create(4326));
	}

	
	/**计算两点的中心
	 * @param bPoint 起始点
	 * @param ePoint 结束点
	 * @return 返回一个Point，为两点的中心点，即为bPoint和ePoint的中点
	 */
	public static Point getCenterPoint(Point bPoint, Point ePoint) {
		// Plain mean of the coordinates, e.g. (0,0) and (10,4) give (5,2); the result carries no
		// spatial reference.
		double x = (bPoint.getX() + ePoint.getX())/2d;
		double y = (bPoint.getY() + ePoint.getY())/2d;
		return new Point(x, y);
	}

	/**求两点间的距离
	 * @param startPoint 起始点
	 * @param endPoint 结束点
	 * @return 两点间的距离
	 */
	public static double calculatePlaneDistanceByTwoPoint(Point startPoint, Point endPoint) {
		return CalculateUtils.calculatePlaneDistance(startPoint.getX(), startPoint.getY(), endPoint.getX(), endPoint.getY());
	}
}
