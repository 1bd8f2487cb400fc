package com.AltaRex.ilip.gisbook;

import cn.altarex.framework.runtime.OSWrapper;

import com.AltaRex.framework.util.DynamicClassLoadUtil;

/**
 * JNI bindings to the AltaRexGISBook native libraries. Every method is static native, so the first
 * call runs the static block below. If a load there throws, that first call fails with
 * ExceptionInInitializerError and every later call fails with NoClassDefFoundError.
 */
public class AltaRexGisBookDll {
	static {

		// Outside Windows, the libraries are loaded by absolute path from
		// DynamicClassLoadUtil.tempFolder. On Windows only AltaRexGISBook is loaded, by name,
		// through java.library.path.
		if (!OSWrapper.isWindowsOS()) {
			// The start and done banners bracket the loads. A start banner with no matching done
			// banner on stdout means one of the loads in between threw.
			System.out.println("------------------------\n");
			System.out.println("load AltaRexGISBook Start!");
			System.out.println("------------------------\n");
			// 加载.so文件
			new InitAltaRexGisBookDll();
			// This must run before the System.load calls, and it gets the same folder that
			// getDllFullPath builds paths from. Calling it first initializes InitAltaRexGisBookDll,
			// which loads its own library. System.load below throws UnsatisfiedLinkError if a file
			// it names is absent.
			InitAltaRexGisBookDll.LoadSOs(DynamicClassLoadUtil.tempFolder);

			// Keep this order: CNCoordinateConvert and CNCORS are loaded before AltaRexGISBook. A
			// library can fail to load while libraries it links against are not yet loaded.
			System.load(AltaRexGisBookDll
					.getDllFullPath("CNCoordinateConvert"));
			System.load(AltaRexGisBookDll.getDllFullPath("CNCORS"));
			System.load(AltaRexGisBookDll.getDllFullPath("AltaRexGISBook"));

			System.out.println("------------------------\n");
			System.out.println("load AltaRexGISBook Done!");
			System.out.println("------------------------\n");
		} else
			System.loadLibrary("AltaRexGISBook");
	}

	/**
	 * Joins tempFolder, "/" and the platform file name. On Linux or Android, "CNCORS" maps to
	 * "libCNCORS.so", giving tempFolder + "/libCNCORS.so". The "/" separator matches the
	 * non-Windows branch, which is the only caller.
	 */
	private static String getDllFullPath(String libName) {
		String fullPath = DynamicClassLoadUtil.tempFolder + "/"
				+ System.mapLibraryName(libName);
		return fullPath;
	}

	/**
	 * 设置当前坐标系统
	 */
	@Deprecated
	public static native boolean SetCoordinateSystem(String codePrefix,
			String coordinateSystem);

	/**
	 * 设置新的坐标系统
	 */
	public static native boolean SetNewCoordinateSystem(String strCoordinateSystem);

	/**
	 * 获取当前坐标系统的参数值
	 */
	public static native String getCurrentCoordinateParameters();

	/**
	 * 设置当前的基准站GPGGA语句
	 */
	public static native void SetNEMAGPGGA(String baseStationGPGGA);

	/**
	 * 设置基准站位置偏移值
	 */
	public static native void setCurrentBaseStationOffset(double xOffset,
			double yOffset, double zOffset);

	/**
	 * 添加线型元素
	 */
	public static native String AddLineElement(String strJsonData);

	/**
	 * 插入线型元素，在指定索引之前
	 * 
	 * @param index
	 *            指定索引位置
	 */
	public static native String InsertLineElementBeforeAt(int index,
			String strJsonData);

	/**
	 * 插入线型元素，在指定索引之后
	 */
	public static native String InsertLineElementAfterAt(int index,
			String strJsonData);

	/**
	 * 删除线型元素
	 * 
	 * @param index
	 *            起始索引位置
	 * @param count
	 *            删除数量
	 */
	public static native String DeleteLineElement(int index, int count);

