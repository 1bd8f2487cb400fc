/*
 * Integer ids of projection methods. Each value is distinct, and the numbering skips values such
 * as 3 and 5, so the ids do not form a contiguous range.
 */
package cn.altarex.coord.constant;

public interface ProjectionIDS {

    /**
     * This id is 0, which is also the default value of an unset int.
     */
    int GAUSS_KRUGER = 0;

    int LAMBERT_CONFORMAL_CONIC1 = 1;

    int LAMBERT_CONFORMAL_CONIC2 = 2;

    int MERACTOR = 4;

    int TRANSVERS_MERCATOR = 7;

    int OBLIQUE_MERCATOR = 12;

    int OBLIQUE_MERCATOR_ANGLE_RSC = 15;

    int CASSINI_SOLDNER = 6;

    int OBLIQUE_STEREOGRAPHIC_DOUBLE = 16;

    int OBLIQUE_STEREOGRAPHIC_DOUBLE70 = 17;

    int ALBERS_EQUAL_AREA_CONIC = 22;

    int ORTHOGRAPHIC = 30;

    int NEW_ZEALAND_MAP_GRID = 31;

    int UNITED_KINGDOM_NATIONAL_GRID = 32;

    int UPS_NORTH = 33;

    int UPS_SOUTH = 34;

    int UNIVERSAL_TRANSVERSE_MERCATOR = 35;

}
