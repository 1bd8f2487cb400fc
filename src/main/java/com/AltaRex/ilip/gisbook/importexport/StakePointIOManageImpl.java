/*
 * Imports and exports stake points as Stake_pointTO records. A PointIOManageImpl handles
 * coordinate type detection, coordinate conversion, title detection and export titles, and a
 * StakePointManage does the paged reads and saves. The public exportData and importData fix the
 * record class to Stake_pointTO and pass on to the IOBase variants, while the other overrides
 * supply storage and column handling.
 */
package com.AltaRex.ilip.gisbook.importexport;

import cn.altarex.coord.api.CoordinateType;

import com.AltaRex.framework.entity.PageModel;
import com.AltaRex.framework.entity.Stake_pointTO;
import com.AltaRex.ilip.gisbook.results.StakePointManage;
import com.AltaRex.ilip.gisbook.results.StakePointManageImpl;

import java.util.List;

public class StakePointIOManageImpl extends IOBase implements
		PointIOManage {

	private PointIOManageImpl pointIOMgr;

	private StakePointManage stakePointMgr;

	public StakePointIOManageImpl() {
		pointIOMgr = new PointIOManageImpl();
		stakePointMgr = new StakePointManageImpl();
	}

	@Override
	public <T> void setDefaultValues(String[] columnArr, List<T> dataList,
			Class<T> clazz) throws Exception {
		// The coordinate type is derived once from the import column names and then applied to
		// every row.
		CoordinateType ct = pointIOMgr.getImportDataCoordniateType(columnArr);
		int len = dataList.size();
		for (int i = 0; i < len; i++) {
			// The cast requires dataList to hold Stake_pointTO whatever T is, and any other
			// element type throws ClassCastException.
			Stake_pointTO point = (Stake_pointTO) (dataList.get(i));
			point.setCoord_type(ct.coordinateType);
			// Runs after the coordinate type is stored on the point, so the converted point
			// carries the detected type.
			pointIOMgr.convertPointCoord(point, ct);
		}

	}

	/**
	 * 检测要导入的数据是否有标题
	 * 
	 * @param columnArr
	 *            导入时指定的字段数组
	 * @param firstDataArr
	 *            第一行数据字段数组
	 * @return true表示有标题，否则无标题
	 */
	@Override
	protected boolean checkHaveTitle(String columnArr[], String[] firstDataArr)
			throws Exception {
		return pointIOMgr.checkHaveTitle(columnArr, firstDataArr);
	}

	/**
	 * 获取实际导出的数据标题
	 * 
	 * @param columns
	 *            要导出的字段名，字段名如果需要多个，以逗号分隔
	 * @param rowDataSplit
	 *            行元素之间的分隔符
	 * @return 实际导出的数据标题
	 */
	@Override
	protected String getExportTitle(String columns, String rowDataSplit)
			throws Exception {
		return pointIOMgr.getExportTitle(columns, rowDataSplit);
	}

	/**
	 * 导出数据
	 * 
	 * @param columns
	 *            导出的字段
	 * @param rowDataSplit
	 *            行元素之间的分隔符
	 * @param haveTitle
	 *            是否包含标题
	 * @param fileName
	 *            导出文件名
	 * @param fileType
	 *            导出的文件类型
	 * @return 导出目标文件名
	 * @throws Exception
	 */
	@Override
	public <T> String exportData(String columns, String rowDataSplit,
			boolean haveTitle, String fileName, String fileType)
			throws Exception {
		// The generic T is unused, and the record class is always Stake_pointTO.
		return exportData(columns, rowDataSplit, haveTitle, fileName, fileType,
				Stake_pointTO.class);
	}

	/**
	 * 导入数据
	 * 
	 * @param rowDataSplit
	 *            行元素之间的分隔符
	 * @param columns
	 *            导入的字段
	 * @param data
	 *            需要导入的数据
	 * @return 导入结果
	 * @throws Exception
	 */
	@Override
	public <T> String importData(String rowDataSplit, String columns,
			String data) throws Exception {
		return importData(rowDataSplit, columns, data,
				Stake_pointTO.class);
	}

	@Override
	<T> PageModel<T> queryData(Class<T> clazz, int pageNo, int pageSize,
			String strWhere, String orderby) throws Exception {
		// Paging, filtering and ordering are all left to the stake point manager.
		return stakePointMgr.queryData(clazz, pageNo, pageSize, strWhere,
				orderby);
	}

	@Override
	<T> long saveData(List<T> dataList, Class<T> clazz) throws Exception {
		// Returns the manager's count unchanged.
		return stakePointMgr.saveData(dataList, clazz);
	}
}
