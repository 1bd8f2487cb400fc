/*
 * Map view that reports scale changes to its own zoom listener after each programmatic zoom or
 * scale call, and after gesture zooms through a library zoom listener that it installs itself.
 * Nothing is reported until setOnZoomListener is given a listener of the nested OnZoomListener
 * type. A scale below MAX_SCALE is never passed on. The map is instead zoomed to getProperScale,
 * and that zoom passes through the overridden zoomToScale back into the same check.
 */
package cn.altarex.igsm.map;

import android.content.Context;
import android.util.AttributeSet;

import com.AltaRex.framework.entity.View_feature_pointTO;
import com.esri.android.map.Layer;
import com.esri.android.map.MapOptions;
import com.esri.android.map.MapView;
import com.esri.android.map.event.OnMapEventListener;
import com.esri.core.geometry.Envelope;
import com.esri.core.geometry.Point;
import com.esri.core.geometry.SpatialReference;
import com.esri.core.io.UserCredentials;
import com.esri.core.portal.BaseMap;
import com.esri.core.portal.WebMap;

import java.util.List;

/**
 * a {@link MapView} for use arcgis basemap.
 */
public class ArcgisMapView extends MapView {
	
	/**
	 *  minimal supported scale. one screen value per 0.5m.
	 */
	public static final double MAX_SCALE=0.5;
	
	/**
	 * Null until setOnZoomListener sets it. While it is null, callZoomListener does nothing at
	 * all, including the clamp below MAX_SCALE.
	 */
	private OnZoomListener onZoomListener;


	public ArcgisMapView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ArcgisMapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ArcgisMapView(Context context, MapOptions options) {
		super(context, options);
	}

	public ArcgisMapView(Context context, SpatialReference spatialreference,
			Envelope extent) {
		super(context, spatialreference, extent);
	}

	public ArcgisMapView(Context context, String url, String user,
			String passwd, String bingMapsAppId, OnMapEventListener onMapEventListener) {
		super(context, url, user, passwd, bingMapsAppId, onMapEventListener);
	}

	public ArcgisMapView(Context context, String url, String user,
			String passwd, String bingMapsAppId) {
		super(context, url, user, passwd, bingMapsAppId);
	}

	public ArcgisMapView(Context context, String url, String user, String passwd) {
		super(context, url, user, passwd);
	}

	public ArcgisMapView(Context context, String url,
			UserCredentials credential, String bingMapsAppId, OnMapEventListener onMapEventListener) {
		super(context, url, credential, bingMapsAppId, onMapEventListener);
	}

	public ArcgisMapView(Context context, WebMap webmap, BaseMap basemap,
			String bingMapsAppId, OnMapEventListener onMapEventListener) {
		super(context, webmap, basemap, bingMapsAppId, onMapEventListener);
	}

	public ArcgisMapView(Context context, WebMap webmap, List<Layer> baseLayers,
			List<Layer> referenceLayers, String bingMapsAppId,
			OnMapEventListener onMapEventListener) {
		super(context, webmap, baseLayers, referenceLayers, bingMapsAppId,
				onMapEventListener);
	}

	public ArcgisMapView(Context context, WebMap webmap, String bingMapsAppId,
			OnMapEventListener onMapEventListener) {
		super(context, webmap, bingMapsAppId, onMapEventListener);
	}

	public ArcgisMapView(Context context) {
		super(context);
	}

	/**
	 * This is also the call callZoomListener uses to clamp. For example, with a scale of 0.3 it
	 * calls zoomToScale(center, 50.0), which re-enters callZoomListener with 50.0 and reports that
	 * value. The 0.3 is never reported.
	 */
	@Override
	public void zoomToScale(Point centerPt, double scale) {
		super.zoomToScale(centerPt, scale);
		callZoomListener(scale);
	}

	@Override
	public void setScale(double scale) {
		super.setScale(scale);
		callZoomListener(scale);
	}

	@Override
	public void setScale(double scale, boolean animate) {
		super.setScale(scale, animate);
		callZoomListener(scale);
	}

	/**
	 * Zoom calls without an explicit scale report getScale() read after the super call returns.
	 */
	@Override
	public void zoomin() {
		super.zoomin();
		callZoomListener(getScale());
	}

	@Override
	public void zoomout(boolean animate) {
		super.zoomout(animate);
		callZoomListener(getScale());
	}

	@Override
	public void zoomin(boolean animate) {
		super.zoomin(animate);
		callZoomListener(getScale());
	}

	@Override
	public void zoomTo(Point centerPt, float factor) {
		super.zoomTo(centerPt, factor);
		callZoomListener(getScale());
	}

	@Override
	public void zoomToResolution(Point centerPt, double resolution) {
		super.zoomToResolution(centerPt, resolution);
		callZoomListener(getScale());
	}

	/**
	 * Passes through unchanged, so calling it directly replaces the bridge installed by the other
	 * setOnZoomListener. After that, gesture zooms no longer reach onZoomListener.
	 */
	@Override
	public void setOnZoomListener(com.esri.android.map.event.OnZoomListener listener) {
		super.setOnZoomListener(listener);
	}
	
	/**
	 * Shared check for every zoom path, including gesture post-actions. It either reports the
	 * scale or clamps it through zoomToScale, never both in one call.
	 */
	void callZoomListener(double scale){
		if(onZoomListener!=null){
			if(scale < MAX_SCALE){
				//If beyond the maximum scale is reverted to the maximum accuracy of the scale, no response x10 scaled level;
				double properScale = getProperScale();
				zoomToScale(getCenter(), properScale);
			}else{
				onZoomListener.onZoom(scale);
			}
		}
	}

	/**set the on zoom listener.
	 * @param l on zoom listener.
	 */
	public void setOnZoomListener(final OnZoomListener l) {
		this.onZoomListener = l;
		// Bridges library zoom events to callZoomListener. postAction reads getScale() rather than
		// its scale argument, and preAction is ignored.
		setOnZoomListener(new com.esri.android.map.event.OnZoomListener() {
			@Override
			public void preAction(float screenX, float screenY, double scale) {
			}
			@Override
			public void postAction(float screenX, float screenY, double scale) {
				callZoomListener(getScale());
			}
		});
	}
	
	/**定义点被选中改变或点击空处案件的接口
	 *    
	 */
	public interface OnPointSelectionChangedListener {
		/**当点被选中时触发
		 * @param feature 选中的点
		 */
		void onSelected(View_feature_pointTO feature);
		/**当点被取消选择时触发
		 * @param feature 取消选中的点
		 */
		void onUnselected(View_feature_pointTO feature);
	}
	
	/**定义地图缩放接口
	 *    
	 */
	public interface OnZoomListener {
		/**当地图缩放时触发
		 * @param scale 缩放的比例
		 */
		void onZoom(double scale);
	}

	/**
	 * @return x10 scale value.
	 */
	public static double getProperScale() {
		// Fixed at 50.0, which is not below MAX_SCALE, so a clamp ends in a single onZoom call
		// instead of clamping again.
		return 50.0;
	}
	
}
