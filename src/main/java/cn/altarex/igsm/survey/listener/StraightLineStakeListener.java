/*
 * Straight-line staking callbacks: stake, pile and per-point positions, current stake number and
 * index, and scope, on top of StakeListener's guidance text.
 */
package cn.altarex.igsm.survey.listener;

import com.AltaRex.framework.entity.Point;

public interface StraightLineStakeListener extends StakeListener {

	void onStakePoint(Point point);

	void onPilePoint(Point point);

	void onCurrentStakeNo(String curStakeNo);

	void onCurrentStakePosition(int curStakePosition);

	void onScope(int scope);

	void onPerPoint(Point point);
}
