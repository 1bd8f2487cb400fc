/*
 * Runs a point stake as a DataProvider whose stop condition is always false. Before start it sends
 * the "stakeSetting" object of the start parameters to PointStakeController. onStart starts the
 * stake with the "stakePoint" object, loadData returns each stake info string, and onStopped stops
 * the stake.
 */
package cn.altarex.gisbook.survey.provider;

import cn.altarex.gisbook.survey.DataProvider;
import cn.altarex.gisbook.survey.StakeConstants;
import cn.altarex.gisbook.survey.controller.PointStakeController;

import com.alibaba.fastjson.JSONObject;

public class PointStakeDataProvider extends DataProvider implements StakeConstants, DataProvider.DataLoader, DataProvider.StopExecuteCondition {
	private PointStakeController controller = new PointStakeController();
	
	@Override
	protected DataLoader getDataLoader() {
		return this;
	}
	@Override
	protected StopExecuteCondition getStopCondition() {
		return this;
	}
	@Override
	public boolean getStopCondition(String data) {
		return false;
	}

	@Override
	protected void onStartBefore() {
		super.onStartBefore();
		JSONObject paramsObj = getStartParamsObj();
		// Unlike the survey provider there is no null check here, so start parameters must exist
		// and hold "stakeSetting" or this line throws.
		controller.setStakeParameter(paramsObj.getJSONObject("stakeSetting").toJSONString());
	}
	@Override
	protected void onStart() {
		// Also requires a "stakePoint" object in the start parameters.
		controller.startStake(getStartParamsObj().getJSONObject("stakePoint").toJSONString());
	}

	@Override
	public String loadData() {
		return controller.getStakeInfo();
	}
	@Override
	protected void onStopped() {
		controller.stopStake();
	}
}
