/*
 * A numeric field between minus and plus buttons that step the value by mInterval. Every write
 * goes through setValue(String, double), which passes the text and an offset to mListener and
 * stores the result with setRawValue. The default listener adds the offset and clamps the result
 * to mMinLimit..mMaxLimit. Losing focus runs typed text through the same path with offset 0, so
 * the field is normalised when editing ends.
 */
package cn.altarex.igsm.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.altarex.igsm.R;

public class StepEditText extends RelativeLayout {

	/**
	 * Step added or subtracted by one button press.
	 */
	private double mInterval = 20;
	private MyEditText valueTxt;
	private ImageView minusIv, plusIv;
	private int mMinLimit = 0;
	private int mMaxLimit = Integer.MAX_VALUE;

	private OnSetTextListener mListener;
	private OnClickOffsetButtonListener mOffsetButtonClickListener;

	public static interface OnSetTextListener {
		public String getText(String text, double offsetValue);
	}

	public static interface OnClickOffsetButtonListener {
		public void onClick(StepEditText view);
	}

	/**
	 * Non-static, so it reads the enclosing view's current limits. Text that is not a number
	 * counts as 0. With limits 0 and MAX_VALUE, "90" with offset 20 gives "110.0", and "10" with
	 * −20 gives −10, clamped to "0.0".
	 */
	public class DefaultOnSetTextListener implements OnSetTextListener {

		@Override
		public String getText(String text, double offsetValue) {
			double val = 0;
			try {
				val = Double.parseDouble(text);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
			val += offsetValue;
			if (val < mMinLimit) {
				val = mMinLimit;
			} else if (val > mMaxLimit) {
				val = mMaxLimit;
			}
			// String.valueOf on a double always includes a decimal part, such as "20.0".
			return String.valueOf(val);
		}
	}

	public StepEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	public StepEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public StepEditText(Context context) {
		super(context);
		init(context, null);
	}

	private void init(Context context, AttributeSet attrs) {
		String inputRegex = null;
		TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.StepEditText, 0, 0);
		try {
			// Index 0 of the StepEditText styleable is read as the input pattern; it is null when
			// the attribute is absent.
			inputRegex = a.getString(0);
		} finally {
			a.recycle();
		}

		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.step_edit_text, this, true);
		initView();

		try {
			// Both statements share one try, so if setInputRegex throws, the default listener is
			// never installed and setValue stores text unchanged.
			valueTxt.setInputRegex(inputRegex);
			mListener = new DefaultOnSetTextListener();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initView() {
		try {
			minusIv = (ImageView) findViewById(R.id.minus_iv);
			minusIv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mOffsetButtonClickListener != null) {
						// The listener runs before mInterval is read for the step, so a
						// setInterval call inside it already applies to this press.
						mOffsetButtonClickListener.onClick(StepEditText.this);
					}
					offsetValue(-mInterval);
				}
			});

			plusIv = (ImageView) findViewById(R.id.plus_iv);
			plusIv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mOffsetButtonClickListener != null) {
						mOffsetButtonClickListener.onClick(StepEditText.this);
					}
					offsetValue(mInterval);
				}
			});

			valueTxt = (MyEditText) findViewById(R.id.value_txt);
			valueTxt.setOnFocusChangeListener(new OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if (!hasFocus) {
						// Offset 0 applies only the listener's parsing and clamping to what the
						// user typed.
						setValue(valueTxt.getText().toString());
					}
				}
			});
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
	}

	private void offsetValue(double offsetValue) {
		setValue(valueTxt.getRawValue(), offsetValue);
	}

	private void setValue(String value, double offsetValue) {
		String text = value;
		// With no listener, the value is stored exactly as given.
		if (mListener != null) {
			text = mListener.getText(value, offsetValue);
		}
		valueTxt.setRawValue(text);
	}

	public void setValue(String value) {
		setValue(value, 0);
	}

	public String getValue() {
		return valueTxt.getRawValue();
	}

	public double getDoubleValue() {
		// If the field had focus, clearing it fires the focus listener, which commits the typed
		// text through setValue before the value is read.
		valueTxt.clearFocus();
		return valueTxt.getRawDoubleValue();
	}

	public MyEditText getTextView() {
		return valueTxt;
	}

	/**
	 * Replaces the default clamping listener; passing null makes later writes store values
	 * unchanged.
	 */
	public void setOnsetTextListener(OnSetTextListener listener) {
		mListener = listener;
	}

	public void setOnClickOffsetButtonListener(OnClickOffsetButtonListener l) {
		mOffsetButtonClickListener = l;
	}

	/**
	 * 获取间隔值
	 */
	public double getInterval() {
		return mInterval;
	}

	/**
	 * 设置间隔值
	 */
	public void setInterval(double interval) {
		this.mInterval = interval;
	}

}
