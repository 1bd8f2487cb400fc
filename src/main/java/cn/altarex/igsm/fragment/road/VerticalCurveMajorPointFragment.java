/*
 * Shows the vertical curve's major points in a horizontally scrollable table, fetched through
 * VerticalCurveDesignAction.getMajorPoints each time the view is created. Each row shows the point
 * name, its elevation and a stake number made from its mileage. A successful fetch replaces the
 * adapter content, while a failure shows a message and leaves the list as it was.
 */
package cn.altarex.igsm.fragment.road;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.altarex.gisbook.survey.StakeNoUtil;
import cn.altarex.igsm.R;
import cn.altarex.igsm.base.BaseFragment;
import cn.altarex.igsm.web.RequestListCallback;
import cn.altarex.igsm.web.road.VerticalCurveDesignAction;
import cn.altarex.igsm.widget.HorizontalScrollableListView;
import cn.altarex.igsm.widget.MyTextView;
import cn.altarex.igsm.widget.ViewUtil;
import cn.altarex.road.entitiy.VerticalCurveHeightTableRow;

import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;

import java.util.List;

public class VerticalCurveMajorPointFragment extends BaseFragment {

	private QuickAdapter<VerticalCurveHeightTableRow> adapter;
	private HorizontalScrollableListView listView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,	Bundle savedInstanceState) {
		
		listView = new HorizontalScrollableListView(getActivity());
		
		// The header is inflated from the same layout the rows use, so its cells match the row
		// columns.
		View headerView = inflater.inflate(R.layout.lv_item_vertical_curve_major_point, null);
		listView.setHeader(headerView);
		
		adapter = new QuickAdapter<VerticalCurveHeightTableRow>(getActivity(),R.layout.lv_item_vertical_curve_major_point) {

			@Override
			protected void convert(BaseAdapterHelper helper,VerticalCurveHeightTableRow item) {
				
			    MyTextView txtName = ((MyTextView) helper.getView(R.id.txt_name));
				MyTextView txtZ = ((MyTextView) helper.getView(R.id.txt_z));
				MyTextView txtMileage = ((MyTextView) helper.getView(R.id.txt_mileage));
				// The elevation cell gets text type 1, and both value columns are left aligned and
				// vertically centred.
				txtZ.setTextType(1);
				txtZ.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
				txtMileage.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
				
				// Background is reset from the position on every bind because row views are
				// recycled.
				ViewUtil.changeRowBackgroundColor(helper.getPosition(), helper.getView());
				
				txtName.setRawValue(item.getName());
				txtZ.setRawValue(item.getZ());
				// Mileage is turned into stake number text by StakeNoUtil rather than shown raw.
				txtMileage.setRawValue(StakeNoUtil.getStakeNoByMileage(item.getMileage()));
			}
		};
		listView.setAdapter(adapter);

		// The request is sent after the adapter is attached, so the callback always has an adapter
		// to fill.
		getMajorPoints();

		return listView;
	}

	@Override
	public int getTitle() {
		return R.string.major_points;
	}

	private void getMajorPoints() {

		VerticalCurveDesignAction curveAction = new VerticalCurveDesignAction();
		curveAction.getMajorPoints(new RequestListCallback<VerticalCurveHeightTableRow>() {

			@Override
			public void onSuccess(List<VerticalCurveHeightTableRow> dataList) {
				// Clearing first means a repeat fetch replaces the list instead of appending
				// duplicates.
				adapter.clear();
				adapter.addAll(dataList);
			}

			@Override
			public void onFailed(int status) {
				showMessage(R.string.get_data_failed);
			}
		});
	}

}
