package cn.altarex.igsm.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.util.AttributeSet;
import android.widget.EditText;

import cn.altarex.igsm.R;
import cn.altarex.igsm.util.DateType;
import cn.altarex.igsm.util.DateUtil;
import cn.altarex.igsm.util.TextUtil;
import cn.altarex.util.DegreeConvertUtil;
import cn.altarex.util.NumberFormatUtil;

import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The editable MyTextView: keeps an unformatted rawValue next to the displayed text, formats it by
 * mTextType and parses typed text back when the field loses focus or the value is read. Typed
 * input that can no longer match input_regex is refused.
 */
public class MyEditText extends EditText implements DateType {
	public static final int SCALE_NORMAL = MyTextView.SCALE_NORMAL;
	public static final int SCALE_SCALING_FACTOR = MyTextView.SCALE_SCALING_FACTOR;
	public static final int SCALE_ANTENNA_PARAM = MyTextView.SCALE_ANTENNA_PARAM;

	public static final int TEXT_TYPE_TEXT = MyTextView.TEXT_TYPE_TEXT;
	public static final int TEXT_TYPE_DOUBLE = MyTextView.TEXT_TYPE_DOUBLE;
	public static final int TEXT_TYPE_DMS = MyTextView.TEXT_TYPE_DMS;
	public static final int TEXT_TYPE_NUMBER = MyTextView.TEXT_TYPE_NUMBER;

	private int mScale = SCALE_NORMAL;
	protected int mTextType = TEXT_TYPE_TEXT;
	protected String rawValue = "";
	// the text last shown for rawValue; other text on screen was typed
	private String mDisplayText = "";
	private Pattern mInputPattern;
	private boolean mFormatting;

