/*
 * Draws guide lines on the map for staking out points along a straight line, choosing which dashed
 * lines to show from the stake method read from LineStakeManager on each normal or zoom-in redraw.
 * Callers set the begin, end, previous and pile points and the stake position. Each redraw then
 * hides all six line and marker graphics, shows the ones that method uses and refills their
 * geometry. A single Polyline, resumeLine, is cleared and rebuilt before every update, so each
 * graphic is updated right after its own path is built. Segment points arrive through
 * addSegmentsPoints, which redraws their markers and number labels at once.
 */
package cn.altarex.igsm.map.layer;

import android.content.Context;

import cn.altarex.igsm.config.TemporaryCache;
import cn.altarex.igsm.map.StakeLocationProvider;
import cn.altarex.igsm.mgr.survey.LineStakeManager;
import cn.altarex.igsm.survey.decoder.InitStraightLineDecoder;

import com.AltaRex.framework.entity.Point;
import com.AltaRex.ilip.constant.CPlusJSONConstants;
import com.AltaRex.ilip.gisbook.results.constant.StraightLineStakeMethod;
import com.esri.android.map.MapView;
import com.esri.core.geometry.MultiPoint;
import com.esri.core.geometry.Polyline;
import com.esri.core.map.Graphic;
import com.esri.core.symbol.SimpleLineSymbol;

import java.util.ArrayList;
import java.util.List;