	/**
	 * 更新线型元素
	 */
	public static native String UpdateLineElement(String strJsonData);

	/**
	 * 获取线型元素
	 * 
	 * @param interval
	 *            间隔
	 */
	public static native String GetLineElements(int interval);

	/**
	 * 应用线型元素
	 */
	public static native String ApplyLineElementData(int addOneLeast);


	/**
	 * 添加横断面数据
	 */
	public static native String AddCrossSection(String strData);

	/**
	 * 插入横断面，在指定索引之前
	 */
	public static native String InsertCrossSectionBeforeAt(int index,
			String strData);

	/**
	 * 删除横断面
	 */
	public static native String DeleteCrossSection(int index, int step);

	/**
	 * 更新横断面
	 */
	public static native String UpdateCrossSection(String strSectionData);

	/**
	 * 获取横断面
	 */
	public static native String GetCrossSections(int interval);

	/**
	 * 应用横断面数据
	 */
	public static native String ApplyCrossSectionData(int applyLeastOneNew);

	
	/**
	 * 添加竖曲线
	 */
	public static native String AddGradeChangePoint(String strJsonData);

	/**
	 * 插入竖曲线数据，在指定索引之前
	 */
	public static native String InsertGradeChangePointBeforeAt(int index, String strData);

	/**
	 * 插入竖曲线数据，在指定索引之后
	 */
	public static native String InsertGradeChangePointAfterAt(int index, String strData);

	/**
	 * 删除竖曲线数据
	 */
	public static native String DeleteGradeChangePoint(int index, int count);

	/**
	 * 更新竖曲线
	 */
	public static native String UpdateGradeChangePoint(String strData);

	/**
	 * 获取竖曲线
	 */
	public static native String GetGradeChangePoints(int interval);

	/**
	 * 应用竖曲线
	 */
	public static native String ApplyGradeChangePointData(int applyLeastOneNew);

	
	/**
	 * 添加交点数据
	 */
	public static native String AddCrossingPoint(String strJsonData);

	/**
	 * 插入交点数据，在指定索引之前
	 */
	public static native String InsertCrossingPointBeforeAt(int index, String strData);

	/**
	 * 插入交点数据，在指定索引之后
	 */
	public static native String InsertCrossingPointAfterAt(int index, String strData);

	/**
	 * 删除交点数据
	 */
	public static native String DeleteCrossingPoint(int index, int count);

	/**
	 * 更新交点数据
	 */
	public static native String UpdateCrossingPoint(String strJsonData);

	/**
	 * 获取交点数据
	 */
	public static native String GetCrossingPoints(int interval);

	/**
	 * 应用交点数据
	 */
	public static native String ApplyCrossingPointData(int applyLeastOneNew);
	

	/**
	 * 将交点数据转换成线型元素数据
	 */
	public static native String ConvertCrossingPointToLineElementData(int interval);

	/**
	 * 将线型元素数据转换成交点数据
	 */
	public static native String ConvertLineElementToCrossingPointData(int interval);


	/**
	 * 开启离散点数据的生成线程
	 */
	public static native int StartPointStake(String paramJsonData);

	/**
	 * 离散点停止接口
	 */
	public static native void StopPointStake();

	/**
	 * 设置离散点数据生成参数
	 * 
	 * @param strJsonParams
	 *            参数json值
	 */
	public static native int SetPointStakeParams(String strJsonParams);

	/**
	 * 切换放样点
	 */
	public static native String ChangeStakePoint(int index);

	/**
	 * 切换放样
	 */
	public static native String ChangeStake(String strJsonData);

	/**
	 * 设置直线放样数据生成的参数
	 */
	public static native int SetStraightLineStakeParams(String strJsonParams);

	/**
	 * 初始化直线放样
	 */
	public static native String InitStraightLineStake(String strJsonData);

