/*
 * Source of orientation in degrees that pushes updates to one consumer.
 */
package cn.altarex.igsm.map.api;

public interface IOrientationProvider {
    boolean startOrientationProvider(IOrientationConsumer mOrientationConsumer);

    void stopOrientationProvider();

    float getLastKnownOrientation();
}
