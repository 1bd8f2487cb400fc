/*
 * Shared Field descriptors for point export, each pairing a column key with a value formatter.
 * NAME and CODE pass a null formatter. AreaCalculateResultExporter takes NAME, CODE, X and Y from
 * here.
 */
package cn.altarex.result.io;

import cn.altarex.io.Field;

import com.AltaRex.ilip.gisbook.importexport.FieldParserConfig;

public interface PointFields {
	Field NAME = new Field("name", null);
	Field CODE = new Field("code", null);
	/**
	 * B and L use LatLotFormatter. H through Z, the precision fields, PDOP, rms and ant_height use
	 * DoubleFormatter.
	 */
	Field B = new Field("b", FieldParserConfig.LatLotFormatter.instance);
	Field L = new Field("l", FieldParserConfig.LatLotFormatter.instance);
	Field H = new Field("h", FieldParserConfig.DoubleFormatter.instance);
	Field X = new Field("x", FieldParserConfig.DoubleFormatter.instance);
	Field Y = new Field("y", FieldParserConfig.DoubleFormatter.instance);
	Field Z = new Field("z", FieldParserConfig.DoubleFormatter.instance);
	Field XPRECISE = new Field("xprecise", FieldParserConfig.DoubleFormatter.instance);
	Field YPRECISE = new Field("yprecise", FieldParserConfig.DoubleFormatter.instance);
	Field ZPRECISE = new Field("zprecise", FieldParserConfig.DoubleFormatter.instance);
	Field PDOP = new Field("PDOP", FieldParserConfig.DoubleFormatter.instance);
	Field RMS = new Field("rms", FieldParserConfig.DoubleFormatter.instance);
	/**
	 * AreaCalculateResultExporter does not use this field; it defines its own "starttime" Field
	 * with UTC2LocalDateFormatter.
	 */
	Field STARTTIME = new Field("starttime", FieldParserConfig.DatetimeFormatter.instance);
	/**
	 * ELEVATION_CUTOFF_ANGLE and SURVEY_COUNT pass a second name string to Field's three-argument
	 * constructor.
	 */
	Field ELEVATION_CUTOFF_ANGLE = new Field("elevation_cutoff_angle", "elevation", FieldParserConfig.IntegerFormatter.instance);
	Field ANT_HEIGHT = new Field("ant_height", FieldParserConfig.DoubleFormatter.instance);
	Field SURVEY_COUNT = new Field("surveyCount", "survey_count", FieldParserConfig.IntegerFormatter.instance);
	/**
	 * Through DiffTypeFormatter, an application diff code such as 3 is written as 34.
	 */
	Field DIFF_TYPE = new Field("diffType", DiffTypeFormatter.instance);
}
