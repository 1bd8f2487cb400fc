/*
 * Receives the computed left and right cross-section points together in one call.
 */
package cn.altarex.igsm.survey.listener;

import com.AltaRex.framework.entity.Point;

/**
 * 计算出来的横断面左右点位
 */
public interface CrossSectionSidePointListener {

	void onSidePoint(Point leftPoint, Point rightPoint);
}
