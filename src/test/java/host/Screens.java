package host;

import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.fakes.RoboMenuItem;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.actionbarsherlock.internal.view.menu.MenuItemWrapper;

import cn.altarex.igsm.map.ArcgisMapView;

/**
 * Host code: what the user and the phone do on a screen. The app's requests run on worker threads
 * and post their answers to the main looper, which the phone keeps running.
 */
public final class Screens {

	private Screens() {
	}

	/** The app's map view, laid out on a 480 x 800 screen. */
	public static ArcgisMapView laidOutMap(Context context) {
		ArcgisMapView map = new ArcgisMapView(context);
		map.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		map.layout(0, 0, 480, 800);
		return map;
	}

	/** Runs the main looper until the condition holds (at most 60 s, for a busy machine). */
	public static void waitFor(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 60000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("condition not reached");
			}
			Thread.sleep(20);
		}
	}

	/** Taps an action-bar menu item. */
	public static boolean tapMenu(Activity activity, int itemId) throws Exception {
		com.actionbarsherlock.view.MenuItem item = new MenuItemWrapper(new RoboMenuItem(itemId));
		return (Boolean) activity.getClass().getMethod("onOptionsItemSelected",
				com.actionbarsherlock.view.MenuItem.class).invoke(activity, item);
	}

	/** Taps a list row (the row's view as laid out). */
	public static void tapRow(AdapterView<?> list, int position) {
		shadowOf(list).populateItems();
		View row = list.getChildAt(position - list.getFirstVisiblePosition());
		list.performItemClick(row, position, list.getItemIdAtPosition(position));
	}

	/** Long-presses a list row. */
	public static boolean longPressRow(AdapterView<?> list, int position) {
		shadowOf(list).populateItems();
		View row = list.getChildAt(position - list.getFirstVisiblePosition());
		return list.getOnItemLongClickListener().onItemLongClick(list, row, position,
				list.getItemIdAtPosition(position));
	}

	/** Taps the item showing this text in the window shown last that has one (a popup, a dialog). */
	@SuppressWarnings("unchecked")
	public static void tapWindowItem(String text) throws Exception {
		Object wmg = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null);
		Field f = wmg.getClass().getDeclaredField("mViews");
		f.setAccessible(true);
		List<View> roots = new ArrayList<View>((List<View>) f.get(wmg));
		for (int i = roots.size() - 1; i >= 0; i--) {
			View v = find(roots.get(i), text);
			if (v != null) {
				v.performClick();
				return;
			}
		}
		throw new AssertionError("no window item " + text);
	}

	private static View find(View v, String text) {
		if (v instanceof TextView && text.contentEquals(((TextView) v).getText()) && v.isShown()) {
			return v;
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				View found = find(g.getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** A field of a screen, as the test cannot see it on the screen otherwise. */
	@SuppressWarnings("unchecked")
	public static <T> T field(Object owner, String name) throws Exception {
		Class<?> c = owner.getClass();
		while (c != null) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return (T) f.get(owner);
			} catch (NoSuchFieldException e) {
				c = c.getSuperclass();
			}
		}
		throw new NoSuchFieldException(name);
	}
}
