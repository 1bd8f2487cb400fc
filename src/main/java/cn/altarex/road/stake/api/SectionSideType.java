/*
 * Integer codes for the left and right side of a section.
 */
package cn.altarex.road.stake.api;

public interface SectionSideType {
    
    int LEFT_SIDE = -1;
    int RIGHT_SIDE = 1;
    
}
