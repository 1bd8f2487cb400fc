/*
 * Integer codes for how a point was produced. They are declared out of numeric order with gaps,
 * and PointResultExporter.getBase compares point types against POINT_TYPE_BASE.
 */
package cn.altarex.result;

public interface PointType {
    int POINT_TYPE_AUTO = 1;
    int POINT_TYPE_STAKE = 4;

    //基站
    int POINT_TYPE_BASE = 6;
	int POINT_TYPE_SURVEY = 0; //测量点
	int POINT_TYPE_CONTROL = 2; //采集控制点

    int POINT_TYPE_INPUT = 8;//人工输入
    int POINT_TYPE_IMPORT = 9;//导入点

    int POINT_TYPE_ROAD_SECTION_SURVEY = 22; //道路断面测量
    int POINT_TYPE_ROAD_MIDDLE_STAKE = 21; //道路中线放样
    int Point_TYPE_ROAD_SECTION_STAKE = 23; //道路断面放样

}
