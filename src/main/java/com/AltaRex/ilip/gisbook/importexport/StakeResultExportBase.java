/*
 * Exports stake-out point results to HTML and TXT files and reports the file URLs as JSON.
 * exportData gets the column groups for the content format once, then writes one file per
 * requested format. Rows come from writeData, which pages through View_feature_pointTO with the
 * subclass's queryData and passes each page to onWriteData. Subclasses build each row's per-group
 * objects and emit them through writeRowData, which joins groups with the separator and optionally
 * rewraps the line through a RowData hook. HTML headers come from a template filled by
 * getFormattedTemplateInfo, whose argument order must match the template's placeholders.
 */
package com.AltaRex.ilip.gisbook.importexport;

import cn.altarex.coord.entity.Coordinate;
import cn.altarex.coord.entity.Ellipsoid;
import cn.altarex.coord.entity.HorizontalCheck;
import cn.altarex.coord.entity.Parameter;
import cn.altarex.coord.entity.Projection;
import cn.altarex.coord.entity.SevenParameter;
import cn.altarex.coord.entity.Unit;
import cn.altarex.coord.entity.VerticalCheck;
import cn.altarex.resource.Resources;
import cn.altarex.util.DegreeConvertUtil;
import cn.altarex.util.NumberFormatUtil;

