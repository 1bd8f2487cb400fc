/*
 * Names the results-management request target and its operations for point results, points, point
 * categories, base stations, cached points, and points looked up by shape, IDs or line.
 * adjustBaseStation and updateBaseStation are separate operation strings even though they share
 * one description. Constructors forward the operation alone, with a parameter map, or with any
 * object.
 */
package cn.altarex.igsm.web;

import java.util.Map;

public class ResultsManageAction extends Action {
	
	/**
	 * Public, so callers can refer to the same action string; getAction returns it regardless of
	 * the operation.
	 */
	public final static String ACTION = "resultsManageAct";
	
	// 查询点的成果
	public final static String OPERATION_QUERY_POINT_RESULTS = "pointResults";
	
	//添加点到点存储表
	public final static String OPERATION_SAVE_POINT = "savePoint";
	
	// 根据ID查询点
	public final static String OPERATION_QUERY_POINT_BY_ID = "queryPointById";
	
	//删除点的成果
	public final static String OPERATION_DELETE_POINT = "deletePoint";
	
	// 修改点类别
	public final static String OPERATION_POINT_ADJUST_CATEGORY_OF_POINTS = "pointAdjustCategoryOfPoints";
	
	// 查询点类别信息
	public final static String OPERATION_POINT_CATEGORY_LIST = "pointCategoryList";
	
	// 按照点类型查询点类别信息
	public final static String OPERATION_POINT_CATEGORY_LIST_BY_POINT_TYPE = "pointCategoryListByPointType";
	
	//查询BaseStation
	public final static String OPERATION_QUERY_BASE_BY_ID = "queryBaseById";
	
	//修改BaseStation
	public final static String OPERATION_ADJUST_BASE_STATION = "adjustBaseStation";
	
	//修改BaseStation
	public final static String OPERATION_UPDATE_BASE_STATION = "updateBaseStation";
	
	//查询shape的点存储表
	public final static String OPERATION_QUERY_POINTS_BY_SHAPE_ID = "queryPointsByShapeId";
	
	//查询IDs的点存储表
	public final static String OPERATION_QUERY_POINTS_BY_IDS = "queryPointsByIDs";
	
	//查询缓存点
	public final static String OPERATION_QUERY_CACHE_POINTS = "queryCachePoints";
	
	//查询不含当前点基站的点类别数据
	public final static String OPERATION_POINT_CATEGORY_DATA_OF_NOT_HAVE_CURRENT_POINT_BASE = "pointCategoryDataOfNotHaveCurrentPointBase";
	
	// 按照线ID查询点
	public final static String OPERATION_QUERY_POINTS_BY_LINE_ID = "queryPointsByLineId";
	
	public ResultsManageAction(String operation, Map<String, Object> params) {
		super(operation, params);
	}
	
	/**
	 * Takes any object as the payload rather than one specific entity type.
	 */
	public ResultsManageAction(String operation, Object obj) {
		super(operation, obj);
	}

	public ResultsManageAction(String operation) {
		super(operation);
	}

	@Override
	public String getAction() {
		return ACTION;
	}
	
}
