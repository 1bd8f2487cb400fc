package cn.altarex.igsm.adapter;

import android.content.Context;

import java.util.List;

/**
 * base-adapter-helper's QuickAdapter with insertion at a position.
 */
public abstract class QuickAdapter<T> extends com.joanzapata.android.QuickAdapter<T> {

	public QuickAdapter(Context context, int layoutResId) {
		super(context, layoutResId);
	}

	public QuickAdapter(Context context, int layoutResId, List<T> data) {
		super(context, layoutResId, data);
	}

	public void add(int index, T item) {
		data.add(index, item);
		notifyDataSetChanged();
	}
}
