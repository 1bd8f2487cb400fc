/*
 * Builds pointAdjustAct.do URLs for calculating a point adjustment, confirming and saving its
 * result, saving its parameters, and listing or deleting collected points.
 */
package cn.altarex.igsm.web;

import com.AltaRex.framework.entity.Point_adjustTO;

import java.util.Map;

/**
 * @title PointAdjustAction.java
 * 
 * @description 点校正Action
 */
public class PointAdjustAction extends Action {
	
	private static final String ACTION = "pointAdjustAct";
	
	/** 点校正计算 */
	public static final String OPERATION_POINT_ADJUST_CALC = "pointAdjustCalc";
	
	/** 确定点校正(保存计算结果) */
	public static final String OPERATION_CONFIRM_POINT_ADJUST = "confirmPointAdjust";
	
	/** 保存点校正参数 */
	public static final String OPERATION_SAVE_POINT_ADJUST = "savePointAdjust";
	
	/** 点校正采集列表 */
	public static final String OPERATION_POINT_ADJUST_LIST = "pointAdjustList";
	
	/** 删除点校正采集数据 */
	public static final String OPERATION_DELETE_POINT_ADJUST = "deletePointAdjust";

	public PointAdjustAction(String operation) {
		super(operation);
	}

	public PointAdjustAction(String operation, Map<String, Object> params) {
		super(operation, params);
	}
	
	/**
	 * A Point_adjustTO goes out as one JSON "params" value, for example
	 * "...pointAdjustAct.do?act=savePointAdjust&params=%7B...%7D".
	 */
	public PointAdjustAction(String operation, Point_adjustTO pointAdjust) {
		super(operation, pointAdjust);
	}

	@Override
	public String getAction() {
		return ACTION;
	}

}