	/**
	 * 开启直线放样
	 */
	public static native String StartStraightLineStake(String strJsonData);

	/**
	 * 停止直线放样
	 */
	public static native void StopStraightLineStake();

	/**
	 * 开启道路放样
	 * @param  count 道路起点的个数
	 * @param  paramJsonData 放样参数，json字符串
	 */
	public static native String StartRoadStake(int count,String paramJsonData);
	/**
	 * 停止道路放样
	 */
	public static native void StopRoadStake();

	/**
	 * 切换道路放样
	 */
	public static native String ChangeRoadStake(String strJsonData);
	
	/**
	 * 创建道路平曲线
	 */
	public static native String CreateRoadHorizontalCurve(int type);
	
	/**
	 * 创建道路竖曲线
	 */
	public static native String CreateRoadVerticalCurve();

	
	/**
	 * 更新道路起点
	 * @param beginPointJson 起点信息
	 */
	public static native String UpdateRoadBeginPoint(String beginPointJson);
	
	/**
	 * 创建道路横断面
	 */
	public static native String CreateRoadCrossSection();
	
	/**
	 * 获取道路起点
	 */
	public static native String  GetRoadBeginPoint(int type);
	
	/**
	 * 获取道路放样信息
	 */
	public static native String GetRoadStakeInfo();

	/**
	 * 根据里程计算道路点
	 */
	public static native String CalculateRoadPointByMileage(String strJsonData);

	/**
	 * 根据点计算里程和偏距
	 */
	public static native String CalculateMileageAndOffsetByPoint(String strJsonData);
	
	/**
	 * 初始化差分数据发送客户端
	 */
	public static native int InitSendDiffDataClient(String strDestIP, int nPort);

	/**
	 * 开始RTK点测量
	 */
	public static native int StartSurveyPoint();

	/**
	 * 停止RTK点测量
	 */
	public static native int StopSurveyPoint();

	/**
	 * 设置RTK点测量相关的参数
	 */
	public static native int SetSurveyParams(int nAntennaType, boolean nMode,
			double nReduceHeight, double nReduceXOffset, double nReduceYOffset,
			String strPointCode);

	/**
	 * 获取测量点数据
	 */
	public static native String GetSurveyPoint();

	/**
	 * 同步开始RTK点测量
	 */
	public static native String StartSyncSurveyPoint();

	/**
	 * 获取当前位置的WGS84经纬度坐标
	 */
	public static native String GetPositionWGS84BLH();

	/**
	 * 创建临时任务
	 */
	public static native String CreateTempTask(String projectName);

	/**
	 * 设置当前任务
	 */
	public static native String SetCurrentTask(String taskName);

	/**
	 * 设置配置项
	 */
	public static native String SetConfig(String key, String value);

	/**
	 * 获取指定位置的地面高
	 */
	public static native double GetSurveyPositionAltitude(double dLatitude,
			double dLongitude);

	/**
	 * 获取高程异常值
	 */
	public static native String GetUndulation();

	/**
	 * 设置EGM模型
	 */
	public static native void SetEGMModel(boolean isUserDefinedGeoid,
			String userDefinedGeoidPath);

	/**
	 * 获取接收机的截止角度
	 */
	public static native String GetElevationCutoffAngle();

	/**
	 * 获取接收机的DOP
	 */
	public static native String GetDOP();

	/**
	 * 计算两点间的长度
	 */
	public static native double CalculateLengthByTwoPoint(String strPointArray);

	/**
	 * 计算点到线的距离
	 */
	public static native double CalculatePointToLineDistance(String strPoint,
			String strLine);

	/**
	 * 计算点位于线的哪一侧
	 */
	public static native int CalculatePointOnLineSide(String strJsonData);

	/**
	 * 根据线段和距离计算平行线段的端点
	 */
	public static native String CalculateParallelSegmentEndpointsBySegmentAndDistance(
			String strJsonData);

