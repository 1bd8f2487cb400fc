/*
 * Draws the guide for staking out one target point. The target gets a red circle marker and its
 * name, and when the scope is 1 or 2 the guide adds circles around the target plus a horizontal
 * and a vertical line through it. The constructor registers the layer with a
 * StakeLocationProvider, and each location update stores the current point and redraws. The redraw
 * uses the target from setStakePoint, the scope from setScope and the radii from the point-stake
 * setting in TemporaryCache. In the zoomed-in case the four points one radius away from the target
 * are passed to FullView, which is asked to centre and zoom on them. switchStakeTarget removes and
 * re-adds the graphics, and onDestroy stops the location provider.
 */
package cn.altarex.igsm.map.layer;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;

import cn.altarex.igsm.config.TemporaryCache;
import cn.altarex.igsm.map.FullView;
import cn.altarex.igsm.map.StakeLocationProvider;
import cn.altarex.igsm.map.api.ILocationProvider;
import cn.altarex.igsm.map.api.IMyLocationConsumer;

import com.AltaRex.framework.entity.Point_stake_settingTO;
import com.AltaRex.ilip.constant.CPlusJSONConstants;
import com.esri.android.map.MapView;
import com.esri.core.geometry.Point;
import com.esri.core.geometry.Polygon;
import com.esri.core.geometry.Polyline;
import com.esri.core.map.Graphic;
import com.esri.core.symbol.CompositeSymbol;
import com.esri.core.symbol.SimpleFillSymbol;
import com.esri.core.symbol.SimpleMarkerSymbol;

/**
 * 用于绘制点放样指引图层
 * 
 * Graphic管理:<br>
 * mMaxCircleGraphic:目标范围圆<br>
 * mMinCircleGraphic:报警范围圆<br>
 * mHGraphic:虚线H<br>
 * mVGraphic:虚线V<br>
 * mTargetPointNameGraphic:目标点名<br>
 * mTargetPointGraphic:目标点图形<br>
 */
