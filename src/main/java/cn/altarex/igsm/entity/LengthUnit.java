/*
 * Maps the unit keys m and ft to string resource ids, with a display name that stays null until
 * setName is called.
 */
package cn.altarex.igsm.entity;

import cn.altarex.igsm.R;

public enum LengthUnit {

	M("m", R.string.unit_meter), FT("ft", R.string.unit_foot);

	private String key;
	private int resId;
	private String name;

	LengthUnit(String key, int resId) {
		this.key = key;
		this.resId = resId;
	}

	public String getKey() {
		return key;
	}

	public int getResId() {
		return resId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Case-sensitive key lookup; getUnit("ft") returns FT, and any unknown key returns null.
	 */
	public static LengthUnit getUnit(String key) {
		for (LengthUnit unit : values()) {
			if (unit.key.equals(key)) {
				return unit;
			}
		}
		return null;
	}

	@Override
	public String toString() {
		return name;
	}

}
