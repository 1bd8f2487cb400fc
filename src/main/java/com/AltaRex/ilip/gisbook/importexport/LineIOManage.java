/*
 * Exports line data to a named file and imports lines from text; commas are the default column
 * separator.
 */
package com.AltaRex.ilip.gisbook.importexport;

/**
 * Description:线数据导入导出接口<br/>
 */
public interface LineIOManage {

    String DEFAULT_COLUMN_SPLIT=",";

    String exportData(String fileName,String fileType,String split) throws Exception;
    String importData(String data)throws Exception;
}
