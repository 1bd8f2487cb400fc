/*
 * Integer codes for simple and rich content, 1 and 2.
 */
package com.AltaRex.ilip.gisbook.importexport;

public interface ContentFormat {
	int FORMAT_SIMPLE = 1;
	int FORMAT_RICH = 2;
}
