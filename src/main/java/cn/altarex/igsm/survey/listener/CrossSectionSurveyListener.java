package cn.altarex.igsm.survey.listener;

/**
 * 横断面测设Listener 集合左右点位和桩点位
 */
public interface CrossSectionSurveyListener extends HorizontalCurveStakeListener, CrossSectionSidePointListener {
}
