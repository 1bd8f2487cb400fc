/*
 * Runs a road stake as a DataProvider whose stop condition is always false. Parameters go to
 * RoadStakeController from the "stakeSetting" object before start. The stake itself starts in
 * start() once super.start() returns; loadData returns the road stake info and onStopped stops it.
 */
package cn.altarex.gisbook.survey.provider;

import cn.altarex.gisbook.survey.DataProvider;
import cn.altarex.gisbook.survey.controller.RoadStakeController;

public class RoadStakeDataProvider extends DataProvider implements DataProvider.DataLoader, DataProvider.StopExecuteCondition {
	private RoadStakeController controller = new RoadStakeController();
	@Override
	protected void onStartBefore() {
		super.onStartBefore();
		controller.setStakeParameter(getStartParamsObj().getJSONObject("stakeSetting").toJSONString());
	}
	@Override
	protected void onStopped() {
		controller.stopStake();
	}
	@Override
	public void start() {
		super.start();
		// The whole start-parameter object is passed, so its "type" field picks the road stake
		// kind.
		controller.startStake(getStartParamsObj().toJSONString());
	}
	/**
	 * Starting happens in start() above, so nothing is done here.
	 */
	@Override
	protected void onStart() {
		
	}
	@Override
	public String loadData() {
		return controller.getStakeInfo();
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
	public boolean getStopCondition(String data) {
		return false;
	}
}
