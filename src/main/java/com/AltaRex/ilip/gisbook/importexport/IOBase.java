/*
 * Imports and exports entity records as delimited text, using a column list that also names the
 * fields on the entity class. Import splits the text into lines and skips a first line that
 * repeats the columns. It then handles rows in pages of PAGESIZE: each row becomes a new instance
 * filled by reflection, and each page passes through setDefaultValues and then the subclass's
 * saveData. Export recreates the file in the current task directory, may write a title, then pages
 * through queryData and writes one separator-joined line per record. Both paths report their
 * outcome as a JSON string with a code field.
 */
package com.AltaRex.ilip.gisbook.importexport;

import cn.altarex.gisbook.config.Config;
import cn.altarex.util.DateUtil;
import cn.altarex.util.NumberFormatUtil;

import com.AltaRex.framework.entity.PageModel;
import com.AltaRex.framework.util.ReflectUtil;
import com.AltaRex.ilip.gisbook.systemParam.SystemParamManageImpl;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public abstract class IOBase implements IOConstant {



	/********************** String&Data convert ***************** */

	//Import Data
	protected <T> List<T> decodeData(Class<T> clazz, String rowDataSplit, String[] columnNameArr, String[] dataArr) throws Exception {
		int len = dataArr.length;
		List<T> dataList = new ArrayList<T>(len);
		for (int i = 0; i < len; i++) {
			// A single-space separator is widened to a regex matching any run of whitespace, so
			// columns padded with several spaces still split apart; any other separator is used
			// directly as a regex.
			if (rowDataSplit.equals(" ")) {
				rowDataSplit = "\\s+";
			}
			String[] columnValArr = dataArr[i].split(rowDataSplit);
			T t = decodeRowData(clazz, columnNameArr, columnValArr);
			if (t != null) {
				dataList.add(t);
			}
		}
		return dataList;
	}

	protected String[] splitRowData(String rowData, String rowDataSplit) {
		String reg;
		// A blank separator splits on runs of 1 to 14 whitespace characters, the same width as the
		// %-14s export slot. Otherwise whitespace around the separator is absorbed, so "a , b"
		// with "," gives [a, b]. The separator is placed into the regex as is.
		String sp = rowDataSplit.trim();
	    if ("".equals(sp)) {
	    	reg = "\\s{1,14}";
		} else {
			reg = "\\s*" + rowDataSplit + "\\s*";
		}
		return rowData.split(reg);
	}

	private <T> T decodeRowData(Class<T> dataType, String[] columnNameArr, String[] columnValArr) throws Exception {
		int columnNameLen = columnNameArr.length;
		int pointAttrLen = columnValArr.length;
		// A row with fewer values than columns fails, and with it the whole page; values beyond
		// the column count are ignored.
		if (columnNameLen > pointAttrLen) {
			throw new Exception();
		}
		// newInstance requires an accessible no-argument constructor on the entity class.
		T t = dataType.newInstance();
		for (int i = 0; i < columnNameLen; i++) {
			String columnName = columnNameArr[i];
			String columnVal = columnValArr[i];
			if (columnVal != null) {
				columnVal = columnVal.trim();
			}
			setFieldValue(t, columnName, columnVal);
		}
		return t;
	}

	//Export Data
	protected String getExportDataFormatStr(String[] columns, String rowDataSplit) {
		StringBuffer formatBuff = new StringBuffer();
		for (int i = 0; i < columns.length; i++) {
			if (i != 0) {
				formatBuff.append(rowDataSplit);
			}
			// Each column becomes a left-aligned slot at least 14 characters wide; three columns
			// with "," give "%-14s,%-14s,%-14s".
			formatBuff.append("%-14s");
		}
		return formatBuff.toString();
	}

	private void setFieldValue(Object data, String fieldName, String fieldVal) throws Exception {
		Class<?> clazz = data.getClass();
		Field field = ReflectUtil.getDeclaredField(clazz, fieldName);
		field.setAccessible(true);
		Class<?> filedType = field.getType();
		Object fieldTypeVal = castStringFieldValToFieldTypeValue(fieldName, filedType, fieldVal);
		field.set(data, fieldTypeVal);
		field.setAccessible(false);
	}

	private Object castStringFieldValToFieldTypeValue(String fieldName, Class<?> fieldType, String fieldVal) throws Exception {
		Object o = null;
		
		String s;
		if (fieldVal == null) {
			s = null;
		} else {
			s = fieldVal.trim();
		}
		// A formatter registered for the field name takes priority over the type-based conversion
		// below and decides the value alone.
		FieldParserConfig.FieldValueFormatter<?> formatter = FieldParserConfig.getConfig().getFormatter(fieldName);
		if (formatter != null) {
			o = formatter.decode(s);
		}else if (fieldType == String.class) {
			// The literal text "null" leaves a String field null.
			if (!"null".equals(s)) {
				o = s;
			}
		} else if (fieldType == int.class || fieldType == Integer.class) {
			// Null or blank text makes parseInt throw, which ends the import with IO_ERROR. Field
			// types not listed here are set to null.
			o = Integer.parseInt(s);
		} else if (fieldType == double.class || fieldType == Double.class) {
			o = Double.parseDouble(s);
		} else if (fieldType == Date.class) {
			o = DateUtil.parse(s);
		}
		return o;
	}


	/********************** import Data ***************** */

	protected <T> int importData(String[] columnArr, String[] dataArr, String rowDataSplit, Class<T> clazz) {
		int dataCount = dataArr.length;
		if (dataCount == 0) {
			return IO_SUCCUESS;
		}
		int totalCount = dataCount;
		// Ceiling division: 2500 rows with PAGESIZE 1000 give 3 pages, covering rows 0-1000,
		// 1000-2000 and 2000-2500.
		int totalPage = (totalCount + PAGESIZE -1) / PAGESIZE;
		for (int i = 0; i < totalPage; i++) {
			int start = i * PAGESIZE;
			int end = start + PAGESIZE;
			if (end > dataCount) {
				end = dataCount;
			}
			String[] subPointDataArr = Arrays.copyOfRange(dataArr, start, end);
			try {
				List<T> dataList = decodeData(clazz, rowDataSplit, columnArr, subPointDataArr);
				setDefaultValues(columnArr, dataList, clazz);
				// A negative count from saveData counts as failure. Pages saved before the failing
				// one are not undone here.
				if (saveData(dataList, clazz) < 0) {
					throw new Exception();
				}
			} catch (Exception e) {
				e.printStackTrace();
				return IO_ERROR;
			}
		}
		return IO_SUCCUESS;
	}

	public <T> String importData(String rowDataSplit, String columns, String data, Class<T> clazz) throws Exception {

		int titleRows = 1;
		JSONObject resObj = new JSONObject();
		String[] columnArr = splitRowData(columns, rowDataSplit);
		// Rows are split on CRLF only. Text made only of separators, such as "\r\n", splits to an
		// empty array and reports success with nothing imported.
		String[] dataArr = data.split("\r\n");
		
		//Check Data
		if (dataArr.length == 0) {
			resObj.put(CODE, IO_SUCCUESS);
			return resObj.toJSONString();
		} else {
			String[] firstDataArr = splitRowData(dataArr[0], rowDataSplit);
			// Only the first line is checked, and it must hold at least as many values as there
			// are columns.
			boolean formatOk = validateImportDataFormat(columnArr, firstDataArr);
			if (!formatOk) {
				resObj.put(CODE, CONTENT_FORMAT_ERROR);
				return resObj.toString();
			}
		}
		// The first line is treated as a header and skipped only if its values match the column
		// list exactly and in order.
		boolean haveTitle = checkHaveTitle(columnArr, splitRowData(dataArr[0], rowDataSplit));
		String[] subDataArr = Arrays.copyOfRange(dataArr, haveTitle ? titleRows : 0, dataArr.length);
		resObj.put(CODE, importData(columnArr, subDataArr, rowDataSplit, clazz));
		return resObj.toJSONString();
	}

	protected boolean validateImportDataFormat(String[] columnArr, String[] firstDataArr) {
		return firstDataArr.length >= columnArr.length;
	}

	protected boolean checkHaveTitle(String[] columnArr, String[] firstDataArr) throws Exception {
		if (firstDataArr == null) {
			return false;
		}
		return Arrays.toString(columnArr).equals(Arrays.toString(firstDataArr));
	}

	public <T> void setDefaultValues(String[] columnArr, List<T> dataList, Class<T> clazz) throws Exception {
		//implement in sub class if need set default values in database
	}

	/****************************** export File ******************* */
	public <T> String exportData(String columns, String rowDataSplit, boolean haveTitle, String fileName, String fileType, Class<T> clazz) throws Exception {
		File exportFile = generateFile(fileName, fileType);
		return exportData(columns, rowDataSplit, haveTitle, clazz, exportFile);
	}

	protected <T> String exportData(String columns, String rowDataSplit, boolean haveTitle, Class<T> clazz, File exportFile) {
		JSONObject resObj = new JSONObject();
		// Column names are split with the separator as a plain regex, without the whitespace
		// trimming that splitRowData applies on import.
		String[] columnNameArr = columns.split(rowDataSplit);
		BufferedWriter bw = null;
		try {
			// Append mode writes into the file that generateFile has just recreated empty.
			bw = new BufferedWriter(new FileWriter(exportFile, true));
			if (haveTitle) {
				String title = getExportTitle(columns, rowDataSplit);
				bw.write(title);
				bw.write(NEW_LINE_SYMBOL);
			}
			writeData(columnNameArr, rowDataSplit, clazz, bw);
			JSONArray exportURLSArr = new JSONArray();
			exportURLSArr.add(getExportURL(exportFile));
			resObj.put(EXPORT_URL, exportURLSArr);
			resObj.put(CODE, IO_SUCCUESS);
		} catch (Exception e) {
			// Any failure while writing, querying or building the URL gives IO_ERROR, and the file
			// may keep whatever was written before the failure.
			resObj.put(CODE, IO_ERROR);
		} finally {
			if (bw != null) {
				try {
					bw.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return resObj.toJSONString();
	}
	
	protected <T> void writeData(String[] columnNameArr, String rowDataSplit, Class<T> clazz, BufferedWriter bw) throws Exception {
		int pageNo = 1;
		while(true) {
			// Page 1 is always queried, and the loop stops once pageNo passes totalPage: with
			// totalPage 3 it writes pages 1, 2 and 3 and stops at pageNo 4.
			PageModel<T> pageModel = queryData(clazz, pageNo, PAGESIZE, null, null);
			int totalPage = pageModel.getTotalPage();
			List<T> pointList = pageModel.getData();
			writeData(columnNameArr, rowDataSplit, pointList, bw);
			pageNo++;
			if(totalPage < pageNo){
				break;
			}
		}
	}

	protected final <T> void writeData(String columnNameArr[], String rowDataSplit, List<T> dataList, BufferedWriter bw) throws Exception {
		int len = dataList.size();
		for (int i = 0; i < len; i++) {
			T data = dataList.get(i);
			writeRowData(columnNameArr, rowDataSplit, data, bw);
		}
		// Flushing after each page moves the buffered rows to the file page by page.
		bw.flush();
	}

	private <T> void writeRowData(String[] columnNameArr, String rowDataSplit,
			T data, BufferedWriter bw) throws Exception {
		String rowData = getRowData(columnNameArr, rowDataSplit, data).toString();
		bw.write(rowData);
		bw.write("\r\n");
	}

	
	protected StringBuffer getEmptyRow(String[] columnArr, String split){
		StringBuffer rowDataBuff = new StringBuffer();
		for (int i = 0; i < columnArr.length; i++) {
			if (i != 0) {
				rowDataBuff.append(split);
			}
			rowDataBuff.append("");
		}
		return rowDataBuff;
	}
	protected StringBuffer getRowData(String[] columnArr, String split, Object data) throws Exception {
		
		StringBuffer rowDataBuff;
		// A null record still produces a line of separators only, so the row count stays in step
		// with the list.
		if(data == null){
			rowDataBuff = getEmptyRow(columnArr, split);
		}else{
			rowDataBuff = new StringBuffer();
		
			int len = columnArr.length;
			Class<?> clazz = data.getClass();
			Object[] values = new Object[len];
			for(int i = 0; i < len; i++){
				Object o;
				String fieldName = columnArr[i];
				Field field = ReflectUtil.getDeclaredField(clazz, fieldName);
				Class<?> fieldType =  field.getType();
				field.setAccessible(true);
				o = field.get(data);
				// A formatter for the field overrides the default double and Date formatting. Null
				// values are printed as empty text, so a record with name "P1" and a null second
				// column gives "P1," with ",".
				FieldParserConfig.FieldValueFormatter<?> formatter = FieldParserConfig.getConfig().getFormatter(fieldName);
				if(formatter != null){
					o = formatter.format(o);
				}else{
					if((fieldType == double.class || fieldType == Double.class) && o != null){
						o = NumberFormatUtil.formatNormalDouble(o.toString());
					}
					if(fieldType == Date.class){
						o = DateUtil.format((Date)o);
					}
				}
				if(i != 0){
					rowDataBuff.append(split);
				}
				if(o == null){
					o = "";
				}
				rowDataBuff.append(o);
				field.setAccessible(false);
				values[i] = o;
			}
		}		
		return rowDataBuff;
	}

	/****************************** common ***************** */
	
	private File getTaskLocation(String taskCode) throws Exception {
		// The task directory is SYSTEMDATAPATH/taskCode under the sdcard, as DriverAdaptor reads it.
		// Both it and the data path must already exist, or this throws.
		String systemDataPath = new SystemParamManageImpl().selectValue("SYSTEMDATAPATH").get("SYSTEMDATAPATH");
		File systemDataFile = new File(Config.SDCARD, systemDataPath);
		if(!systemDataFile.exists()){
			throw new Exception();
		}
		
		File exportPath = new File(systemDataFile.getPath() + "/" + taskCode);
		if(!exportPath.exists()){
			throw new Exception();
		}
		return exportPath;
	}
	
	protected File generateFile(String fileName, String fileType) throws Exception {
		SystemParamManageImpl mgr = new SystemParamManageImpl();
		String code = mgr.getCurrentTaskCode();

		// The task directory must already exist; getTaskLocation throws otherwise.
		File currentTaskPath = getTaskLocation(code);

		File exportFile = new File(currentTaskPath.getPath() + "/" + fileName + fileType);
		String taskDir = currentTaskPath.getCanonicalPath();
		if (!taskDir.endsWith(File.separator)) {
			taskDir = taskDir + File.separator;
		}
		// The canonical path must lie inside the task directory, so a file name such as "../x"
		// that resolves elsewhere is rejected before anything is deleted.
		if (!exportFile.getCanonicalPath().startsWith(taskDir)) {
			throw new Exception();
		}
		// Deleting and recreating the file means every export starts from an empty file.
		exportFile.delete();
		exportFile.createNewFile();
		return exportFile;
	}

	public String generateExportContent(File exportFile) throws IOException {
		StringBuffer contentBuff = new StringBuffer();
		BufferedReader br = new BufferedReader(new FileReader(exportFile));
		String line;
		while ((line = br.readLine()) != null) {
			// Each line is rejoined with CRLF, whatever line ending the file used.
			contentBuff.append(line).append(NEW_LINE_SYMBOL);
		}
		br.close();
		return contentBuff.toString();
	}

	protected String getExportTitle(String columns, String rowDataSplit) throws Exception {
		//implement in sub class 
		return columns;
	}

	protected String[] replaceColumnsToFields(boolean importFlag, String[] columnArr) throws Exception {
		String[] titleColumns = new String[]{"B", "L", "H", "h"};
		String[] fields = new String[]{"b", "l","h","z"};
		// On import, header names B, L, H and h become fields b, l, h and z; on export the mapping
		// runs in reverse. The array passed in is changed in place and also returned.
		return importFlag ? swapReplace(columnArr, fields, titleColumns) : swapReplace(columnArr, titleColumns, fields);
	}

	private String[] swapReplace(String[] columnArr, String[] fieldArr, String[] titleColumns) throws Exception {
		if (fieldArr == null || fieldArr.length == 0) {
			throw new Exception();
		}
		int len = columnArr.length;
		boolean[] replacedArr = new boolean[len];
		for (int i = 0; i < titleColumns.length; i++) {
			for (int j = 0; j < len; j++) {
				// replacedArr stops a cell from being renamed twice. On import "H" becomes "h",
				// and the later pass for "h" would otherwise turn it into "z"; so [B, H, h]
				// becomes [b, h, z].
				if (titleColumns[i].equals(columnArr[j]) && !replacedArr[j]) {
					replacedArr[j] = true;
					columnArr[j] = fieldArr[i];
				}
			}
		}
		return columnArr;
	}

	protected String getExportURL(File exportFile) {
		String path = exportFile.toURI().getPath();
		// The URL is the part of the file path starting at "IGSDATA". If the path lacks that text,
		// indexOf returns -1 and substring throws.
		return path.substring(path.indexOf("IGSDATA"));
	}

	/********************* db oprate *************** */

	abstract <T> PageModel<T> queryData(Class<T> clazz, int pageNo, int pageSize, String string, String object) throws Exception;
	
	/**
	 * A negative return value is read by importData as a failed save.
	 */
	abstract <T> long saveData(List<T> dataList, Class<T> clazz) throws Exception;

}
