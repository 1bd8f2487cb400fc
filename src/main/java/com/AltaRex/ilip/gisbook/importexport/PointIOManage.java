/*
 * Contract for exporting and importing survey points as delimited text; B, L, X and Y name
 * coordinate columns.
 */
package com.AltaRex.ilip.gisbook.importexport;

public interface PointIOManage {
	String B = "b";
	String L = "l";
	String X = "x";
	String Y = "y";
	
	<T> String exportData(String columns,String rowDataSplit,
			boolean haveTitle,String fileName,String fileType)  throws Exception ;
	
	<T> String importData(String rowDataSplit
			,String columns,String data) throws Exception ;
}
