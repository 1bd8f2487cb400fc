/*
 * A class-level annotation, kept at runtime, that carries table metadata for reflection to read.
 */
package cn.altarex.framework.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** 
 * @Title: Table.java 
 * @Package cn.altarex.framework.annotation 
 * @Description: 表信息标签 
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE})
public @interface Table {
	// When omitted, name and viewName both default to the empty string.
	String name() default "";
	boolean task() default false;
	String viewName() default "";
}
