/*
 * Shared file-extension constants for the program's import and export formats, each written with
 * its leading dot.
 */
package cn.altarex.io.api;

public interface FileType {
	String ROAD = ".rod";

	String TYPE_HDM = ".hdm";
	String TYPE_EXCEL = ".xls";

	String TYPE_CSV = ".csv";
	String TYPE_TXT = ".txt";
	String TYPE_DAT = ".dat";

	String TYPE_HTML = ".html";
	String TYPE_KML = ".kml";

	String  TYPE_PQX = ".pqx";
	String  TYPE_SQX = ".sqx";
}
