/*
 * Converts a field value to an export string for a given format, and parses an exported string
 * back into an object.
 */
package com.AltaRex.ilip.gisbook.importexport;

public interface ExportLineManage {
    
    /**
     * 解析成字符串写入导出文件
     */
    public String exportLine(final String field, final String value, final String format) throws Exception;
    
    /**
     * 将解析好的字符串转换成OBJ格式
     */
    public String importLine(final String value) throws Exception;
}
