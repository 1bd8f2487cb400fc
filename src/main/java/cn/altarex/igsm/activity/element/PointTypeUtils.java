/*
 * Maps a numeric point type to its display label from string resources, returning an empty string
 * when no label applies.
 */
package cn.altarex.igsm.activity.element;

import android.content.Context;

import cn.altarex.igsm.R;
import cn.altarex.result.PointCategory;
import cn.altarex.result.PointType;

public class PointTypeUtils implements PointType, PointCategory {

	static public String getTypeName(Context context, int pointType) {
		int resId = 0;

		// -2 and -1 are the only types given a label.
		switch (pointType) {
		case -2:
			resId = R.string.known_point;
			break;
		case -1:
			resId = R.string.no_base_point;
			break;
		 default:
		}
		// Unknown types have no label and yield an empty string
		String total = "";
		try {
			total = context.getString(resId);
		} catch (Exception e) {
		}
		return total;
	}
}
