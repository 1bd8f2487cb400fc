package cn.altarex.igsm.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * The content container of every screen. It tells its listener when the soft keyboard opens or
 * closes, seen as the layout's height shrinking or growing by more than a quarter of the screen.
 * A screen added to it without layout params (a fragment's view inflated with no parent) fills it.
 */
public class MyRelativeLayout extends RelativeLayout {

	public interface OnKeyboardChangedListener {
		void onKeyboardStateChanged(boolean isShow);
	}

	private OnKeyboardChangedListener mListener;
	private boolean mKeyboardShown = false;

	public MyRelativeLayout(Context context) {
		super(context);
	}

	public MyRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setOnKeyboardStateChanged(OnKeyboardChangedListener listener) {
		mListener = listener;
	}

	@Override
	protected LayoutParams generateDefaultLayoutParams() {
		return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (oldh == 0 || w != oldw) {
			return;
		}
		int threshold = getResources().getDisplayMetrics().heightPixels / 4;
		boolean shown = mKeyboardShown;
		if (oldh - h > threshold) {
			shown = true;
		} else if (h - oldh > threshold) {
			shown = false;
		}
		if (shown != mKeyboardShown) {
			mKeyboardShown = shown;
			if (mListener != null) {
				mListener.onKeyboardStateChanged(shown);
			}
		}
	}
}
