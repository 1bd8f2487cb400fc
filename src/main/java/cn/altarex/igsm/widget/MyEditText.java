package cn.altarex.igsm.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.method.ArrowKeyMovementMethod;
import android.text.method.MovementMethod;
import android.util.AttributeSet;

import cn.altarex.igsm.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The editable MyTextView (what EditText is to TextView): the raw value is formatted by the text
 * type and scale, and typed text is parsed back into it when the field loses focus or the value is
 * read. Typed input that can no longer match input_regex is refused.
 */
public class MyEditText extends MyTextView {

	// the text last shown for rawValue; any other text on screen was typed
	private String mDisplayText;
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
		String regex;
		final TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs,
				R.styleable.MyEditText, defStyle, 0);
		try {
			// R.styleable.MyEditText: 0 input_regex (scale and text_type are read by MyTextView)
			regex = typedArray.getString(0);
		} finally {
			typedArray.recycle();
		}
		mDisplayText = getText().toString();

		// kept with the filters from XML, e.g. android:maxLength
		InputFilter[] filters = getFilters();
		InputFilter[] all = new InputFilter[filters.length + 1];
		System.arraycopy(filters, 0, all, 0, filters.length);
		all[filters.length] = new RegexInputFilter();
		setFilters(all);
		setInputRegex(regex);
	}

	@Override
	protected boolean getDefaultEditable() {
		return true;
	}

	@Override
	protected MovementMethod getDefaultMovementMethod() {
		return ArrowKeyMovementMethod.getInstance();
	}

	@Override
	public Editable getText() {
		CharSequence text = super.getText();
		if (text == null) {
			return null;
		}
		if (text instanceof Editable) {
			return (Editable) text;
		}
		super.setText(text, BufferType.EDITABLE);
		return (Editable) super.getText();
	}

	@Override
	public void setText(CharSequence text, BufferType type) {
		super.setText(text, BufferType.EDITABLE);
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

	// Typed text becomes the raw value: DMS text is read as DMS, the other types as their values.
	private void parseText() {
		String text = getText().toString();
		if (mDisplayText != null && !text.equals(mDisplayText)) {
			format(text, false);
		}
	}

	@Override
	public String getRawValue() {
		clearFocus();
		parseText();
		return rawValue;
	}

	@Override
	protected void format(String rawValue, boolean degree) {
		mFormatting = true;
		try {
			super.format(rawValue, degree);
		} finally {
			mFormatting = false;
		}
		mDisplayText = getText().toString();
	}
}
