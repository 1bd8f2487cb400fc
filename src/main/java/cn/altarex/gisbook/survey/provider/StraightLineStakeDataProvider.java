/*
 * Runs a straight-line stake as a DataProvider whose stop condition is always false. Before start
 * it has StraightLineStakeController push the stored line-stake settings. onStart starts the stake
 * with the full start parameters, and loadData returns the stake info.
 */
package cn.altarex.gisbook.survey.provider;

import cn.altarex.gisbook.survey.DataProvider;
import cn.altarex.gisbook.survey.controller.StraightLineStakeController;

public class StraightLineStakeDataProvider extends DataProvider implements DataProvider.DataLoader, DataProvider.StopExecuteCondition {
	private StraightLineStakeController controller = new StraightLineStakeController();
	
	@Override
	protected void onStartBefore() {
		super.onStartBefore();
		if(getStartParamsObj() != null) {
			// The controller ignores this argument and uses the stored settings, so null is
			// passed; nothing is sent when there are no start parameters.
			controller.setStakeParameter(null);
		}
	}

	@Override
	protected void onStopped() {
		controller.stopStake();
	}
	
	@Override
	protected void onStart() {
		// Start parameters are required here, because a null object makes toJSONString throw.
		controller.startStake(getStartParamsObj().toJSONString());
	}
	
	@Override
	protected DataLoader getDataLoader() {
		return this;
	}
	@Override
	protected StopExecuteCondition getStopCondition() {
		return this;
	}
	@Override
	public String loadData() {
		return controller.getStakeInfo();
	}
	@Override
	public boolean getStopCondition(String data) {
		return false;
	}
}
