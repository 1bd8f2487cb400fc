/*
 * Declares one string-in, string-out operation for changing the active stake, implemented by the
 * road and straight-line stake controllers.
 */
package cn.altarex.gisbook.survey.controller;

public interface ChangeStakeController {
	public String changeStake(String staticPointIndexs);
}
