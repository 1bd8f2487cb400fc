/*
 * Frequency entry field with minus and plus buttons that keeps values between 410 and 470 on a
 * 0.0125 grid and shows them with four decimals. Button clicks, focus loss on the text field,
 * getFrequency and outside callers all go through setFrequency. setFrequency snaps and clamps the
 * value via validate, updates the button states, then rewrites the text. The field starts at 410.
 */
package cn.altarex.igsm.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.altarex.igsm.R;
import cn.altarex.util.NumberFormatUtil;

/**
 * 频率输入工具，自带增减按钮
 */
@TargetApi(17)
public class FrequencyEditText extends RelativeLayout {
	public static final double maxLimit = 470;
	public static final double minLimit = 410;
	public final static double interval = 0.0125;
	private static final int FREQUENCY_SCALE=4;
	private SharedPreferences spf;
	private ImageView plusIv;
	private ImageView minusIv;
	private MyEditText valueTxt;
	private double frequency;

	public FrequencyEditText(Context context) {
		super(context);
		init();
	}

	public FrequencyEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public FrequencyEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.frequency, this, true);
		initView();
	}

	private void initView() {
		minusIv = (ImageView) findViewById(R.id.minus_iv);
		minusIv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				offsetFrequency(-interval);
			}
		});
		plusIv = (ImageView) findViewById(R.id.plus_iv);
		plusIv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				offsetFrequency(interval);
			}
		});
		valueTxt = (MyEditText) findViewById(R.id.value_txt);
		initFrequencyValues();
	}

	private void initFrequencyValues() {
		// Leaving the field re-parses the typed text through getFrequency, which snaps and clamps
		// it and writes the normalized value back.
		valueTxt.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus)
					setFrequency(getFrequency());
			}
		});

		setFrequency(FrequencyEditText.minLimit);
	}

	private void offsetFrequency(double offsetValue) {
		// Steps from the last validated value, not from unsaved typed text, and then validates
		// again.
		frequency += offsetValue;
		setFrequency(frequency);
	}

	/**
	 * 输入的频率检测
	 * 
	 * @param frequency
	 */
	private void validate(double frequency) {
		// Only the fraction is snapped. For 433.013 the fraction is about 0.013, which is not a
		// multiple of 125 in ten-thousandths, and multiple is 1. The fraction becomes 0.0125 times
		// 2 = 0.025, formatted as 0.0250, giving 433.025. Values already on the grid skip the
		// snap.
		double decimal = (frequency - (int)frequency); // 取小数点后面的值
		int dec = (int) (decimal * 10000); // 小数点后四位
		int multiple = (int) (decimal / interval); // 12.5的倍数
		if (dec % 125 != 0) { // 不是12.5的整数倍 （第三位不是5，0），当作是增量操作
			decimal = interval * (1 + multiple); //以12.5的倍数的周期来修正频率
			String dec_str = formatFrequency(decimal);
			frequency = (int) frequency + Double.parseDouble(dec_str);
		}
		// Clamping comes after snapping, so 470.005 first snaps to 470.0125 and then clamps to
		// 470.
		if (frequency > maxLimit) {
			this.frequency = maxLimit;
		} else if (frequency < minLimit) {
			this.frequency = minLimit;
		} else {
			this.frequency = frequency;
		}
	}

	/**
	 * 设置频率
	 * 
	 * @param frequency
	 */
	public void setFrequency(double frequency) {
		validate(frequency);
		controlBtnEnabled(this.frequency);
		valueTxt.setText(formatFrequency(this.frequency));
	}

	/**
	 * 控制加减按钮的显示状态
	 * 
	 * @param frequency
	 */
	private void controlBtnEnabled(double frequency) {
		// Plus turns off only at exactly maxLimit. This relies on validate assigning maxLimit
		// itself when clamping. A disabled widget keeps both buttons off.
		boolean minusIvEnabled = frequency >= (minLimit + interval);
		boolean plusIvEnabled = (frequency == FrequencyEditText.maxLimit) ? false : true;
		minusIv.setEnabled(isEnabled() && minusIvEnabled);
		plusIv.setEnabled(isEnabled() && plusIvEnabled);
	}

	@Override
	public void setEnabled(boolean enabled) {
		// Here the buttons follow the flag alone, and the limit checks apply again on the next
		// setFrequency.
		super.setEnabled(enabled);
		minusIv.setEnabled(enabled);
		plusIv.setEnabled(enabled);
		valueTxt.setEnabled(enabled);
	}

	/**
	 * 获取设置的内容
	 * 
	 * @return
	 */
	public double getFrequency() {
		// If the field had focus, clearing it triggers the focus listener above before the text is
		// parsed.
		valueTxt.clearFocus();
		try {
			// Because the parsed text goes through setFrequency, the returned value is snapped and
			// clamped. Unparsable text returns 410 and leaves the stored value and the text as
			// they were.
			double flag = Double.parseDouble(valueTxt.getText().toString());
			setFrequency(flag);
			return this.frequency;
		} catch (NumberFormatException e) {
			e.printStackTrace();
			return FrequencyEditText.minLimit;
		}
	}

	public String getFormatFrequency() {
		return formatFrequency(getFrequency());
	}

	public String formatFrequency(double frequency) {
		return NumberFormatUtil.format(frequency, FREQUENCY_SCALE);
	}

	public MyEditText getTextView() {
		return valueTxt;
	}
}
