/*
 * Converts line element type codes between the integers 1, 2, 3 and the letters L, A, S by
 * matching positions in the two parallel arrays.
 */
package cn.altarex.road.io;

import cn.altarex.road.design.api.LineElementType;

import com.AltaRex.ilip.gisbook.importexport.FieldParserConfig;

public class LineElementTypeFormatter implements FieldParserConfig.FieldValueFormatter<String>,
		LineElementType {
	private static final char[] strTypes = new char[] { 'L', 'A', 'S' };
	private static final int[] intTypes = new int[] { 1, 2, 3 };
	public static final LineElementTypeFormatter instance = new LineElementTypeFormatter();

	@Override
	public String format(Object value) throws Exception {
		// Integers outside 1 to 3 and non-Integer values fall through to String.valueOf, so null
		// becomes the text null.
		if (value instanceof Integer) {
			int val = (Integer) value;
			for (int i = 0; i < intTypes.length; i++) {
				if (val == intTypes[i])
					return String.valueOf(strTypes[i]);
			}
		}
		return String.valueOf(value);
	}

	@Override
	public Object decode(String value) throws Exception {
		// Unknown text, lowercase letters and null all decode to 1; for example, A decodes to 2.
		for (int i = 0; i < strTypes.length; i++) {
			if (String.valueOf(strTypes[i]).equals(value))
				return intTypes[i];
		}
		return intTypes[0];
	}

}
