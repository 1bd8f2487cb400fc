/*
 * Runtime-retained type annotation whose required custom flag can be read through reflection.
 */
package cn.altarex.igsm.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Function {
	boolean custom();
}
