/*
 * Implemented by RoadStakeController, which maps plus to flag 1 and minus to -1.
 */
package cn.altarex.igsm.survey.controller;

/**
 * 
 * 单击加：切换到下一目标里程点
 * 
 * 单击减：回到上一个里程点
 *
 */
public interface ChangeStakeController {
	
	public void plusStake();

	public void minusStake();
}
