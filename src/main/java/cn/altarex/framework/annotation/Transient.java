package cn.altarex.framework.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** 
* @Title: Transient.java 
* @Package cn.altarex.framework.annotation 
* @Description: 数据库字段 忽略标识
* 标识为Transient的field 在不对数据库做反应
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.FIELD })
public @interface Transient {

}
