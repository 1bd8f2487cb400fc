/*
 * Receives each new location together with the provider that sent it.
 */
package cn.altarex.igsm.map.api;

import com.AltaRex.framework.entity.Point;

public interface IMyLocationConsumer {

    void onLocationChanged(Point loc, ILocationProvider source);
}
