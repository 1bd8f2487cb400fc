/*
 * Base for exporters. exportData creates the result object and lets the subclass's onExport write
 * through the shared writer and add keys. It then marks success and adds a one-element exportURL
 * array built from the writer's file. Any exception is printed and turned into code -1, and keys
 * already added stay in the result. getDataItem and format are helpers for building separated text
 * lines.
 */
package cn.altarex.io;

import com.AltaRex.framework.util.ReflectUtil;
import com.AltaRex.ilip.gisbook.importexport.FieldParserConfig;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.File;

public abstract class AbsExporter extends IOBase implements Exporter {

	
	/**
	 * Its file is the one whose path is reported as exportURL.
	 */
	protected Writer writer;

	public AbsExporter(final Writer writer) {
		this.writer = writer;
	}

	@Override
	public JSONObject exportData() {
		JSONObject outObj = new JSONObject();

		try {
			this.onExport(outObj);
			// Set only after onExport returns; if getExportURL then throws, the catch overwrites
			// this 1 with -1.
			this.setSuccuessCode(outObj);
			final JSONArray exportURLSArr = new JSONArray();
			exportURLSArr.add(this.getExportURL(this.writer.getFile()));
			this.putValue(outObj, "exportURL", exportURLSArr);

		} catch (Exception e) {

			e.printStackTrace();
			this.setErrorCode(outObj);
		}
		return outObj;
	}

	/**
	 * Subclasses write the file content here and may add keys to outObj; throwing makes exportData
	 * report code -1.
	 */
	protected abstract void onExport(final JSONObject outObj) throws Exception;

	/*
	 * Joins the formatted values of the given fields of data; null when data is null.
	 */
	protected StringBuilder getDataItem(final Field[] fdArr, final String fieldSeparator,
			final Object data) throws Exception {

		// Stays null for null data, so a missing item differs from one whose fields are all empty,
		// which yields only separators.
		StringBuilder itemDataBuilder = null;

		if (data != null) {
			itemDataBuilder = new StringBuilder();
			final int len = fdArr.length;
			final Class<?> clazz = data.getClass();
			final Object[] values = new Object[len];
			for (int i = 0; i < len; i++) {
				final Field ioField = fdArr[i];
				// Looked up on the runtime class of data, so each Field name must match a declared
				// field of that class.
				final java.lang.reflect.Field field = ReflectUtil.getDeclaredField(clazz,
						ioField.name);
				// Opened so private fields can be read, and closed again after the read.
				field.setAccessible(true);
				Object val = field.get(data);
				field.setAccessible(false);

				final FieldParserConfig.FieldValueFormatter<?> formatter = ioField.formatter;
				if (formatter != null) {
					val = formatter.format(val);
				}

				// Null, before or after formatting, prints as an empty column, so the column count
				// stays fdArr.length; values 1, null, 3 with "," give "1,,3".
				if (val == null) {
					val = "";
				}

				if (i != 0) {
					itemDataBuilder.append(fieldSeparator);
				}
				itemDataBuilder.append(val);

				values[i] = val;

			}
		}

		return itemDataBuilder;
	}

	/*
	 * Path of the exported file, starting at the IGSDATA directory.
	 */
	protected String getExportURL(final File exportFile) {
		// A file at /sdcard/IGSDATA/t1/out.csv gives "IGSDATA/t1/out.csv"; a path without IGSDATA
		// makes indexOf return -1 and substring throw, which exportData reports as code -1.
		final String path = exportFile.toURI().getPath();

		return path.substring(path.indexOf("IGSDATA"));

	}

	/**
	 * A null array gives an empty builder; a null element is appended as "null".
	 */
	protected <T> StringBuilder format(final T[] data, final String separator) {

		final StringBuilder dataBuilder = new StringBuilder();
		if (data != null) {

			for (int i = 0; i < data.length; i++) {
				if (i != 0) {
					dataBuilder.append(separator);
				}
				dataBuilder.append(data[i]);
			}
		}

		return dataBuilder;
	}
}
