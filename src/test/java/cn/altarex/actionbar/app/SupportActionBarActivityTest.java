/*
 * Runs a small activity and fragment on SupportActionBarActivity under Robolectric and checks what
 * the action bar shows and which handler a click reaches. start() registers the test activity with
 * the shadow package manager, with a label, and then builds and sets it up. collect() walks the
 * bar's view tree for visible views of one type; the tests use it to find the title text, the
 * fragment's action button and the home button. Each test starts its own activity, so no selection
 * list carries over from one test to the next.
 */
package cn.altarex.actionbar.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPopupMenu;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;
import android.widget.TextView;

import cn.altarex.igsm.R;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.markupartist.android.widget.ActionBar;

/**
 * A screen on SupportActionBarActivity: its label is the bar's title, its menu (MainActivity's)
 * goes into the bar, and items reach the activity's or the fragment's handler.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SupportActionBarActivityTest {

	/** Builds its menu as MainActivity does and records the item it is given. */
	public static class MenuActivity extends SupportActionBarActivity {
		/**
		 * The ids the activity's handler received, in order; the tests use its size to tell
		 * whether a click reached the activity.
		 */
		final List<Integer> selected = new ArrayList<Integer>();

		@Override
		public boolean onCreateOptionsMenu(Menu menu) {
			getSupportMenuInflater().inflate(R.menu.main, menu);
			// The menu is filled before super is called, so super already sees both items.
			return super.onCreateOptionsMenu(menu);
		}

		@Override
		public boolean onOptionsItemSelected(MenuItem item) {
			selected.add(item.getItemId());
			// Returning true marks the item as handled.
			return true;
		}
	}

	/** Adds one action item in code, as AbsStakeFragment does. */
	public static class MenuFragment extends SupportActionBarFragment {
		static final int ITEM = 1001;
		final List<Integer> selected = new ArrayList<Integer>();

		@Override
		public void onCreate(Bundle savedInstanceState) {
			// Without setHasOptionsMenu(true) the fragment's onCreateOptionsMenu is not called and
			// no button appears.
			setHasOptionsMenu(true);
			super.onCreate(savedInstanceState);
		}

		@Override
		public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
			// SHOW_AS_ACTION_ALWAYS puts this item in the bar as a button instead of the overflow,
			// which the second test relies on.
			menu.add(0, ITEM, 0, "Stake setting").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		}

		@Override
		public boolean onOptionsItemSelected(MenuItem item) {
			selected.add(item.getItemId());
			return true;
		}
	}

	private static MenuActivity start() {
		ActivityInfo info = new ActivityInfo();
		info.name = MenuActivity.class.getName();
		info.packageName = RuntimeEnvironment.getApplication().getPackageName();
		// The label is R.string.about, the text the first test expects to find in the bar as its
		// title.
		info.labelRes = R.string.about;
		info.applicationInfo = RuntimeEnvironment.getApplication().getApplicationInfo();
		// The activity is not declared to the test package manager until this call, so its label
		// could not be looked up.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addOrUpdateActivity(info);
		return Robolectric.buildActivity(MenuActivity.class).setup().get();
	}

	private static <T extends View> void collect(View v, Class<T> type, List<T> out) {
		// Only visible views are kept, and a view is checked before its children, so results come
		// in depth-first order.
		if (type.isInstance(v) && v.getVisibility() == View.VISIBLE) {
			out.add(type.cast(v));
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), type, out);
			}
		}
	}

	@Test
	public void titleFromLabelAndMenuItemReachesTheActivity() {
		MenuActivity activity = start();
		ActionBar bar = activity.getSupportActionBar();
		assertNotNull(bar);

		List<TextView> texts = new ArrayList<TextView>();
		collect(bar, TextView.class, texts);
		List<CharSequence> shown = new ArrayList<CharSequence>();
		for (TextView t : texts) {
			shown.add(t.getText().toString());
		}
		// The list of shown texts is the failure message, so a failure prints everything that was
		// found in the bar.
		assertTrue(String.valueOf(shown), shown.contains(activity.getString(R.string.about)));

		// Both items are overflow items: the menu key opens them in a popup.
		assertTrue(activity.onKeyUp(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU)));
		PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
		assertNotNull(popup);
		// The expected order is language first, then about.
		assertEquals(2, popup.getMenu().size());
		assertEquals(activity.getString(R.string.language), popup.getMenu().getItem(0).getTitle().toString());
		android.view.MenuItem about = popup.getMenu().getItem(1);
		assertEquals(activity.getString(R.string.about), about.getTitle().toString());
		// Calling the popup's click listener directly stands in for a tap. It must reach
		// onOptionsItemSelected exactly once, with R.id.about_btn.
		shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(about);

		assertEquals(1, activity.selected.size());
		assertEquals(R.id.about_btn, (int) activity.selected.get(0));
	}

	@Test
	public void fragmentActionButtonReachesTheFragmentFirst() {
		MenuActivity activity = start();
		MenuFragment fragment = new MenuFragment();
		activity.getSupportFragmentManager().beginTransaction().add(R.id.rl_container, fragment).commit();
		// Running the pending transaction now adds the fragment, and with it its menu item, before
		// the bar is searched.
		activity.getSupportFragmentManager().executePendingTransactions();

		View button = null;
		List<View> views = new ArrayList<View>();
		collect(activity.getSupportActionBar(), View.class, views);
		for (View v : views) {
			// The test finds the button by a MenuItem tag whose id is ITEM.
			if (v.getTag() instanceof MenuItem && ((MenuItem) v.getTag()).getItemId() == MenuFragment.ITEM) {
				button = v;
			}
		}
		assertNotNull(button);
		// The title may appear as the content description or as the button's text, so either one
		// is accepted.
		assertEquals("Stake setting", button.getContentDescription() == null
				? ((TextView) button).getText().toString() : button.getContentDescription().toString());
		assertTrue(button.performClick());

		assertEquals(1, fragment.selected.size());
		assertEquals(MenuFragment.ITEM, (int) fragment.selected.get(0));
		// The fragment returns true, so the activity's handler must not be reached as well.
		assertTrue(activity.selected.isEmpty());

		// The activity's own items stay in the overflow next to the fragment's button.
		activity.getSupportActionBar().dispathOnMenuKeyDown();
		// Still two overflow items, because the fragment's item is shown as a button and not in
		// the popup.
		assertEquals(2, ShadowPopupMenu.getLatestPopupMenu().getMenu().size());
	}

	@Test
	public void homeButtonClosesTheScreen() {
		MenuActivity activity = start();
		List<android.widget.ImageButton> buttons = new ArrayList<android.widget.ImageButton>();
		collect(activity.getSupportActionBar(), android.widget.ImageButton.class, buttons);
		// The home button comes first in the bar.
		buttons.get(0).performClick();
		assertTrue(activity.isFinishing());
		// No result was set, so finishing reports RESULT_CANCELED.
		assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
	}
}
