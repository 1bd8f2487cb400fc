/*
 * Draws a straight stake line between the begin and end points of a LineTO, in a solid or given
 * line style, and labels each end with its point name. setLine derives both points through
 * LineUtil and redraws at once; the three graphics are added in the constructor and only updated
 * afterwards.
 */
package cn.altarex.igsm.map.layer;

import cn.altarex.igsm.mgr.survey.LineUtil;

import com.AltaRex.framework.entity.LineTO;
import com.esri.android.map.MapView;
import com.esri.core.geometry.Point;
import com.esri.core.geometry.Polyline;
import com.esri.core.map.Graphic;
import com.esri.core.symbol.SimpleLineSymbol;

public class StraightLineStakeLayer extends ElementLayer {

	public final static int LINE_WIDTH = 2;
	private com.AltaRex.framework.entity.Point mBeginPoint;
	private com.AltaRex.framework.entity.Point mEndPoint;
	private Polyline mStakeLine 		= new Polyline();
	private Graphic lineGraphic			= new Graphic(mStakeLine, mLineSymbol.setWidth(LINE_WIDTH));
	private Graphic mBeginPointGraphic 	= new Graphic(new Point(), mTextSymbol);
	private Graphic mEndPointGraphic 	= new Graphic(new Point(), mTextSymbol);

	public StraightLineStakeLayer(MapView pMapView) {
		this(pMapView,SimpleLineSymbol.STYLE.SOLID);
	}
	
	public StraightLineStakeLayer(MapView pMapView, SimpleLineSymbol.STYLE lineStyle){
		super(pMapView);
		// Replaces the default line graphic so the chosen style is used, keeping the base line
		// colour and a width of LINE_WIDTH.
		lineGraphic = new Graphic(mStakeLine, new SimpleLineSymbol(mLineSymbol.getColor(), LINE_WIDTH, lineStyle));
		addGraphic(lineGraphic);
		addGraphic(mBeginPointGraphic);
		addGraphic(mEndPointGraphic);
	}
	
	private void drawStakeLine(){
		// If either end point is null, nothing is updated and the previous line and labels stay.
		if(mBeginPoint != null && mEndPoint != null){
			Point bp = pointToGeoPoint(mBeginPoint);
			Point ep = pointToGeoPoint(mEndPoint);
			mStakeLine.setEmpty();
			mStakeLine.startPath(bp);
			mStakeLine.lineTo(ep);
			
			updateGraphic(lineGraphic,mStakeLine);
			// Each label's text is set on the shared text symbol just before that label's symbol
			// update; both labels are then moved to their ends.
			updateGraphic(mBeginPointGraphic,mTextSymbol.setText(mBeginPoint.getName()));
			updateGraphic(mEndPointGraphic,mTextSymbol.setText(mEndPoint.getName()));
			updateGraphic(mBeginPointGraphic, bp);
			updateGraphic(mEndPointGraphic, ep);
		}
	}

	public com.AltaRex.framework.entity.Point getBeginPoint() {
		return mBeginPoint;
	}

	public void setLine(LineTO line) {
		com.AltaRex.framework.entity.Point beginPoint = LineUtil.getBeginPoint(line);
		com.AltaRex.framework.entity.Point endPoint = LineUtil.getEndPoint(line);
		this.mBeginPoint = beginPoint;
		this.mEndPoint = endPoint;
		drawStakeLine();
	}

	public com.AltaRex.framework.entity.Point getEndPoint() {
		return mEndPoint;
	}
}
