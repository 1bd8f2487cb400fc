/*
 * Converts dp to whole pixels, rounding half up: 3dp at density 1.5 gives 4.5 + 0.5 = 5.0, cast to
 * 5.
 */
package cn.altarex.igsm.util;

import android.content.Context;

public class UnitTransformUtil {

	public static int dip2px(Context context, float dp) {
		float density = context.getResources().getDisplayMetrics().density;
		return (int) (dp * density + 0.5f);
	}
}
