/*
 * Describes a void field type that persists nothing: default strings and result columns both
 * convert to null, and it reports itself invalid for every field.
 */
package cn.altarex.framework.database.field.types;

import cn.altarex.framework.database.field.FieldType;

import java.lang.reflect.Field;
import java.sql.ResultSet;

/**
 * Java Void/void type that doesn't persist anything.
 *
 */
public class VoidType extends BaseDataType {

	VoidType() {
		super(null, new Class<?>[0]);
	}

	@Override
	public Object parseDefaultString(FieldType fieldType, String defaultStr) {
		return null;
	}

	@Override
	public Object resultToSqlArg(FieldType fieldType, ResultSet results, int columnPos) {
		return null;
	}

	@Override
	public boolean isValidForField(Field field) {
		return false;
	}
}
