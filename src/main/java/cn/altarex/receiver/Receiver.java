/*
 * Implements the receiver interface on top of methods inherited from ComUtilImpl and static
 * library calls. Most replies are JSON strings whose status field is 1 on success and whose result
 * object holds the data. They are parsed with fastjson, extended with derived values, and returned
 * either as Java objects or as JSON again. Reading a position chains three queries: the position
 * JSON, then DOP values, then the WGS84 BLH string; getReceiverPositionToPoint converts that
 * result into a feature point. Function registration is read by first writing a query command on
 * the command socket and waiting three seconds, and two such readings can be compared to detect a
 * change.
 */
package cn.altarex.receiver;

import android.util.Log;

import cn.altarex.coord.Point;
import cn.altarex.coord.WGS84Point;
import cn.altarex.util.DateUtil;

import com.AltaRex.framework.entity.Position;
import com.AltaRex.framework.entity.ReceiverFunction;
import com.AltaRex.framework.entity.View_feature_pointTO;
import com.AltaRex.framework.servlet.CmdSocketClientServlet;
import com.AltaRex.framework.util.CmdUtil;
import com.AltaRex.framework.util.CommandCreater;
import com.AltaRex.ilip.constant.CPlusJSONConstants;
import com.AltaRex.ilip.gisbook.AltaRexGisBookDll;
import com.AltaRex.ilip.gisbook.altaRexUtil.ComUtilImpl;
import com.AltaRex.ilip.gisbook.getSatMsg.GetSatMsg;
import com.AltaRex.ilip.gisbook.getSatMsg.GetSatMsgImpl;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;

import java.util.Date;
import java.util.List;

/**
 * 接收机类 支持常见的命令 对业务进行一定程度的封装
 */
public class Receiver extends ComUtilImpl implements IReceiver, CPlusJSONConstants.CPlusJSONCORSConstants, CPlusJSONConstants.CPlusJSONPublicConstants,CPlusJSONConstants.CPlusJSONBaseStationConstants,CPlusJSONConstants.CPlusJSONPositionConstants, CPlusJSONConstants.CPlusJSONSatelliteConstants {

    private static final String TAG =  "Receiver";

    /**
     * Source of the per-satellite list used to count solution and tracked satellites.
     */
    private GetSatMsg satMsg =new GetSatMsgImpl();

    /**
     * Indexes DATA_TYPE_ARR, and any id outside 0..4 falls back to the first entry, so 4 gives
     * RTCMV3 and 7 gives NONE.
     */
    public static final String getDataType(int id) {
        int idx = id;
        return idx >= 0 && idx <= DATA_TYPE_ARR.length - 1 ? DATA_TYPE_ARR[idx] : DATA_TYPE_ARR[0];
    }

    /**
     * 获取位置信息
     *
     * @return 位置信息
     */
    @Override
    public Position getReceiverPosition() throws Exception {
        String res = AltaRexGisBookDll.GetReceiverPosition();
        Log.d(TAG, "GetReceiverPosition()=" + res);
        JSONObject resultObj = JSONObject.parseObject(res);
        Position posi = null;
        // Any status other than 1 leaves posi null, so callers get null instead of a position.
        int status = resultObj.getIntValue("status");
        if (status == 1) {
            JSONObject positionObj = resultObj.getJSONObject("result");
            // 判断diff 是否为未定位或无差分信号
            int diffType = positionObj.getIntValue("diffType");
            // Both branches below need the converted time; the eight-hour shift turns 12:00 into
            // 04:00.
            Date time = DateUtil.parse(positionObj.getString("time"));
            // 接收机POS包的时间时间下中国时间 转UTC时间
            Date utcStartTime = new Date(time.getTime() - (1000 * 60 * 60 * 8));
            positionObj.put("time", utcStartTime);
            // Only codes 0 and 20 mean no position. Every other code, including values DiffType
            // does not list, is decoded as a full position.
            if (diffType == DiffType.INVALID.intVal() || diffType == DiffType.NONE.intVal()) {
                // 未定位时只返回差分类型和默认差分延迟
                posi = new Position();
                // Besides the time, only this default delay of 99 and the raw diff code are
                // filled; no coordinates or DOPs are set.
                posi.setDiffDelayed(99);
                posi.setDiffType(diffType);
            } else {
                posi = JSON.toJavaObject(positionObj, Position.class);
                // DOPs come from a separate DOP query and BLH from the WGS84 query. That query
                // throws on a malformed reply, so a failed BLH read aborts the whole position
                // read.
                addDop(posi);
                posi.setBLH(getReceiverWGS84Position());
            }
            posi.setTime(utcStartTime);
        }
        return posi;
    }

