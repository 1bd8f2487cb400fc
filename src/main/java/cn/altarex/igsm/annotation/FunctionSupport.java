/*
 * Runtime-retained type annotation carrying one required Language value, which can be read through
 * reflection on the annotated class.
 */
package cn.altarex.igsm.annotation;

import cn.altarex.igsm.entity.Language;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * @see Function
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface FunctionSupport {
	public Language value();
}
