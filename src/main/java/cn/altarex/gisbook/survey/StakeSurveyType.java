/*
 * Stake survey type codes read from stakeParams to choose the result executor.
 */
package cn.altarex.gisbook.survey;

public interface StakeSurveyType {	
	
	int TYPE_HORIZONTAL_CURVE_STAKE = 21; //水平曲线桩点测量

    int TYPE_CROSS_SECTION_SURVEY = 22; //横断面数据采集
    
    int TYPE_CROSS_SECTION_STAKE = 23; //横断面测设
    
    int TYPE_STRAIGHT_LINE_STAKE_SURVEY = 11;		//直线测量
    
    int TYPE_POINT_STAKE_SURVEY = 10;			//点测量
}
