package com.AltaRex.framework.util;

import cn.altarex.framework.annotation.ID;
import cn.altarex.framework.annotation.SoftDelete;

import java.lang.reflect.Field;
import java.util.List;

public class PersistentUtil {
	/**
	 * 主键未定义异常
	 * @NAME NotFoundPersistenFieldException
	 */
	public static class NotFoundPersistenFieldException extends Exception{
		private static final long serialVersionUID = 201506241526100L;

		public NotFoundPersistenFieldException(String persistenAnnotation){
			super("Persisten annotation field ["+persistenAnnotation+"] not found!");
		}
	}

	/**
	 * 获取指定类的主键注解属性
	 * @param clazz 具体类
	 * @return 主键注解属性值
	 * @throws NotFoundPersistenFieldException 主键未定义异常
	 * @METHOD getIdField
	 */
	public static final Field getIdField(Class<?> clazz)throws NotFoundPersistenFieldException{
		// Fields come from the class and its superclasses, so exactly one @ID field must exist
		// across the hierarchy. None or several throw.
		List<Field> fList = ReflectUtil.getFieldsByAnnotation(clazz, ID.class);
		if(fList == null || fList.size() != 1)
			throw new NotFoundPersistenFieldException(ID.class.getName());
		return fList.get(0);
	}

	/**
	 * 获取指定实体的主键值
	 * @param id 主键属性
	 * @param obj 具体实例
	 * @return 主键属性值
	 * @METHOD getIdValue
	 */
	public static final int getIdValue(Field id, Object obj)throws Exception{
		// getInt needs an int field, or one that widens to int. Access is reset afterwards.
		id.setAccessible(true);
		int idVal = id.getInt(obj);
		id.setAccessible(false);
		return idVal;
	}

	/**
	 * 获取指定类的主键注解属性的名称
	 * @param clazz 具体类
	 * @return 主键属性名称
	 * @throws NotFoundPersistenFieldException 主键未定义异常
	 * @METHOD getIDFieldName
	 */
	public static final String getIDFieldName(Class<?> clazz)throws NotFoundPersistenFieldException{
		Field f = getIdField(clazz);
		return f.getName();
	}

	/**
	 * 获取指定类的软删除注解属性的名称
	 * @param clazz 具体类
	 * @return 软删除属性名称，未定义或不唯一时为null
	 * @METHOD getSoftDeleteFieldName
	 */
	public static final String getSoftDeleteFieldName(Class<?> clazz){
		String[] fArr = ReflectUtil.getFieldNamesByAnnotation(clazz, SoftDelete.class);
		// The result is null when no field, or more than one field, carries @SoftDelete.
		return fArr != null && fArr.length == 1 ? fArr[0] : null;
	}
}
