/*
 * Coordinate system kinds, each carrying a fixed int code used for lookup by number.
 */
package cn.altarex.coord.api;

/**
 * 坐标系统类型
 *
 */
public enum CoordinateType {

    //WGS84经纬度
    WGS84(1),

    //当前坐标
    CURRENT_PLANE(2),

    //WGS84笛卡尔空间直角坐标系
    WGS84SPACE(3);

    public final int coordinateType;

    CoordinateType(int coordinateType){
        this.coordinateType = coordinateType;
    }

    /**
     * Unknown codes fall back to CURRENT_PLANE instead of failing, so valueOf(9) returns
     * CURRENT_PLANE.
     */
    public static CoordinateType valueOf(int coordinateType){
        for(CoordinateType type : values()){
            if(type.coordinateType == coordinateType)
                return type;
        }

        return CURRENT_PLANE;
    }
}