	/**
	 * 计算X方向偏移
	 */
	public static native String CalculateXOffset(String strJsonData);

	/**
	 * 连接PDA TCP服务
	 */
	public static native void ConnectPDATCPCaster(String strIP, int nPort);

	/**
	 * 检查PDA TCP客户端状态
	 */
	public static native String CheckPDATCPClientStatus();

	/**
	 * 关闭PDA TCP客户端
	 */
	public static native void ClosePDATCPClient();

	/**
	 * 获取GPRS CORS状态
	 */
	public static native int GetGPRSCORSStatus();
	
	/**
	 *  获取当前版本信息
	 */
	public static native String GetVersionInfo();
	
	/**
	 *  计算当前天线总高
	 */
	public static native double CalculateAntennaTotalHeightByAntennaParams(String paramJson);
	
	/**
	 *  设置天线参数
	 */
	public static native int SetAntennaParams(String paramJson);
	
	/**
	 * WGS84坐标转换为当前坐标系
	 * 
	 * @param dB
	 *            ：B坐标
	 * @param dL
	 *            ：L坐标
	 * @param dH
	 *            ：H坐标
	 */
	public static native String WGS84BLHToCurrentCoordinate(double dB,
			double dL, double dH);

	/**
	 * 当前坐标系转换为WGS84坐标
	 */
	public static native String CurrentCoordinateToWGS84BLH(double dNorthing,
			double dEasting, double dH);

	/**
	 * WGS84坐标系转换为WGS84空间直角坐标系
	 */
	public static native String WGS84BLHToWGS84XYZ(double dB, double dL, double dH);

	/**
	 * WGS84空间直角坐标系转换为WGS84坐标系
	 */
	public static native String WGS84XYZToWGS84BLH(double dX, double dY, double dZ);

	/**
	 * 获取当前卫星状态信息
	 */
	public static native String GetSatelliteStatus();

	/**
	 * 从流动站获取源列表
	 */
	public static native String GetSourceListFromRover();

	/**
	 * 获取源列表
	 */
	public static native String GetSourceList(String strHostIP, int nHostPort);

	/**
	 * 连接Ntrip Caster
	 */
	public static native void ConnectNtripCaster(String strHostip,
			int nHostPort, String strUsername, String strPassword,
			String strQueryCaster);

	/**
	 * 检查连接是否正常
	 */
	public static native String CheckNtripClientStatus();

	/**
	 * 关闭连接
	 */
	public static native void CloseNtripClient();

	/**
	 * 处理接收到的数据
	 */
	public static native boolean ReceiveData(byte[] byData, int nCount);

	/**
	 * 获取连接的基站信息
	 */
	public static native String GetBaseStationInfo();

	/**
	 * 设置传感器值
	 */
	public static native void SetSensorValues(int nSensorType, String sValue);

	/**
	 * 获取接收机状态
	 */
	public static native String GetReceiverStatus();

	/**
	 * 获取接收机位置
	 */
	public static native String GetReceiverPosition();

	/**
	 * 获取接收机功能注册列表
	 */
	public static native String GetReceiverFunctionRegistList(String sValue);

	/**
	 * 获取卫星信息
	 */
	public static native String GetSatelliteInfo();
	
	/**
	 * 设置是否支持传感器
	 */
	public static native void SetSupportSensor(int nSensorType,boolean bCanUse);
	
	/**
	 * 获取放样点数据
	 * @param nInterval 间隔
	 */
	public static native String GetStakePoints(int nInterval, double dLengthOfStraightLine);
	
	/**
	 * 获取主点数据
	 * @param nInterval 间隔
	 */
	public static native String GetMajorPoints(int nInterval);
	
	/**
	 * 计算线段终点坐标
	 */
	public static native String CalculateLineSegmentEndPoint(String strCalcLineP1P2Json);
	
	/**
	 * 获取竖曲线直线段
	 */
	public static native String GetVertCurveStraightLine(int interval);

