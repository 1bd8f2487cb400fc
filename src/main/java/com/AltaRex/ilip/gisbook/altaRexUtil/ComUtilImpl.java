/*
 * Wraps the shared SysConstant.comDll object behind ComUtil. A static isStarted flag, shared by
 * every instance, ensures comDll is created and started only once. Replies come in two shapes.
 * Some are JSON text with a status field, read with fastjson. Others are strings that begin with a
 * success prefix and split fields on a fixed separator token; decodeRus turns these into numbers.
 * Only some methods check isStarted and return null, false or -9999 while stopped. The rest call
 * comDll directly, so StartServer must have succeeded before they run, because StopServer sets
 * comDll to null.
 */
package com.AltaRex.ilip.gisbook.altaRexUtil;

import com.AltaRex.ilip.constant.CPlusJSONConstants;
import com.AltaRex.ilip.constant.SysConstant;
import com.AltaRex.ilip.gisbook.AltaRexGisBookDll;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ComUtilImpl implements ComUtil, CPlusJSONConstants.CPlusJSONPublicConstants,
		CPlusJSONConstants.CPlusJSONOtherConstants, CPlusJSONConstants.CPlusJSONPositionConstants {
	
	/**
	 * Static, so every instance shares the one flag; it changes only in StartServer and
	 * StopServer.
	 */
	private static boolean isStarted = false;

	/**
	 * Starts the server with the project path only when no earlier start succeeded. A failure is
	 * printed and swallowed, so the instance still exists with isStarted false.
	 */
	public ComUtilImpl() {
		super();
		try {
			if(!isStarted){
				StartServer(SysConstant.projectPath);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Unlike the default constructor, this one lets start-up exceptions reach the caller. If the
	 * server is already started, the given path is ignored.
	 */
	public ComUtilImpl(String path) throws Exception {
		super();
		StartServer(path);
	}
	
	@Override
	public String getSatelliteStatus() {
		return SysConstant.comDll.GetSatelliteStatus();
	}
	
	@Override
	public double getElevationCutoffAngle() {
		double angle = 0;
		
		String res = SysConstant.comDll.GetElevationCutoffAngle();
		JSONObject obj = JSONObject.parseObject(res);
		// Only status 1 reads result.angle; any other status leaves the default 0.
		if (obj.getIntValue("status") == 1) {
			angle = obj.getJSONObject("result").getDouble("angle");
		}
		
		return angle;
	}
	
	@Override
	public String getDOP() {
		JSONObject resultObj = JSONObject.parseObject(SysConstant.comDll.GetDOP());
		String s = null;
		// When status is 1, the nested result object is returned as JSON text; for any other
		// status the method returns null.
		if(resultObj.getIntValue("status")==1){
			JSONObject dopsObj = resultObj.getJSONObject("result");
			s = dopsObj.toString();
		}
		return s;
	}
	
	@Override
	public String getBaseStationInfo() {
		String result = null;
		result = SysConstant.comDll.GetBaseStationInfo();
		return result;
	}
	
	@Override
	public String getPositionWGS84BLH() throws Exception {
		String s;
		if(isStarted){
			s = SysConstant.comDll.GetPositionWGS84BLH();
		}else{
			s=null;
		}
		return s;
	}
	
	@Override
	public boolean ReceiveData(byte[] msgBtyes, int length) throws Exception {
		boolean b;
		if(isStarted){
			b = SysConstant.comDll.ReceiveData(msgBtyes, length);
		}else{
			b = false;
		}
		return b;
	}
	
	@Override
	public boolean StartServer(String params) throws Exception {
		if(!isStarted){
			// A new comDll is built on every start attempt, which replaces the object a previous
			// failed attempt left behind.
			SysConstant.comDll = new AltaRexGisBookDll();
			// A null or empty path falls back to SysConstant.projectPath.
			if(params == null || "".equals(params)){
				params = SysConstant.projectPath;
			}
			isStarted = SysConstant.comDll.StarServer(params);
		}
		System.out.println("comDll started="+isStarted);
		return isStarted;
	}

	@Override
	public boolean StopServer() throws Exception{
		if(isStarted){
			// The flag turns false only when comDll.StopServer reports true. Only then is comDll
			// dropped, so the next StartServer builds a fresh one.
			isStarted = !SysConstant.comDll .StopServer();
			if(!isStarted){
				SysConstant.comDll = null;
			}
		}
		// Returns true whenever the server is not running afterwards, including when it was never
		// started.
		return isStarted?false:true;
	}

	@Override
	public Long setCurrentTask(String taskNameStr) throws Exception{
		Long l;
		if(isStarted){
			l = decodeRus(SysConstant.comDll.SetCurrentTask(taskNameStr));
		}else{
			l = null;
		}
		return l;
	}

	@Override
	public long createTempTask(String taskCode) throws Exception {
		// There is no isStarted check, so comDll must exist; the reply is decoded to a number, or
		// -9999 on failure.
		return decodeRus(SysConstant.comDll.CreateTempTask(taskCode));
	}

	@Override
	public boolean setCoordinateSystem(String coordFormat,
			String projectParameters) {
		return SysConstant.comDll.SetCoordinateSystem(coordFormat, projectParameters);
	}

	@Override
	public boolean setHorizontalParameter(
			boolean isDivergenceCorrect, double da, double df, double dtx, double dty,
			String adZoneNum, double dScala) {
		return SysConstant.comDll.SetHorizontalParameter(isDivergenceCorrect, da, df, dtx, dty, adZoneNum, dScala);
	}

	@Override
	public boolean setVerticalParameter(boolean isDivergenceCorrect,
			double da, double db, double dc, double ke, double kn) {
		return SysConstant.comDll.SetVerticalParameter(isDivergenceCorrect, da, db, dc, ke, kn);
	}

	@Override
	public String getCurrentCoordinateParameters() {
		return SysConstant.comDll.getCurrentCoordinateParameters();
	}

	@Override
	public void clearPointCheckStatus() {
		SysConstant.comDll.ClearPointCheckStatus();
	}

	@Override
	public boolean addPointCheckPair(String parameters) {
		return SysConstant.comDll.AddPointCheckPair(parameters);
	}

	@Override
	public String calcAndGetHPointCheckResult() {
		return SysConstant.comDll.CalcAndGetHPointCheckResult();
	}

	@Override
	public String calcAndGetVPointCheckResult() {
		return SysConstant.comDll.CalcAndGetVPointCheckResult();
	}

	@Override
	public String WGS84BLHToCurrentCoordinate(double B, double L, double H) {
		return SysConstant.comDll.WGS84BLHToCurrentCoordinate(B, L, H);
	}

	@Override
	public String WGS84BLHToWGS84XYZ(double B, double L, double H) {
		return SysConstant.comDll.WGS84BLHToWGS84XYZ(B, L, H);
	}

	@Override
	public String currentCoordinateToWGS84BLH(double x, double y, double z) {
		return SysConstant.comDll.CurrentCoordinateToWGS84BLH(x, y, z);
	}

	@Override
	public String WGS84XYZToWGS84BLH(double x, double y, double z) {
		return SysConstant.comDll.WGS84XYZToWGS84BLH(x, y, z);
	}
	
	@Override
	public String getSourceList(String strIP, int port) {
		String s = "";
		String rs = SysConstant.comDll.GetSourceList(strIP, port);
		// Removes every occurrence of the success prefix, so a reply of the prefix followed by
		// "A,B" becomes "A,B".
		rs = rs.replace("1#BILLGIS#", "");
		// The values "", "-9999" and "0" are passed through unchanged instead of being turned into
		// a list.
		if("".equals(rs)){
			s = "";
		}else if("-9999".equals(rs)){
			s = "-9999";
		}else if("0".equals(rs)){
			s = "0";
		}else{
			// Each comma-separated name becomes one list entry, in order; "A,B" gives the two
			// entries A and B.
			String[] results = rs.split(",");
			List<String> sourceList = new ArrayList<String>();
			for (String sourceName : results) {
				sourceList.add(sourceName);
			}
			// If serialization throws, s keeps its initial value "".
			try {
				s = SysConstant.toJsonStr(sourceList);
			} catch (Exception e) {}
		}
		return s;
	}
	
	@Override
	public boolean connectCORS(String strIP, int port, String strGroupName,
			String strUserName, String strPwd, String openedSW, int moosePort) throws Exception {
		return SysConstant.comDll.ConnectCORS(strIP, port, strGroupName, strUserName, strPwd, openedSW, moosePort);
	}
	
	@Override
	public long checkStatus(int paras) throws Exception {
		long l;
		if(isStarted){
			System.out.println("devuser:checkStatus");
			l = decodeRus(SysConstant.comDll.CheckStatus(paras));
		}else{
			// Uses -9999, the same failure value decodeRus returns, so callers can handle both
			// cases alike.
			l = -9999;
		}
		return l;
	}
	
	@Override
	public long disconnectCORS() throws Exception {
		return decodeRus(SysConstant.comDll.DisconnectCORS());
	}

	@Override
	public long setSurveyParams(int surveyType, boolean saveResult, double hPositionPrecision, double vPositionPrecision,
			double hPositionPrecisionWeight, String hPointName) throws Exception {
		return SysConstant.comDll.SetSurveyParams(surveyType, saveResult, hPositionPrecision, vPositionPrecision,
				hPositionPrecisionWeight, hPointName);
	}

	@Override
	public long stopSurveyPoint() throws Exception {
		long l;
		if(isStarted){
			l = SysConstant.comDll.StopSurveyPoint();
		}else{
			l = -9999;
		}
		return l;
	}

	@Override
	public String getSurveyPoint() throws Exception{
		// Unlike startSurveyPoint and stopSurveyPoint, which return -9999, this method signals a
		// stopped server by throwing.
		if(!isStarted){
			throw new Exception();
		}
		return SysConstant.comDll.GetSurveyPoint();
	}

	@Override
	public long startSurveyPoint() throws Exception {
		long l;
		if(isStarted){
			l = SysConstant.comDll.StartSurveyPoint();
		}else{
			l = -9999;
		}
		return l;
	}

	@Override
	public Map<String, Object> getRadioStationStatusInfo() throws Exception {
//		返回结构：1#BILLGIS#电台类型#BILLGIS#频率（单位：MHz）#BILLGIS#工作方式#BILLGIS#网络协议#BILLGIS#功率
		String rs = SysConstant.comDll.GetRadioStationStatusInfo();
		System.out.println("dll:getRadioStationStatusInfo-->" + rs);
		// Throws when rs is non-null and is a leading part of the prefixed zero reply, for example
		// when it is that whole reply.
		if(rs != null && "1#BILLGIS#0".startsWith(rs)){
			throw new Exception();
		}
		Map<String, Object> radioInfoMap = new HashMap();
		// replaceFirst removes only the leading success prefix. The remaining fields split in the
		// order type, frequency, work mode, protocol, power; for example "X", "433.5", "1", "2",
		// "3" map to radioType "X", frequency 433.5 and workMode 1.
		String[] results = rs.replaceFirst("1#BILLGIS#", "").split("#BILLGIS#");
		// Fewer than five fields throws, and any fields past the fifth are ignored. Non-numeric
		// values in fields one to four throw NumberFormatException.
		if(results.length < 5){
			throw new Exception();
		}else{
			radioInfoMap.put("radioType", results[0]);
			radioInfoMap.put("frequency", Double.parseDouble(results[1]));
			radioInfoMap.put("workMode", Integer.parseInt(results[2]));
			radioInfoMap.put("protocol", Integer.parseInt(results[3]));
			radioInfoMap.put("power", Integer.parseInt(results[4]));
		}
		return radioInfoMap;
	}

	@Override
	public long setRadioStationStatusInfo(Map<String, Object> radioInfoMap) {
//		setRadioStationStatusInfo-->“电台类型#BILLGIS#频率（单位：MHz）#BILLGIS#工作方式#BILLGIS#网络协议#BILLGIS#功率”
		StringBuffer parameters = new StringBuffer();
		// Fields are joined in the same order getRadioStationStatusInfo reads them, without the
		// success prefix. A missing key is appended as the text "null".
		parameters.append(radioInfoMap.get("radioType")).append("#BILLGIS#").append(radioInfoMap.get("frequency"))
				.append("#BILLGIS#").append(radioInfoMap.get("workMode")).append("#BILLGIS#")
				.append(radioInfoMap.get("protocol")).append("#BILLGIS#").append(radioInfoMap.get("power"));
		return decodeRus(SysConstant.comDll.SetRadioStationStatusInfo(parameters.toString()));
	}

	@Override
	public long startRadioStation() {
		return decodeRus(SysConstant.comDll.StartRadioStation());
	}

	@Override
	public long stopRadioStation() {
		return decodeRus(SysConstant.comDll.StopRadioStation());
	}

	@Override
	public String getReceiverStatus() throws Exception {
		return SysConstant.comDll.GetReceiverStatus();
	}

	@Override
	public boolean getResultOfSetRadioStation() {
		return SysConstant.comDll.GetResultOfSetRadioStation();
	}
	
	@Override
	public String getVersionInfo() {
		return SysConstant.comDll.GetVersionInfo();
	}

	@Override
	public String getUndulation() {
		return SysConstant.comDll.GetUndulation();
	}

	/**********************************************************************************************************
	 * 工具方法
	 */
	
	/**
	 * 统一解析dll返回的结果
	 * @param rs
	 * @return 成功返回参数值结果，否则返回-9999
	 */
	public static final long decodeRus(String rs){
		// A reply of the success prefix followed by "42" returns 42, and any reply without the
		// prefix returns -9999. A prefixed but non-numeric remainder throws NumberFormatException.
		return rs.startsWith("1#BILLGIS#")?Long.parseLong(rs.replace("1#BILLGIS#", "")):-9999;
	}
	
	/**
	 * Parses twice. The outer object must have status 1 or a plain Exception is thrown, and its
	 * result field is then read as a string and parsed again into the returned object.
	 */
	public static final JSONObject getResult(String cResult) throws Exception{
		JSONObject resObj = (JSONObject) JSON.parse(cResult);
		if(resObj.getIntValue("status") != 1){
			throw new Exception();
		}
		return (JSONObject) JSON.parse(resObj.getString("result"));
	}

}
