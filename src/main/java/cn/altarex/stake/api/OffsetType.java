/*
 * Integer codes telling whether an offset is given as a distance or as coordinates.
 */
package cn.altarex.stake.api;

public interface OffsetType {
    
    int TYPE_DISTANCE = 0;
    int TYPE_COORDINATE = 1;
    
}
