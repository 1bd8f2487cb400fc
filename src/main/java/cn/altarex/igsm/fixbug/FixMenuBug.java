package cn.altarex.igsm.fixbug;

import com.actionbarsherlock.view.Menu;

import java.lang.reflect.Method;

/**
 * Shows or hides the icons of the items in the overflow menu. The menu hides them by default, and
 * its setter is not public, so it is called by reflection.
 */
public class FixMenuBug {

	public static void setIconShow(Menu menu, boolean enable) {
		try {
			Method m = menu.getClass().getDeclaredMethod("setOptionalIconsVisible", boolean.class);
			m.setAccessible(true);
			m.invoke(menu, enable);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
