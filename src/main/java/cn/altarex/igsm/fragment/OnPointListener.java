/*
 * Callback through which a selected Point is delivered to a listener such as PointDetailFragment.
 */
package cn.altarex.igsm.fragment;

import com.AltaRex.framework.entity.Point;

public interface OnPointListener {
	public void onPoint(Point point);
}
