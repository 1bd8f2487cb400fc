/*
 * Callbacks for a stake-point change, reporting the target point, a failure or out-of-range, with
 * ERROR_CODE_UT_RANGE fixing -1 as a shared error code.
 */
package cn.altarex.igsm.survey.listener;

import cn.altarex.igsm.survey.decoder.ChangedStakePointDecoder;

public interface ChangedStakePointListener {

	public static final int ERROR_CODE_UT_RANGE = -1;

	void onTarget(ChangedStakePointDecoder.TargetPoint targetStake);

	void onChangedError();
	
	void onOutRange();
}
