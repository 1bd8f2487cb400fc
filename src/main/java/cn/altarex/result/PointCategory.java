/*
 * Three negative integer point-category codes, shared as interface constants.
 */
package cn.altarex.result;

public interface PointCategory {
	int POINT_TYPE_NO_BASE = -1; 
	int POINT_TYPE_KNOWN = -2;
	int POINT_TYPE_GNSS = -3;
}
