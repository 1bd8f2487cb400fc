/*
 * Stake-guidance callbacks for horizontal curves: pile and stake points, current stake number and
 * a scope value.
 */
package cn.altarex.igsm.survey.listener;

import com.AltaRex.framework.entity.Point;

public interface HorizontalCurveStakeListener extends StakeListener {

	void onPilePoint(Point point);

	void onStakePoint(Point point);

	void onCurrentStakeNo(String curStakeNo);

	void onScope(int scope);
}
