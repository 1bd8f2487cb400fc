/*
 * Shared export fields for cross-section data. Four fields cover left and right distance and
 * slope, all formatted as doubles, on top of the mileage fields inherited from MileageField.
 */
package cn.altarex.road.io.field;

import cn.altarex.io.Field;
import cn.altarex.io.field.MileageField;

import com.AltaRex.ilip.gisbook.importexport.FieldParserConfig;

public interface CrossSectionField extends MileageField {
    
    Field LEFT_DISTANCE = new Field("leftDistance", FieldParserConfig.DoubleFormatter.instance);
    Field LEFT_SLOPE = new Field("leftSlope", FieldParserConfig.DoubleFormatter.instance);
    Field RIGHT_DISTANCE = new Field("rightDistance", FieldParserConfig.DoubleFormatter.instance);
    Field RIGHT_SLOPE = new Field("rightSlope", FieldParserConfig.DoubleFormatter.instance);
    
}
