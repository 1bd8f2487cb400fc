package com.AltaRex.framework.util;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class ReflectUtil {

	/**
	 * 反射不包含指定注解的属性
	 * @param clazz 需要反射的类
	 * @see See {@link #loadClasses(List)}
	 * @param annotationTypes 需要排除的注解(类型)
	 * @return 不包含指定注解的类属性
	 * @METHOD getFieldsByNotHaveAnnotation
	 */
	public static final List<Field> getFieldsByNotHaveAnnotation(Class<?> clazz, Class<? extends Annotation>... annotationTypes){
		// Returns null for a null class or a class with no fields. With no annotationTypes, every
		// field is kept.
		if(clazz == null)return null;
		Field[] fs = getDeclareFields(clazz);
		if(fs == null || fs.length == 0)return null;
		List<Field> fList = new ArrayList<Field>();
		for(int i = 0, len = fs.length; i < len; i++){
			Field f = fs[i];
			boolean isAn = false;
			for(int j = 0; j < annotationTypes.length; j++){
				isAn = f.isAnnotationPresent(annotationTypes[j]);
				if(isAn)break;
			}
			if(!isAn)fList.add(f);
		}
		return fList;
	}

	/**
	 * 反射不包含指定注解的属性名列表
	 * @param clazz 需要反射的类
	 * @see See {@link #loadClasses(List)}
	 * @param annotationTypes 需要排除的注解(类型)
	 * @return 不包含指定注解的属性名称列表
	 * @METHOD getFieldNamesByNotHaveAnnotation
	 */
	public static final List<String> getFieldNamesByNotHaveAnnotation(Class<?> clazz, Class<? extends Annotation>... annotationTypes){
		List<Field> fList = getFieldsByNotHaveAnnotation(clazz, annotationTypes);
		if(fList == null)return new ArrayList<String>();
		List<String> fieldNameList = new ArrayList<String>(fList.size());
		for(int i = 0, len = fList.size(); i < len; i++){
			Field f = fList.get(i);
			fieldNameList.add(f.getName());
		}
		return fieldNameList;
	}

	/**
	 * 反射包含指定注解的属性
	 * @param clazz 需要反射的类
	 * @see See {@link #loadClasses(List)}
	 * @param annotationType 需要反射的注解(类型)
	 * @return 包含指定注解的类属性
	 * @METHOD getFieldsByAnnotation
	 */
	public static final List<Field> getFieldsByAnnotation(Class<?> clazz, Class<? extends Annotation> annotationType){
		// Returns null, not an empty list, when the class hierarchy has no fields.
		Field[] fs = getDeclareFields(clazz);
		if(fs == null || fs.length == 0)return null;
		List<Field> fieldList = new ArrayList<Field>();
		for(int i = 0, len = fs.length; i < len; i++){
			Field f = fs[i];
			boolean isAn = f.isAnnotationPresent(annotationType);
			if(isAn)fieldList.add(f);
		}
		return fieldList;
	}

	/**
	 * 反射包含指定注解的属性名列表
	 * @param clazz 需要反射的类
	 * @see See {@link #loadClasses(List)}
	 * @param annotationType 需要反射的注解(类型)
	 * @return 包含指定注解的属性名称列表
	 * @METHOD getFieldNamesByAnnotation
	 */
	public static final String[] getFieldNamesByAnnotation(Class<?> clazz, Class<? extends Annotation> annotationType){
		List<Field> fieldList = getFieldsByAnnotation(clazz, annotationType);
		if(fieldList == null)return null;
		List<String> fieldNameList = new ArrayList<String>();
		for(int i = 0, len = fieldList.size(); i < len; i++){
			Field f = fieldList.get(i);
			fieldNameList.add(f.getName());
		}
		String[] fieldArr = new String[fieldNameList.size()];
		return fieldNameList.toArray(fieldArr);
	}

	/**
	 * 反射类属性
	 * @param clazz 需要反射的类
	 * @see See {@link #loadClasses(List)}
	 * @return 指定类中的属性列表
	 * @METHOD getDeclareFields
	 */
	public static Field[] getDeclareFields(Class<?> clazz) {
		List<Field> fieldList = new ArrayList<Field>();
		getDeclareFields(fieldList, clazz);
		Field[] a = new Field[fieldList.size()];
		fieldList.toArray(a);
		return a;
	}

	/**
	 * Collects the class's own fields before those of its superclasses and stops at Object, which
	 * adds none. Synthetic fields are skipped and duplicates are dropped.
	 */
	public static void getDeclareFields(List<Field> fieldList, Class<?> clazz) {
		if(clazz == Object.class)
			return;
		Field[] fields = clazz.getDeclaredFields();
		for (int i = 0; i < fields.length; i++) {
			Field f = fields[i];
			if (!f.isSynthetic() && !fieldList.contains(f)) {
				fieldList.add(f);
			}
		}
		getDeclareFields(fieldList, clazz.getSuperclass());
	}

	/**
	 * 获取指定类属性
	 * @param clazz 字段所在类
	 * @param name 字段名称
	 * @return 类属性
	 * @throws NoSuchFieldException 未找到该字段异常
	 * @METHOD getDeclaredField
	 */
	public static final Field getDeclaredField(Class<?> clazz, String name) throws NoSuchFieldException {
		// Searches the class, then each superclass. The search ends with NoSuchFieldException once
		// the next superclass is Object.
		Field f = null;
		try{
			f = clazz.getDeclaredField(name);
		}catch(NoSuchFieldException nsfe){

		}
		if (f == null) {
			Class<?> superClass = clazz.getSuperclass();
			if (f == null && superClass == Object.class) {
				throw new NoSuchFieldException(clazz.getName() + "." + name);
			} else {
				f = getDeclaredField(superClass, name);
			}
		}
		return f;
    }

	/**
	 * 反射类方法
	 * @param clazz 方法所在类
	 * @param methodName 方法名称
	 * @param parameterTypes 方法参数类型集合
	 * @return 类方法
	 * @METHOD getMethod
	 */
	public static Method getMethod(Class<?> clazz, String methodName, Class<?>... parameterTypes) {
		// Uses the same walk as getDeclaredField but returns null instead of throwing. Parameter
		// types must match exactly, and methods declared only on Object are never returned.
		Method m = null;
		try {
			m = clazz.getDeclaredMethod(methodName, parameterTypes);
		} catch (NoSuchMethodException e) {
		}
		if (m == null) {
			Class<?> superClass = clazz.getSuperclass();
			if (m == null && superClass == Object.class) {
				m = null;
			} else {
				m = getMethod(superClass, methodName, parameterTypes);
			}
		}
		return m;
    }

	/**
	 * 加载资源类
	 * @param classes 资源类名称列表
	 * @return 资源类
	 * @METHOD loadClasses
	 */
	public static List<Class<?>> loadClasses(List<String> classes){
		// Returns null for null or empty input. Names that cannot be found are skipped with a
		// stack trace, so the result may be shorter than the input. Class.forName also initialises
		// each class.
		if(classes == null || classes.size() == 0)return null;
		List<Class<?>> clazzList = new ArrayList<Class<?>>(classes.size());
		for(int i = 0; i < classes.size(); i++){
			String className = classes.get(i);
			try {
				Class<?> clazz = Class.forName(className);
				clazzList.add(clazz);
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
		}
		return clazzList;
	}

	/**
	 * 获取带有指定注解的类
	 * @param clazzList 需要查询的类
	 * @param annotationType 需要反射的注解(类型)
	 * @return 带有指定注解的类列表
	 * @METHOD getClassesByAnnotation
	 */
	public static List<Class<?>> getClassesByAnnotation(List<Class<?>> clazzList, Class<? extends Annotation> annotationType){
		// Keeps input order. getAnnotation also sees annotations from a superclass when the
		// annotation type is @Inherited.
		List<Class<?>> cl = new ArrayList<Class<?>>(clazzList.size());
		for(int i = 0; i < clazzList.size(); i++){
			Class<?> c = clazzList.get(i);
			if(clazzList.get(i).getAnnotation(annotationType) != null){
				cl.add(c);
			}
		}
		return cl;
	}

	/**
	 * 获取指定注解的属性值
	 * @param clazz 需要处理的类
	 * @param annotationType 需要处理的注解(类型)
	 * @param fieldName 需要处理的注解属性名
	 * @return 注解属性值
	 * @METHOD getAnnotationFieldValue
	 */
	@SuppressWarnings("unchecked")
	public static <T> T getAnnotationFieldValue(Class<?> clazz, Class<? extends Annotation> annotationType, String fieldName)throws Exception{
		// fieldName names an element of the annotation. If clazz lacks the annotation, invoke gets
		// null and throws. The cast to T is unchecked, so a wrong T fails only where the caller
		// uses the result.
		Method m = annotationType.getDeclaredMethod(fieldName);
		return (T) m.invoke(clazz.getAnnotation(annotationType));
    }
}
