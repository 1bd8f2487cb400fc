/*
 * Lists line records with name, begin and end point names and length, plus an icon chosen by the
 * line's type. Each row is inflated once from the stake-line layout. Its text-type field is hidden
 * and replaced by an image view, and the cached holder is refilled on every reuse.
 */
package cn.altarex.igsm.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.altarex.igsm.R;
import cn.altarex.igsm.widget.MyTextView;
import cn.altarex.igsm.widget.ViewUtil;

import com.AltaRex.framework.entity.LineTO;

import java.util.List;

public class LineAdapter extends AbsBaseAdapter<LineTO> {

	/**
	 * Maps a line type code to its icon resource; only type 1 has an entry.
	 */
	@SuppressLint("UseSparseArrays")
	SparseArray<Integer> lineType_image = new SparseArray<Integer>(2);

	public LineAdapter(Context context, List<LineTO> list) {
		super(context, list);

		lineType_image.put(1, R.drawable.ic_straight_line);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PointViewHolder holder;
		if (convertView == null) {

			holder = new PointViewHolder();

			convertView = layoutInflater.inflate(R.layout.lv_item_stake_line, null);
			// The layout's text type column is hidden and the image column shown instead, so the
			// type appears only as an icon.
			convertView.findViewById(R.id.line_type_txt).setVisibility(View.GONE);
			holder.lineTypeIv = (ImageView) convertView.findViewById(R.id.iv_line_type);
			holder.lineTypeIv.setVisibility(View.VISIBLE);

			holder.nameTxt = (MyTextView) convertView.findViewById(R.id.name_txt);
			holder.beginPointTxt = (MyTextView) convertView.findViewById(R.id.begin_point_txt);
			holder.endPointTxt = (MyTextView) convertView.findViewById(R.id.end_point_txt);
			holder.lineLengthTxt = (MyTextView) convertView.findViewById(R.id.line_length_txt);
			holder.lineLengthTxt.setTextType(1);
			
			convertView.setTag(holder);
		} else {
			holder = (PointViewHolder) convertView.getTag();
		}

		// Row colour alternates by position.
		ViewUtil.changeRowBackgroundColor(position, convertView);

		LineTO line = getItem(position);
		holder.nameTxt.setRawValue(line.getName());
		holder.beginPointTxt.setRawValue(line.getBpname());
		holder.endPointTxt.setRawValue(line.getEpname());
		holder.lineLengthTxt.setRawValue(line.getLen());
		// A type with no icon entry leaves the image view as it was.
		if(lineType_image.get(line.getLtype()) != null) {
			holder.lineTypeIv.setImageResource(lineType_image.get(line.getLtype())); 
		}
		return convertView;
	}

	/**
	 * Holds the cached sub-views of one line row; despite its name it holds no point fields.
	 */
	static class PointViewHolder {
		MyTextView nameTxt;
		MyTextView beginPointTxt;
		MyTextView endPointTxt;
		MyTextView lineLengthTxt;
		ImageView lineTypeIv;
	}

}
