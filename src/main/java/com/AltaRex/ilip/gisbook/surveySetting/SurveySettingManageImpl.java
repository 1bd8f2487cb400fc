/*
 * Loads, saves and pushes survey settings. queryCurrentData reads the first stored SurveySettingTO
 * into the shared current setting. saveData marks the settings as current, sends them to the
 * device through ComUtil, and writes them to the database only when that send returns 0.
 * setSurveyParams builds a JSON string from the collect type and adjusts isFix and the offset
 * radius before the device call.
 */
package com.AltaRex.ilip.gisbook.surveySetting;

import android.util.Log;

import com.AltaRex.framework.entity.SurveySettingTO;
import com.AltaRex.ilip.gisbook.altaRexUtil.ComUtil;
import com.AltaRex.ilip.gisbook.altaRexUtil.ComUtilImpl;

import org.json.JSONObject;

public class SurveySettingManageImpl extends SurveySettingManage {

    private static final String TAG = "SurveySettingManage";
    private SurveySettingDao ssDao = new SurveySettingDaoImpl();
    private ComUtil comUtil = new ComUtilImpl();

    @Override
    public SurveySettingTO queryCurrentData() throws Exception {
        // If the query returns no rows, get(0) throws and the shared setting keeps its previous
        // value.
        currentSurveySetting = ssDao.queryData(SurveySettingTO.class, null, null).get(0);
        return currentSurveySetting;
    }

    @Override
    public long saveData(SurveySettingTO to) throws Exception {
        // The shared setting is replaced before the device call, so it holds the new values even
        // if sending or saving then fails.
        currentSurveySetting = to;
        long result = setSurveyParams(to);
        // A device result of 0 leads to the database save, and any other value is returned without
        // saving. A save result of 0 or below is turned into an exception.
        if (result == 0) {
            result = ssDao.saveData(to);
            if (result <= 0) {
                throw new Exception();
            }
        }
        return result;
    }

    @Override
    public long setSurveyParams(SurveySettingTO to) throws Exception {

        JSONObject jsonParams = new JSONObject();
        int surveyType = to.getCollectType();
        // isFix is true only when the stored flag is exactly 1.
        boolean isFix = to.getIsFix() == 1 ? true : false;
        double offsetRadius = to.getOffset_radius();
        // Type 0 sends countTime. Types 1 and 2 send deltaTime or deltaDist and set the offset
        // radius to Double.MAX_VALUE. Type 4 sends the PPK count time, satellite count, lock time,
        // SNR and PDOP, and forces isFix to false. Any other type sends an empty JSON object and
        // keeps the stored flag and radius.
        switch (surveyType) {
            case 0:
                jsonParams.put(COUNT_TIME, to.getCounttime());
                break;
            case 1:
                jsonParams.put(DELTA_TIME, to.getDeltatime());
                offsetRadius = Double.MAX_VALUE;
                break;
            case 2:
                jsonParams.put(DELTA_DIST, to.getDeltadist());
                offsetRadius = Double.MAX_VALUE;
                break;
            case 4:
                jsonParams.put(COUNT_TIME, to.getPpk_counttime());
                jsonParams.put(SOLUTION_SAT_NUM, to.getSolution_sat_num());
                jsonParams.put(LOCK_TIME, to.getLock_time());
                jsonParams.put(SNR, to.getSnr());
                jsonParams.put(PDOP, to.getPdop());
                isFix = false;
                break;
            default:
                break;
        }


        // For example, collect type 1 logs offsetRadius as 1.7976931348623157E308, whatever radius
        // is stored.
        StringBuffer buff = new StringBuffer();
        buff.append("surveyType:").append(surveyType)
                .append(" isFix:").append(isFix)
                .append(" xyprecise:").append(to.getXyprecise())
                .append(" Zprecise:").append(to.getZprecise())
                .append(" offsetRadius:").append(offsetRadius)
                .append(" jsonParams:").append(jsonParams);
        // The log records the same values that are passed to comUtil.setSurveyParams, whose return
        // value saveData uses to decide whether to store the settings.
        Log.d(TAG, buff.toString());


        // 透传参数给设备
        return comUtil.setSurveyParams(surveyType, isFix, to.getXyprecise(), to.getZprecise(), offsetRadius,
                jsonParams.toString());
    }

}
