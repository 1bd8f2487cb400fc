/*
 * Survey callbacks extended with notices for a measured feature point and for offset points.
 */
package cn.altarex.igsm.survey.listener;

import com.AltaRex.framework.entity.View_feature_pointTO;

public interface CommonSurveyListener extends SurveyListener {

	void onPoint(View_feature_pointTO currentPoint);

	void onOffsetPoint();
}
