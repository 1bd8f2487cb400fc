/*
 * Shows a Point in three MyTextViews according to a coordinate type fixed at construction.
 * WGS84BLH shows B, L and H, with B and L as DMS. PLANExyh shows x, y and z, with x and y as
 * decimals. Any other type leaves labels, types and values unchanged.
 */
package cn.altarex.igsm.widget;

import android.widget.TextView;

import cn.altarex.igsm.R;
import cn.altarex.igsm.entity.CoordType;

import com.AltaRex.framework.entity.Point;

public class PositionViewConverter {
	private CoordType coordType;

	/**
	 * @param coordType
	 *            the coordType to set
	 */
	public PositionViewConverter(CoordType coordType) {
		super();
		this.coordType = coordType;
	}

	/**
	 * @return the coordType
	 */
	public CoordType getCoordType() {
		return coordType;
	}

	/**
	 * 根据坐标系的类型改变相应的控件标题
	 * @param coordType
	 * @param xLbl
	 * @param yLbl
	 * @param zLbl
	 */
    public static void changePositionDataTitle(CoordType coordType, TextView xLbl, TextView yLbl, TextView zLbl){
		// xLbl gets B and yLbl gets L, matching setPositionData, which puts B in xTxt.
		if (coordType == CoordType.WGS84BLH_TYPE) {
			yLbl.setText(R.string.point_l);
			xLbl.setText(R.string.point_b);
			zLbl.setText(R.string.point_h);
		} else if (coordType == CoordType.PLANExyh_TYPE) {
			xLbl.setText(R.string.point_x);
			yLbl.setText(R.string.point_y);
			zLbl.setText(R.string.point_z);
		}
	}

	public void changePositionDataType(MyTextView xTxt, MyTextView yTxt){
		
		if (coordType == CoordType.WGS84BLH_TYPE) {// L, B
			xTxt.setTextType(MyTextView.TEXT_TYPE_DMS);
			yTxt.setTextType(MyTextView.TEXT_TYPE_DMS);
		} else if (coordType == CoordType.PLANExyh_TYPE) {// X, Y, H
			
			xTxt.setTextType(MyTextView.TEXT_TYPE_DOUBLE);
			yTxt.setTextType(MyTextView.TEXT_TYPE_DOUBLE);
		}
	}
	
	public void setPositionData(MyTextView xTxt, MyTextView yTxt, MyTextView zTxt, Point point){
		// The types are set before the values so the values are formatted under the new type. zTxt
		// keeps whatever type it already has.
		changePositionDataType(xTxt, yTxt);
		if (coordType == CoordType.WGS84BLH_TYPE) {
			xTxt.setRawValue(point.getB());
			yTxt.setRawValue(point.getL());
			zTxt.setRawValue(point.getH());
		} else if (coordType == CoordType.PLANExyh_TYPE) {// X, Y, H
			xTxt.setRawValue(point.getX());
			yTxt.setRawValue(point.getY());
			zTxt.setRawValue(point.getZ());
		}
	}
}
