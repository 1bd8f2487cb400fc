/*
 * Binds entity fields to prepared-statement parameters in list order. Fields marked with JSONField
 * are bound as JSON text; all others go through setObject, so the driver chooses the SQL type.
 */
package cn.altarex.database;

import cn.altarex.framework.annotation.JSONField;

import com.alibaba.fastjson.JSON;

import java.lang.reflect.Field;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.List;

public class CommonJDBCExecutor extends JDBCExecutor {

	public CommonJDBCExecutor(Connection conn) {
		super(conn);
	}

	@Override
	<T> void bindData(PreparedStatement pstt, T data, Class<T> clazz, List<Field> fList) throws Exception {
		final int len = fList.size();
		for (int i = 0; i < len; i++) {
			final Field f = fList.get(i);
			// Placeholders are numbered from 1, so field i binds to parameter i+1.
			final int pIndex = i + 1;
			JSONField jsonField = f.getAnnotation(JSONField.class);
			f.setAccessible(true);
			if (jsonField != null) {
				pstt.setString(pIndex, JSON.toJSONString(f.get(data)));
			} else {
				// Null values are passed straight to setObject.
				pstt.setObject(pIndex, f.get(data));
			}
			f.setAccessible(false);
		}
	}

}
