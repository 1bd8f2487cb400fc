/*
 * Completes a successful native survey result before it reaches the client. decodeResult checks
 * the status, and onDecode reads the survey count and position, names the point and resolves the
 * base station. It then builds a point record enriched with receiver, antenna, DOP, satellite,
 * time and stake data, saves it and writes the saved record back into the result. Subclasses
 * decide the point name and what happens after saving. A failure on the way turns the whole result
 * into an error object.
 */
package cn.altarex.gisbook.survey;

import cn.altarex.receiver.DiffType;
import cn.altarex.receiver.IReceiver;
import cn.altarex.receiver.Receiver;
import cn.altarex.receiver.base.BaseStationManager;
import cn.altarex.util.DateUtil;

import com.AltaRex.framework.entity.AirwireSettingTO;
import com.AltaRex.framework.entity.Position;
import com.AltaRex.framework.entity.View_feature_pointTO;
import com.AltaRex.ilip.constant.CPlusJSONConstants;
import com.AltaRex.ilip.gisbook.antenna.AntennaSetting;
import com.AltaRex.ilip.gisbook.antenna.AntennaSettingImpl;
import com.AltaRex.ilip.gisbook.mission.missionManage.TaskParameterManage;
import com.AltaRex.ilip.gisbook.mission.missionManage.TaskParameterManageImpl;
import com.AltaRex.ilip.gisbook.results.ResultsManage;
import com.AltaRex.ilip.gisbook.results.ResultsManageImpl;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 采点结果JSON补全类
 */
