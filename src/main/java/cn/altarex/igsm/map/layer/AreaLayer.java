/*
 * Builds one gray, diagonally hatched polygon from points given singly or in lists. The
 * pathStarted flag decides whether the next vertex opens the ring with startPath or extends it
 * with lineTo. Clear resets both the flag and the geometry so a new polygon can be drawn. Every
 * change is pushed to the same graphic by its uid.
 */
package cn.altarex.igsm.map.layer;

import android.graphics.Color;

import com.AltaRex.framework.entity.Point;
import com.esri.android.map.MapView;
import com.esri.core.geometry.Polygon;
import com.esri.core.map.Graphic;
import com.esri.core.symbol.SimpleFillSymbol;

import java.util.ArrayList;
import java.util.List;

public class AreaLayer extends ElementLayer {
	private Polygon polygon = new Polygon();
	private boolean pathStarted = false;
	private SimpleFillSymbol fillSymbol = new SimpleFillSymbol(Color.GRAY,
			SimpleFillSymbol.STYLE.FORWARD_DIAGONAL);

	private Graphic graphic;

	public AreaLayer(MapView map) {
		super(map);
		// Recolors the inherited line symbol gray and uses it as the outline of the hatch fill.
		this.fillSymbol.setOutline(mLineSymbol.setColor(Color.GRAY));
		graphic = new Graphic(polygon, fillSymbol);
		this.addGraphic(graphic);
	}

	/**
	 * A one-point list is ignored even when a path is already open; unlike add(Point), list
	 * entries are not checked for empty or invalid points.
	 */
	public void add(List<? extends Point> pnts) {
		if (pnts == null || pnts.isEmpty())
			return;
		int len = pnts.size();
		if (len == 1)
			return;
		int i = 0;
		if (!this.pathStarted) {
			i = 1;
			this.pathStarted = true;
			polygon.startPath(pointToGeoPoint(pnts.get(0)));
		}
		for (; i < len; i++) {
			com.esri.core.geometry.Point p = pointToGeoPoint(pnts.get(i));
			polygon.lineTo(p);
		}
		updateGraphic(graphic, polygon);
	}

	public void add(Point pnt) {
		if (pnt == null)
			return;
		com.esri.core.geometry.Point geoPnt = pointToGeoPoint(pnt);
		if (geoPnt == null 
				|| geoPnt.isEmpty()
				|| !geoPnt.isValid()) return;
		if(!this.pathStarted){
			this.pathStarted = true;
			polygon.startPath(geoPnt);
		}else{
			polygon.lineTo(geoPnt);
		}
		updateGraphic(graphic, polygon);
	}
	
	public void clear(){
		pathStarted = false;
		this.polygon.setEmpty();
		updateGraphic(graphic, polygon);
	}
	
	public List<com.esri.core.geometry.Point> getPoints(){
		List<com.esri.core.geometry.Point> pnts;
		// Returns null, not an empty list, when nothing has been drawn.
		if(polygon.isEmpty()){
			pnts = null;
		}else{
			pnts = new ArrayList<com.esri.core.geometry.Point>();
			int count = polygon.getPointCount();
			for (int i = 0; i < count; i++) {
				pnts.add(polygon.getPoint(i));
			}
		}
		return pnts;
	}
}
