// Stand-in for MPAndroidChart 1.x com.github.mikephil.charting.utils.LargeValueFormatter: writes
// values with a thousands suffix (k, m, b, t), e.g. 1500 as "1.5k" and 45 as "45".
package com.github.mikephil.charting.utils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class LargeValueFormatter implements ValueFormatter {
	private static final String[] SUFFIX = { "", "k", "m", "b", "t" };

	private final DecimalFormat mFormat = new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.ROOT));

	public LargeValueFormatter() {
	}

	@Override
	public String getFormattedValue(float value) {
		double abs = Math.abs(value);
		int group = 0;
		while (abs >= 1000 && group < SUFFIX.length - 1) {
			abs /= 1000;
			group++;
		}
		double shown = value < 0 ? -abs : abs;
		return mFormat.format(shown) + SUFFIX[group];
	}
}
