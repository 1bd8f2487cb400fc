package cn.altarex.framework.database.field.types;

import cn.altarex.framework.database.field.BaseFieldConverter;
import cn.altarex.framework.database.field.FieldType;

import java.lang.reflect.Field;
import java.sql.SQLException;

/**
 * Base of the data types: the SQL type and the Java classes a type is registered for.
 */
public abstract class BaseDataType extends BaseFieldConverter {

	private final Object sqlType;
	private final Class<?>[] classes;

	public BaseDataType(Object sqlType, Class<?>[] classes) {
		this.sqlType = sqlType;
		this.classes = classes;
	}

	public abstract Object parseDefaultString(FieldType fieldType, String defaultStr) throws SQLException;

	public boolean isValidForField(Field field) {
		for (Class<?> c : classes) {
			if (c.isAssignableFrom(field.getType())) {
				return true;
			}
		}
		return false;
	}

	public Object getSqlType() {
		return sqlType;
	}
}
