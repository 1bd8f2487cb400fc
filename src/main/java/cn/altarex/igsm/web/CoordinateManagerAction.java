/*
 * Builds coordinateManagerAct.do URLs for coordinate systems, ellipsoids, datums, projections,
 * height anomalies and checks on coordinate names. Entities and JSON objects are sent as one JSON
 * "params" value; maps are sent as separate parameters.
 */
package cn.altarex.igsm.web;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;

public class CoordinateManagerAction extends Action {

	private static final String ACTION = "coordinateManagerAct";

	/** 获取所有坐标系统 */
	public static final String OPERATION_COORDINATE = "coordinate";
	
	/** 获取所有椭球参数 */
	public static final String OPERATION_ELLIPSOID_LIST = "ellipsoidList";
	
    public static final String OPERATION_DATUM="datum";
	
	/** 获取所有的投影参数 */
	public static final String OPERATION_PROJECTION_LIST = "projectionList";
	
	/** 保存用户定义坐标系统 */
	public static final String OPERATION_SAVE_COORDINATE = "saveCoordinate";
	
	/** 删除用户定义椭球参数 */
	public static final String OPERATION_DELETE_COORDINATE = "deleteCoordinate";
	
	/** 查询用户所有自定义的坐标系统参数 */
	public static final String OPERATION_QUERY_USER_DEFINED_COORDINATE = "queryUserDefinedCoordinate";
	
	/** 查询所有原始坐标系 */
	public static final String OPERATION_ORIGINAL_COORDINATE_LIST = "originalCoordinateList";
	
	/** 根据投影名称获取投影参数 */
	public static final String OPERATION_GET_PROJECTION_PARAMS_BY_PROJECTION_NAME = "getProjectionParamsByProjectionName";
	
	/** 查询当前国家所有的坐标系 */
	public static final String OPERATION_QUERY_COORDINATE_BY_COUNTRY = "queryCoordinateByCountry";
	
	/** 根据convdid 获取投影参数  */
	public static final String OPERATION_GET_PROJECT_PARAMS_BY_CONVID = "getProjectParamsByConvId";
	
	/** 查询高程异常  */
	public static final String OPERATION_QUERY_HEIGHT_ANOMALY = "queryHeightAnomaly";
	/** 判断坐标名称是否已经存在 */
	public static final String OPERATION_COORDINATE_NAME_EXSIT = "coordinateNameExsit";
	/** 添加预设的参数 */
	public static final String OPERATION_ADD_PREDEFINED_COORDINATE = "addPredefinedCoordinate";
	

	public CoordinateManagerAction(String operation) {
		super(operation);
	}

	public CoordinateManagerAction(String operation, Map<String, Object> params) {
		super(operation, params);
	}
	
	/**
	 * Any other object, such as an entity, becomes one JSON "params" value. An argument typed as
	 * Map picks the constructor above and is sent as separate parameters instead.
	 */
	public CoordinateManagerAction(String operation, Object obj) {
		super(operation, obj);
	}

	/**
	 * The cast to Object selects Action's JSON-serializing constructor. JSONObject also implements
	 * Map, so without the cast the Map overload would be chosen and its entries would be spread
	 * into separate parameters.
	 */
	public CoordinateManagerAction(String operation, JSONObject obj) {
		super(operation, (Object) obj);
	}
	@Override
	public String getAction() {
		return ACTION;
	}

}
