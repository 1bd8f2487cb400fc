/*
 * Binds a list of Stake_pointTO items to list rows, each row showing a status icon, a name and
 * three coordinate values. Rows are reused: getView inflates a new row only when no recycled view
 * is passed in, and it caches that row's child views in a holder stored as the view's tag. remove
 * and insert change the backing list and then refresh the list.
 */
package cn.altarex.igsm.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.altarex.igsm.R;
import cn.altarex.igsm.widget.MyTextView;
import cn.altarex.igsm.widget.ViewUtil;

import com.AltaRex.framework.entity.Stake_pointTO;

import java.util.List;

public class StakePointAdapter extends AbsBaseAdapter<Stake_pointTO> {

	public StakePointAdapter(Context context, List<Stake_pointTO> data) {
		super(context, data);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PointViewHolder vHolder;
		// Only a fresh row needs inflating and a new holder; a recycled row already carries its
		// holder in the tag set below.
		if (convertView == null) {
			synchronized (context) {
				convertView = layoutInflater.inflate(R.layout.lv_item_stake_point, null);
				vHolder = new PointViewHolder();

				vHolder.statusIv = (ImageView) convertView.findViewById(R.id.status_iv);
				vHolder.pointNameTxt = (MyTextView) convertView.findViewById(R.id.point_name_txt);
				vHolder.pointNameTxt.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
				vHolder.pointXTxt = (MyTextView) convertView.findViewById(R.id.x_txt);
				vHolder.pointYTxt = (MyTextView) convertView.findViewById(R.id.y_txt);
				vHolder.pointHTxt = (MyTextView) convertView.findViewById(R.id.h_txt);
				vHolder.pointXTxt.setTextType(1);
				vHolder.pointXTxt.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
				vHolder.pointYTxt.setTextType(1);
				vHolder.pointYTxt.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
				vHolder.pointHTxt.setTextType(1);
				vHolder.pointHTxt.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

				// The else branch reads this tag back, so without it a recycled row would yield a
				// null holder.
				convertView.setTag(vHolder);
			}
		} else {
			vHolder = (PointViewHolder) convertView.getTag();
		}

		// The background depends on position, so it is applied on every call, including for reused
		// rows whose position has changed.
		ViewUtil.changeRowBackgroundColor(position, convertView);

		Stake_pointTO point = getItem(position);

		vHolder.pointNameTxt.setRawValue(point.getName());

		vHolder.pointXTxt.setRawValue(point.getX());
		vHolder.pointYTxt.setRawValue(point.getY());
		// The third coordinate field shows the point's Z value.
		vHolder.pointHTxt.setRawValue(point.getZ());

		// 根据放样状态设置图标
		vHolder.statusIv.setImageResource(point.getStatus() == 0 ? R.drawable.ic_not_stake : R.drawable.ic_staked);
		return convertView;
	}

	public void remove(Stake_pointTO item) {
		// List.remove drops the first equal element; the list is refreshed even when nothing
		// matched.
		data.remove(item);
		notifyDataSetChanged();
	}
	
	public void insert(Stake_pointTO item, int to) {
		// to must lie between 0 and the list size inclusive, or List.add throws
		// IndexOutOfBoundsException before any refresh.
		data.add(to, item);
		notifyDataSetChanged();
	}

	class PointViewHolder {
		ImageView statusIv;
		MyTextView pointNameTxt;
		MyTextView pointXTxt;
		MyTextView pointYTxt;
		MyTextView pointHTxt;
	}
}
