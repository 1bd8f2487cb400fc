/*
 * Integer codes for the three export file types: HTML 1, Excel 2, text 3.
 */
package com.AltaRex.ilip.gisbook.importexport;

public interface FileFormat {
    int FORMAT_HTML = 1;
    int FORMAT_EXCEL = 2;
    int FORMAT_TXT = 3;
}
