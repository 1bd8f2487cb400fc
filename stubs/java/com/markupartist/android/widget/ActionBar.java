// Stand-in for the app's customised android-actionbar widget com.markupartist.android.widget.ActionBar:
// the title bar of every SupportActionBarActivity. It shows a home button, a title and subtitle, a
// custom view, a progress indicator, and the options menu that the activity and its fragment build
// through ActionBarSherlock's MenuInflater: items that ask to be shown as actions become buttons,
// the rest go to an overflow popup. A click reaches onOptionsItemSelected of the fragment, then of
// the activity. Colours and sizes come from the app's actionbar_* resources.
package com.markupartist.android.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.altarex.igsm.R;

import com.actionbarsherlock.internal.view.menu.MenuBuilder;
import com.actionbarsherlock.internal.view.menu.MenuItemImpl;
import com.actionbarsherlock.internal.view.menu.MenuPresenter;
import com.actionbarsherlock.internal.view.menu.MenuView;
import com.actionbarsherlock.internal.view.menu.SubMenuBuilder;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;

import java.util.ArrayList;
import java.util.List;

public class ActionBar extends RelativeLayout {
	/**
	 * The button at the left end of the bar.
	 */
	public interface HomeAction {
		void performAction(View view);

		int getDrawable();
	}

	/**
	 * Builds an activity's options menu.
	 */
	public interface OnCreateOptionsMenuListener {
		boolean onCreateOptionsMenu(Menu menu);
	}

	/**
	 * Handles a click on a menu item; returns true when handled.
	 */
	public interface OnOptionsItemSelectedListener {
		boolean onOptionsItemSelected(MenuItem item);
	}

	private final ImageButton mHomeButton;
	private final View mHomeSeparator;
	private final LinearLayout mTitleBlock;
	private final TextView mTitleView;
	private final TextView mSubtitleView;
	private final FrameLayout mCustomContainer;
	private final ProgressBar mProgress;
	private final LinearLayout mActions;
	private final ImageButton mOverflowButton;

	private final MenuBuilder mMenu;
	// MenuBuilder holds its presenters weakly, so the bar keeps this one.
	private final ButtonPresenter mPresenter = new ButtonPresenter();
	private HomeAction mHomeAction;
	// The activity's menu builder and handler, kept so a fragment's menu is added to it.
	private OnCreateOptionsMenuListener mActivityMenu;
	private OnOptionsItemSelectedListener mActivityHandler;
	// The fragment whose items are in the menu now, if any.
	private cn.altarex.actionbar.app.OnCreateOptionsMenuListener mFragmentMenu;
	private OnOptionsItemSelectedListener mFragmentHandler;
	private MenuInflater mFragmentInflater;
	// Items not shown as buttons, in menu order.
	private final List<MenuItemImpl> mOverflowItems = new ArrayList<MenuItemImpl>();
	private boolean mRebuilding;

	public ActionBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		int itemWidth = getResources().getDimensionPixelSize(R.dimen.actionbar_item_width);
		int itemHeight = getResources().getDimensionPixelSize(R.dimen.actionbar_item_height);
		int titleColor = getResources().getColor(R.color.actionbar_title, context.getTheme());