public abstract class NativeResultDataExecutor implements SurveyConstants,
        CPlusJSONConstants.CPlusJSONPositionConstants, CPlusJSONConstants.CPlusJSONPublicConstants,
        CPlusJSONConstants.CPlusJSONCORSConstants,
        CPlusJSONConstants.CPlusJSONBaseStationConstants {

    protected static final String TAG = NativeResultDataExecutor.class.getSimpleName();

    /**
     * 结果管理类
     */
    protected ResultsManage resultsManage = new ResultsManageImpl();
    /**
     * 接收机对象
     */
    protected IReceiver receiver = new Receiver();
    /**
     * 天线设置对象
     */
    protected AntennaSetting antennaSetting = new AntennaSettingImpl();
    /**
     * 采点任务属性管理类
     */
    protected TaskParameterManage taskParameterMgr = new TaskParameterManageImpl();

    /**
     * requestParamObj supplies name, code, desc and stakeParams from the original request; results
     * whose status is not 1 are returned unchanged.
     */
    public JSONObject decodeResult(JSONObject requestParamObj,
                                   JSONObject resObj) {
        try {
            boolean success = checkSurveySuccess(resObj);
            if (success) {
                String name = requestParamObj
                        .getString("name");
                String code = requestParamObj
                        .getString("code");
                String desc = requestParamObj
                        .getString("desc");
                JSONObject stakeParamsObj = requestParamObj
                        .getJSONObject("stakeParams");

                resObj = onDecode(name, code, desc, stakeParamsObj, resObj);
            }
        } catch (JSONException e) {
            // Malformed native output is reported to the crash service with the raw result before
            // being replaced by the error object.
            CrashReport.postCatchedException(new Exception("采点异常c++ return:" + resObj.toJSONString()));
            resObj = getErrorResult();
            e.printStackTrace();
        } catch (Exception e) {
            // This also catches save failures rethrown by savePoint and a null request object, so
            // the client gets status -9999 instead of a partial result.
            resObj = getErrorResult();
            e.printStackTrace();
        }

        return resObj;
    }

    private JSONObject getErrorResult(){
        JSONObject resObj = new JSONObject();
        resObj.put("status", -9999);
        return resObj;
    }

    protected JSONObject onDecode(String name, String code, String desc,
                                  JSONObject stakeParamsObj, JSONObject resObj) throws Exception {
        // A missing result object throws and ends as the error result; one without position is
        // returned with nothing saved.
        JSONObject pointResObj = resObj.getJSONObject("result");
        int surveyCount = 1;  /** 默认采集次数 **/

        /** 获取采集次数:0秒采集时采集次数为1 **/
        if (pointResObj.containsKey("survey_times")) {
            int delayed_time = pointResObj.getJSONObject("survey_times")
                    .getIntValue("delayed_time");
            int remainder_time = pointResObj.getJSONObject("survey_times")
                    .getIntValue("remainder_time");
            // Example: delayed_time 5 gives a count of 5; both 0 gives 1; delayed_time 0 with a
            // nonzero remainder_time gives 0.
            if(delayed_time == 0 && remainder_time == 0)
                surveyCount = 1;
            else
                surveyCount = delayed_time;
        }

        if (pointResObj.containsKey("position")) {
            JSONObject pointObj = pointResObj.getJSONObject("position");
            int diffType = pointObj.getIntValue("diffType");
            // The name is resolved before the base station because a newly created base station
            // record takes this name.
            String pointName = getPointName(name);
            int baseId = getBaseStationId(diffType, pointName);
            pointObj.put("name", pointName);
            /** 生成并存储采点结果 **/
            View_feature_pointTO p = generatePoint(baseId, pointName, code, desc,
                    surveyCount, pointObj, stakeParamsObj);
            // position is replaced by the saved record converted to JSON, which carries the
            // database id set by savePoint.
            pointResObj.put("position",
                    JSON.toJSON(savePoint(p)));
        }

        return resObj;
    }

    /**
     * 更改采点名称
     * @param name 请求中的点名
     * @return
     */
    protected String getPointName(String name){
        // The default keeps the requested name; subclasses may derive it, and the value is used
        // both for the point and for any new base station.
        return name;
    }

    /**
     * 保存结果
     *
     * @param p
     * @return
     */
    private View_feature_pointTO savePoint(View_feature_pointTO p) {
        try {
            long result = resultsManage.saveData(p);
            // A negative id counts as failure. The failure is raised so that the whole result
            // becomes an error and the post-save hook is skipped.
            if (result < 0) {
                throw new Exception();
            }

            // The id is set before the hook so subclasses see the stored record; a hook failure
            // also becomes a RuntimeException and an error result, even though the data is already
            // saved.
            p.setId((int) result);
            onSavedPointAfter(p);
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
        return p;
    }

    /**
     * 对采集到的结果进行扩展补充
     *
     * @param baseId         当前使用基站
     * @param pointName      点名
     * @param description    描述
     * @param surveyCount    采集次数
     * @param pointObj       位置信息
     * @param stakeParamsObj
     * @return 新的采点结果
     * @throws Exception
     */
    protected View_feature_pointTO generatePoint(int baseId, String pointName, String code, String description, int surveyCount,
                                                 JSONObject pointObj, JSONObject stakeParamsObj) throws Exception {
        View_feature_pointTO point = new View_feature_pointTO();
        point.setB(pointObj.getDouble("b"));
        point.setL(pointObj.getDouble("l"));
        point.setH(pointObj.getDouble("h"));
        point.setX(pointObj.getDouble("x"));
        point.setY(pointObj.getDouble("y"));
        point.setZ(pointObj.getDouble("z"));
        point.setDiffType(pointObj.getIntValue("diffType"));
        point.setXprecise(pointObj.getDouble("xprecise"));
        point.setYprecise(pointObj.getDouble("yprecise"));
        point.setZprecise(pointObj.getDouble("zprecise"));
        point.setRms(pointObj.getDouble("rms"));
        point.setName(pointName);
        // Type starts at 0 and becomes 4 when stake parameters are present.
        point.setPointType(0);
        point.setDescription(description);
        point.setCode(code);
        point.setItsbase(baseId);
        point.setSurveyCount(surveyCount);

        /** 获取差分时延 **/
        try {
            Position pos = receiver.getReceiverPosition();
            if (pos != null) {
                point.setDiffDelayed(pos.getDiffDelayed());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        /** 获取天线信息 **/
        try {
            AirwireSettingTO airwireSetting = antennaSetting
                    .getCurrentAntennaSetting();
            point.setAnt_height(airwireSetting.getHeight());
            point.setMeasure_method(airwireSetting.getMeasure());
            point.setAnt_type_id(airwireSetting.getAirWireId());
        } catch (Exception e) {
            e.printStackTrace();
        }

        /** DOP信息 **/
        String dops = receiver.getDOP();
        // Any exception while reading DOP values is printed and skips the remaining DOP fields.
        if (dops != null) {
            try {
                JSONObject dopsObj = JSON.parseObject(dops);
                point.setPDOP(dopsObj.getDouble("PDOP"));
                point.setHDOP(dopsObj.getDouble("HDOP"));
                point.setVDOP(dopsObj.getDouble("VDOP"));
                point.setGDOP(dopsObj.getDouble("GDOP"));
                point.setTDOP(dopsObj.getDouble("TDOP"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /** 观测卫星信息 **/
        String satellites = receiver.getSatelliteStatus(); //  trackSatNum，solutionSatNum
        if (satellites != null) {
            // Only JSONException is caught here; other exceptions propagate and make the whole
            // result an error.
            try {
                JSONObject satelliteObj = JSON.parseObject(satellites);
                point.setObserve_sat(satelliteObj.getIntValue("trackSatNum"));
                point.setUsed_sat(satelliteObj.getIntValue("solutionSatNum"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Elevation cutoff and time are read outside any try, so a failure there fails the whole
        // result.
        double elevationCutoffAngle = receiver.getElevationCutoffAngle();
        point.setElevation_cutoff_angle(elevationCutoffAngle);

        /** 时间 **/
        Date startTime = DateUtil.parse(pointObj.getString("time"));
        Date utcStartTime = new Date(startTime.getTime() - 8 * 60 * 60 * 1000); // 减去8小时转为UTC时间
        point.setStarttime(utcStartTime);
        // End time is start plus surveyCount seconds: with a count of 5, it is 5000 ms after the
        // start.
        point.setEndtime(new Date(utcStartTime.getTime() + surveyCount * 1000));
        point.setTime(utcStartTime);

        /** 放样点数据注入 **/
        if (stakeParamsObj != null) {
            // Stake point and line ids are copied only when present; either way the type is set to
            // 4.
            if (stakeParamsObj.containsKey("pid")) {
                int stakePointId = stakeParamsObj.getIntValue("pid");
                point.setStake_pid(stakePointId);
            }

            if (stakeParamsObj.containsKey("lid")) {
                int lineId = stakeParamsObj.getIntValue("lid");
                point.setStake_lid(lineId);
            }

            point.setPointType(4);
        }

        return point;
    }

    /**
     * 保存完成后对采点结果进行额外操作:覆写该方法
     *
     * @param p 已保存的采点结果
     * @throws Exception
     */
    protected abstract void onSavedPointAfter(View_feature_pointTO p) throws Exception;

    /**
     * Only status 1 counts as success; a missing status reads as 0.
     */
    protected boolean checkSurveySuccess(JSONObject resObj) {
        int result = resObj.getIntValue("status");
        return result == 1;
    }

    /**
     * 获取基站点
     *
     * @param pointName 采点命名参照
     * @return
     */
    protected View_feature_pointTO getBaseStation(String pointName) {
        View_feature_pointTO to = null;
        try {
            View_feature_pointTO messageCurrentBase = BaseStationManager
                    .getCurrentMessageBaseStation(); // 获取接收机信息

            // Without base station information from the receiver, no record is looked up or
            // created, and the point gets base id 0.
            if (messageCurrentBase == null) return null;

            to = BaseStationManager
                    .scanPersistedCurrentBaseStation(); // 获取本地存储的base_station

            // When none is stored, a new one is generated with the point's name and the receiver's
            // data type, station type and coordinates.
            if (to == null) {
                /** 本地不存在时存储 **/
                to = resultsManage.generateBaseStation(pointName,
                        messageCurrentBase.getData_type(),
                        messageCurrentBase.getStation_type(),
                        messageCurrentBase.getWx(),
                        messageCurrentBase.getWy(),
                        messageCurrentBase.getWz());
            }
        } catch (Exception e) {
            // Any failure, including during creation, yields null and thus base id 0.
            e.printStackTrace();
            to = null;
        }

        return to;
    }

    /**
     * 获取基站id
     *
     * @param diffType  差分类型
     * @param pointName 可作为基站名称
     * @return id, 0:当前基站id不可用
     */
    protected int getBaseStationId(int diffType, String pointName) {
        int baseId = 0;

        // Only fixed, float and differential solutions are linked to a base station; any other
        // diffType keeps id 0.
        if (diffType == DiffType.FIXED.intVal()
                || diffType == DiffType.FLOAT.intVal()
                || diffType == DiffType.DIFF.intVal()) {
            /** 差分点设置基站 **/
            View_feature_pointTO baseStationPoint = getBaseStation(pointName);
            if (baseStationPoint != null) {
                baseId = baseStationPoint.getId();
            }
        }

        return baseId;
    }

    /**
     * 根据前面点的组成规则获取下一个点名
     * @param currentName 当前点名
     * @param nameInterval 点名间隔
     * @return
     */
    public static String getNextPointName(String currentName, int nameInterval) {
        // Example: "p12" with interval 1 gives "p13"; "abc" has no trailing digits and gives
        // "abc1"; "p2" with interval -5 clamps to "p0".
        try {
            //先验证点名是否合法
            String allReg = "^([\\w\u4e00-\u9fa5\\+\\.\\-]*)$";
            String numberReg = "(\\d*)$";//查找点名末尾的数字
            // The whole name may contain only word characters, the given CJK range, plus, dot and
            // hyphen; any other character, such as a space, makes the method return "p0".
            Matcher ma = Pattern.compile(allReg).matcher(currentName);
            if (ma.matches()) {
                //合法点名
                Matcher numberMat = Pattern.compile(numberReg).matcher(currentName);
                String numberStr = "";
                // find always succeeds because \d* can match empty at the end, so numberStr is ""
                // when no digits trail.
                if (numberMat.find()) {
                    numberStr = numberMat.group(1);
                }
                String preStr = currentName;
                if (numberStr != null) {
                    // For an empty digit run lastIndexOf returns the length, so the whole name is
                    // kept as the prefix.
                    int index = currentName.lastIndexOf(numberStr);
                    preStr = currentName.substring(0, index);
                }
                int currentNum = 0;
                try {
                    // Leading zeros are not kept ("p007" becomes "p8"), and a digit run too long
                    // for int parses as 0, so "p99999999999" with interval 1 gives "p1".
                    currentNum = Integer.parseInt(numberStr); // String转int
                } catch (NumberFormatException e) {
                    currentNum = 0;
                }
                currentNum += nameInterval; // 增量
                if (currentNum < 0) {
                    currentNum = 0;
                }
                return (new StringBuffer().append(preStr).append(currentNum).toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only when the name fails validation or an exception occurs.
        return "p0";
    }
}
