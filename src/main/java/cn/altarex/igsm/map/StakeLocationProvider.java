/*
 * Turns stake-location broadcasts into provider updates: a receiver for this class's
 * ACTION_LOCATION_CHANGED parses the JSON string in EXTRA_LOCATION into a Point, keeps it as the
 * last known location and forwards it to the consumer. Registration happens in the constructor, so
 * points are stored before any consumer attaches; start attaches a consumer and re-registers after
 * a stop, and stop unregisters and detaches it.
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

public class StakeLocationProvider implements ILocationProvider {

    public static final String ACTION_LOCATION_CHANGED = "cn.altarex.position.stake.LOCATION_CHANGED";
    public static final String EXTRA_LOCATION = "cn.altarex.position.LOCATION";

    private Point point;
    private IMyLocationConsumer mMyLocationConsumer;
    private Context mContext;
    /**
     * Prevents double registration, since both the constructor and startLocationProvider register.
     */
    private boolean mRegistered;

    private BroadcastReceiver mLocationReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String location = intent.getExtras().getString(EXTRA_LOCATION);
            // The stored point is replaced on every broadcast, even with no consumer attached.
            point = JSONUtil.parseObject(location, Point.class);
            onLocationChanged();
        }
    };

    public StakeLocationProvider(Context context) {
        this.mContext = context;
        init();
    }

    private void init() {
        registerLocationBroadcast();
    }

    private void registerLocationBroadcast() {
        if (mRegistered)
            return;
        IntentFilter filter = new IntentFilter(ACTION_LOCATION_CHANGED);
        mContext.registerReceiver(mLocationReceiver, filter);
        mRegistered = true;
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
            mContext.unregisterReceiver(mLocationReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Cleared after the try block, so it ends false whether or not unregistering threw.
        mRegistered = false;
        mMyLocationConsumer = null;
    }

    @Override
    public Point getLastKnownLocation() {
        // Null until the first broadcast arrives.
        return point;
    }

    @Override
    public void onLocationChanged() {
        if (mMyLocationConsumer != null)
            mMyLocationConsumer.onLocationChanged(point, this);
    }

}
