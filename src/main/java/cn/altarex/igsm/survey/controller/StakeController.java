/*
 * Base for stake controllers that wraps a subclass's start and stop work with the shared stake
 * status flag. startStake sets the status to staking before onStartStake runs, and stopStake
 * clears it only after onStopStake has run.
 */
package cn.altarex.igsm.survey.controller;

import cn.altarex.igsm.mgr.survey.SurveyStakeStatusManager;
import cn.altarex.igsm.survey.decoder.Decoder;

import com.AltaRex.ilip.constant.CPlusJSONConstants;

public abstract class StakeController extends DirectionSensorController implements CPlusJSONConstants.CPlusJSONSensorConstants {

	public StakeController(Decoder decoder) {
		super(decoder);
	}

	@Override
	protected void onStartBefore() {
		changeStakeStatusStaking();
	}

	@Override
	protected void onStopped() {
		SurveyStakeStatusManager.setStakeStatus(false);
	}

	protected void changeStakeStatusStaking() {
		SurveyStakeStatusManager.setStakeStatus(true);
	}

	public void startStake() {
		onStartBefore();
		onStartStake();
	}

	public void stopStake() {
		onStopStake();
		onStopped();
	}

	protected abstract void onStartStake();

	protected abstract void onStopStake();

}
