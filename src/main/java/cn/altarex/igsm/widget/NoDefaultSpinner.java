package cn.altarex.igsm.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Adapter;
import android.widget.Spinner;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Map;

/**
 * Spinner that selects items by their id or value. By default it also calls the selection
 * listener when the same item is selected again; setSelectedNoChangedExecuteSelectedListener(false)
 * keeps the plain Spinner behaviour.
 */
public class NoDefaultSpinner extends Spinner {

	private boolean mExecuteWhenNoChanged = true;

	public NoDefaultSpinner(Context context) {
		super(context);
	}

	public NoDefaultSpinner(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NoDefaultSpinner(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setSelectedNoChangedExecuteSelectedListener(boolean execute) {
		mExecuteWhenNoChanged = execute;
	}

	@Override
	public void setSelection(int position) {
		boolean same = position == getSelectedItemPosition();
		super.setSelection(position);
		if (same) {
			fireSameSelection(position);
		}
	}

	@Override
	public void setSelection(int position, boolean animate) {
		boolean same = position == getSelectedItemPosition();
		super.setSelection(position, animate);
		if (same) {
			fireSameSelection(position);
		}
	}

	private void fireSameSelection(int position) {
		if (mExecuteWhenNoChanged && getOnItemSelectedListener() != null && position >= 0
				&& position < getCount()) {
			getOnItemSelectedListener().onItemSelected(this, getSelectedView(), position,
					getItemIdAtPosition(position));
		}
	}

	/**
	 * Selects the item whose id (getId(), field id or Map key "id") is the given one.
	 */
	public void setSelectId(int id) {
		int position = findPosition(id);
		if (position >= 0) {
			setSelection(position);
		}
	}

	/**
	 * Selects the item whose text is the given one.
	 */
	public void setSelectId(String value) {
		Adapter adapter = getAdapter();
		if (adapter == null || value == null) {
			return;
		}
		for (int i = 0; i < adapter.getCount(); i++) {
			Object item = adapter.getItem(i);
			if (item != null && value.equals(item.toString())) {
				setSelection(i);
				return;
			}
		}
	}

	/**
	 * The id of the selected item, or -1.
	 */
	public int getSelectId() {
		Object item = getSelectedItem();
		Integer id = item == null ? null : idOf(item);
		return id == null ? -1 : id;
	}

	/**
	 * Selects the item equal to value once both are read as the given type (e.g. Double: "1"
	 * selects "1.0").
	 */
	public void setSecletedValue(Class<?> type, String value) {
		Adapter adapter = getAdapter();
		if (adapter == null || value == null) {
			return;
		}
		Object target = valueOf(type, value);
		if (target == null) {
			return;
		}
		for (int i = 0; i < adapter.getCount(); i++) {
			Object item = adapter.getItem(i);
			if (item != null && target.equals(valueOf(type, item.toString()))) {
				setSelection(i);
				return;
			}
		}
	}

	private static Object valueOf(Class<?> type, String text) {
		if (type == String.class) {
			return text;
		}
		try {
			Method m = type.getMethod("valueOf", String.class);
			return m.invoke(null, text.trim());
		} catch (Exception e) {
			return null;
		}
	}

	private int findPosition(int id) {
		Adapter adapter = getAdapter();
		if (adapter == null) {
			return -1;
		}
		for (int i = 0; i < adapter.getCount(); i++) {
			Object item = adapter.getItem(i);
			Integer itemId = item == null ? null : idOf(item);
			if (itemId != null && itemId == id) {
				return i;
			}
		}
		return -1;
	}

	private static Integer idOf(Object item) {
		if (item instanceof Number) {
			return ((Number) item).intValue();
		}
		if (item instanceof Map) {
			Object v = ((Map<?, ?>) item).get("id");
			return v instanceof Number ? ((Number) v).intValue() : null;
		}
		try {
			Method m = item.getClass().getMethod("getId");
			Object v = m.invoke(item);
			if (v instanceof Number) {
				return ((Number) v).intValue();
			}
		} catch (Exception e) {
			// no getId(): try the field
		}
		try {
			Field f = item.getClass().getField("id");
			Object v = f.get(item);
			if (v instanceof Number) {
				return ((Number) v).intValue();
			}
		} catch (Exception e) {
			// no id
		}
		return null;
	}
}
