/*
 * Shows a list of maps as single-text rows, each displaying the map's "name" entry, and reuses the
 * cached holder when a row is recycled.
 */
package cn.altarex.igsm.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.altarex.igsm.R;
import cn.altarex.igsm.entity.SimpleViewHolder;

import java.util.List;
import java.util.Map;

/**
 * T is bound to Map so each item can be read by key in getView.
 */
public class FeatureTypeAdapter<T extends Map<String,Object>> extends AbsBaseAdapter<T> {

	
	public FeatureTypeAdapter(Context context, List<T> list) {
		super(context, list);
		
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SimpleViewHolder holder;
		if (convertView == null) {
			convertView = layoutInflater.inflate(
					R.layout.feature_category_list_item, null);
			holder = new SimpleViewHolder();
			holder.tv = (TextView) convertView
					.findViewById(R.id.feature_name_text);
			convertView.setTag(holder);
		} else {
			holder = (SimpleViewHolder) convertView.getTag();
		}
		// The value under "name" is turned into text with toString.
		holder.tv.setText(getItem(position).get("name").toString());
		return convertView;
	}

}