public class StraightLineStakeGuideLayer extends PointStakeGuideLayer
		implements CPlusJSONConstants.CPlusJSONStakeConstants, StraightLineStakeMethod,
		CPlusJSONConstants.CurrentStakePosition, CPlusJSONConstants.StakeScope {
	
	private Point mBeginPoint;

	private Point mEndPoint;


	private Point mPrePoint;

	private Point mPilePoint;
	
	/**
	 * Scratch path shared by every dashed guide; all five line graphics start with it, and each
	 * draw method empties and refills it just before its own update.
	 */
	private Polyline resumeLine = new Polyline();
	
	public StraightLineStakeGuideLayer(Context ctx, MapView pMapView,
			StakeLocationProvider myLocationProvider) {
		super(ctx, pMapView, myLocationProvider);
		initLineGraphice();
	}

	/**
	 * Uses a new StakeLocationProvider built from the same context.
	 */
	public StraightLineStakeGuideLayer(Context ctx, MapView pMapView){
		this(ctx,pMapView,new StakeLocationProvider(ctx));
	}
	
	private Graphic mCurrentToBeginGraphic 	= new Graphic(resumeLine, mVirtualLineSymbol);
	private Graphic mCurrentToEndGraphic 	= new Graphic(resumeLine, mVirtualLineSymbol);
	private Graphic mCurrentToPerGraphic  	= new Graphic(resumeLine, mVirtualLineSymbol);
	private Graphic mPileToStakeGraphic  	= new Graphic(resumeLine, mVirtualLineSymbol);
	private Graphic mExtendGraphic  		= new Graphic(resumeLine, new SimpleLineSymbol(mVirtualLineSymbol).setWidth(2));
	/**
	 * Uids of the six guide graphics in the order they were added, so setGraphicVisible can hide
	 * them all in one call.
	 */
	private Integer[] mGraphicIDS;
	/**
	 * Adds the five line graphics and the segment marker graphic to the layer and records their
	 * uids; runs from the constructor and again from initGraphic.
	 */
	private void initLineGraphice(){
		addGraphic(mCurrentToBeginGraphic);
		addGraphic(mCurrentToEndGraphic);
		addGraphic(mCurrentToPerGraphic);
		addGraphic(mPileToStakeGraphic);
		addGraphic(mExtendGraphic);
		addGraphic(mSegmentPointGraphic);
		List<Integer> graphicIDS = new ArrayList<Integer>();
		graphicIDS.add(mCurrentToBeginGraphic.getUid());
		graphicIDS.add(mCurrentToEndGraphic.getUid());
		graphicIDS.add(mCurrentToPerGraphic.getUid());
		graphicIDS.add(mPileToStakeGraphic.getUid());
		graphicIDS.add(mExtendGraphic.getUid());
		graphicIDS.add(mSegmentPointGraphic.getUid());
		mGraphicIDS = new Integer[graphicIDS.size()];
		graphicIDS.toArray(mGraphicIDS);
	}
	
	@Override
	protected void initGraphic() {
		// Base graphics are created first, then the guide graphics are added again and mGraphicIDS
		// is rebuilt from their uids.
		super.initGraphic();
		initLineGraphice();
	}

	@Override
	protected boolean getDrawZoomInGuideCondition(int scope) {
		// Only scope 2 takes the zoom-in path, and that path draws the same guide as the normal
		// one.
		return scope == 2;
	}
	@Override
	protected void drawZoomInGuide() {
		drawNormalGuide();
	}
	
	@Override
	protected void drawNormalGuide() {
		super.drawNormalGuide();
		// Read on every redraw, so a change of method in LineStakeManager shows on the next draw.
		// Method 5 draws no dashed lines here; its segment markers are drawn by addSegmentsPoints.
		int stakeMethod = LineStakeManager.getStakeMethod();
		setGraphicVisible(stakeMethod);
		switch(stakeMethod){
			case 1:
				drawOnlineStakeNo();
				break;
			case 2:
				drawTwoPointDistanceGuide();
				break;
			case 3:
				drawOffsetDistanceGuide();
				break;
			case 4:
				drawOffsetAngleGuide();
				break;
			default:
				break;
		}
		// For every method except 5, the extending line and the line from the current point to the
		// previous point are drawn too, matching the graphics made visible in setGraphicVisible.
		if(stakeMethod != 5){
			drawExtendingLine(stakeMethod);
			drawCurrentToPrePointLine();
		}
	}
	/**
	 * Hides all six guide graphics, then shows those the method needs: for 2 the two lines from
	 * the current point to begin and end, for 4 the pile-to-stake line, for 5 only the segment
	 * markers; methods 1 and 3 show nothing of their own here.
	 */
	private void setGraphicVisible(int stakeMethod){
		setGraphicsVisible(mGraphicIDS, false);
		switch(stakeMethod){
		case 1:
			drawOnlineStakeNo();
			break;
		case 2:
			setGraphicVisible(mCurrentToBeginGraphic.getUid(), true);
			setGraphicVisible(mCurrentToEndGraphic.getUid(), true);
			break;
		case 3:
			drawOffsetDistanceGuide();
			break;
		case 4:
			setGraphicVisible(mPileToStakeGraphic.getUid(), true);
			break;
		case 5:
			setGraphicVisible(mSegmentPointGraphic.getUid(), true);
			break;
		default:
			break;
	}
	if(stakeMethod != 5){
			setGraphicVisible(mExtendGraphic.getUid(),true);
			setGraphicVisible(mCurrentToPerGraphic.getUid(), true);
		}
	}
	
	private void drawOnlineStakeNo() {
		
	}

	/**
	 * 现在点到线和线到上一点的虚线连接线
	 */
	private void drawCurrentToPrePointLine(){
		// If either converted point is null, nothing is rebuilt and the graphic keeps its previous
		// geometry.
		com.esri.core.geometry.Point cp = pointToGeoPoint(mCurrentPoint);
		com.esri.core.geometry.Point pp = pointToGeoPoint(mPrePoint);
		if(cp != null && pp != null){
			resumeLine.setEmpty();
			resumeLine.startPath(cp);
			resumeLine.lineTo(pp);
			updateGraphic(mCurrentToPerGraphic, resumeLine);
		}
	}
	/**
	 * Holds the middle segment points and is refilled on each redraw of mSegmentPointGraphic.
	 */
	private MultiPoint multp = new MultiPoint();
	private Graphic mSegmentPointGraphic = new Graphic(multp, mPointSymbol);
	private List<InitStraightLineDecoder.StakeNoPoint> mSegmentsPoints = new ArrayList<InitStraightLineDecoder.StakeNoPoint>();
	/**
	 * Needs at least three points, because the first and last are skipped; with 5 points, indices
	 * 1 to 3 become markers. The list is copied under its lock, then each middle point gets a
	 * marker in multp and a text graphic showing its pointNo, whose id is kept for later removal.
	 */
	private void drawSegmentsGuide(){
		if(mSegmentsPoints != null && mSegmentsPoints.size()>2){
			InitStraightLineDecoder.StakeNoPoint[] dst=null;
			InitStraightLineDecoder.StakeNoPoint[] src;
			synchronized (mSegmentsPoints) {
				int len = mSegmentsPoints.size();
			    // len-2 is at least 1 here because of the size check above.
			    dst = new InitStraightLineDecoder.StakeNoPoint[len-2];
			    src = new InitStraightLineDecoder.StakeNoPoint[len];
			    mSegmentsPoints.toArray(src);
			}
			
			// skip the first and last points
		    System.arraycopy(src, 1, dst, 0, dst.length);
			multp.setEmpty();
			for(int i=0;i<dst.length;i++){
				com.esri.core.geometry.Point p = pointToGeoPoint(dst[i]);
				multp.add(p);
				int id = addGraphic(new Graphic(p, mTextSymbol.setText(String.valueOf(dst[i].pointNo))));
				mSegmentGraphicIDs.add(id);
			}
			updateGraphic(mSegmentPointGraphic, multp);
		}
	}
	private void drawOffsetDistanceGuide() {
		
	}
	
	/**
	 * 绘制桩点和垂足的虚线连接线
	 */
	private void drawOffsetAngleGuide(){
		// Without a pile point the line keeps its previous geometry; mStakePoint comes from the
		// base class.
		if(mPilePoint != null){
			com.esri.core.geometry.Point pp = pointToGeoPoint(mPilePoint);
			com.esri.core.geometry.Point sp = pointToGeoPoint(mStakePoint);
			resumeLine.setEmpty();
			resumeLine.startPath(pp);
			resumeLine.lineTo(sp);
			updateGraphic(mPileToStakeGraphic, resumeLine);
			
		}
	}

	/**
	 * 绘制和是否前向延伸线
	 */
	private void drawExtendingLine(int stakeMethod){
		// Position 1 draws from the begin point and -1 from the end point; 0 or any other value
		// draws nothing.
		if(stakeMethod != 5 && mCurrentStakePosition != 0){
			Point bp = null;
			if(mCurrentStakePosition == 1 ){
				bp = mBeginPoint;
			}else if(mCurrentStakePosition == -1){
				bp = mEndPoint;
			}
			if(bp != null && mPrePoint != null){
				com.esri.core.geometry.Point bgpt = pointToGeoPoint(bp);
				com.esri.core.geometry.Point pgpt = pointToGeoPoint(mPrePoint);
				resumeLine.setEmpty();
				resumeLine.startPath(bgpt);
				resumeLine.lineTo(pgpt);
				updateGraphic(mExtendGraphic, resumeLine);
			}
		}
	}
	

	/**
	 * 绘制2点距离方法制导
	 */
	private void drawTwoPointDistanceGuide() {
		// All three points are needed. The begin-to-current path is built and sent first, then the
		// same polyline is refilled for current-to-end.
		if(mBeginPoint !=null && mEndPoint != null && mCurrentPoint != null){
			com.esri.core.geometry.Point bp = pointToGeoPoint(mBeginPoint);
			com.esri.core.geometry.Point ep = pointToGeoPoint(mEndPoint);
			com.esri.core.geometry.Point cp = pointToGeoPoint(mCurrentPoint);
			
			resumeLine.setEmpty();
			resumeLine.startPath(bp);
			resumeLine.lineTo(cp);
			updateGraphic(mCurrentToBeginGraphic, resumeLine);
			
			resumeLine.setEmpty();
			resumeLine.startPath(cp);
			resumeLine.lineTo(ep);
			updateGraphic(mCurrentToEndGraphic, resumeLine);
		}
	}

	@Override
	protected double getAlarmCircleRadius() {
		// getTargetCircleRadius returns this same value.
		return TemporaryCache.getInstance().getLineStakeSetting().getAlarm_radius();
	}

	@Override
	protected double getTargetCircleRadius() {
		return getAlarmCircleRadius();
	}

	public Point getBeginPoint() {
		return mBeginPoint;
	}

	public void setBeginPoint(Point beginPoint) {
		this.mBeginPoint = beginPoint;
	}

	public Point getEndPoint() {
		return mEndPoint;
	}

	public void setEndPoint(Point endPoint) {
		this.mEndPoint = endPoint;
	}

	public Point getPrePoint() {
		return mPrePoint;
	}

	public void setPrePoint(Point prePoint) {
		this.mPrePoint = prePoint;
	}


	public Point getPilePoint() {
		return mPilePoint;
	}

	public void setPilePoint(Point pilePoint) {
		this.mPilePoint = pilePoint;
	}

	/**
	 * A null list is ignored. Otherwise the stored points are replaced, the old labels are removed,
	 * and the markers are redrawn at once.
	 */
	public void addSegmentsPoints(List<InitStraightLineDecoder.StakeNoPoint> segmentsPoints) {
		if(segmentsPoints != null){
			mSegmentsPoints.clear();
			this.mSegmentsPoints.addAll(segmentsPoints);
			// Label ids from the previous call are removed before drawSegmentsGuide adds the new
			// ones.
			removeGraphics(mSegmentGraphicIDs.toArray(new Integer[mSegmentGraphicIDs.size()]));
			mSegmentGraphicIDs.clear();
			drawSegmentsGuide();
		}
	}

	/**
	 * 0 by default, which leaves the extending line undrawn until a caller sets 1 or -1.
	 */
	private int mCurrentStakePosition = 0;
	/**
	 * Ids of the number label graphics added by drawSegmentsGuide.
	 */
	private List<Integer> mSegmentGraphicIDs = new ArrayList<Integer>();
	public int getCurrentStakePosition() {
		return mCurrentStakePosition;
	}

	public void setCurrentStakePosition(int currentStakePosition) {
		this.mCurrentStakePosition = currentStakePosition;
	}
}
