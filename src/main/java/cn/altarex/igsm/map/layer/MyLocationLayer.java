/*
 * Shows the current location as a person marker and can keep the map centered on it. A location
 * provider, required non-null, feeds fixes through onLocationChanged once enableMyLocation has
 * started it. Each fix is stored in mLocation, and the marker graphic is moved by uid. Follow mode
 * recenters the map on every drawn fix at the current scale, and disabling or replacing the
 * provider stops the old one.
 */
package cn.altarex.igsm.map.layer;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;

import cn.altarex.igsm.R;
import cn.altarex.igsm.map.StakeLocationProvider;
import cn.altarex.igsm.map.api.ILocationProvider;
import cn.altarex.igsm.map.api.IMyLocationConsumer;

import com.esri.android.map.MapView;
import com.esri.core.geometry.Point;
import com.esri.core.map.Graphic;
import com.esri.core.symbol.PictureMarkerSymbol;

public class MyLocationLayer extends ElementLayer implements IMyLocationConsumer {
	public ILocationProvider mLocationProvider;
	private boolean mIsLocationEnabled = false;
	protected boolean mIsFollowing = false;
	protected boolean mDrawAccuracyEnabled = true;
	private Point mCurrentPoint = new Point();
	private com.AltaRex.framework.entity.Point mLocation;

	protected final Drawable mPersonDrawable;

	private Graphic mCurrentGraphic;
	
	public MyLocationLayer(Context ctx, MapView mapView, ILocationProvider myLocationProvider) {
		super(mapView);
		mPersonDrawable = ctx.getResources().getDrawable(R.drawable.person);
		// Location is not yet enabled here, so this only stores the provider; updates begin with
		// enableMyLocation.
		setLocationProvider(myLocationProvider);
		PictureMarkerSymbol stakeFlagSymbol = new PictureMarkerSymbol(ctx, mPersonDrawable);
		// The marker starts at an empty point and is later moved by uid, not through this Point
		// object.
		this.mCurrentGraphic = new Graphic(mCurrentPoint, stakeFlagSymbol);
		this.addGraphic(mCurrentGraphic);
	}

	public MyLocationLayer(Context context, MapView mapView) {
		this(context, mapView,new StakeLocationProvider(context));
	}

	public void setDrawAccuracyEnabled(final boolean aDrawAccuracyEnabled) {
		this.mDrawAccuracyEnabled = aDrawAccuracyEnabled;
	}

	public boolean isDrawAccuracyEnabled() {
		return mDrawAccuracyEnabled;
	}

	/**
	 * Get the ILocationProvider which is used by the layer to obtain the
	 * user's current location.
	 */
	public ILocationProvider getMyLocationProvider() {
		return mLocationProvider;
	}

	/**
	 * Set the ILocationProvider which will be used by the layer to obtain
	 * the user's current location.
	 * 
	 * @param locationProvider
	 */
	protected void setLocationProvider(
			final ILocationProvider locationProvider) {
		// A null provider is rejected with a RuntimeException; a running provider is stopped
		// before it is replaced.
		if (locationProvider == null)
			throw new RuntimeException(
					"You must pass an IMyLocationProvider to setMyLocationProvider()");
		if (isMyLocationEnabled())
			stopLocationProvider();
		mLocationProvider = locationProvider;
	}

	protected void drawMyLocation() {
		mCurrentPoint = pointToGeoPoint(mLocation);
		Log.d("LocactionCurrent", String.valueOf(mLocation));
		updateGraphic(mCurrentGraphic.getUid(), mCurrentPoint);
		if (isFollowLocationEnabled()) {
			// Zooming to the current scale centers the map on the point without changing the zoom.
			mMapView.zoomToScale(mCurrentPoint, mMapView.getScale());
		}
	}
	
	public com.AltaRex.framework.entity.Point getLastFix() {
		return mLocation;
	}

	/**
	 * Enables "follow" functionality. The map will center on the current
	 * location and remain centered.
	 */
	public void enableFollowLocation() {
		mIsFollowing = true;
		// With location on, the last known fix is drawn right away, so the map recenters without
		// waiting for the next update.
		if (isMyLocationEnabled()) {
			com.AltaRex.framework.entity.Point location = mLocationProvider.getLastKnownLocation();
			if (location != null) {
				setLocation(location);
				drawMyLocation();
			}
		}
	}

	/**
	 * Disables "follow" functionality.
	 */
	public void disableFollowLocation() {
		mIsFollowing = false;
	}

	/**
	 * Is the "follow" functionality enabled.
	 * 
	 * @see #enableFollowLocation()
	 * @see #disableFollowLocation()
	 */
	public boolean isFollowLocationEnabled() {
		return mIsFollowing;
	}

	@Override
	public void onLocationChanged(com.AltaRex.framework.entity.Point location, ILocationProvider source) {
		setLocation(location);
		drawMyLocation();
	}
	
	public boolean enableMyLocation(ILocationProvider mLocationProvider) {
		setLocationProvider(mLocationProvider);
		// The parameter shadows the field, but setLocationProvider has just stored it, so both
		// refer to the same provider.
		boolean success = mLocationProvider.startLocationProvider(this);
		// Success becomes the enabled state. The last known fix is stored but not drawn, so the
		// marker moves on the next update or on enableFollowLocation.
		mIsLocationEnabled = success;
		if (success) {
			com.AltaRex.framework.entity.Point location = mLocationProvider.getLastKnownLocation();
			
			if (location != null)
				setLocation(location);
		}
		return success;
	}
	
	private void setLocation(com.AltaRex.framework.entity.Point location) {
		mLocation = location;
	}
	
	public boolean enableMyLocation() {
		return enableMyLocation(mLocationProvider);
	}

	public void disableMyLocation() {
		mIsLocationEnabled = false;
		stopLocationProvider();
	}

	protected void stopLocationProvider() {
		if (mLocationProvider != null)
			mLocationProvider.stopLocationProvider();
	}

	public boolean isMyLocationEnabled() {
		return mIsLocationEnabled;
	}
}
