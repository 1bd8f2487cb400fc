/*
 * Draws a green dashed line from the current location to a chosen stake point, with a flag marker
 * at the stake point. The StakeLocationProvider started in the constructor feeds
 * onLocationChanged, which stores the current point and redraws. setStakePoint only stores the
 * target, so the line and flag move on the next location update.
 */
package cn.altarex.igsm.map.layer;

import android.content.Context;
import android.graphics.Color;

import cn.altarex.igsm.R;
import cn.altarex.igsm.map.StakeLocationProvider;
import cn.altarex.igsm.map.api.ILocationProvider;
import cn.altarex.igsm.map.api.IMyLocationConsumer;

import com.esri.android.map.MapView;
import com.esri.core.geometry.Polyline;
import com.esri.core.map.Graphic;
import com.esri.core.symbol.PictureMarkerSymbol;
import com.esri.core.symbol.SimpleLineSymbol;

/**
 * 放样map图层，显示两点间连线以及设计点
 * 1. 能够开关当前点定位，所以构造函数中的startLocationProvider实际在enableMyLocation调用
 */
public class CurrentToStakeLineLayer extends ElementLayer implements IMyLocationConsumer {
	private Polyline connectLine = new Polyline(); //当前点到目标点连线
	/**
	 * A separate symbol constructed from the dashed style, then colored green.
	 */
	private Graphic connectLineGraphic = new Graphic(connectLine, new SimpleLineSymbol(mVirtualLineSymbol).setColor(Color.GREEN));
	private com.esri.core.geometry.Point mStakeGeoPoint = new com.esri.core.geometry.Point(); //目标点
	private com.AltaRex.framework.entity.Point mCurrentPoint, mStakePoint;
	private StakeLocationProvider mMyLocationProvider; //当前点
	private Graphic mStakeFlagGraphic;
	
	public CurrentToStakeLineLayer(Context ctx, StakeLocationProvider myLocationProvider, MapView pMapView) {
		super(pMapView);
		mMyLocationProvider = myLocationProvider;
		this.mMapView = pMapView;
		// Starting the provider before any stake point is set is harmless: drawConnectLine returns
		// early while mStakePoint is null.
		enableMyLocation();
		addGraphic(connectLineGraphic);
		PictureMarkerSymbol stakeFlagSymbol = new PictureMarkerSymbol(ctx, ctx.getResources().getDrawable(R.drawable.ic_stake_flag));
		this.mStakeFlagGraphic = new Graphic(mStakeGeoPoint, stakeFlagSymbol);
		this.addGraphic(mStakeFlagGraphic);
	}
	
	public CurrentToStakeLineLayer(Context ctx, MapView pMapView){
		this(ctx, new StakeLocationProvider(ctx), pMapView);
	}

	/**
	 * 当前点和目标点发生变化时，更新连接线
	 */
	private void drawConnectLine() {
		// Null checks come first, so a null stake point, which also leaves mStakeGeoPoint null,
		// never reaches the isEmpty calls below.
		if (mCurrentPoint == null 
				|| mStakePoint == null) return;
		com.esri.core.geometry.Point currentP = pointToGeoPoint(mCurrentPoint);
		if (currentP.isEmpty()
				|| mStakeGeoPoint.isEmpty()
				|| !currentP.isValid()
				|| !mStakeGeoPoint.isValid())
			return;
		
		// The line is rebuilt from scratch each time, so it always holds exactly one segment.
		this.connectLine.setEmpty();
		this.connectLine.startPath(currentP);
		this.connectLine.lineTo(mStakeGeoPoint);
		updateGraphic(connectLineGraphic.getUid(), connectLine);
		// The flag graphic keeps the geometry it got at construction until this call, because
		// setStakePoint replaces mStakeGeoPoint with a new object.
		updateGraphic(mStakeFlagGraphic.getUid(), mStakeGeoPoint);
	}

	public com.AltaRex.framework.entity.Point getStakePoint() {
		return mStakePoint;
	}

	public void setStakePoint(com.AltaRex.framework.entity.Point stakePoint) {
		this.mStakePoint = stakePoint;
		mStakeGeoPoint = pointToGeoPoint(stakePoint);
	}

	public boolean enableMyLocation(StakeLocationProvider myLocationProvider) {
		// Registers this layer as the consumer. On success the last known fix becomes the current
		// point without drawing, so nothing shows until the first onLocationChanged.
		boolean success = this.mMyLocationProvider.startLocationProvider(this);
		if (success) {
			com.AltaRex.framework.entity.Point location = this.mMyLocationProvider.getLastKnownLocation();
			if (location != null)
				setLocation(location);
		}
		return success;
	}

	public boolean enableMyLocation() {
		return enableMyLocation(mMyLocationProvider);
	}

	@Override
	public void onLocationChanged(com.AltaRex.framework.entity.Point location, ILocationProvider source) {
		setLocation(location);
		drawConnectLine();
	}
	
	private void setLocation(com.AltaRex.framework.entity.Point location) {
		mCurrentPoint = location;
	}

	public com.AltaRex.framework.entity.Point getCurrentPoint() {
		return mCurrentPoint;
	}

	/**
	 * Stops the location provider; called when the screen ends.
	 */
	public void onDestroy(){
		mMyLocationProvider.stopLocationProvider();
	}
}
