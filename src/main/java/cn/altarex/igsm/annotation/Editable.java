/*
 * Runtime-retained marker annotation with no target limit, so most declarations accept it.
 */
package cn.altarex.igsm.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface Editable {
}
