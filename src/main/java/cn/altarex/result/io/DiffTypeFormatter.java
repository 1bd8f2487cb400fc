/*
 * Converts diff-type codes between application values and PositionType message values using two
 * parallel arrays: index i of APP_DIFF_TYPES pairs with index i of MESSAGE_DIFF_TYPES. format maps
 * application to message and decode maps the reverse. Unparseable or unmatched input falls back to
 * index 0 in both directions.
 */
package cn.altarex.result.io;

import com.AltaRex.ilip.gisbook.importexport.FieldParserConfig;

public class DiffTypeFormatter implements FieldParserConfig.FieldValueFormatter<Integer>,PositionType {

	static int[] MESSAGE_DIFF_TYPES = {
		NONE,
		SINGLE,
		NARROW_FLOAT, 
		WIDE_INT,
		NARROW_INT
	};
	
	static int[] APP_DIFF_TYPES = {
		0,
		1,
		3,
		2,
		4
	};
	
	public static final DiffTypeFormatter instance = new DiffTypeFormatter();

	@Override
	public Integer format(Object value) throws Exception {
		int val=0;
		if(value instanceof Number) {
			val = ((Number) value).intValue();
		} else {
			try {
				val = Integer.parseInt(String.valueOf(value));
			} catch (Exception e) {
			}
		}
		// E.g. application 3 sits at index 2, giving NARROW_FLOAT (34), and 2 gives WIDE_INT (49).
		// A parse failure leaves val at 0, giving NONE.
		for(int i = 0; i < APP_DIFF_TYPES.length; i++) {
			if(APP_DIFF_TYPES[i] == val)
				return MESSAGE_DIFF_TYPES[i];
		}

		return MESSAGE_DIFF_TYPES[0];
	}

	@Override
	public Object decode(String value) throws Exception {
		int val = 0;
		try {
			val =  Integer.valueOf(value);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// E.g. message 50 sits at index 4, giving application 4. A null or non-numeric string is
		// caught, stays 0, and maps to 0.
		for (int i = 0; i < MESSAGE_DIFF_TYPES.length; i++) {
			if(MESSAGE_DIFF_TYPES[i] == val)
				return APP_DIFF_TYPES[i];
		}

		return APP_DIFF_TYPES[0];
	}
}
