/*
 * Draws surveyed points on the map, giving each accepted point two graphics at the same map
 * location: a text label with its name and a black X marker. Points arrive in bulk through
 * onLoaded, after startLoadHistoryPointData hands this layer to the data loader, or one at a time
 * through addPoint. While collect mode is on, the added point records are also kept in
 * pointContainer. getNearPoint later searches that container after getNearGraphic matches a tap to
 * a marker. onDestroy stops the loader and empties the container.
 */
package cn.altarex.igsm.map.layer;

import android.graphics.Color;
import android.util.Log;

import cn.altarex.igsm.fragment.CollectionPointContainer;
import cn.altarex.igsm.map.ArcgisMapUtil;
import cn.altarex.igsm.map.api.IDataLoadListener;
import cn.altarex.igsm.map.api.IDataLoader;

import com.AltaRex.framework.entity.View_feature_pointTO;
import com.esri.android.map.MapView;
import com.esri.android.map.event.OnStatusChangedListener;
import com.esri.core.geometry.Geometry;
import com.esri.core.geometry.Point;
import com.esri.core.map.Graphic;
import com.esri.core.symbol.SimpleMarkerSymbol;

import java.util.ArrayList;
import java.util.List;

/**
 * 点图层，绘制注记，测点，以及有无注记，都有测点图形
 */
public class PointLayer extends ElementLayer implements IDataLoadListener<View_feature_pointTO> {
	private static final String TAG = "PointLayer";
	/**
	 * One Point whose coordinates are reset for every added point and passed to both of that
	 * point's new graphics.
	 */
	private Point mReuse = new Point();
	private SimpleMarkerSymbol SurveyPointSymbol = new SimpleMarkerSymbol(Color.BLACK, 12, SimpleMarkerSymbol.STYLE.X);
	private IDataLoader mDataLoader;
	private CollectionPointContainer pointContainer = new CollectionPointContainer();//布局图中测图测到的点，用于与测点共享选择逻辑
	//是否当前处于图面采集点状态
	private boolean isCollectPoint=false;
	public PointLayer(MapView map, IDataLoader dataLoader) {
		super(map);
		this.mDataLoader = dataLoader;
		setOnStatusChangedListener(mStatusListener);
	}
	
	public void startLoadHistoryPointData(){
		// Registers this layer as the listener, so results come back through onLoaded; with no
		// loader, nothing is loaded.
		if(mDataLoader!=null)mDataLoader.startLoad(this);
	}

	@Override
	public void onLoaded(List<View_feature_pointTO> data) {
		Log.d(TAG, String.valueOf(data));
		// A null or empty list adds nothing.
		if(data!=null && data.size()!=0){
			int len = data.size();
			for(int i = 0 ; i < len ; i++){
				View_feature_pointTO p = data.get(i);
				addPoint(p);
			}
		}
	}
	
	public void addPoint(View_feature_pointTO p){
		if(p!=null){
			Point geoP = pointToGeoPoint(p);
			// Empty or invalid geometries are skipped, so they get neither graphics nor a
			// container entry.
			if(!geoP.isEmpty()){
				if(geoP.isValid()){
					// Only points added while collect mode is on can be found by getNearPoint;
					// other points are drawn but are never matched from a tap.
					if(isCollectPoint){
						pointContainer.add(p);
					}
					mReuse.setEmpty();
					mReuse.setXY(geoP.getX(), geoP.getY());
					// The label text is set on the shared text symbol just before its graphic is
					// built.
					mTextSymbol.setText(p.getName());
					Graphic textGraphic = new Graphic(mReuse, mTextSymbol);
					addGraphic(textGraphic);
					// The marker goes in after the label, and isPoint tells the two apart because
					// only the marker uses a SimpleMarkerSymbol.
					Graphic pontGraphic = new Graphic(mReuse, SurveyPointSymbol);
					addGraphic(pontGraphic);
				}
			}
		}
	}
	
	/**
	 * 获取图层中非符号图形(注记)所在的点位置
	 * @return
	 */
	public List<Point> getPoints(){
		// Stays null, not an empty list, when the layer has no graphics.
		List<Point> pnts = null;
		int[] ids = getGraphicIDs();
		if(ids!=null && ids.length!=0){
			pnts = new ArrayList<Point>();
			int count = ids.length;
			Graphic graphic = null;
			Geometry geo = null;
			for(int i = 0 ; i < count ; i++){
				graphic = getGraphic(ids[i]);
				// Markers are skipped, so with two graphics per point only the label positions are
				// returned.
				if(graphic==null || isPoint(graphic)){
					continue;
				}
				geo = graphic.getGeometry();
				if(geo.getType().value() == Geometry.Type.POINT.value()){
					pnts.add((Point)geo);
				}
			}
		}
		return pnts;
	}
	
	/**
	 * 判断是否是符号
	 * @param graphic
	 * @return
	 */
	protected boolean isPoint(Graphic graphic){
		if(graphic==null)return false;
		return graphic.getSymbol() instanceof SimpleMarkerSymbol;
	}
	
	/**
	 * 获取点击位置的点符号图形
	 * @param screenX
	 * @param screenY
	 * @return
	 */
	public Graphic getNearGraphic(float screenX, float screenY){
		// Search tolerance of 20 around the tap, with at most one graphic id asked for.
		int tlR = 20;
		int[] ids = getGraphicIDs(screenX, screenY, tlR, 1);
		Graphic graphic = null;
		if(ids!=null && ids.length>0){
			graphic = getGraphic(ids[0]);
			// If the single hit is a label rather than a marker, the result is null.
			if(isPoint(graphic))return graphic;
		}
		return null;
	}
	
	/**
	 * 获取离手点较近的一点
	 * @param screenX
	 * @param screenY
	 * @return
	 */
	public View_feature_pointTO getNearPoint(float screenX, float screenY) {
		Graphic graphic = getNearGraphic(screenX, screenY);
		if(graphic!=null){
			Geometry geo = graphic.getGeometry();
			if(Geometry.Type.POINT.value()==geo.getType().value()){
				// The marker geometry goes through ArcgisMapUtil.currentToWGS84 with this layer's
				// spatial reference before its X and Y are used to search pointContainer.
				Point geoPnt = (Point) ArcgisMapUtil.currentToWGS84(geo,getSpatialReference());
				return pointContainer.getNearPoint(geoPnt.getX(), geoPnt.getY());
			}
		}
		return null;
	}

	/**
	 * 设置图面是否处于采点状态
	 * @param isCollectPoint
	 */
	public void setCollectPoint(boolean isCollectPoint) {
		this.isCollectPoint = isCollectPoint;
	}
	
	public void selectedGraphic(int uid){
		setSelectedGraphics(new int[]{uid}, true);
	}
	
	public void unselectedGraphic(int uid){
		setSelectedGraphics(new int[]{uid}, false);
	}

	private OnStatusChangedListener mStatusListener = new OnStatusChangedListener() {
		@Override
		public void onStatusChanged(Object source, OnStatusChangedListener.STATUS status) {
			if(status == OnStatusChangedListener.STATUS.INITIALIZED){
			}
		}
	};
	
	public void onDestroy(){
		if(mDataLoader!=null)mDataLoader.stopLoad();
		// After this, taps find no point until new points are added in collect mode.
		pointContainer.clear();
	}
}
