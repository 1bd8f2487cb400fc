/*
 * Source of Point locations that pushes updates to one consumer and keeps the latest.
 */
package cn.altarex.igsm.map.api;

import com.AltaRex.framework.entity.Point;

public interface ILocationProvider {

    boolean startLocationProvider(IMyLocationConsumer mIMyLocationConsumer);

    void stopLocationProvider();

    Point getLastKnownLocation();

    void onLocationChanged();
}
