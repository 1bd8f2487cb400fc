/*
 * Turns location broadcasts into provider updates. A receiver for ACTION_LOCATION_CHANGED parses
 * the JSON string in EXTRA_LOCATION into a Point, stores it as the last known location and
 * forwards it to the current consumer. The receiver is registered in the constructor, so locations
 * are recorded even before a consumer is attached. startLocationProvider attaches the consumer and
 * registers again after a stop, while stopLocationProvider unregisters and detaches it.
 */
package cn.altarex.igsm.map;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import cn.altarex.igsm.map.api.ILocationProvider;
import cn.altarex.igsm.map.api.IMyLocationConsumer;
import cn.altarex.igsm.util.JSONUtil;

import com.AltaRex.framework.entity.Point;

public class ReceiverLocationProvider implements ILocationProvider {

    public static final String ACTION_LOCATION_CHANGED = "cn.altarex.position.receiver.LOCATION_CHANGED";
    public static final String EXTRA_LOCATION = "cn.altarex.position.LOCATION";

    private Point point;
    private IMyLocationConsumer mMyLocationConsumer;
    private Context mContext;
    /**
     * Prevents double registration, since both the constructor and startLocationProvider register.
     */
    private boolean mReceiverRegistered;

    private BroadcastReceiver mLocationReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String location = intent.getExtras().getString(EXTRA_LOCATION);
            // The stored point is replaced on every broadcast, whether or not a consumer is
            // attached.
            point = JSONUtil.parseObject(location, Point.class);
            onLocationChanged();
        }
    };

    public ReceiverLocationProvider(Context context) {
        this.mContext = context;
        init();
    }

    private void init() {
        registerLocationBroadcast();
    }

    private void registerLocationBroadcast() {
        if (mReceiverRegistered)
            return;
        IntentFilter filter = new IntentFilter(ACTION_LOCATION_CHANGED);
        mContext.registerReceiver(mLocationReceiver, filter);
        mReceiverRegistered = true;
    }

    @Override
    public boolean startLocationProvider(IMyLocationConsumer myLocationConsumer) {
        this.mMyLocationConsumer = myLocationConsumer;
        registerLocationBroadcast();
        return true;
    }

    @Override
    public void stopLocationProvider() {
        try {
            // The flag is cleared before unregistering, so even if unregistering throws, the next
            // start registers again.
            mReceiverRegistered = false;
            mContext.unregisterReceiver(mLocationReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        mMyLocationConsumer = null;
    }

    @Override
    public Point getLastKnownLocation() {
        // Null until the first broadcast arrives.
        return point;
    }

    @Override
    public void onLocationChanged() {
        // Passes this provider as the source along with the point.
        if (mMyLocationConsumer != null)
            mMyLocationConsumer.onLocationChanged(point, this);
    }

}
