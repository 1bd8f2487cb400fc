/*
 * Runs a point survey as a DataProvider that is its own data loader and stop condition. Before
 * start it applies the "surveySetting" object from the start parameters. onStart then starts
 * surveying, loadData fetches each survey reading from SurveyController, and onStopped stops it.
 * The status field of each reading decides the stop condition.
 */
package cn.altarex.gisbook.survey.provider;

import cn.altarex.gisbook.survey.DataProvider;
import cn.altarex.gisbook.survey.SurveyConstants;
import cn.altarex.gisbook.survey.controller.SurveyController;

import com.AltaRex.framework.entity.SurveySettingTO;
import com.AltaRex.ilip.gisbook.surveySetting.SurveySettingManage;
import com.AltaRex.ilip.gisbook.surveySetting.SurveySettingManageImpl;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

public class CommonSurveyDataProvider extends DataProvider implements DataProvider.DataLoader, DataProvider.StopExecuteCondition, SurveyConstants {
	private SurveyController controller = new SurveyController();
	private SurveySettingManage surveySettingMgr = new SurveySettingManageImpl();
	@Override
	protected DataLoader getDataLoader() {
		return this;
	}
	@Override
	protected StopExecuteCondition getStopCondition() {
		return this;
	}

	@Override
	protected void onStartBefore() {
		JSONObject param = getStartParamsObj();
		// Start parameters are optional; without them no survey settings are applied here.
		if(param != null) {
			SurveySettingTO ss = param.getObject("surveySetting", SurveySettingTO.class);
			// A failure to apply the settings is printed and ignored, so super.onStartBefore still
			// runs.
			try {
				surveySettingMgr.setSurveyParams(ss);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		super.onStartBefore();
	}

	@Override
	protected void onStart() {
		controller.startSurveyPoint();
	}
	@Override
	protected void onStopped() {
		controller.stopSurveyPoint();
	}
	
	@Override
	public String loadData() {
		return controller.getSurveyPoint();
	}
	
	@Override
	public boolean getStopCondition(String data) {
		// True for every status except -1: {"status":-1} gives false and {"status":0} gives true.
		// A missing status reads as 0, so it also gives true.
		return JSON.parseObject(data).getIntValue("status") != -1;
	}
	
}
