/*
 * Defines the mileage field, whose values are shown as stake numbers through a formatter.
 */
package cn.altarex.io.field;

import cn.altarex.io.Field;

import com.AltaRex.ilip.gisbook.importexport.FieldParserConfig;

public interface MileageField {
    Field MILEAGE = new Field("mileage", FieldParserConfig.MileageToStakeNoFormatter.instance);
}
