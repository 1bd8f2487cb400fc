/*
 * Declares a marker annotation with no members that is kept at runtime on fields.
 */
package cn.altarex.framework.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * RUNTIME retention lets reflection see the marker, and the target allows it only on fields.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.FIELD })
/**  
 * @Description: 是否需要直接将属性集成到json中
 * 如果field类型是一个json类型，那么，当此字段jsonField标签时，前端可以直接使用field.key得到字段值
 **/
public @interface JSONField {

}
