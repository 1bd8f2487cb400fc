/*
 * TextView that keeps a raw value alongside its shown text and formats between them according to a
 * text type: plain text, decimal with a scale, degrees shown as DMS, three date types, or whole
 * number. Every setRawValue overload funnels into format, which sets both rawValue and the
 * displayed text. getRawValue and its numeric variants read rawValue back. The type and scale come
 * from XML attributes or the setters, and the type also picks a numeric input type when the
 * current one is plain text.
 */
package cn.altarex.igsm.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.TextView;

import cn.altarex.igsm.R;
import cn.altarex.igsm.util.DateType;
import cn.altarex.igsm.util.DateUtil;
import cn.altarex.igsm.util.TextUtil;
import cn.altarex.util.DegreeConvertUtil;
import cn.altarex.util.NumberFormatUtil;

import java.util.Date;

public class MyTextView extends TextView implements DateType {
	public static final int SCALE_NORMAL = 3;
	public static final int SCALE_SCALING_FACTOR = 12;
	public static final int SCALE_ANTENNA_PARAM=4;
	
	private int mScale = SCALE_NORMAL;

	public static final int TEXT_TYPE_TEXT = 0;
	public static final int TEXT_TYPE_DOUBLE = 1;
	public static final int TEXT_TYPE_DMS = 2;
	public static final int TEXT_TYPE_NUMBER = 6;
	protected int mTextType = TEXT_TYPE_TEXT;

	protected String rawValue = "";

	public MyTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs, defStyle);
	}

	public MyTextView(Context context) {
		this(context, null);
	}

	public MyTextView(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.textViewStyle);
	}

	private void init(Context context, AttributeSet attrs, int defStyle) {
		final TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs,
				R.styleable.MyTextView, defStyle, 0);

		try {
			// The type is read before the initial text so that text is formatted under the right
			// type. The scale attribute is honoured only for the decimal type.
			mTextType = typedArray.getInt(2, TEXT_TYPE_TEXT);
			if (mTextType == TEXT_TYPE_DOUBLE) {
				mScale = typedArray.getInt(1, SCALE_NORMAL);
			}

			CharSequence text = typedArray.getString(0);
			if (text != null) {
				setRawValue(text.toString());
			}
			changeInputTypeByTextType(mTextType);
		} finally {
			typedArray.recycle();
		}
	}

	/**
	 * 提供读取原始值的方法
	 * 
	 * @return
	 */
	public String getRawValue() {
		// Focus is cleared first, so any focus-loss handling runs before the value is read.
		clearFocus();
		return rawValue;
	}
	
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

	/**
	 * 设置原始值，进行格式化后再添加到TextView
	 * 
	 * @param value
	 */
	public void setRawValue(String value) {
		
		format(value == null ? "" : value, true);
	}

	public void setRawValue(long value) {
		format(value + "", true);
	}

	/**
	 * 用于格式化日期
	 * 
	 * @param utcTime
	 */
	public void setRawValue(Date utcTime) {
		if (utcTime != null) {
			// A null date leaves the current value untouched. Otherwise local milliseconds are
			// stored.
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
	 * 格式化字符串
	 * 
	 * @param rawValue
	 * @param degree
	 *            是否需要进行度到dms的转换
	 */
	protected void format(String rawValue, boolean degree) {

		String text = "";
		double val = 0;

		switch (mTextType) {
		case TEXT_TYPE_TEXT:
			text = rawValue;
			this.rawValue = rawValue;
			break;

		case TEXT_TYPE_DOUBLE: {
			val = 0;
			if (TextUtil.isEmpty(rawValue)) {
				text = "";
				this.rawValue = text;
			} else {
				try {
					// Unparsable input falls back to 0. The raw value is the parsed double's
					// string, so "5" becomes "5.0", while the text is formatted to mScale
					// decimals.
					val = Double.parseDouble(rawValue);
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}

				text = NumberFormatUtil.format(val, mScale);
				
				this.rawValue = String.valueOf(val);
			}
			break;
		}

		case TEXT_TYPE_DMS:
			// Every setRawValue overload passes degree=true, so input is read as decimal degrees.
			// Only a false flag parses a DMS string.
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

		// 日期类型，值即为日期格式
		case 3:
		case 4:
		case 5:
			this.rawValue = rawValue;
			if (TextUtil.isEmpty(rawValue)) {
				text = "";
			} else {
				// Date raw values are millisecond counts, and mTextType itself selects the date
				// format.
				text = DateUtil.format(new Date(Long.parseLong(rawValue)), mTextType);
			}
			break;

		case TEXT_TYPE_NUMBER: {
			int v = 0;
			if (TextUtil.isEmpty(rawValue)) {
				text = "";
			} else {
				try {
					// Decimals are truncated toward zero, so "12.9" shows 12 and "-3.7" shows -3.
					// The raw value becomes that same text.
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

		// Types not matched above show empty text and keep the previous raw value.
		super.setText(text);
	}

	/**
	 * @return the mTextType
	 */
	public int getTextType() {
		return mTextType;
	}

	/**
	 * @param textType
	 *            the mTextType to set
	 */
	public void setTextType(int textType) {
		// Changing the type does not reformat the current value, so set the raw value again
		// afterwards. setScale behaves the same way.
		mTextType = textType;
		changeInputTypeByTextType(mTextType);
	}

	/**
	 * @return the scale
	 */
	public int getScale() {
		return mScale;
	}

	/**
	 * @param scale
	 *            the scale to set
	 */
	public void setScale(int scale) {
		if (scale >= 0) {
			this.mScale = scale;
		}
	}

	protected void changeInputTypeByTextType(int textType) {
		int inputType = getInputType();
		switch (textType) {
		case TEXT_TYPE_TEXT:
			break;
		case TEXT_TYPE_DOUBLE:
			// Only a plain-text input type is replaced, so an input type set elsewhere is kept.
			// The DMS and date types leave it unchanged.
			if (getInputType() == InputType.TYPE_CLASS_TEXT) {
				inputType = InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED
						| InputType.TYPE_NUMBER_FLAG_DECIMAL;
			}
			setInputType(inputType);
			break;
		case TEXT_TYPE_NUMBER:
			if (getInputType() == InputType.TYPE_CLASS_TEXT) {
				inputType = InputType.TYPE_CLASS_NUMBER;
			}
			setInputType(inputType);
			break;
		}
	}
}
