/*
 * Copies items out of a QuickAdapter, and gives single selection on CheckableWrapper items by
 * setting every other item's checked flag.
 */
package cn.altarex.igsm.util;

import cn.altarex.igsm.entity.CheckableWrapper;

import com.joanzapata.android.QuickAdapter;

import java.util.ArrayList;
import java.util.List;

public class QuickAdapterUtil {

	public static <T> List<T> getData(QuickAdapter<T> adapter) {
		List<T> dataList = null;
		// Returns null, not an empty list, for a null or empty adapter.
		if (adapter != null && !adapter.isEmpty()) {
			int size = adapter.getCount();
			dataList = new ArrayList<>(size);
			for (int i = 0; i < size; i++) {
				dataList.add(adapter.getItem(i));
			}
		}
		return dataList;
	}

	public static <T> void changeOtherCheckedBySingle(QuickAdapter<CheckableWrapper<T>> adapter, CheckableWrapper<T> currentItem, boolean otherChecked) {
		if (!adapter.isEmpty()) {
			for (int i = 0; i < adapter.getCount(); i++) {
				CheckableWrapper<T> item = adapter.getItem(i);
				// Compares by identity, so only that exact wrapper is skipped and its flag is left
				// to the caller; the adapter is not refreshed here.
				if (currentItem != item) {
					item.checked = otherChecked;
				}
			}
		}
	}
}
