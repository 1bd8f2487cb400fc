/*
 * Shows a single red dashed segment between two given points; each call to setSection replaces the
 * previous segment rather than adding to it.
 */
package cn.altarex.igsm.map.layer;

import android.graphics.Color;

import com.AltaRex.framework.entity.Point;
import com.esri.android.map.MapView;
import com.esri.core.geometry.Polyline;
import com.esri.core.map.Graphic;

public class CrossSectionLineLayer extends ElementLayer {
	private Polyline sectionLine = new Polyline();
	/**
	 * Field initializers run after ElementLayer's constructor, so the inherited dashed symbol
	 * already exists here; setColor turns it red.
	 */
	private Graphic sectionLineGraphic = new Graphic(sectionLine, mVirtualLineSymbol.setColor(Color.RED));

	public CrossSectionLineLayer(MapView map) {
		super(map);
		addGraphic(sectionLineGraphic);
	}

	public void setSection(Point leftPnt, Point rightPnt) {
		updateSection(pointToGeoPoint(leftPnt), pointToGeoPoint(rightPnt));
	}

	private void updateSection(com.esri.core.geometry.Point leftGeoPnt, 
			com.esri.core.geometry.Point rightGeoPnt) {
		this.sectionLine.setEmpty();
		this.sectionLine.startPath(leftGeoPnt);
		this.sectionLine.lineTo(rightGeoPnt);
		updateGraphic(sectionLineGraphic, sectionLine);
	}
}
