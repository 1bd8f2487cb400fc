/*
 * Looks up resource ids by name, either by reflection on a generated R class or through
 * Resources.getIdentifier.
 */
package cn.altarex.igsm.util;

import android.content.Context;

import cn.altarex.igsm.R;

import java.lang.reflect.Field;

public class ResourcesUtil {

	public static final String STRING = "string";

	public static int getStringResId(String name) throws Exception {
		return getResId(R.string.class, name);
	}

	public static int getResId(Class<?> resCalzz, String name) throws Exception {
		// getField throws NoSuchFieldException for an unknown name, and the field must be static
		// and hold an Integer.
		Field f = resCalzz.getField(name);
		if (f == null) {
			throw new NullPointerException("not resource name:" + name);
		}
		return (Integer) f.get(resCalzz);
	}

	/**
	 * 方法:通过字符串名获取资源
	 */
	@Deprecated
	public static String getStringValue(Context c, String name) {
		int id = getStringResId(c, name);
		return c.getString(id);
	}

	@Deprecated
	/**
	 * 方法:获取字符串的ID
	 */
	public static int getStringResId(Context c, String name) {
		return getResId(c, name, STRING);
	}

	private static int getResId(Context c, String name, String type) {
		// getIdentifier returns 0 when nothing matches, and getString(0) in getStringValue then
		// throws Resources.NotFoundException.
		return c.getResources().getIdentifier(name, type, c.getPackageName());
	}
}
