/*
 * Binds an entity's fields to a prepared statement's parameters, one field per placeholder in list
 * order, and picks a typed setter from each field's type. Null boxed numbers and booleans bind as
 * SQL NULL, and dates bind as strings formatted by DateUtil. Any other type is bound as JSON text
 * only when the field carries JSONField.
 */
package cn.altarex.database;

import cn.altarex.framework.annotation.JSONField;
import cn.altarex.util.DateUtil;

import com.alibaba.fastjson.JSON;

import java.lang.reflect.Field;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.Types;
import java.util.Date;
import java.util.List;

public class AndroidJDBCExecutor  extends JDBCExecutor{ 
	
	public AndroidJDBCExecutor(Connection conn) {
		super(conn);
	}

	@Override
	<T> void bindData(PreparedStatement pstt, T obj, Class<T> clazz,List<Field> fList) throws Exception {
		final int len = fList.size();
		
		for(int i=0 ; i<len ; i++){ 
			final Field f = fList.get(i);
			f.setAccessible(true);
			final Class<?> fType = f.getType();
			
			// JDBC parameters are 1-based, so field i fills placeholder i+1. The field list must
			// therefore follow the column order of the SQL.
			final int pIndex = i+1;
			// This check runs first so that null wrappers never reach the unboxing setters below,
			// where a null would throw.
			if((fType==Integer.class || fType==Long.class || fType==Double.class || fType==Boolean.class) && f.get(obj)==null){
				pstt.setNull(pIndex, Types.NULL);
			}else if(fType==int.class || fType==Integer.class){
				 pstt.setInt(pIndex, (Integer) f.get(obj));
			}else if(fType == long.class || fType == Long.class){
				pstt.setLong(pIndex, (Long) f.get(obj));
			}else if(fType == double.class || fType == Double.class){
				pstt.setDouble(pIndex, (Double) f.get(obj));
			}else if(fType == boolean.class || fType == Boolean.class){
				pstt.setBoolean(pIndex, (Boolean) f.get(obj));
			}else if(fType == Date.class ){  
				pstt.setString(pIndex, DateUtil.format((Date)f.get(obj)));
			}else if(fType == String.class){ 
				pstt.setString(pIndex, (String) f.get(obj)); 
			}else {
				final JSONField jsonField = f.getAnnotation(JSONField.class);
				if(jsonField!=null){ 
					pstt.setString(pIndex, JSON.toJSONString(f.get(obj)));
				}
			}
			
			// Accessibility is reset after each field is read.
			f.setAccessible(false);
		}
	}
	
}
