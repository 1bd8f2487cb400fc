/*
 * Same survey flow as CommonSurveyDataProvider, except its stop condition always returns false
 * whatever the data.
 */
package cn.altarex.gisbook.survey.provider;

public class AutoSurveyDataProvider extends CommonSurveyDataProvider {
	@Override
	protected void onData(String data) {
		super.onData(data);
	}
	@Override
	public boolean getStopCondition(String data) {
		return false;
	}
}
