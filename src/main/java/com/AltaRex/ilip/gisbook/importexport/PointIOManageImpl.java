/*
 * Imports and exports survey points as delimited text on top of IOBase. Export goes through the
 * point categories in turn and pages each one 1000 points at a time into the shared writer. Import
 * reads the coordinate system from the column names, where b and l together mean WGS84 and
 * anything else means plane. It then gives each point default metadata and converts it into the
 * other system, so both coordinate sets are filled. A first row counts as a title only if its
 * mapped field names equal the expected columns.
 */
package com.AltaRex.ilip.gisbook.importexport;

import android.util.Log;

import cn.altarex.coord.CoordinateConverter;
import cn.altarex.coord.CoordinateException;
import cn.altarex.coord.api.CoordinateType;
import cn.altarex.receiver.DiffType;
import cn.altarex.util.DateUtil;

import com.AltaRex.framework.entity.PageModel;
import com.AltaRex.framework.entity.Point;
import com.AltaRex.framework.entity.PointCategory;
import com.AltaRex.framework.entity.View_feature_pointTO;
import com.AltaRex.ilip.gisbook.results.ResultsManage;
import com.AltaRex.ilip.gisbook.results.ResultsManageImpl;

import java.io.BufferedWriter;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class PointIOManageImpl extends IOBase implements PointIOManage{
	
	private final String TAG = "PointIOManage";
	
	private ResultsManage resultsMgr = new ResultsManageImpl(true);
	
	public PointIOManageImpl() {
		super();
	}

	@Override
	protected boolean checkHaveTitle(String[] columnArr, String[] firstDataArr)
			throws Exception {
		// Maps the first row's names to field names and compares them with columnArr element by
		// element via Arrays.toString; a null row means there is no title.
		boolean b = false;
		if( firstDataArr == null ){
			b = false;
		}else{
			String[] newFirstLineArr = getImportFields(firstDataArr);
			b = Arrays.toString(columnArr).equals(Arrays.toString(newFirstLineArr)) ? true : false;
		}
		return b;
	}
	
	@Override
	protected String getExportTitle(String columns,String rowDataSplit) throws Exception {
		// String.split treats rowDataSplit as a regular expression; the field names are mapped
		// back to display column names before being joined with the same separator.
		String[] columnArr = getExportTitleColumns(columns.split(rowDataSplit));
		StringBuffer buff = new StringBuffer();
		for(int i = 0 ; i < columnArr.length ;i++ ){
			if( i != 0 ){
				buff.append(rowDataSplit);
			}
			buff.append(columnArr[i]);
		}
		return buff.toString();
	}
	
	private String[] getExportTitleColumns(String[] fieldNameArr)throws Exception {
		return replaceColumnsToFields(false,fieldNameArr);
	}

	private String[] getImportFields(String[] columnArr) throws Exception {
		return replaceColumnsToFields(true, columnArr);
	}

	@Override
	<T> PageModel<T> queryData(Class<T> clazz, int pageNo, int pageSize,
			String strWhere, String orderby) throws Exception
	{
		return resultsMgr.queryData(clazz, pageNo, pageSize, strWhere, orderby);
	}

	@Override
	<T> long saveData(List<T> dataList, Class<T> clazz) throws Exception {
		return resultsMgr.saveData(dataList, clazz);
	}
	
	public CoordinateType getImportDataCoordniateType(String[] columnArr){
		CoordinateType coordType = CoordinateType.CURRENT_PLANE;
		// Having both b and l wins even when x and y are also present; a null or empty array, or
		// neither pair, yields CURRENT_PLANE.
		if( columnArr != null && ( columnArr.length != 0 ) ){
			List<String> columnList = Arrays.asList(columnArr);
			if( columnList.contains(B)
				&& columnList.contains(L)){
				coordType = CoordinateType.WGS84;
			}else if( columnList.contains(X)
					&& columnList.contains(Y) ){
				coordType = CoordinateType.CURRENT_PLANE;
			}
		}
		return coordType;
	}
	
	@Override
	public <T> void setDefaultValues(String[] columnArr, List<T> dataList,
			Class<T> clazz) throws Exception {
		// Assumes dataList holds View_feature_pointTO. Every point gets the same detected
		// coordinate type, pointType 9, survey count 0 and no differential type. Each point's
		// three timestamps get one UTC time read for that point.
		CoordinateType ct = getImportDataCoordniateType(columnArr);
		int len = dataList.size();
		for( int i = 0 ; i < len; i++ ){
			View_feature_pointTO p = (View_feature_pointTO) dataList.get(i);
			Date d = DateUtil.getCurrentUTCTime();
			p.setTime(d);
			p.setStarttime(d);
			p.setEndtime(d);
			p.setSurveyCount(0);
			p.setCoord_type(ct.coordinateType);
			p.setPointType(9);
			p.setDiffType(DiffType.NONE.intVal());
			convertPointCoord(p,ct);
		}
	}
	
	/**
	 * Converts to the opposite system: WGS84 input fills the plane XYZ, and any other input fills
	 * BLH.
	 */
	public void convertPointCoord(Point p,CoordinateType currentCoordType) throws CoordinateException{
		CoordinateType toCoordType;
		if( currentCoordType == CoordinateType.WGS84 ){
			toCoordType = CoordinateType.CURRENT_PLANE;
		}else{
			toCoordType = CoordinateType.WGS84;
		}
		cn.altarex.coord.Point convertedPnt = CoordinateConverter.convert(p, toCoordType);
		// Types are compared by their coordinateType code, so only these two targets write
		// anything back.
		if( toCoordType.coordinateType == CoordinateType.WGS84.coordinateType ){
			p.setBLH(convertedPnt);
		}else if( toCoordType.coordinateType == CoordinateType.CURRENT_PLANE.coordinateType ){
			p.setXYZ(convertedPnt);
		}
	}

	@Override
	protected <T> void writeData(String[] columnNameArr, String rowDataSplit,
			Class<T> clazz, BufferedWriter bw) throws Exception 
	{
		// Writes category by category, each paged at 1000 points, so the output is grouped by
		// category.
		List<PointCategory> pointCatList= resultsMgr.queryPointCategoryList();
		long startTime = System.currentTimeMillis();
		int catLen = pointCatList.size();
		int total = 0;
		for( int i = 0; i < catLen;i++ ){
			PointCategory cat = pointCatList.get(i);
			int pageNo = 1;
			long catTotalCountStartTime = System.currentTimeMillis();
			while(true){
				long queryPageStartTime = System.currentTimeMillis();
				Log.d(TAG, "select In");
				PageModel<View_feature_pointTO> pageModel = 
						resultsMgr.queryCategoryOfPoints(pageNo, 1000, cat.getPointType(), cat.getId());
				int totalPage = pageModel.getTotalPage();
				List<View_feature_pointTO> pointList = pageModel.getData();
				Log.d(TAG, "query View_feature_pointTO page data " 
					+ (pointList != null ? pointList.size() : 0 )
					+ " use time(s)=" + ( (System.currentTimeMillis() - queryPageStartTime) / 1000));
				super.writeData(columnNameArr, rowDataSplit, pointList, bw);
				int totalCount = pageModel.getTotalCount();
				// The check runs before the increment: with totalPage 3, pages 1 and 2 continue
				// and page 3 stops. With totalPage 0 the first page is still written once. total
				// adds up each category's totalCount for logging only.
				if( totalPage <= pageNo++ ){
					total += totalCount;
					Log.d(TAG, "write category data " + totalCount
							+ " use time(s)=" + ((System.currentTimeMillis() - catTotalCountStartTime) / 1000));
					break;
				}
			}
		}
		Log.d(TAG, "export " + total +" data use time(s)=" + ( (System.currentTimeMillis() - startTime) / 1000));
	}
	
	@Override
	public <T> String importData(String rowDataSplit,
			String columns, String data) throws Exception {
		// Fixes the imported entity type to View_feature_pointTO.
		return importData(rowDataSplit, columns,
				data, View_feature_pointTO.class);
	}
	
	@Override
	public <T> String exportData(String columns, String rowDataSplit,
			boolean haveTitle, String fileName, String fileType)
			throws Exception {
		// Fixes the exported entity type to View_feature_pointTO.
		return exportData(columns, rowDataSplit, haveTitle,
				fileName, fileType, View_feature_pointTO.class);
	}
}
