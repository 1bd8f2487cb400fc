/*
 * Popup with a sideways-scrolling row of tappable entries built from ActionItems. addActionItem
 * appends the item to the list and a matching TextView to the track, so list index and on-screen
 * order agree. A tap reports that index and the item's action id to the listener, then dismisses
 * the popup. show measures the content first so it can place the popup below the anchor, or flip
 * it above.
 */
package cn.altarex.igsm.widget.popupwindow;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of actions (icon over title) shown in a popup under, or above, an anchor view.
 */
public class QuickAction extends PopupWindow {

	public static interface OnActionItemClickListener {
		public void onItemClick(QuickAction source, int pos, int actionId);
	}

	private Context mContext;
	private LinearLayout mTrack;
	private List<ActionItem> mActionItems = new ArrayList<ActionItem>();
	private OnActionItemClickListener mItemClickListener;

	public QuickAction(Context context) {
		super(context);
		mContext = context;

		mTrack = new LinearLayout(context);
		mTrack.setOrientation(LinearLayout.HORIZONTAL);
		int padding = dp(4);
		mTrack.setPadding(padding, padding, padding, padding);
		// The track sits in a HorizontalScrollView so that many entries scroll sideways instead of
		// making the popup wider than the screen.
		HorizontalScrollView scroller = new HorizontalScrollView(context);
		scroller.addView(mTrack);

		setContentView(scroller);
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setBackgroundDrawable(new ColorDrawable(Color.DKGRAY));
		setTouchable(true);
		// Focusable and outside-touchable together let a touch outside the popup or the back key
		// close it.
		setFocusable(true);
		setOutsideTouchable(true);
	}

	private int dp(float value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
				mContext.getResources().getDisplayMetrics());
	}

	public void addActionItem(ActionItem action) {
		mActionItems.add(action);

		// pos is read after the add, so the first item gets 0 and getActionItem(pos) returns this
		// same item.
		final int pos = mActionItems.size() - 1;
		final int actionId = action.getActionId();

		TextView item = new TextView(mContext);
		item.setText(action.getTitle());
		item.setTextColor(Color.WHITE);
		item.setGravity(Gravity.CENTER);
		item.setPadding(dp(10), dp(4), dp(10), dp(4));
		// The icon goes in the top slot, so it is drawn above the title.
		item.setCompoundDrawablesWithIntrinsicBounds(null, action.getIcon(), null, null);
		item.setClickable(true);
		item.setFocusable(true);
		item.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener is read at click time, so a listener set after the items were added
				// is still called.
				if (mItemClickListener != null) {
					mItemClickListener.onItemClick(QuickAction.this, pos, actionId);
				}
				// The popup closes on every tap, whether or not a listener is set.
				dismiss();
			}
		});
		mTrack.addView(item);
	}

	public ActionItem getActionItem(int index) {
		return mActionItems.get(index);
	}

	public void setOnActionItemClickListener(OnActionItemClickListener listener) {
		mItemClickListener = listener;
	}

	public OnActionItemClickListener getOnActionItemClickListener() {
		return mItemClickListener;
	}

	/**
	 * Shows the popup below the anchor, or above it when there is no room below.
	 */
	public void show(View anchor) {
		// The popup is not laid out before it is shown, so its height is measured with no limit to
		// know how much room it needs.
		getContentView().measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		int popupHeight = getContentView().getMeasuredHeight();
		int[] location = new int[2];
		anchor.getLocationOnScreen(location);
		int screenHeight = mContext.getResources().getDisplayMetrics().heightPixels;
		int yOff = 0;
		// Example: anchor top at 1600, anchor height 100, popup height 200 and screen height 1800
		// give 1900 > 1800, so yOff is -300 and the popup's top sits 200 above the anchor's top,
		// just above it.
		if (location[1] + anchor.getHeight() + popupHeight > screenHeight) {
			yOff = -(anchor.getHeight() + popupHeight);
		}
		showAsDropDown(anchor, 0, yOff);
	}
}
