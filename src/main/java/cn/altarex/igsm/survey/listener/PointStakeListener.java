/*
 * Stake callbacks for single-point staking: a PointStakeResult and a scope value.
 */
package cn.altarex.igsm.survey.listener;

import cn.altarex.igsm.entity.PointStakeResult;

public interface PointStakeListener extends StakeListener {

	void onResult(PointStakeResult result);

	void onScope(int scope);
}
