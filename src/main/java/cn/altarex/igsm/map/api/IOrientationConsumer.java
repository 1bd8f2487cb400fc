/*
 * Receives orientation updates in degrees with their sending provider.
 */
package cn.altarex.igsm.map.api;

public interface IOrientationConsumer {

    void onOrientationChanged(float orientationDegrees, IOrientationProvider source);
}
