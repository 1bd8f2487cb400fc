/*
 * Text view that appends the current length unit from ClientSettings, wrapped in the
 * unit_split_left and unit_split_right strings, to every string value set on it.
 */
package cn.altarex.igsm.widget;

import android.content.Context;
import android.util.AttributeSet;

import cn.altarex.igsm.R;
import cn.altarex.igsm.entity.LengthUnit;
import cn.altarex.igsm.mgr.ClientSettings;

public class LengthUnitTextView extends MyTextView {

	public LengthUnitTextView(Context context) {
		super(context);
	}

	public LengthUnitTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	String getUnitText() {
		LengthUnit lengthUnit = ClientSettings.getInstance(super.getContext()).getUnit();
		// Nothing is appended when no unit is configured.
		String result = "";
		if (lengthUnit != null) {
			String unit = super.getContext().getString(lengthUnit.getResId());
			result = super.getContext().getString(R.string.unit_split_left) + unit
					+ super.getContext().getString(R.string.unit_split_right);
		}
		return result;
	}

	@Override
	public void setRawValue(String value) {
		// Null is passed through so the parent treats it as empty. With the plain text type, the
		// stored raw value includes the unit suffix.
		super.setRawValue(value == null ? null : value + getUnitText());
	}
}
