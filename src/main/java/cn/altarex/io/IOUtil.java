/*
 * Builds an export header line by joining each field's exportName with the separator, translated
 * through the "io" resources when i18n is true.
 */
package cn.altarex.io;

import cn.altarex.resource.Resources;

public class IOUtil {
	
	public static String getExportDataBodyHeader(final Field[] fieldArr,final String fieldSeparator,final boolean i18n){
		
		Resources res = null;
		if(i18n){
			try {
				// If loading fails, the error is printed and plain exportNames are used.
				res = new Resources("io");
			} catch (final Exception e) {
				e.printStackTrace();
			}
		}
		
		final StringBuilder headerBuilder = new StringBuilder();

		for (int i = 0; i < fieldArr.length; i++) {

			if (i != 0) {
				headerBuilder.append(fieldSeparator);
			}
			// With resources loaded, exportName is the lookup key and is also passed as the
			// default.
			headerBuilder.append(res != null ? res.getResource(fieldArr[i].exportName, fieldArr[i].exportName):fieldArr[i].exportName);
		}
		return headerBuilder.toString();
	}
	
	public static String getExportDataBodyHeader(final Field[] fieldArr,final String fieldSeparator){
		
		return getExportDataBodyHeader(fieldArr, fieldSeparator, false);
	}
	

}
