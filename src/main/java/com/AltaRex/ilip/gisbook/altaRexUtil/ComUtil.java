/*
 * Declares the operations exposed over the shared receiver component. These cover server start and
 * stop, satellite, DOP and position queries, coordinate-system setup and conversion, point checks,
 * CORS connection, point survey, radio station control, and version and undulation queries. In the
 * one shown implementation, ComUtilImpl, each method delegates to SysConstant.comDll. Results come
 * back either as raw strings, as JSON text, or as numbers decoded from prefixed replies, where
 * -9999 marks failure.
 */
package com.AltaRex.ilip.gisbook.altaRexUtil;

import java.util.Map;

public interface ComUtil {
	
	public String getSatelliteStatus();
	
	public double getElevationCutoffAngle();
	
	public String getDOP();
	
	public String getBaseStationInfo();
	
	public String getPositionWGS84BLH() throws Exception;
	
	/**
	 * ComUtilImpl returns false here without forwarding the bytes while the server is not started.
	 */
	public boolean ReceiveData(byte[] msgBtyes, int length) throws Exception;
	
	public boolean StartServer(String params) throws Exception;
	
	public boolean StopServer() throws Exception;
	
	/**
	 * The return type is boxed because ComUtilImpl returns null instead of a code when the server
	 * is not started.
	 */
	public Long setCurrentTask(String taskName) throws Exception;

	public long createTempTask(String taskName) throws Exception;

	public boolean setCoordinateSystem(String xmlFile, String coordinateType);

	public boolean setHorizontalParameter(boolean isDivergenceCorrect,
			double da, double df, double dtx, double dty, String adZoneNum, double dScala);

	public boolean setVerticalParameter(boolean isDivergenceCorrect,
			double da, double db, double dc, double ke, double kn);

	public String getCurrentCoordinateParameters();

	public void clearPointCheckStatus();

	public boolean addPointCheckPair(String parameters);

	public String calcAndGetHPointCheckResult();

	public String calcAndGetVPointCheckResult();

	public String WGS84BLHToCurrentCoordinate(double B, double L, double H);

	public String WGS84BLHToWGS84XYZ(double B, double L, double H);

	public String currentCoordinateToWGS84BLH(double x, double y, double z);

	public String WGS84XYZToWGS84BLH(double x, double y, double z);
	
	public String getSourceList(String strIP, int port) throws Exception;
	
	public boolean connectCORS(String strIP, int port, String strGroupName,
			String strUserName, String strPwd, String openedSW,
			int moosePort) throws Exception;
	
	/**
	 * ComUtilImpl returns -9999 when the server is not started; otherwise it returns the decoded
	 * reply of comDll.CheckStatus.
	 */
	public long checkStatus(int timeoutTime) throws Exception;
	
	public long disconnectCORS() throws Exception;

	public long setSurveyParams(int surveyType, boolean saveResult, double hPositionPrecision, double vPositionPrecision, double hPositionPrecisionWeight, String hPointName) throws Exception;

	public String getSurveyPoint() throws Exception;

	public long stopSurveyPoint() throws Exception;
	
	public long startSurveyPoint() throws Exception;

	/**
	 * ComUtilImpl builds the map with the keys radioType, frequency, workMode, protocol and power.
	 */
	public Map<String, Object> getRadioStationStatusInfo() throws Exception;

	/**
	 * The map must carry the same five keys that getRadioStationStatusInfo produces.
	 */
	public long setRadioStationStatusInfo(Map<String, Object> radioInfoMap);

	public long startRadioStation();

	public long stopRadioStation();

	public String getReceiverStatus() throws Exception;
	
	public boolean getResultOfSetRadioStation();
	
	public String getVersionInfo();

	public String getUndulation();

}
