/*
 * Shows a flat list of points using the same row layout and set-up as the child rows of
 * CategoryPointAdapter. Unlike those rows, the coordinates are written straight from the point's
 * X, Y and Z values, with no converter involved. Each row is inflated once, and a holder saved in
 * its tag is refilled whenever the row is reused.
 */
package cn.altarex.igsm.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import cn.altarex.igsm.R;
import cn.altarex.igsm.Receiver;
import cn.altarex.igsm.widget.MyTextView;
import cn.altarex.igsm.widget.ViewUtil;

import com.AltaRex.framework.entity.View_feature_pointTO;

import java.util.List;

public class PointAdapter extends AbsBaseAdapter<View_feature_pointTO> {

	/**
	 * Cached sub-views of one point row, kept in the row's tag.
	 */
	class PointViewHolder {
		MyTextView symbolTxt;
		MyTextView pointNameTxt;
		MyTextView pointXTxt;
		MyTextView pointYTxt;
		MyTextView pointHTxt;
		MyTextView codeTxt;
		MyTextView diffStatusTxt;
	}

	public PointAdapter(Context context, List<View_feature_pointTO> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PointViewHolder holder;
		if (convertView == null) {

			convertView = layoutInflater.inflate(R.layout.lv_item_point, null);
			holder = new PointViewHolder();

			holder.symbolTxt = (MyTextView) convertView.findViewById(R.id.symbol_txt);
			holder.pointNameTxt = (MyTextView) convertView.findViewById(R.id.point_name_txt);
			// The name and all three coordinate fields are left-aligned, matching the category
			// adapter's child rows.
			holder.pointNameTxt.setGravity(Gravity.CENTER | Gravity.LEFT);
			holder.pointXTxt = (MyTextView) convertView.findViewById(R.id.x_txt);
			holder.pointYTxt = (MyTextView) convertView.findViewById(R.id.y_txt);
			holder.pointHTxt = (MyTextView) convertView.findViewById(R.id.h_txt);
			holder.pointXTxt.setTextType(1);
			holder.pointXTxt.setGravity(Gravity.CENTER | Gravity.LEFT);
			holder.pointYTxt.setTextType(1);
			holder.pointYTxt.setGravity(Gravity.CENTER | Gravity.LEFT);
			holder.pointHTxt.setTextType(1);
			holder.pointHTxt.setGravity(Gravity.CENTER | Gravity.LEFT);

			holder.codeTxt = (MyTextView) convertView.findViewById(R.id.code_txt);
			holder.diffStatusTxt = (MyTextView) convertView.findViewById(R.id.diff_status_txt);
			convertView.setTag(holder);
		} else {
			holder = (PointViewHolder) convertView.getTag();
		}

		// Row colour alternates by position.
		ViewUtil.changeRowBackgroundColor(position, convertView);

		View_feature_pointTO point = getItem(position);
		holder.symbolTxt.setRawValue(point.getSymbol());
		holder.pointNameTxt.setRawValue(point.getName());
		holder.codeTxt.setRawValue(point.getCode());
		holder.pointXTxt.setRawValue(point.getX());
		holder.pointYTxt.setRawValue(point.getY());
		// The H column shows the point's Z value.
		holder.pointHTxt.setRawValue(point.getZ());
		// The status column shows the display name of the point's diff type rather than the raw
		// value.
		String diffName = Receiver.DiffType.valueOf(point.getDiffType()).getName();
		holder.diffStatusTxt.setText(diffName);
		return convertView;
	}

}