		setBackground(new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] {
				getResources().getColor(R.color.actionbar_background_start, context.getTheme()),
				getResources().getColor(R.color.actionbar_background_end, context.getTheme()) }));
		setMinimumHeight(getResources().getDimensionPixelSize(R.dimen.actionbar_height));

		LinearLayout row = new LinearLayout(context);
		row.setOrientation(LinearLayout.HORIZONTAL);
		row.setGravity(Gravity.CENTER_VERTICAL);
		addView(row, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		mHomeButton = newItemButton();
		mHomeButton.setVisibility(GONE);
		mHomeButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mHomeAction != null) {
					mHomeAction.performAction(v);
				}
			}
		});
		row.addView(mHomeButton, new LinearLayout.LayoutParams(itemWidth, itemHeight));

		mHomeSeparator = new View(context);
		mHomeSeparator.setBackgroundColor(getResources().getColor(R.color.actionbar_separator, context.getTheme()));
		mHomeSeparator.setVisibility(GONE);
		row.addView(mHomeSeparator, new LinearLayout.LayoutParams(1, LayoutParams.MATCH_PARENT));

		mTitleBlock = new LinearLayout(context);
		mTitleBlock.setOrientation(LinearLayout.VERTICAL);
		mTitleBlock.setGravity(Gravity.CENTER_VERTICAL);
		int pad = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics()));
		mTitleBlock.setPadding(pad, 0, pad, 0);
		mTitleView = new TextView(context);
		mTitleView.setTextColor(titleColor);
		mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		mTitleView.setSingleLine(true);
		mTitleView.setEllipsize(TextUtils.TruncateAt.END);
		mTitleBlock.addView(mTitleView);
		mSubtitleView = new TextView(context);
		mSubtitleView.setTextColor(titleColor);
		mSubtitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		mSubtitleView.setSingleLine(true);
		mSubtitleView.setEllipsize(TextUtils.TruncateAt.END);
		mSubtitleView.setVisibility(GONE);
		mTitleBlock.addView(mSubtitleView);
		row.addView(mTitleBlock, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));

		mCustomContainer = new FrameLayout(context);
		mCustomContainer.setVisibility(GONE);
		row.addView(mCustomContainer, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));

		mProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		mProgress.setIndeterminate(true);
		mProgress.setVisibility(GONE);
		LinearLayout.LayoutParams progressParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		progressParams.setMargins(pad, 0, pad, 0);
		row.addView(mProgress, progressParams);

		mActions = new LinearLayout(context);
		mActions.setOrientation(LinearLayout.HORIZONTAL);
		mActions.setGravity(Gravity.CENTER_VERTICAL);
		row.addView(mActions, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));

		mOverflowButton = newItemButton();
		mOverflowButton.setVisibility(GONE);
		mOverflowButton.setImageResource(android.R.drawable.ic_menu_more);
		mOverflowButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showOverflow();
			}
		});
		row.addView(mOverflowButton, new LinearLayout.LayoutParams(itemWidth, itemHeight));

		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ActionBar);
			CharSequence title = a.getText(R.styleable.ActionBar_android_title);
			if (title != null) {
				setTitle(title);
			}
			a.recycle();
		}

		mMenu = new MenuBuilder(context);
		mMenu.setCallback(new MenuBuilder.Callback() {
			@Override
			public boolean onMenuItemSelected(MenuBuilder menu, MenuItem item) {
				return dispatchItemSelected(item);
			}

			@Override
			public void onMenuModeChange(MenuBuilder menu) {
			}
		});
		mMenu.addMenuPresenter(mPresenter);
	}

	/**
	 * An image button with the pressed colours of the bar.
	 */
	private ImageButton newItemButton() {
		ImageButton b = new ImageButton(getContext());
		b.setBackground(itemBackground());
		b.setScaleType(ImageButton.ScaleType.CENTER);
		return b;
	}

	private Drawable itemBackground() {
		StateListDrawable states = new StateListDrawable();
		states.addState(new int[] { android.R.attr.state_pressed }, new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
				new int[] { getResources().getColor(R.color.actionbar_background_item_pressed_start, getContext().getTheme()),
						getResources().getColor(R.color.actionbar_background_item_pressed_end, getContext().getTheme()) }));
		states.addState(new int[0], new GradientDrawable());
		return states;
	}

	// ---- home, title, progress, custom view ----

	public void setHomeAction(HomeAction action) {
		mHomeAction = action;
		if (action == null) {
			mHomeButton.setVisibility(GONE);
			mHomeSeparator.setVisibility(GONE);
			return;
		}
		mHomeButton.setImageResource(action.getDrawable());
		mHomeButton.setVisibility(VISIBLE);
		mHomeSeparator.setVisibility(VISIBLE);
	}

	public void setTitle(CharSequence title) {
		mTitleView.setText(title);
	}

	public void setTitle(int resid) {
		mTitleView.setText(resid);
	}

	public void setSubtitle(CharSequence subtitle) {
		mSubtitleView.setText(subtitle);
		mSubtitleView.setVisibility(TextUtils.isEmpty(subtitle) ? GONE : VISIBLE);
	}

	/**
	 * @param visibility View.VISIBLE, INVISIBLE or GONE
	 */
	public void setProgressBarVisibility(int visibility) {
		mProgress.setVisibility(visibility);
	}

	/**
	 * Puts the view in the middle of the bar, replacing any earlier custom view.
	 */
	public void setCustomView(View view, ViewGroup.LayoutParams params) {
		mCustomContainer.removeAllViews();
		if (view == null) {
			mCustomContainer.setVisibility(GONE);
			return;
		}
		if (view.getParent() instanceof ViewGroup) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(params == null ? LayoutParams.MATCH_PARENT : params.width,
				params == null ? LayoutParams.MATCH_PARENT : params.height, Gravity.CENTER);
		mCustomContainer.addView(view, lp);
		mCustomContainer.setVisibility(VISIBLE);
	}

	// ---- menu ----

	public void setMoreOverflowDrawble(int resId) {
		mOverflowButton.setImageResource(resId);
	}

	public MenuInflater getMenuInflater() {
		return new MenuInflater(getContext());
	}

	/**
	 * Builds the menu from the activity, which also handles clicks. Any fragment menu is
	 * dropped.
	 */
	public <T extends OnCreateOptionsMenuListener & OnOptionsItemSelectedListener> void initMenus(T activity) {
		mActivityMenu = activity;
		mActivityHandler = activity;
		mFragmentMenu = null;
		mFragmentHandler = null;
		mFragmentInflater = null;
		rebuildMenu();
	}

	/**
	 * Builds the menu from the activity's items followed by the fragment's; clicks go to the
	 * fragment first.
	 */
	public <F extends cn.altarex.actionbar.app.OnCreateOptionsMenuListener & OnOptionsItemSelectedListener> void initMenus(F fragment,
			MenuInflater inflater) {
		mFragmentMenu = fragment;
		mFragmentHandler = fragment;
		mFragmentInflater = inflater == null ? getMenuInflater() : inflater;
		rebuildMenu();
	}

	private void rebuildMenu() {
		mMenu.stopDispatchingItemsChanged();
		try {
			mMenu.clear();
			if (mActivityMenu != null) {
				mActivityMenu.onCreateOptionsMenu(mMenu);
			}
			if (mFragmentMenu != null) {
				mFragmentMenu.onCreateOptionsMenu(mMenu, mFragmentInflater);
			}
		} finally {
			mMenu.startDispatchingItemsChanged();
		}
		updateItemViews();
	}

	private boolean dispatchItemSelected(MenuItem item) {
		if (mFragmentHandler != null && mFragmentHandler.onOptionsItemSelected(item)) {
			return true;
		}
		return mActivityHandler != null && mActivityHandler.onOptionsItemSelected(item);
	}

	/**
	 * The menu key opens the overflow.
	 */
	public void dispathOnMenuKeyDown() {
		showOverflow();
	}

	/**
	 * Lays the visible items out again: buttons for those asking to be actions, the overflow for
	 * the rest.
	 */
	private void updateItemViews() {
		if (mRebuilding) {
			return;
		}
		mRebuilding = true;
		try {
			mActions.removeAllViews();
			mOverflowItems.clear();
			int itemWidth = getResources().getDimensionPixelSize(R.dimen.actionbar_item_width);
			int itemHeight = getResources().getDimensionPixelSize(R.dimen.actionbar_item_height);
			for (int i = 0; i < mMenu.size(); i++) {
				final MenuItemImpl item = (MenuItemImpl) mMenu.getItem(i);
				if (!item.isVisible()) {
					continue;
				}
				if (!item.requestsActionButton() && !item.requiresActionButton()) {
					mOverflowItems.add(item);
					continue;
				}
				View button;
				Drawable icon = item.getIcon();
				if (icon != null && !item.showsTextAsAction()) {
					ImageButton b = newItemButton();
					b.setImageDrawable(icon);
					b.setContentDescription(item.getTitle());
					button = b;
					mActions.addView(b, new LinearLayout.LayoutParams(itemWidth, itemHeight));
				} else {
					TextView t = new TextView(getContext());
					t.setText(item.getTitle());
					t.setTextColor(getResources().getColor(R.color.actionbar_title, getContext().getTheme()));
					t.setGravity(Gravity.CENTER);
					t.setBackground(itemBackground());
					int pad = itemWidth / 4;
					t.setPadding(pad, 0, pad, 0);
					button = t;
					mActions.addView(t, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, itemHeight));
				}
				button.setTag(item);
				button.setEnabled(item.isEnabled());
				button.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						performItem(item, v);
					}
				});
			}
			mOverflowButton.setVisibility(mOverflowItems.isEmpty() ? GONE : VISIBLE);
		} finally {
			mRebuilding = false;
		}
	}

	/**
	 * Runs an item: a sub-menu opens as a popup under the anchor, anything else goes through the
	 * menu to the click handlers.
	 */
	private void performItem(MenuItemImpl item, View anchor) {
		if (item.hasSubMenu()) {
			SubMenuBuilder sub = (SubMenuBuilder) item.getSubMenu();
			List<MenuItemImpl> items = new ArrayList<MenuItemImpl>();
			for (int i = 0; i < sub.size(); i++) {
				MenuItemImpl s = (MenuItemImpl) sub.getItem(i);
				if (s.isVisible()) {
					items.add(s);
				}
			}
			showPopup(anchor, items);
			return;
		}
		mMenu.performItemAction(item, 0);
	}

	private void showOverflow() {
		if (mOverflowItems.isEmpty() || getVisibility() != VISIBLE) {
			return;
		}
		showPopup(mOverflowButton, new ArrayList<MenuItemImpl>(mOverflowItems));
	}

	private void showPopup(final View anchor, final List<MenuItemImpl> items) {
		PopupMenu popup = new PopupMenu(getContext(), anchor);
		for (int i = 0; i < items.size(); i++) {
			MenuItemImpl item = items.get(i);
			android.view.MenuItem shown = popup.getMenu().add(0, i, i, item.getTitle());
			shown.setEnabled(item.isEnabled());
			if (item.isCheckable()) {
				shown.setCheckable(true);
				shown.setChecked(item.isChecked());
			}
		}
		popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(android.view.MenuItem shown) {
				performItem(items.get(shown.getItemId()), anchor);
				return true;
			}
		});
		popup.show();
	}

	/**
	 * Hears every change to the menu (items added, removed, retitled, shown or hidden) and lays
	 * the items out again.
	 */
	private final class ButtonPresenter implements MenuPresenter {
		@Override
		public void initForMenu(Context context, MenuBuilder menu) {
		}

		@Override
		public MenuView getMenuView(ViewGroup root) {
			return null;
		}

		@Override
		public void updateMenuView(boolean cleared) {
			updateItemViews();
		}

		@Override
		public void setCallback(Callback cb) {
		}

		@Override
		public boolean onSubMenuSelected(SubMenuBuilder subMenu) {
			return false;
		}

		@Override
		public void onCloseMenu(MenuBuilder menu, boolean allMenusAreClosing) {
		}

		@Override
		public boolean flagActionItems() {
			return false;
		}

		@Override
		public boolean expandItemActionView(MenuBuilder menu, MenuItemImpl item) {
			return false;
		}

		@Override
		public boolean collapseItemActionView(MenuBuilder menu, MenuItemImpl item) {
			return false;
		}

		@Override
		public int getId() {
			return 0;
		}

		@Override
		public Parcelable onSaveInstanceState() {
			return null;
		}

		@Override
		public void onRestoreInstanceState(Parcelable state) {
		}
	}
}