import com.AltaRex.framework.entity.PageModel;
import com.AltaRex.framework.entity.Sdo_CS;
import com.AltaRex.framework.entity.View_feature_pointTO;
import com.AltaRex.framework.entity.View_taskManageTO;
import com.AltaRex.framework.util.MyTimeZone;
import com.AltaRex.framework.util.PersistentUtil;
import com.AltaRex.framework.util.TextUtil;
import com.AltaRex.ilip.gisbook.mission.missionManage.TaskManage;
import com.AltaRex.ilip.gisbook.mission.missionManage.TaskManagerImpl;
import com.AltaRex.ilip.gisbook.results.ResultsManage;
import com.AltaRex.ilip.gisbook.results.ResultsManageImpl;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public abstract class StakeResultExportBase extends IOBase implements FileFormat,ContentFormat{
	/**
	 * Column separator for HTML rows. It has no regex metacharacters, so htmlRowData's replaceAll
	 * matches it literally.
	 */
	protected static final String TEMPLATE_DATA_SPLIT = "<split/>";
	
	/**
	 * Resource keys chosen by the integer value of projection parameter id 52: 0 gives the first
	 * key and 1 the second.
	 */
	static String[] HEMISPHERE_VALUE_KEYS = {"hemisphere_north","hemisphere_south"};
	/**
	 * Resource keys chosen the same way for projection parameter id 53.
	 */
	static String[] CENTER_FLAG_VALUE_KEYS = {"projection_center","projection_center_equator"};
	
	
	/**
	 * Turns a joined row into one table row, so HTML rows carry no CRLF-separated columns of their
	 * own.
	 */
	protected RowData htmlRowData = new RowData(){
		public String writeRowData(Object[] dataArr,String rowDataSplit, BufferedWriter bw, StringBuffer rowData,ExportData<?>...exportData) {
			// replaceAll treats rowDataSplit as a regular expression. writeHTMLData passes
			// TEMPLATE_DATA_SPLIT, so only that marker in the joined row becomes a cell boundary.
			return "<tr><td>"+rowData.toString().replaceAll(rowDataSplit, "</td><td>")+"</td></tr>";
		}};
		
	/**
	 * Supplies the current task, its coordinate system and related data to the HTML header
	 * arguments.
	 */
	protected  ResultsManage resultsMgr = new ResultsManageImpl();
	protected  TaskManage taskMgr = new TaskManagerImpl();
	
	/**
	 * Loaded from the "io" bundle in the constructor. If that fails, the exception is only printed
	 * and res stays null.
	 */
	protected Resources res;
	
	public StakeResultExportBase(){
		try {
			this.res  = new Resources("io");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Every call throws: this class only exports.
	 */
	@Override
	<T> long saveData(List<T> dataList, Class<T> clazz) throws Exception {
		throw new Exception("not implement");
	}
	
	
	/**
	 * Returns {"code":1,"exportURL":[...]} with one URL per recognised format, in list order.
	 * Unknown format codes are skipped without a URL, and an empty list yields code 1 with an
	 * empty array. Any exception gives code -1 with no exportURL key, though files written before
	 * it are kept.
	 */
	public String exportData(String fileName,List<Integer> fileFormatList,int contentFormat,String appName,String appVersion){
		JSONObject resObj = new JSONObject();
		// Fetched once, so the HTML and TXT files share the same column groups.
		ExportData<?>[] exportArr = getExportDataArray(contentFormat);
		JSONArray exportURLSArr = new JSONArray();
		try {
			for (int i=0;i<fileFormatList.size();i++) {
				File exportFile = null;
				int fileFormat=fileFormatList.get(i);
				switch (fileFormat) {
				case FORMAT_HTML:
					exportFile = generateFile(fileName, ".html");
					exportHTMLData(exportFile, contentFormat, appName, appVersion, exportArr);
					break;
				case FORMAT_TXT:
					exportFile = generateFile(fileName, ".txt");
					// TXT output separates columns with a single space and starts with a title
					// line.
					exportTXTData(true," ", exportFile, exportArr);
					break;
				default:
					break;
				}
				if(exportFile != null){
					String url = getExportURL(exportFile);
					exportURLSArr.add(url);
				}
			}
			resObj.put("code", 1);
			resObj.put("exportURL", exportURLSArr);
		} catch (Exception e) {
			resObj.put("code", -1);
			e.printStackTrace();
		}
		
		return resObj.toJSONString();
	}
	
	protected void exportTXTData(boolean haveTitle,String rowDataSplit,File exportFile,ExportData<?>[] exportDataArr) throws Exception{
		BufferedWriter bw = null;
		try {
			// Opened in append mode, so anything already in exportFile stays and the title and
			// rows follow it.
			bw = new BufferedWriter(new FileWriter(exportFile, true));
			if(haveTitle){
			StringBuffer title = getExportTitle(rowDataSplit,exportDataArr);
				bw.write(title.toString());
				bw.write("\r\n");
			}
			// No RowData hook here, so each TXT line is the plain joined row.
			writeData(rowDataSplit,bw,null,exportDataArr);
		} finally {
			if (bw != null) {
				try {
					bw.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	
	protected void writeData(String rowDataSplit,BufferedWriter bw,RowData rowData,ExportData<?>[] exprtData) throws Exception{
		
		int pageNo=1;
		while(true){
			// Filtering and ordering are left to the subclass's queryData, since both are passed
			// as null.
			PageModel<?> pageModel = queryData(View_feature_pointTO.class, pageNo, 1000,null, null);
			// Re-read on every page. When it is 0, page 1 is still queried and written once,
			// because 1 >= 0 ends the loop. With totalPage 3, pages 1, 2 and 3 are read.
			int totalPage = pageModel.getTotalPage();
			List<View_feature_pointTO> pointList = (List<View_feature_pointTO>) pageModel.getData();
			onWriteData(pointList,rowDataSplit,bw,rowData,exprtData);
			// Points are read in pages of 1000 and each page goes to onWriteData before the next
			// query. The check stops once the page just written reaches totalPage and only then
			// advances pageNo.
			if((pageNo++)>=totalPage){
				break;
			}
			
		}
	}
	
	@Override
	abstract <T> PageModel<T> queryData(final Class<T> clazz,
			int pageNo, int pageSize, String wherejpql,  String orderby) throws Exception ;
	
	protected abstract  void onWriteData(List<View_feature_pointTO> pointList,String rowDataSplit, BufferedWriter bw,RowData rowData,ExportData<?>[] exportData) throws Exception ;
	
	

	/**
	 * Builds "<elementIDName> IN(a,b,...)" from the callback's ids in list order. For example, ids
	 * 4 and 9 with name "x" give "x IN(4,9)". Ids are ints, so nothing is quoted. Returns null for
	 * a null or empty list, which the caller must handle.
	 */
	protected String getStoreDataSelectWhere(List<View_feature_pointTO> pointList,String elementIDName,StakeIDCallback call) throws PersistentUtil.NotFoundPersistenFieldException{
			if(pointList ==null || pointList.size()==0)
				return null;
			StringBuffer whereBuff = new StringBuffer();
			whereBuff.append(elementIDName).append(" IN(");
			for(int i=0,len=pointList.size();i<len;i++){
				View_feature_pointTO p = pointList.get(i);
				if(i != 0){
					whereBuff.append(",");
				}
				whereBuff.append(call.getStoreElementId( p));
			}
			whereBuff.append(")");
			return whereBuff.toString();
	}
	
	/**
	 * Emits one row followed by CRLF, in whatever shape getRowData returns.
	 */
	protected void writeRowData( Object[] dataArr,String rowDataSplit, BufferedWriter bw,RowData rowData,ExportData<?>[] exportData) throws Exception {
		bw.write(getRowData(dataArr,rowDataSplit,bw,rowData,exportData).toString());
		bw.write("\r\n");
	}
	
	/**
	 * dataArr is indexed in parallel with exportData: dataArr[i] holds the object for group i.
	 * Groups with no fields add nothing.
	 */
	protected StringBuffer getRowData( Object[] dataArr,String rowDataSplit, BufferedWriter bw,RowData rowData,ExportData<?>[] exportData) throws Exception {
		
		StringBuffer rowDataBuff = new StringBuffer();
		for(int i=0;i<exportData.length;i++){
			if(exportData[i].fieldArr==null ||exportData[i].fieldArr.length==0){
				continue;
			}
			if(i!=0){
				rowDataBuff.append(rowDataSplit);
			}
			// Formats this group's object with its field names through the three-argument
			// getRowData overload.
			StringBuffer rowSubData = getRowData(exportData[i].fieldArr, rowDataSplit, dataArr[i]);
			rowDataBuff.append(rowSubData);
		}
		// The hook gets the fully joined row and replaces it. With htmlRowData the line becomes
		// <tr><td>…</td></tr>.
		if(rowData != null){
			rowDataBuff = new StringBuffer(rowData.writeRowData(dataArr, rowDataSplit, bw, rowDataBuff, exportData));
		}
		return rowDataBuff;
	}
	
	/**
	 * For each group, getExportDataFormatStr builds a format string that is filled with the
	 * group's localized column titles under Locale.ROOT. Groups are joined by rowDataSplit.
	 */
	protected StringBuffer getExportTitle(String rowDataSplit,ExportData<?>...exportData) throws Exception {
		StringBuffer titleBuff = new StringBuffer();
		if(exportData !=null){
			for(int i=0;i<exportData.length;i++){
				if(i!=0){
					titleBuff.append(rowDataSplit);
				}
				ExportData<?>  exp = exportData[i];
				
				String subTitleBuff=  String.format (Locale.ROOT,getExportDataFormatStr(exp.fieldArr, rowDataSplit),getSubExportColumns(exp.fieldArr));
						
				
				titleBuff.append(subTitleBuff);
				
				
			}
		}
		
		return titleBuff;
	}
	
	/**
	 * Each field name is looked up as a key in a new "io" Resources instance, giving titles in the
	 * same order as the columns.
	 */
	protected String[] getSubExportColumns(String[] columns) throws Exception {
		Resources resUtil = new Resources("io");
		String[] titles = new String[columns.length];
		for (int i = 0; i < columns.length; i++) {
			titles[i] =   resUtil.getResource(columns[i]);
		}
		return titles;
	}
	
	protected abstract StringBuilder getHTMLTemplateContent(int contentFormat) throws Exception;
	
	/**
	 * Reads the template line by line with the platform default charset and ends every line,
	 * including the last, with CRLF.
	 */
	protected StringBuilder getTemplateContent(String tempFileName) throws Exception {
		InputStream is = res.getInputStream(tempFileName);
		BufferedReader br = new BufferedReader(new InputStreamReader(is));
		StringBuilder tempBuilder = new StringBuilder();
		try {
			String c = null;
			while ((c = br.readLine()) != null) {
				tempBuilder.append(c).append("\r\n");
			}
		} finally {
			if (br != null) {
				try {
					br.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return tempBuilder;
	}

	/**
	 * Arguments always start with task name, creation time and stored point count. The rich format
	 * then adds appName, appVersion and the addRichHTMLArgs values, in that order. The template's
	 * format specifiers must consume exactly this sequence.
	 */
	protected String getFormattedTemplateInfo(String tempContent, int contentFormat, String appName, String appVersion) throws Exception {
		
		
		
		View_taskManageTO currentTask = taskMgr.queryCurrentTask();
		Date creatDate = new Date();
		long totalCount =getStakeResultConut();
		List<Object> args = new ArrayList<Object>();
		args.add(currentTask.getName());//名称
		args.add(creatDate);//日期
		args.add(totalCount);//当前控制器中保存的点数
		// Any other contentFormat adds nothing beyond the first three arguments.
		switch (contentFormat) {
			case FORMAT_SIMPLE:
				addSimpleHTMLArgs( args,currentTask);
				break;
	
			case FORMAT_RICH:
				args.add(appName);
				args.add(appVersion);
				addRichHTMLArgs(args, currentTask);
				break;
		}
		// 保护模板中的"%;"不被格式化
		String s =tempContent.replaceAll("%;", "#cq");
		return String.format(Locale.ROOT,s, args.toArray()).replaceAll("#cq", "%;");
	}
	protected abstract long getStakeResultConut() throws Exception;
	
	/**
	 * Adds nothing here, so the simple template can only use the three common arguments unless a
	 * subclass overrides this.
	 */
	protected  void addSimpleHTMLArgs(List<Object> args, View_taskManageTO currentTask) throws Exception {
		
	}

	/**
	 * Appends the rich header arguments in a fixed order that the rich template relies on. The
	 * coordinate system is parsed from the task's JSON into a Coordinate.
	 */
	protected  void addRichHTMLArgs(List<Object> args, View_taskManageTO currentTask) throws Exception {
		Sdo_CS cs = taskMgr.queryCurrentTaskCoordinate();
		Coordinate coord = JSON.parseObject(cs.getJsonCS(), Coordinate.class);
		args.add(currentTask.getName());//任务名称
		args.add(currentTask.getCreateDate());//创建时间
		args.add(currentTask.getOperator()); //操作员
		
		args.add(new MyTimeZone().getDisplayName());//时区
		String tempName;
		// A temp_id of 0 shows the "key_none" text, and any other id shows an empty string.
		if(currentTask.getTemp_id()==0){
			tempName = res.getResource("key_none");
		}else{
			tempName="";
		}
		args.add(tempName);// 模板名称
		  
		args.add(cs.getName());// 坐标系统名称
 		
		args.add(currentTask.getEnvironment() == null ? res.getResource("key_none"): currentTask.getEnvironment());// 作业环境
		args.add(currentTask.getWeather());// 天气
		args.add(currentTask.getDescription());// 任务描述
		args.add(cs.getName());// 坐标系统
		args.add(res.getResource("key_false"));// 是否带ECEF,先不支持
		
		Ellipsoid ell = coord.getDatum().getEllipsoid();
		args.add(ell.getSemi_major_axis());// 长半轴
		args.add(ell.getInv_flattening());// 反扁率
 	
		Projection proj = coord.getProjection();
		// The projection name is normalised with TextUtil and then used as a resource key.
		args.add(res.getResource(TextUtil.formatToLowerAndSpanceReplaceUnderline( proj.getName())));// 投影方式
 		
		args.add(getProjectionParametersHTML(proj));// 投影参数
		
		HorizontalCheck hc = coord.getHorz_check();
		// The flag is taken before a missing check is replaced by a default instance. When no
		// check exists, the output shows false followed by that instance's default values.
		String useHorizCheck=res.getResource((hc!= null&&hc.isUse())?"key_true":"key_false");
		if(hc == null)
			hc = new HorizontalCheck();
		
		args.add(useHorizCheck);// 是否使用水平校正
		args.add(hc.getNorthing_origin());// 北纵坐标
		args.add(hc.getEasting_origin());// 东纵坐标
		args.add(hc.getNorthing_translation());// 北平移参数
		args.add(hc.getEasting_translation());// 东平移参数
		// The stored rotation is passed through convertDegreeToRadian before output.
		args.add(DegreeConvertUtil.convertDegreeToRadian( hc.getRotate()));// 旋转角度
		args.add(hc.getScale_adjust());// 尺度调整参数
		
        VerticalCheck vc =  coord.getVert_check();
        String useVertCheck=res.getResource((vc!= null && vc.isUse())?"key_true":"key_false");
		if(vc == null)
			vc = new VerticalCheck();
		
		args.add(useVertCheck);// 是否使用垂直校正
		args.add(vc.getNorthing_origin());// 北纵坐标
		args.add(vc.getEasting_origin());// 东纵坐标
		args.add(vc.getNorthing_slope());// 北倾斜参数
		args.add(vc.getEasting_slope());// 东倾斜参数
		args.add(vc.getCheck_constant());// 垂直校正常数
        
        SevenParameter toWGS84 = coord.getDatum().getTowgs84();
        // Conversion is reported only for a non-null seven-parameter set with a non-zero flag. As
        // with the checks, a null set is replaced afterwards so its seven values can still be
        // listed.
        String useConvert = res.getResource((toWGS84 !=null && toWGS84.getFlag() !=0)?"use_7params_convert":"key_false");
        
        args.add(useConvert);// 是否转换为WGS84
        if(toWGS84 == null)
        	toWGS84 = new SevenParameter();
        
		args.add(toWGS84.getDx());// dx
		args.add(toWGS84.getDy());// dy
		args.add(toWGS84.getDz());// dz
		args.add(toWGS84.getEx());// ex
		args.add(toWGS84.getEy());// ey
		args.add(toWGS84.getEz());// ez
		args.add(toWGS84.getK());// k
		
		String useGeoidalModel=res.getResource("key_false");
		args.add(useGeoidalModel);// 是否使用高程拟合，目前不启用
		
		
	}


	/**
	 * Builds one two-cell table row per projection parameter: a localized name and a value
	 * formatted by unit. ANGLE becomes DMS, LENGHT uses formatNormalDouble, SCALE uses format with
	 * 12, and other units fall through to the id-based handling.
	 */
	private StringBuffer getProjectionParametersHTML(Projection proj) {
		StringBuffer sb = new StringBuffer();
		List<Parameter> params = proj.getParameters();
		for(int i=0;i<params.size();i++){
			Parameter p = params.get(i);
			String value = "";
			try{
				if(p.getUnit() == Unit.ANGLE){
					value = DegreeConvertUtil.degreeToDMS(p.getValue()).toString();
				}else if(p.getUnit() ==  Unit.LENGHT){
					value = NumberFormatUtil.formatNormalDouble(p.getValue());
				}else if(p.getUnit() ==  Unit.SCALE){
					value = NumberFormatUtil.format(p.getValue(),12);
				}else{
					int pid= p.getId();
					String[] valueKeys=null;
					if(pid == 52){
						 valueKeys = HEMISPHERE_VALUE_KEYS;
					}else if(pid== 53){
						valueKeys = CENTER_FLAG_VALUE_KEYS;
					}
					// Ids 52 and 53 map the truncated value to a resource key. For example, id 52
					// with value 1.0 gives "hemisphere_south". A value outside 0..1 throws and is
					// caught, leaving an empty cell.
					if(pid == 52 || pid == 53 ){
						
						value = res.getResource(valueKeys[(int)p.getValue()]);
					}else{
						// Other unitless parameters are shown as the value truncated to an int, so
						// 3.7 appears as 3.
						value = String.valueOf((int)p.getValue());
					}
					
				}
			}catch (Exception e) {
				e.printStackTrace();
			}
			
			sb.append("<tr>")
					.append("<td>").append(res.getResource(p.getName())).append(":").append("</td>")
							.append("<td>").append(value).append("</td>")	
					.append("</tr>");
		}
		return sb;
	}
	
	
	
	/**
	 * HTML rows use the marker separator and htmlRowData, so every line written is a complete
	 * table row.
	 */
	protected void writeHTMLData(BufferedWriter bw,ExportData<?>[] exportData) throws Exception {
		
		writeData(TEMPLATE_DATA_SPLIT, bw,htmlRowData, exportData);
	}

	protected abstract void exportHTMLData(File exportFile,int contentFormat,String appName,String appVersion,ExportData<?>[]exportArr) throws Exception ;
	
	
	/**
	 * One column group of an export. fieldArr holds the field names and resource keys, and is set
	 * by same-package code. A null or empty array makes getRowData skip the group.
	 */
	public static class ExportData<T>{
		
		String[] fieldArr;
		
		Class<T> clazz;
		
		public ExportData(Class<T> clazz){
			this.clazz = clazz;
		}
	}
	
	protected abstract ExportData<?>[] getExportDataArray(int contentFormat);
	
	/**
	 * Supplies the id of a point's stored element for getStoreDataSelectWhere's IN list.
	 */
	interface StakeIDCallback{

		public int getStoreElementId(View_feature_pointTO point);

	}
	
	/**
	 * Hook that receives the joined row text and returns the line actually written.
	 */
	interface RowData{

		public String writeRowData( Object[] dataArr,String rowDataSplit, BufferedWriter bw, StringBuffer rowData,ExportData<?>...exportData);

	}
	

}
