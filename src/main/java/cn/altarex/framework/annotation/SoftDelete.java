package cn.altarex.framework.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** 
 * @Title: SoftDelete.java 
 * @Package cn.altarex.framework.annotation 
 * @Description: 逻辑删除标识 
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
public @interface SoftDelete {

}