    @Override
    public WGS84Point getReceiverWGS84Position() throws Exception {
        String res = getPositionWGS84BLH();
        Log.d(TAG,"getReceiverWGS84Position()="+res);
        // A reply is accepted only if it starts with this prefix and carries exactly five
        // comma-separated fields. The first three are parsed as the point's coordinates, the other
        // two are ignored, and a non-numeric field throws NumberFormatException.
        if (res.startsWith("1#BILLGIS#")) {
            String[] wgs84PositionArr = res.replace("1#BILLGIS#", "")
                    .split(",");
            if (wgs84PositionArr.length == 5) {
                return WGS84Point.createPoint(
                        Double.parseDouble(wgs84PositionArr[0]),
                        Double.parseDouble(wgs84PositionArr[1]),
                        Double.parseDouble(wgs84PositionArr[2]));
            }
        }
        // Every other reply becomes an exception carrying the raw text.
        throw new Exception("Get Receiver BLH error:" + res);
    }
    private void addDop(Position pos){
        // If the DOP reply parses to null, copyDOPs does nothing and the position keeps its own
        // DOP values.
        Position p = JSON.parseObject(getDOP(),Position.class);
        copyDOPs(p,pos);
    }
    private void copyDOPs(Position src,Position to){
        if(src!=null&&to!=null){
            to.setPDOP(src.getPDOP());
            to.setHDOP(src.getHDOP());
            to.setVDOP(src.getVDOP());
            to.setTDOP(src.getTDOP());
            to.setGDOP(src.getGDOP());
        }
    }
    /**
     * 获取卫星状态
     * @return 卫星状态JSON，含解算卫星数和跟踪卫星数
     */
    @Override
    public String getSatelliteStatus() {
        try {
            // Only the result object is returned, with the two counts added, not the status
            // wrapper. A status other than 1 or malformed JSON gives null.
            String res = super.getSatelliteStatus();
            JSONObject obj = JSON.parseObject(res);
            int status = obj.getIntValue("status");
            if (status == 1) {
                int[] satnums = getSolutionSatNum();
                int solutionSatNum= satnums[0];
                int trackSatNum= satnums[1];

                JSONObject satStatusObj = obj.getJSONObject("result");
                satStatusObj.put("solutionSatNum", solutionSatNum);
                satStatusObj.put("trackSatNum", trackSatNum);
                return satStatusObj.toJSONString();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /***
     * 获取接收机状态
     * @return 接收机状态JSON，含解算卫星数和跟踪卫星数
     */
    @Override
    public String getReceiverStatus() throws Exception {
        // Unlike getSatelliteStatus, the whole reply is returned with its status. The counts are
        // added inside result only when status is 1, and a null reply is passed through.
        String res = super.getReceiverStatus();
        if (res != null) {
            JSONObject obj = JSON.parseObject(res);
            int status = obj.getIntValue("status");
            if (status == 1) {
                JSONObject statusObj = obj.getJSONObject("result");

                int[] satnums = getSolutionSatNum();
                int solutionSatNum= satnums[0];
                int trackSatNum= satnums[1];

                statusObj.put("solutionSatNum", solutionSatNum);
                statusObj.put("trackSatNum", trackSatNum);
            }
            res = obj.toJSONString();
        }
        return res;
    }

    /**
     * 获取接收机内卫星信息
     * @return 解算卫星数与跟踪卫星总数
     */
    private int[] getSolutionSatNum() {
        int count=0;
        int total=0;
        // Both counts stay 0 when the satellite reply is null or its status is not 1. For example,
        // 12 listed satellites with 9 marked isOn give {9, 12}.
        String satInfoRes = satMsg.GetSatelliteInfo();
        if (satInfoRes != null) {
            JSONObject satInfoResObj = JSON.parseObject(satInfoRes);
            int status = satInfoResObj.getIntValue("status");
            if (status == 1) {
                JSONObject result = satInfoResObj.getJSONObject("result");
                JSONArray satArr = result.getJSONArray("sats");
                total = satArr.size();

                for (int i=0; i < total; i++) {
                    JSONObject sat = satArr.getJSONObject(i);
                    if (sat.getBooleanValue("isOn")) {
                        count++;
                    }
                }
            }
        }
        return new int[]{count,total};
    }
    /***
     * 获取当前参考站的异常高
     * @return 高程异常值
     */
    @Override
    public double getCurrentUndulation() {
        try {
            // Returns 0 when status is not 1 or the reply is malformed, so that case cannot be
            // told apart from a real zero undulation.
            String undulationRes = getUndulation();
            JSONObject resObj = JSON.parseObject(undulationRes);
            int status = resObj.getIntValue("status");
            if(status == 1){
                return  resObj.getJSONObject("result").getDouble("und");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return 0d;
    }

    /**
     * 获取接收机已知基站数据
     *
     * @return 某一基站的信息
     */
    @Override
    public BaseStation getRoverOfBaseStation() throws Exception {
        BaseStation base = null;
        String res = getBaseStationInfo();
        Log.d(TAG, "getBaseStationInfo()=" + res);
        JSONObject resObj = JSON.parseObject(res);
        int status = resObj.getIntValue("status");

        // x, y and z become the station point, and data_type is kept as the raw code that
        // getDataType can turn into a name.
        if (status == 1) {
            JSONObject baseInfoObj = resObj.getJSONObject("result");
            double WX = baseInfoObj.getDouble("x");
            double WY = baseInfoObj.getDouble("y");
            double WZ = baseInfoObj.getDouble("z");
            int dataType = baseInfoObj.getIntValue("data_type");
            Point WGS84XYZPnt = Point.createPoint(WX, WY, WZ);
            base=new BaseStation(dataType,WGS84XYZPnt);
        }else if(status == -1){
            CmdUtil cmdUtil= CmdSocketClientServlet.getCmdSocketClientServlet().getCmdUtil();
            if(cmdUtil!=null){
                String msg = CommandCreater.getBaseStationIOCmd();
                cmdUtil.write(msg.toCharArray());
            }
        }
        return base;
    }

    /**
     * 获取接收机位置信息
     *
     * @return 接收机当前实时位置
     */
    @Override
    public View_feature_pointTO getReceiverPositionToPoint() throws Exception {
        Position posi = getReceiverPosition();
        // Round-trips through JSON, so fields with matching names are copied from the position
        // into the feature point.
        return JSON.toJavaObject((JSONObject) JSON.toJSON(posi), View_feature_pointTO.class);
    }


    @Override
    public int getGPRSCORSStatus() {
        return AltaRexGisBookDll.GetGPRSCORSStatus();
    }

    @Override
    public String getReceiverFunctionRegisterList(CmdUtil cmdUtil) {
        // An empty JSON array is passed as the requested ids.
        return getReceiverFunctionRegisterList((new JSONArray()).toJSONString(), cmdUtil);
    }
    /**
     * 获取接收机功能id列表
     *
     * @return 功能注册id列表
     */
    @Override
    public String getReceiverFunctionRegisterList(String needFunctionIds, CmdUtil cmdUtil) {
        String cmd = CommandCreater.getReceiverFunctionRegisterListIOCmd();
        // The query command must be written before reading. The fixed three-second sleep gives the
        // receiver time to answer, and an interrupt only shortens the wait.
        cmdUtil.write(cmd.toCharArray());

        try {
            Thread.sleep(3000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        String retVal = AltaRexGisBookDll.GetReceiverFunctionRegistList(needFunctionIds);
        Log.d(TAG,"funs:"+retVal);
        return retVal;
    }

    /**
     * <p>
     * 接收机注册成功后验证
     * </p>
     *
     * @param beforeFunctions 检测之前的项目
     * @param afterFunctions  检测之后的项目
     * @return true/false
     */
    @Override
    public boolean checkReceiverRegisterFunctionResult(String beforeFunctions, String afterFunctions) {
        Log.d(TAG,"beforFuns:"+beforeFunctions+":atferFuns:"+afterFunctions);
        // Returns true on the first detected change, and false when either input is null or either
        // status is not 1.
        if (beforeFunctions != null && afterFunctions != null) {
            JSONObject beforeFunResObj = JSON.parseObject(beforeFunctions);
            JSONObject afterFunResObj = JSON.parseObject(afterFunctions);
            int beforeStatus = beforeFunResObj.getIntValue("status");
            int afterStatus = afterFunResObj.getIntValue("status");
            if (beforeStatus == 1 && afterStatus == 1) {
                List<JSONObject> beforFunList = JSON.toJavaObject(beforeFunResObj.getJSONObject("result").getJSONArray("funRegList"), List.class);
                List<JSONObject> afterFunList = JSON.toJavaObject(afterFunResObj.getJSONObject("result").getJSONArray("funRegList"), List.class);

                int aflen= afterFunList.size();
                int bflen= beforFunList.size();
                // An empty before-list with a non-empty after-list counts as a change.
                if(bflen==0 && aflen >0){
                    return true;
                }else{
                    // Each after entry is matched to before entries by id, and ids present on only
                    // one side are ignored. A match returns true if the function became usable, if
                    // its status changed, or if it stayed limited or expired with a different
                    // expiry date; for example, a limited function whose date moved later returns
                    // true.
                    for(int i=0;i<aflen;i++){
                        ReceiverFunction afun = JSON.toJavaObject(afterFunList.get(i), ReceiverFunction.class);
                        for(int j=0;j<bflen;j++){
                            ReceiverFunction bfun=  JSON.toJavaObject(beforFunList.get(j),ReceiverFunction.class);
                            if(bfun.getId()==afun.getId()){
                                if(afun.isUsable()&&!bfun.isUsable()){
                                    return true;
                                }
                                if(afun.getStatus()!=bfun.getStatus()){
                                    return   true;
                                }else if(afun.getStatus()==bfun.getStatus()&&(
                                        afun.getStatus()== ReceiverFunction.FunctionStatus.LIMITED.status
                                                || afun.getStatus()==ReceiverFunction.FunctionStatus.EXPIRED.status)) {
                                    if(!afun.getExpiredDate().equals(bfun.getExpiredDate())) {
                                        return  true;
                                    }
                                }
                            }
                        }

                    }
                }
            }
        }
        // Also reached when both lists are empty or when no matched function changed.
        return false;
    }

}