	public MyEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs, defStyle);
	}

	public MyEditText(Context context) {
		this(context, null);
	}

	public MyEditText(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.editTextStyle);
	}

	private void init(Context context, AttributeSet attrs, int defStyle) {
		final TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs,
				R.styleable.MyEditText, defStyle, 0);
		String regex;
		try {
			// R.styleable.MyEditText: 0 input_regex, 1 scale, 2 text_type.
			regex = typedArray.getString(0);
			mTextType = typedArray.getInt(2, TEXT_TYPE_TEXT);
			if (mTextType == TEXT_TYPE_DOUBLE) {
				mScale = typedArray.getInt(1, SCALE_NORMAL);
			}
		} finally {
			typedArray.recycle();
		}
		// kept with the filters from XML, e.g. android:maxLength
		InputFilter[] filters = getFilters();
		InputFilter[] all = new InputFilter[filters.length + 1];
		System.arraycopy(filters, 0, all, 0, filters.length);
		all[filters.length] = new RegexInputFilter();
		setFilters(all);
		setInputRegex(regex);
		changeInputTypeByTextType(mTextType);
		CharSequence text = getText();
		if (text != null && text.length() > 0) {
			setRawValue(text.toString());
		}
	}

	/**
	 * Null removes the check; an invalid expression throws PatternSyntaxException.
	 */
	public void setInputRegex(String regex) {
		mInputPattern = regex == null ? null : Pattern.compile(regex);
	}

	/**
	 * Accepts an edit when the whole text matches, or could still match with more input.
	 */
	private class RegexInputFilter implements InputFilter {
		@Override
		public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
			if (mFormatting || mInputPattern == null) {
				return null;
			}
			String result = new StringBuilder().append(dest, 0, dstart).append(source, start, end)
					.append(dest, dend, dest.length()).toString();
			Matcher m = mInputPattern.matcher(result);
			if (m.matches() || m.hitEnd()) {
				return null;
			}
			return dest.subSequence(dstart, dend);
		}
	}

	@Override
	protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
		if (!focused) {
			parseText();
		}
	}

	// Typed text becomes the raw value.
	private void parseText() {
		String text = getText() == null ? "" : getText().toString();
		if (!text.equals(mDisplayText)) {
			format(text, false);
		}
	}

	/**
	 * 提供读取原始值的方法
	 */
	public String getRawValue() {
		clearFocus();
		parseText();
		return rawValue;
	}

	/**
	 * Empty or unparseable text gives 0.
	 */
	public double getRawDoubleValue() {
		String rawValue = getRawValue();
		double val = 0;
		try {
			val = Double.parseDouble(rawValue);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return val;
	}

	public int getRawIntValue() {
		String rawValue = getRawValue();
		int val = 0;
		try {
			val = Integer.parseInt(rawValue);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return val;
	}

	public void setRawValue(String value) {
		format(value == null ? "" : value, true);
	}

	public void setRawValue(long value) {
		format(value + "", true);
	}

	public void setRawValue(Date utcTime) {
		if (utcTime != null) {
			long time = DateUtil.UTCToLocal(utcTime).getTime();
			setRawValue(time);
		}
	}

	public void setRawValue(double value) {
		format(value + "", true);
	}

	public void setRawValue(int value) {
		format(value + "", true);
	}

	/**
	 * Same formats as MyTextView.format; degree false reads DMS text for the DMS type.
	 */
	protected void format(String rawValue, boolean degree) {
		String text = "";
		double val = 0;

		switch (mTextType) {
		case TEXT_TYPE_TEXT:
			text = rawValue;
			this.rawValue = rawValue;
			break;

		case TEXT_TYPE_DOUBLE:
			if (TextUtil.isEmpty(rawValue)) {
				text = "";
				this.rawValue = text;
			} else {
				try {
					val = Double.parseDouble(rawValue);
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
				text = NumberFormatUtil.format(val, mScale);
				this.rawValue = String.valueOf(val);
			}
			break;

		case TEXT_TYPE_DMS:
			if (!degree) {
				val = DegreeConvertUtil.DMSToDegree(rawValue);
			} else {
				try {
					val = Double.parseDouble(rawValue);
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			}
			this.rawValue = val + "";
			text = DegreeConvertUtil.degreeToDMS(val).toString();
			break;

		case TEXT_LONG_DATE:
		case TEXT_LONG_DATETIME:
		case TEXT_LONG_TIMESTAMP:
			this.rawValue = rawValue;
			if (TextUtil.isEmpty(rawValue)) {
				text = "";
			} else {
				text = DateUtil.format(new Date(Long.parseLong(rawValue)), mTextType);
			}
			break;

		case TEXT_TYPE_NUMBER: {
			int v = 0;
			if (TextUtil.isEmpty(rawValue)) {
				text = "";
			} else {
				try {
					v = (int) Double.parseDouble(rawValue);
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
				text = String.valueOf(v);
			}
			this.rawValue = text;
			break;
		}
		}

		mDisplayText = text;
		mFormatting = true;
		try {
			super.setText(text);
		} finally {
			mFormatting = false;
		}
	}

	public int getTextType() {
		return mTextType;
	}

	public void setTextType(int textType) {
		mTextType = textType;
		changeInputTypeByTextType(mTextType);
	}

	public int getScale() {
		return mScale;
	}

	public void setScale(int scale) {
		if (scale >= 0) {
			this.mScale = scale;
		}
	}

	protected void changeInputTypeByTextType(int textType) {
		int inputType = getInputType();
		switch (textType) {
		case TEXT_TYPE_DOUBLE:
			if (getInputType() == InputType.TYPE_CLASS_TEXT) {
				inputType |= InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED
						| InputType.TYPE_NUMBER_FLAG_DECIMAL;
			}
			setInputType(inputType);
			break;
		case TEXT_TYPE_NUMBER:
			if (getInputType() == InputType.TYPE_CLASS_TEXT) {
				inputType |= InputType.TYPE_CLASS_NUMBER;
			}
			setInputType(inputType);
			break;
		}
	}
}
