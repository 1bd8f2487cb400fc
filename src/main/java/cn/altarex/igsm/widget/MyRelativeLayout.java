package cn.altarex.igsm.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * Tells when the soft keyboard shows or hides, seen as the layout's height shrinking or growing
 * by more than a quarter of the screen.
 */
public class MyRelativeLayout extends RelativeLayout {

	public static interface OnKeyboardChangedListener {
		public void onKeyboardStateChanged(boolean isShow);
	}

	private OnKeyboardChangedListener mListener;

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
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (mListener == null || oldh == 0 || w != oldw) {
			return;
		}
		int threshold = getResources().getDisplayMetrics().heightPixels / 4;
		if (oldh - h > threshold) {
			mListener.onKeyboardStateChanged(true);
		} else if (h - oldh > threshold) {
			mListener.onKeyboardStateChanged(false);
		}
	}
}
