/*
 * Callback through which a stake controller or its decoders report a result point name.
 */
package cn.altarex.igsm.survey.controller;

public interface StakeResultPointNameListener {

	void onResultName(String pointName);
	
}
