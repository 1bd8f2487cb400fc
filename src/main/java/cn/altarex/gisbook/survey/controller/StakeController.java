/*
 * Common lifecycle for stake controllers: set parameters, start, read progress info, stop.
 */
package cn.altarex.gisbook.survey.controller;

public interface StakeController {
	
	public String setStakeParameter(String jsonParam);
	
	public Object startStake(String jsonParams);
	
	public void stopStake();
	
	public String getStakeInfo();
	
}
