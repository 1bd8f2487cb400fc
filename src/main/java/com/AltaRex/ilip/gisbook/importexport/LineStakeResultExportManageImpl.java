/*
 * Exports line stake-out results, pairing each stake point with the line its stake_lid points to.
 * For each page of points, it loads the referenced lines and realigns them to the points by
 * position. It then computes a LineStakeResult for each pair and writes one row per point built
 * from the point, line and result fields. HTML export writes the template head, then every line
 * paged 1000 at a time, then the point rows, then the template tail. The simple and rich field
 * lists choose which columns appear in each row.
 */
package com.AltaRex.ilip.gisbook.importexport;

import cn.altarex.math.CalculateUtils;

import com.AltaRex.framework.entity.LineTO;
import com.AltaRex.framework.entity.PageModel;
import com.AltaRex.framework.entity.View_feature_pointTO;
import com.AltaRex.framework.entity.View_taskManageTO;
import com.AltaRex.framework.util.PersistentUtil;
import com.AltaRex.ilip.gisbook.results.LineManage;
import com.AltaRex.ilip.gisbook.results.LineManageImpl;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;

public class LineStakeResultExportManageImpl extends StakeResultExportBase implements
		LineStakeResultExportManage,IOConstant,FileFormat,ContentFormat
{
	/**
	 * The three field lists per format line up with the three ExportData entries in
	 * getExportDataArray: point fields, then line fields (empty here, so point rows carry no line
	 * columns), then LineStakeResult fields.
	 */
	private static final String[] SIMPLE_SURVEY_FIELDS = {"name","code","x","y","z"};
	private static final String[] SIMPLE_STAKE_FIELDS = {};
	private static final String[] SIMPLE_RESULT_FIELDS = {"affiliationLine","offsetLine","stakeNo"};
	
	private static final String[] RICH_SURVEY_FIELDS = {"name","code","x"
		,"y","z","xprecise","yprecise","zprecise","rms","ant_height","time"};
	private static final String[] RICH_STAKE_FIELDS = {};
	private static final String[] RICH_RESULT_FIELDS = {"affiliationLine", "offsetLine", "stakeNo"
		, "offsetBeginPoint", "beginPointAltitudeIntercept", "offsetEndPoint", "endPointAltitudeIntercept"};
	
	/**
	 * Columns of the separate line table written ahead of the point rows in HTML export.
	 */
	private static final String[] LINE_FIELDS = {"name","code","len","method"
		,"bmileage","bpname","bx","by","bh","epname","ex","ey","eh","azimuth","gradien"};
	
	private LineManage lineMgr = new LineManageImpl();
	
	@SuppressWarnings("unchecked")
	@Override
	<T> PageModel<T> queryData(Class<T> clazz, int pageNo, int pageSize,
			String strWhere, String orderby) throws Exception {
		// The unchecked cast means every page comes from the line stake result query, whatever
		// clazz is passed in.
		return (PageModel<T>) resultsMgr.queryLineStakeResults(pageNo, pageSize,
				strWhere, orderby);
	}

	@Override
	protected void onWriteData(List<View_feature_pointTO> pointList, String rowDataSplit,
			BufferedWriter bw, RowData rowData, ExportData<?>[] exprtData)
			throws Exception {
		// Order matters: the where clause keeps only lines whose id appears among the points'
		// stake_lid values, and fillLine must realign that list before the calculation and writing
		// steps, which both index lines by point position.
		String idName = PersistentUtil.getIDFieldName(LineTO.class);
		String strWhere = getStoreDataSelectWhere(pointList, idName, 
				new StakeIDCallback() {
					@Override
					public int getStoreElementId(View_feature_pointTO p) {
						return p.getStake_lid();
					}
		});
		List<LineTO> lineList = lineMgr.queryData(LineTO.class, strWhere, idName);
		lineList = fillLine(pointList,lineList);
		List<LineStakeResult> stakeResultList = calcPointStakeResult(pointList, lineList);
		writeData(pointList, lineList, stakeResultList, rowDataSplit, bw, rowData, exprtData);
	}

	/**
	 * Walks the point, line and result lists by the same index, so all three must be as long as
	 * pointList; fillLine and calcPointStakeResult build them that way.
	 */
	private void writeData(List<View_feature_pointTO> pointList, List<LineTO> lineList,
			List<LineStakeResult> stakeResultList, String rowDataSplit,
			BufferedWriter bw, RowData rowData, ExportData<?>[] exprtData) throws Exception {
		int len = pointList.size();
		for(int i = 0; i < len ; i++){
			View_feature_pointTO p = pointList.get(i);
			LineTO l = lineList.get(i);
			LineStakeResult psr = stakeResultList.get(i);
			writeRowData(new Object[]{p,l,psr}, rowDataSplit, bw, rowData, exprtData);
		}
	}

	/**
	 * Entry i of the returned list belongs to point i; a point with no matching line gets a null
	 * entry.
	 */
	private List<LineStakeResult> calcPointStakeResult(
			List<View_feature_pointTO> pointList, List<LineTO> lineList) throws Exception {
		int len = pointList.size();
		List<LineStakeResult> stakeResultList = new ArrayList<LineStakeResult>(len);
		for( int i = 0; i < len; i++ ){
			View_feature_pointTO p = pointList.get(i);
			LineTO l = lineList.get(i);
			LineStakeResult r = calacPointStakeResult(p, l);
			stakeResultList.add(i, r);
		}
		return stakeResultList;
	}
	
	/**
	 * Returns null when either the point or the line is null, so the row for that point has no
	 * result object.
	 */
	private LineStakeResult calacPointStakeResult(View_feature_pointTO p, LineTO l) throws Exception {
		LineStakeResult r = null;
		if( l != null && p != null ){
			r = new LineStakeResult();
			r.affiliationLine = l.getName();
			
			// Altitude intercepts are the point height minus the line's begin or end height, e.g.
			// z 105.0 with bh 100.0 gives 5.0.
			r.beginPointAltitudeIntercept = p.getZ() - l.getBh();
			r.endPointAltitudeIntercept = p.getZ() - l.getEh();
			
			// Plane distances from the point to the line's begin and end points.
			r.offsetBeginPoint = CalculateUtils.calculatePlaneDistanceByTwoPoint(p, l.getLineBeginPoint());
			r.offsetEndPoint = CalculateUtils.calculatePlaneDistanceByTwoPoint(p, l.getLineEndPoint());
			// If the point-to-line distance throws, offsetLine is NaN and the export continues.
			try {
				r.offsetLine = CalculateUtils.calculatePointToLineDistance(p, l);
			} catch (Exception e) {
				e.printStackTrace();
				r.offsetLine = Double.NaN;
			}
			// The stake number is derived from the line's begin mileage.
			r.stakeNo = CalculateUtils.calculateStakePointStakeNoByLineBeginMileage(p, l);
		}
		return r;
	}
	
	/**
	 * Builds a list parallel to pointList in which entry i is the first line whose id equals point
	 * i's stake_lid, or null if none does. Points sharing a line get the same LineTO, and the
	 * search costs points times lines comparisons.
	 */
	private List<LineTO> fillLine(List<View_feature_pointTO> pointList, List<LineTO> lineList) {
		int len = pointList.size();
		int llen = lineList.size();
		List<LineTO> newList = new ArrayList<LineTO>(len);
		for(int i = 0; i < len; i++ ){
			View_feature_pointTO p = pointList.get(i);
			LineTO sl = null;
			for( int j = 0; j < llen; j++  ){
				LineTO l = lineList.get(j);
				if( p.getStake_lid() == l.getId() ){
					sl = l;
					break;
				}
			}
			newList.add(i,sl);
		}
		return newList;
	}
	
	@Override
	protected void exportHTMLData(File exportFile, int contentFormat,
			String appName, String appVersion, ExportData<?>[] exportDataArr)
			throws Exception {
		BufferedWriter bw = new BufferedWriter(new FileWriter(exportFile));
		// The formatted template must split on "<split/>" into at least three pieces, which frame
		// the line table and the point rows in that order.
		StringBuilder tempBuilder = getHTMLTemplateContent(contentFormat);
		String[] tempArr = getFormattedTemplateInfo( tempBuilder.toString()
				, contentFormat, appName, appVersion).split("<split/>");
		String headTemp = tempArr[0];
		String lineDataTemp = tempArr[1];
		String endTemp = tempArr[2];
		try {
			bw.write(headTemp);
			
			// The line table uses its own ExportData with LINE_FIELDS, separate from the
			// three-entry array used for point rows.
			ExportData<?>[] lineExportArr = {new ExportData<LineTO>(LineTO.class)};
			lineExportArr[0].fieldArr = LINE_FIELDS;
			// Line rows use TEMPLATE_DATA_SPLIT and htmlRowData, as the point rows do.
			writeLineData(bw,lineExportArr);
			
			bw.write(lineDataTemp);
			writeHTMLData( bw, exportDataArr);
			bw.write(endTemp);
		} catch (Exception e) {
			throw e;
		}finally{
			if( bw != null ){
				bw.close();
			}
		}
	}

	@Override
	protected void addSimpleHTMLArgs(List<Object> args,View_taskManageTO currentTask)
			throws Exception {
		super.addSimpleHTMLArgs(args, currentTask);
		// Appends the total line count after the base class's arguments for the simple template.
		args.add(lineMgr.recordCount(LineTO.class, null,null));
	}
	
	private void writeLineData(BufferedWriter bw, ExportData<?>[] exportData) 
			throws Exception {
		writeLineData(TEMPLATE_DATA_SPLIT, bw, htmlRowData, exportData); 
	}
	
	private void writeLineData(String rowDataSplit, BufferedWriter bw,
			RowData rowData, ExportData<?>[] exprtData) throws Exception {
		for( int pageNo = 1; true; pageNo++ ){
			PageModel<?> pageModel = lineMgr.queryData(LineTO.class, pageNo, 
					1000, null, null);
			int totalPage = pageModel.getTotalPage();
			@SuppressWarnings("unchecked")
			List<LineTO> lineList = (List<LineTO>) pageModel.getData();
			writeLineData(lineList, rowDataSplit, bw, rowData, exprtData);
			if( pageNo >= totalPage ){
				break;
			}
		}
	}
	private void writeLineData(List<LineTO> lineList, String rowDataSplit,
			BufferedWriter bw, RowData rowData, ExportData<?>[] exprtData) throws Exception {
		int len = lineList.size();
		for(int i = 0; i < len ; i++){
			LineTO l = lineList.get(i);
			writeRowData(new Object[]{l}, rowDataSplit, bw, rowData, exprtData);
		}
	}
	
	@Override
	protected long getStakeResultConut() throws Exception {
		return resultsMgr.queryLineStakeResultCount();
	}
	
	@Override
	protected StringBuilder getHTMLTemplateContent(int contentFormat)
			throws Exception {
		String fileName = "simple_line_stake_result.html";
		// Any format other than FORMAT_RICH falls back to the simple template.
		if( contentFormat == FORMAT_RICH ){
			fileName = "rich_line_stake_result.html";
		}
		return getTemplateContent(fileName);
	}

	@Override
	protected void addRichHTMLArgs(List<Object> args,
			View_taskManageTO currentTask) throws Exception {
		super.addRichHTMLArgs(args, currentTask);
		// As in the simple case, the line count follows the base arguments.
		args.add(lineMgr.recordCount(LineTO.class, null,null));
	}
	
	@Override
	protected ExportData<?>[] getExportDataArray(int contentFormat) {
		// Entry order (point, line, result) must match the Object[]{p,l,psr} rows built in
		// writeData; an unknown format leaves every fieldArr unset.
		ExportData<?>[] exportArr = {new ExportData<View_feature_pointTO>(View_feature_pointTO.class)
		,new ExportData<LineTO>(LineTO.class),new ExportData<LineStakeResult>(LineStakeResult.class)};
		switch (contentFormat) {
		case FORMAT_SIMPLE:
			exportArr[0].fieldArr = SIMPLE_SURVEY_FIELDS;
			exportArr[1].fieldArr = SIMPLE_STAKE_FIELDS;
			exportArr[2].fieldArr = SIMPLE_RESULT_FIELDS;
			break;
		case FORMAT_RICH:
			exportArr[0].fieldArr = RICH_SURVEY_FIELDS;
			exportArr[1].fieldArr = RICH_STAKE_FIELDS;
			exportArr[2].fieldArr = RICH_RESULT_FIELDS;
			break;
		default:
			break;
		}
		return exportArr;
	}
	
	/**
	 * Values computed per point; the field names match those listed in SIMPLE_RESULT_FIELDS and
	 * RICH_RESULT_FIELDS.
	 */
	public static class LineStakeResult{

		String affiliationLine;
		
		String stakeNo;
		
		double offsetBeginPoint;
		
		double beginPointAltitudeIntercept;
		
		double offsetEndPoint;

		double endPointAltitudeIntercept;

		double offsetLine;

	}
}
