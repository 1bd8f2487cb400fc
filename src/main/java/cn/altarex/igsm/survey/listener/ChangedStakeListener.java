/*
 * Callbacks for a stake change: an out-of-range notice, the resulting target stake, or a failure
 * by height-strategy type.
 */
package cn.altarex.igsm.survey.listener;

import cn.altarex.igsm.survey.decoder.ChangedStakeDecoder;

public interface ChangedStakeListener {
	void outRange(int range);

	void onTargetPoint(ChangedStakeDecoder.TargetStake targetStake);

	void onChangedError(int heightStrategyType);

}
