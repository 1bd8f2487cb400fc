/*
 * Base for every stake listener here: Controller messages plus text guidance updates.
 */
package cn.altarex.igsm.survey.listener;

import cn.altarex.igsm.survey.controller.Controller;

public interface StakeListener extends Controller.MessageListener {

	void onGuideInfo(String guideInfo);
}
