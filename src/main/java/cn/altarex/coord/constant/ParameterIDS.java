/*
 * Integer ids of projection parameters, shared as constants. Every value here is distinct, and
 * they are not listed in numeric order.
 */
package cn.altarex.coord.constant;

public interface ParameterIDS {

    int LATITUDE_OF_ORIGIN = 1;
    int LONGITUDE_OF_ORIGIN = 2;
    int LATITUDE_OF_CENTER = 11;
    int LONGITUDE_OF_CENTER = 12;
    int FALSE_EASTING = 6;
    int FALSE_NORTHING = 7;
    int SCALE_FACTOR = 5;
    int RECTIFIED_GRID_ANGLE = 14;
    int AZIMUTH = 13;
    int HEMISPHERE = 52;
    int ZONE = 51;
    int CENTER_FLAG = 53;
    int LATITUDE_OF_P1 = 54;
    int LONGITUDE_OF_P1 = 55;
    int LATITUDE_OF_P2 = 56;
    int LONGITUDE_OF_P2 = 57;
    int LATITUDE_OF_ORIGIN_21 = 21;
    int LONGITUDE_OF_ORIGIN_21 = 22;
    /**
     * Some parameters have several ids; false easting, for example, appears under 6, 16 and 26,
     * and the suffix in each name repeats its number.
     */
    int FALSE_EASTING_16 = 16;
    int FALSE_EASTING_26 = 26;
    int FALSE_NORTHING_17 = 17;
    int FALSE_NORTHING_27 = 27;
    int SCALE_FACTOR_15 = 15;
    int PROJECTION_HEIGHT = 60;
    int FALSE_ELEVATION = 50;
    int STANDARD_PARALLEL_1 = 23;
    int STANDARD_PARALLEL_2 = 24;
}
