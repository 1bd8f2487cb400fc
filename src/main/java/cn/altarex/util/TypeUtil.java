/*
 * Tells whether an object is a boxed int, double, float, boolean or long.
 */
package cn.altarex.util;

public class TypeUtil {
    
    public static boolean isBaseType(Object obj) {
        boolean z = false;
        if (obj != null) {
            Class<?> clz = obj.getClass();
            // A primitive argument arrives boxed, so 5 is checked as Integer and gives true.
            // Short, Byte, Character, String and null all give false.
            if (clz == int.class || clz == Integer.class || clz == double.class || clz == Double.class || clz == float.class || clz == Float.class
                    || clz == boolean.class || clz == Boolean.class || clz == long.class || clz == Long.class) {
                z = true;
            }
        }
        return z;
    }
}
