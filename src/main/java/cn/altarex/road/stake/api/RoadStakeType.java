/*
 * Integer codes for the kinds of road stake and cross-section operation.
 */
package cn.altarex.road.stake.api;

public interface RoadStakeType {
    
    int TYPE_HORIZONTAL_CURVE_STAKE = 1;
    int TYPE_CROSS_SECTION_SURVEY = 2;
    int TYPE_CROSS_SECTION_STAKE = 3;
    
}
