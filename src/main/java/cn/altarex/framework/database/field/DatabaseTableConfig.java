package cn.altarex.framework.database.field;

import cn.altarex.framework.annotation.Transient;

import com.AltaRex.framework.util.ReflectUtil;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The persisted fields of an entity class, looked up by column name ignoring case.
 */
public class DatabaseTableConfig<T> {

	private final Class<T> dataClass;
	private final Constructor<T> constructor;
	private final Map<String, FieldType> fieldTypes = new HashMap<String, FieldType>();

	public DatabaseTableConfig(Class<T> dataClass) throws SQLException, NoSuchMethodException {
		this.dataClass = dataClass;
		this.constructor = dataClass.getDeclaredConstructor();
		this.constructor.setAccessible(true);
		List<Field> fields = ReflectUtil.getFieldsByNotHaveAnnotation(dataClass, Transient.class);
		for (Field f : fields == null ? new java.util.ArrayList<Field>() : fields) {
			if (java.lang.reflect.Modifier.isStatic(f.getModifiers())) {
				continue;
			}
			String key = f.getName().toLowerCase(Locale.ENGLISH);
			// The subclass field comes first and wins.
			if (!fieldTypes.containsKey(key)) {
				fieldTypes.put(key, new FieldType(f));
			}
		}
	}

	public Class<T> getDataClass() {
		return dataClass;
	}

	public T newInstance() throws SQLException {
		try {
			return constructor.newInstance();
		} catch (Exception e) {
			throw new SQLException("Could not create " + dataClass.getName(), e);
		}
	}

	public FieldType getFieldTypeByColumnName(String columnName) {
		FieldType ft = columnName == null ? null : fieldTypes.get(columnName.toLowerCase(Locale.ENGLISH));
		if (ft == null) {
			throw new IllegalArgumentException("Unknown column " + columnName + " in " + dataClass.getName());
		}
		return ft;
	}
}
