/*
 * Generic text adapter for lists and spinners that shows one string per item. With no display
 * field name the text is the item's toString. Otherwise a map item is read by key, and any other
 * item through a field of that name found by reflection. Normal rows and drop-down rows share one
 * filling routine but use separate layouts, and the drop-down layout can be changed through
 * setDropDownViewResource.
 */
package cn.altarex.igsm.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.altarex.igsm.R;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class SimpleAdapter<T> extends AbsBaseAdapter<T> {

	class ViewHolder {
		TextView tv;
	}

	/**
	 * Null means items are shown by toString.
	 */
	protected String displayFieldName;
	private int mResource;
	private int mDropDownResource;
	/**
	 * Id of the TextView inside each row layout that receives the text; defaults to R.id.item_txt.
	 */
	private int mFeildId;

	public List<T> getData() {
		return data;
	}

	/**
	 * Used when no text view id is given; it delegates with R.id.item_txt as the default.
	 */
	private void init(Context context, List<T> list, String displayFieldName, int resource) {

		mDropDownResource = R.layout.simple_spinner_dropdown_item;

		init(context, list, displayFieldName, resource, R.id.item_txt);
	}

	private void init(Context context, List<T> list, String displayFieldName, int resource, int textId) {
		this.displayFieldName = displayFieldName;
		mDropDownResource = R.layout.simple_spinner_dropdown_item;
		mResource = resource;
		mFeildId = textId;
	}

	public SimpleAdapter(Context context, List<T> list, String displayFieldName) {
		super(context, list);
		init(context, list, displayFieldName, R.layout.simple_list_item);
	}

	public SimpleAdapter(Context context, List<T> list, String displayFieldName, int resource) {
		super(context, list);
		init(context, list, displayFieldName, resource);
	}

	public SimpleAdapter(Context context, List<T> list, String displayFieldName, int resource, int textId) {
		super(context, list);
		init(context, list, displayFieldName, resource, textId);
	}

	/**
	 * Arrays.asList wraps the array in a fixed-size list, so adding or removing items through it
	 * throws.
	 */
	public SimpleAdapter(Context context, T[] objects, String displayFieldName, int resource) {
		super(context, Arrays.asList(objects));

		init(context, Arrays.asList(objects), displayFieldName, resource);
	}

	public SimpleAdapter(Context context, T[] objects, int resource) {
		super(context, Arrays.asList(objects));
		init(context, Arrays.asList(objects), null, resource);

	}

	public SimpleAdapter(Context context, List<T> list) {

		super(context, list);
		init(context, list, null, R.layout.simple_list_item);

	}

	public SimpleAdapter(Context context, T[] objects, String displayFieldName) {
		super(context, Arrays.asList(objects));
		init(context, Arrays.asList(objects), displayFieldName, R.layout.simple_list_item);

	}

	public SimpleAdapter(Context context, T[] objects) {
		super(context, Arrays.asList(objects));
		init(context, Arrays.asList(objects), null, R.layout.simple_list_item);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return createViewFromResource(position, convertView, parent, mResource);
	}

	private View createViewFromResource(int position, View convertView, ViewGroup parent, int resource) {
		View view;
		TextView text;

		if (convertView == null) {
			// Inflating with the parent but without attaching lets the row take its layout params
			// from the list or spinner.
			view = layoutInflater.inflate(resource, parent, false);
		} else {
			view = convertView;
		}

		// Looked up on every call, since this adapter keeps no holder in the tag.
		text = (TextView) view.findViewById(mFeildId);

		String displayName = null;
		T t = getItem(position);
		if (displayFieldName == null)
			displayName = t.toString();
		else {

			try {
				// Map items are read by key, so the display field name names a map key here rather
				// than a Java field.
				if (t instanceof Map)
					displayName = ((Map) t).get(displayFieldName).toString();
				else {
					// getDeclaredField finds only fields declared on the item's own runtime class,
					// not inherited ones.
					Field f = t.getClass().getDeclaredField(displayFieldName);
					f.setAccessible(true);
					displayName = f.get(t).toString();
				}
			} catch (Exception e) {
				// On any failure the stack trace is printed and displayName stays null.
				e.printStackTrace();
			}
		}

		// If no text was obtained, null is passed here.
		text.setText(displayName);

		return view;
	}

	/**
	 * <p>
	 * Sets the layout resource to create the drop down views.
	 * </p>
	 * 
	 * @param resource
	 *            the layout resource defining the drop down views
	 * @see #getDropDownView(int, android.view.View, android.view.ViewGroup)
	 */
	public void setDropDownViewResource(int resource) {
		this.mDropDownResource = resource;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		// Uses the same filling logic as getView, but with the drop-down layout.
		return createViewFromResource(position, convertView, parent, mDropDownResource);
	}

}
