package com.AltaRex.ilip.gisbook.importexport;

/**
 * Result codes: 1 is success and negative values are failures.
 */
public interface IOConstant {
	String NEW_LINE_SYMBOL = "\r\n";
	String CODE = "code";
	String CONTENT = "content";
	String EXPORT_URL = "exportURL";
	/*
	 * IO Oprate Result:
	 * 
	 * IO_ERROR:	Default IO Error 
	 * IO_SUCCUESS:	Default IO Success 
	 * CONTENT_FORMAT_ERROR:	Data Format Error
	 * IO_EMPTY_DATA:	Export Empty File
	 */
	int IO_ERROR = -1;
	int IO_SUCCUESS = 1;
	int CONTENT_FORMAT_ERROR = -2;
	int IO_EMPTY_DATA = -3;
	/**
	 * Rows per import batch and per export query page.
	 */
	int PAGESIZE = 1000;
	interface DataSplit{
		String SPACE = " ";
		String COMMA = ",";
	}
	int SOURCE_POINT_STORE = 1;
	int SOURCE_STAKE_POINT_STORE = 2;
	int SOURCE_LINE_STORE = 3;
}