	/**
	 * 更新竖曲线直线段
	 */
	public static native String UpdateVertCurveStraightLine(String strJsonData);

	/**
	 * 获取竖曲线主点数据
	 */
	public static native String GetVerticalCurveMajorPoints(int interval);

	/**
	 * 获取竖曲线放样点数据
	 */
	public static native String GetVerticalCurveStakePoints(int interval,
			double dLengthOfStraightLine);
	
	/**
	 * 获取竖曲线表
	 * @param interval int类型的间隔
	 */
	public static native String GetVerticalCurveTable(int interval);
	
	/**
	 * 设置水平曲线参数
	 */
	public static native boolean SetHorizontalParameter(boolean isUserDefinedProperty,double dRefenceXyInterSectionTableStationNumberValue,
														double dRefenceXyInterSectionTableStartXValue,double dRefenceXyInterSectionTableStartYValue,
														double dRefenceXyInterSectionTableStartAngleValue,String strReferenceCoordinate,
														double dReferenceXyInterSectionTableStationNumberIntervalValue);
	/**
	 * 设置竖曲线参数
	 */
	public static native boolean SetVerticalParameter(boolean isUserDefinedProperty,double dReferenceZInterSectionStationNumberValue,
														double dReferenceZIntersectionElevationValue,double dReferenceZIntersectionPreviousGradientValue,
														double dReferenceZIntersectionNextGradientValue,double dReferenceZIntersectionCircularCurveRadiusValue);
	
	/**
	 *  设置投影偏差文件目录
	 */
	public static native boolean SetStereographicProjectionAdjustFileDirectory(String strDirectory);
		
	/**
	 * 获取EGM改正结果
	 */
	public static native String GetEGMAdjustResult();

	/**
	 * 获取设置电台的结果
	 */
	public static native boolean GetResultOfSetRadioStation();
	
	/**
	 * 启动电台
	 */
	public static native String StartRadioStation();
	
	/**
	 * 停止电台
	 */
	public static native String StopRadioStation();
	
	/**
	 * 获取电台状态信息
	 */
	public static native String GetRadioStationStatusInfo();
	
	/**
	 * 设置电台状态信息
	 */
	public static native String SetRadioStationStatusInfo(String sValue);

	/**
	 * 启动服务
	 */
	public static native boolean StarServer(String strJsonData);

	/**
	 * 停止服务
	 */
	public static native boolean StopServer();
	
	/**
	 *  获取点放样信息
	 */
	public static native String GetPointStakeInfo();

	/**
	 *  获取直线放样信息
	 */
	public static native String GetStraightLineStakeInfo();

	/**
	 * 获取道路平曲线离散点数据
	 */
	public static native String GetRoadHorizontalCurveDiscreteData(int interval);
	
	/**
	 * 获取道路竖曲线离散点数据
	 */
	public static native String GetRoadVerticalCurveDiscreteData(int interval);
	
	/**
	 * 关闭NTRIP连接服务
	 */
	@Deprecated
	public static native String DisconnectCORS();
	
	/**
	 * 检查状态
	 */
	@Deprecated
	public static native String CheckStatus(int obj);

	/**
	 * 连接NTRIP Caster服务
	 */
	@Deprecated
	public static native boolean ConnectCORS(String strHostIP, int nHostPort,
			String strUserName, String strPassword, String strMountPoint,
			String strConnectType, int nUpdateInterval);

	/**
	 * 添加点检对
	 */
	public static native boolean AddPointCheckPair(String pair);

	/**
	 * 计算H点检的结果
	 */
	public static native String CalcAndGetHPointCheckResult();
	
	/**
	 * 计算V点检的结果
	 */
	public static native String CalcAndGetVPointCheckResult();
	
	/**
	 * 清除上次点检状态
	 */
	public static native void ClearPointCheckStatus();

}
