/*
 * Draws the walked track while staking. The layer subscribes to a StakeLocationProvider, and when
 * APPConfig.DISPLAY_STAKE_TRACK is set it appends each reported location to a list and extends a
 * gray dashed polyline through the points. The first point starts a new path and each later point
 * adds one segment, so the line follows the list. clearTrack empties both, and onDestroy stops the
 * provider.
 */
package cn.altarex.igsm.map.layer;

import android.content.Context;
import android.graphics.Color;

import cn.altarex.igsm.config.APPConfig;
import cn.altarex.igsm.map.StakeLocationProvider;
import cn.altarex.igsm.map.api.ILocationProvider;
import cn.altarex.igsm.map.api.IMyLocationConsumer;

import com.esri.android.map.MapView;
import com.esri.core.geometry.Point;
import com.esri.core.geometry.Polyline;
import com.esri.core.map.Graphic;
import com.esri.core.symbol.SimpleLineSymbol;

import java.util.ArrayList;
import java.util.List;

public class StakeTrackLayer extends ElementLayer implements IMyLocationConsumer{
	/**
	 * 行走轨迹的线
	 */
	private Polyline trackLine = new Polyline();
	/**
	 * 轨迹符号
	 */
	private SimpleLineSymbol trackSymbol = (SimpleLineSymbol) new SimpleLineSymbol(mLineSymbol).setStyle(SimpleLineSymbol.STYLE.DASH).setColor(Color.GRAY);
	/**
	 * 点击轨迹图形
	 */
	private Graphic trackGraphic = new Graphic(trackLine, trackSymbol.setColor(Color.GRAY));
	/**
	 * Map points of the track in arrival order.
	 */
	private List<Point> mTrackList = new ArrayList<Point>(); 
	/**
	 * 定位管理器
	 */
	private StakeLocationProvider mMyLocationProvider;
	
	public StakeTrackLayer(Context ctx, MapView pMapView,
			StakeLocationProvider myLocationProvider) {
		super(pMapView);
		this.mMyLocationProvider = myLocationProvider;
		enableMyLocation();
		addGraphic(trackGraphic);
	}
	
	public StakeTrackLayer(Context ctx, MapView pMapView){
		this(ctx,pMapView,new StakeLocationProvider(ctx));
	}
	private void drawTrack(){
		int len = mTrackList.size();
		if(len!=0){
			// A single point restarts the path, dropping the old line; this also happens after the
			// list is cleared at its size limit.
			if(len==1){
				trackLine.setEmpty();
				trackLine.startPath(mTrackList.get(0));
			}else{
				// Only the newest point is joined each time. With points p0, p1 and p2, the path
				// is p0-p1 after the second point and p0-p1-p2 after the third.
				trackLine.lineTo(mTrackList.get(len-1));
			}
			updateGraphic(trackGraphic.getUid(), trackLine);
		}
	}
	
	public boolean enableMyLocation(StakeLocationProvider myLocationProvider){
 		// Registers this layer with mMyLocationProvider; on success, the last known location, if
 		// any, becomes a track point.
 		boolean success = mMyLocationProvider.startLocationProvider(this);
		if(success){
			 com.AltaRex.framework.entity.Point location = mMyLocationProvider.getLastKnownLocation();
			 if(location!=null)setLocation(location);
		}
		return success;
	}
	public boolean enableMyLocation(){
		return enableMyLocation(mMyLocationProvider);
	}

	@Override
	public void onLocationChanged(com.AltaRex.framework.entity.Point location, ILocationProvider source) {
		setLocation(location);
	}
	
	private void setLocation(com.AltaRex.framework.entity.Point location){
		addTrack(location);
	}
	
	private void addTrack(com.AltaRex.framework.entity.Point location){
		if(APPConfig.DISPLAY_STAKE_TRACK){
			// Once the list holds more than 10000 points it is emptied, so the next point starts a
			// fresh path in drawTrack.
			if(mTrackList.size() > 10000){
				mTrackList.clear();
			}
			Point p = pointToGeoPoint(location);
			mTrackList.add(p);
			drawTrack();
		}
	}
	
	public void clearTrack(){
		mTrackList.clear();
		// The emptied line is pushed to the graphic so the old track disappears at once.
		trackLine.setEmpty();
		updateGraphic(trackGraphic.getUid(), trackLine);
	}

	/**
	 * Stops the location provider; called when the screen ends.
	 */
	public void onDestroy(){
		mMyLocationProvider.stopLocationProvider();
	}
}
