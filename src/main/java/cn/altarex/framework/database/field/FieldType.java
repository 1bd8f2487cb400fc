package cn.altarex.framework.database.field;

import cn.altarex.framework.annotation.JSONField;
import cn.altarex.framework.runtime.OSWrapper;
import cn.altarex.util.DateUtil;

import com.alibaba.fastjson.JSON;

import java.lang.reflect.Field;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Date;

/**
 * One persisted field of an entity: reads its column from a result set and sets it on an object.
 * The conversions follow JDBCSupport.selectDataList.
 */
public class FieldType {

	private final Field field;

	public FieldType(Field field) {
		this.field = field;
		field.setAccessible(true);
	}

	public Field getField() {
		return field;
	}

	public String getFieldName() {
		return field.getName();
	}

	public Object resultToJava(ResultSet rs, int col) throws SQLException {
		Class<?> t = field.getType();
		if (t == int.class || t == Integer.class) {
			int v = rs.getInt(col);
			return t == Integer.class && rs.wasNull() ? null : v;
		} else if (t == long.class || t == Long.class) {
			long v = rs.getLong(col);
			return t == Long.class && rs.wasNull() ? null : v;
		} else if (t == double.class || t == Double.class) {
			double v = rs.getDouble(col);
			return t == Double.class && rs.wasNull() ? null : v;
		} else if (t == float.class || t == Float.class) {
			return rs.getFloat(col);
		} else if (t == boolean.class || t == Boolean.class) {
			return rs.getInt(col) == 1;
		} else if (t == String.class) {
			return rs.getString(col);
		} else if (t == Date.class) {
			if (OSWrapper.isAndroidOS()) {
				String s = rs.getString(col);
				if (s == null) {
					return null;
				}
				try {
					return DateUtil.parse(s);
				} catch (Exception e) {
					e.printStackTrace();
					return null;
				}
			}
			Timestamp ts = rs.getTimestamp(col);
			return ts == null ? null : new Date(ts.getTime());
		} else if (field.getAnnotation(JSONField.class) != null) {
			String s = rs.getString(col);
			return s == null ? null : JSON.parseObject(s, field.getGenericType());
		}
		// Other types are not read.
		return null;
	}

	public void assignField(Object obj, Object val) throws SQLException {
		if (val == null && field.getType().isPrimitive()) {
			return;
		}
		try {
			field.set(obj, val);
		} catch (IllegalAccessException e) {
			throw new SQLException("Could not assign " + field.getName(), e);
		}
	}
}