public class PointStakeGuideLayer extends ElementLayer 
	implements CPlusJSONConstants.CPlusJSONStakeConstants, IMyLocationConsumer, CPlusJSONConstants.StakeScope {
	/**
	 * 当前坐标（就是测点坐标）
	 */
	protected com.AltaRex.framework.entity.Point mCurrentPoint;
	/**
	 * 目标点坐标
	 */
	protected com.AltaRex.framework.entity.Point mStakePoint;
	/**
	 * 目标点坐标(地图坐标)
	 */
	private com.esri.core.geometry.Point mGeoStakePoint;
	
	protected FullView mFullView;
	/**
	 * Fill with alpha 10, combined in mCpsSymbol with mVirtualLineSymbol to draw both circles.
	 */
	private SimpleFillSymbol mFillSymbol = (SimpleFillSymbol) new SimpleFillSymbol(Color.BLACK).setAlpha(10);
	private CompositeSymbol mCpsSymbol = new CompositeSymbol();
	/**
	 * One polygon serves both circles; drawCircle rebuilds it before each updateGraphic.
	 */
	private Polygon mPolygon = new Polygon();
	protected Graphic mMaxCircleGraphic = new Graphic(mPolygon, mCpsSymbol);
	protected Graphic mMinCircleGraphic = new Graphic(mPolygon, mCpsSymbol);
	/**
	 * One polyline serves both the H and V lines in the same way.
	 */
	private com.esri.core.geometry.Polyline mHvLine = new Polyline();
	private Graphic mHGraphic = new Graphic(mHvLine, mVirtualLineSymbol);
	private Graphic mVGraphic = new Graphic(mHvLine, mVirtualLineSymbol);
	/**
	 * Scope 1 or 2 turns on the zoomed-in guide: 2 also draws the alarm circle, and 1 frames the
	 * view by the target radius instead of the alarm radius.
	 */
	private int mScope = 0;
	private Point stakePoint = new Point();
	/**
	 * The target marker and its name share the same starting point; drawStakePoint later moves
	 * both.
	 */
	protected Graphic mTargetPointGraphic = new Graphic(stakePoint, 
			mPointSymbol.setStyle(SimpleMarkerSymbol.STYLE.CIRCLE).setSize(6f).setColor(Color.RED));
	private Graphic mTargetPointNameGraphic = new Graphic(stakePoint, mTextSymbol);
	/**
	 * 定位管理器
	 */
	private StakeLocationProvider mMyLocationProvider;
	
	/**
	 * Adds the six graphics; later updates and visibility changes address them by uid, so this
	 * must run before any drawing.
	 */
	protected void initPointGraphic() {
		addGraphic(mMaxCircleGraphic);
		addGraphic(mMinCircleGraphic);
		addGraphic(mHGraphic);
		addGraphic(mVGraphic);
		addGraphic(mTargetPointNameGraphic);
		addGraphic(mTargetPointGraphic);
	}
	
	/**
	 * 用于子类初始化图形
	 */
	protected void initGraphic(){
		initPointGraphic();
	}
	
	public PointStakeGuideLayer(Context ctx, MapView pMapView, StakeLocationProvider myLocationProvider) {
		super(pMapView);
		// Location is started here, but enableMyLocation only stores the last known point, so
		// nothing is drawn until onLocationChanged.
		mFullView = new FullView(pMapView);
		mMyLocationProvider = myLocationProvider;
		enableMyLocation();
		// The fill is added to the composite before the line symbol.
		mCpsSymbol.add(mFillSymbol);
		mCpsSymbol.add(mVirtualLineSymbol);
		initPointGraphic();
	}
	
	public PointStakeGuideLayer(Context ctx, MapView pMapView) {
		this(ctx, pMapView, new StakeLocationProvider(ctx));
	}
	
	private void drawStakeGuide(){
		Log.d("StakeLocactionCurrent",String.valueOf(mCurrentPoint));
		drawGuide();
		drawStakePoint(mStakePoint);
	}
	
	protected void drawStakePoint(com.AltaRex.framework.entity.Point p){
		Point sp = pointToGeoPoint(p);
		// Nothing is updated when the target cannot be converted to a map point.
		if(sp!=null){
			updateGraphic(mTargetPointGraphic.getUid(), sp);
			String spName = "";
			if(mStakePoint!=null)spName = mStakePoint.getName();
			// The label moves to the offset position when one is returned and otherwise stays
			// where it was; its text is then set, and is empty when there is no target.
			Point offsetTextPnt = getTextOffsetPoint(sp);
			if(offsetTextPnt!=null){
				updateGraphic(mTargetPointNameGraphic, offsetTextPnt);
			}
			updateGraphic(mTargetPointNameGraphic,mTextSymbol.setText(spName));
		}
	}
	
	
	protected void drawGuide(){
		// Without a converted target, the graphics are neither drawn nor hidden.
		if(mGeoStakePoint!=null){
			if(getDrawZoomInGuideCondition(mScope)){
				// Circles and lines are shown only in the zoomed-in case; otherwise they are
				// hidden and drawNormalGuide, which is empty here, runs.
				controlGraphicVisible(true);
				drawZoomInGuide();
				onMoveToStakePointCircle();
			}else{
				controlGraphicVisible(false);
				drawNormalGuide();
			}
		}
	}

	protected double getAlarmCircleRadius() {
		return TemporaryCache.getInstance().getPointStakeSetting().getAlarm_radius();
	}
	
	protected double getTargetCircleRadius(){
		return TemporaryCache.getInstance().getPointStakeSetting().getTarget_radius();
	}
	
	protected void onMoveToStakePointCircle() {
		onTargetCenter();
	}

	/**
	 * 屏幕中间为放样点中心
	 */
	private void onTargetCenter() {
		com.esri.core.geometry.Point sp = mGeoStakePoint;
		if(sp!=null && !sp.isEmpty() && sp.isValid()){
			double r = getAlarmCircleRadius();
			// Example: with an alarm radius of 0.02 and a target radius of 0.05, scope 2 frames
			// the view with points 0.02 from the target and scope 1 with points 0.05 from it.
			if(mScope == 1)r = getTargetCircleRadius();
			// The points left of, right of, below and above the target at distance r form the
			// extent that FullView centres and zooms to.
			mFullView.clear();
			mFullView.addGraphic(new Point(sp.getX() - r, sp.getY()));
			mFullView.addGraphic(new Point(sp.getX() + r, sp.getY()));
			mFullView.addGraphic(new Point(sp.getX(), sp.getY() - r));
			mFullView.addGraphic(new Point(sp.getX(), sp.getY() + r));
			mFullView.moveToCenterAndZoom(mFullView.calculateScale());
		}
	}
	
	public boolean nearTarget(){
		// True while the scope is 1 or 2.
		return getDrawZoomInGuideCondition(mScope);
	}
	
	private void controlGraphicVisible(boolean visible){
		setGraphicVisible(mMaxCircleGraphic.getUid(), visible);
		setGraphicVisible(mMinCircleGraphic.getUid(), visible);
		setGraphicVisible(mHGraphic.getUid(), visible);
		setGraphicVisible(mVGraphic.getUid(), visible);
	}
	
	protected void drawZoomInGuide() {
		// Fallback radii used when reading the setting throws; both are overwritten when the read
		// succeeds.
		double alarmRadius = 0.02;
		double targetRadius = 0.05;
		try {
			Point_stake_settingTO setting = TemporaryCache.getInstance().getPointStakeSetting();
			alarmRadius = setting.getAlarm_radius();
			targetRadius = setting.getTarget_radius();
		} catch (Exception e) {
			e.printStackTrace();
		}
		com.esri.core.geometry.Point cp = pointToGeoPoint(mStakePoint);
		// Both lines span the target circle's diameter. With a target radius of 0.05, each line
		// runs from 0.05 on one side of the target to 0.05 on the other.
		drawHVLine(cp, targetRadius);
		drawCircle(mMaxCircleGraphic, cp, targetRadius);
		// The alarm circle is redrawn only in scope 2; in scope 1 it keeps its last shape.
		if(mScope == 2)drawCircle(mMinCircleGraphic, cp, alarmRadius);
	}
	
	protected void drawCircle(Graphic circleGraphic, com.esri.core.geometry.Point centerP, double radius){
		// getCircle fills the shared polygon, which is then pushed to the given graphic.
		getCircle(centerP, radius, mPolygon);
		updateGraphic(circleGraphic, mPolygon);
	}
	protected boolean getDrawZoomInGuideCondition(int scope){
		return (mScope == 2 || mScope == 1);
	}
	protected void drawNormalGuide(){
		
	}
	protected void drawHVLine(com.esri.core.geometry.Point centerP, double maxCircleRadius) {
		if(centerP!=null && !centerP.isEmpty() && centerP.isValid()){
			// The shared polyline is emptied between the two lines, so the vertical path does not
			// join the horizontal one.
			mHvLine.setEmpty();
			mHvLine.startPath(centerP.getX() - maxCircleRadius, centerP.getY());
			mHvLine.lineTo(centerP.getX() + maxCircleRadius, centerP.getY());
			updateGraphic(mHGraphic, mHvLine);
			mHvLine.setEmpty();
			mHvLine.startPath(centerP.getX(), centerP.getY() - maxCircleRadius);
			mHvLine.lineTo(centerP.getX(), centerP.getY() + maxCircleRadius);
			updateGraphic(mVGraphic, mHvLine);
		}
	}
	

	public com.AltaRex.framework.entity.Point getStakePoint() {
		return mStakePoint;
	}

	public void setStakePoint(com.AltaRex.framework.entity.Point stakePoint) {
		this.mStakePoint = stakePoint;
		// drawGuide and onTargetCenter check this map-coordinate copy, so a target must be set
		// through this method for any guide to appear.
		mGeoStakePoint = pointToGeoPoint(mStakePoint);
	}

	public void setScope(int scope) {
		this.mScope = scope;
	}

	@Override
	public void onLocationChanged(com.AltaRex.framework.entity.Point location, ILocationProvider source) {
		// Each fix is stored, and then the whole guide is redrawn.
		setLocation(location);
		drawStakeGuide();
	}
	
	private void setLocation(com.AltaRex.framework.entity.Point location){
		this.mCurrentPoint = location;
	}
	
	/**
	 * 清除图形并重新初始化
	 */
	public void switchStakeTarget(){
		// initGraphic lets subclasses add their own graphics once the layer is cleared.
		removeAll();
		initGraphic();
	}
	
	/**
	 * Stops the location provider; called when the screen ends.
	 */
	public void onDestroy(){
		mMyLocationProvider.stopLocationProvider();
	}
	
	private void enableMyLocation(){
 		// On a successful start, the last known location is only stored and not drawn.
 		boolean success = mMyLocationProvider.startLocationProvider(this);
		if(success){
			 com.AltaRex.framework.entity.Point location = mMyLocationProvider.getLastKnownLocation();
			 if(location!=null)setLocation(location);
		}
	}
}
