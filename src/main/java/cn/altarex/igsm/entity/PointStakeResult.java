/*
 * Holds a current point, a stake point and their guide info.
 */
package cn.altarex.igsm.entity;

import com.AltaRex.framework.entity.Point;

public class PointStakeResult {
    public Point currentPoint;
    public Point stakePoint;
    public GuideInfo guideInfo;
}
