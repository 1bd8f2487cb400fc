/*
 * Describes one column. name is the Java field read or set by reflection, exportName is the header
 * text, and formatter is an optional value converter.
 */
package cn.altarex.io;

import com.AltaRex.ilip.gisbook.importexport.FieldParserConfig;

public class Field {

	public final String name;
	public final String exportName;
	public final FieldParserConfig.FieldValueFormatter formatter;

	public Field(final String name, final String exportName, final FieldParserConfig.FieldValueFormatter formatter) {
		this.name = name;
		this.exportName = exportName;
		this.formatter = formatter;
	}

	public Field(final String name, final FieldParserConfig.FieldValueFormatter formatter) {
		this(name, name, formatter);

	}
}
