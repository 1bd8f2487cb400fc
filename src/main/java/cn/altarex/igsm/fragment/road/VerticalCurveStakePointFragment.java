/*
 * Shows vertical curve elevations at regular stake points in a horizontally scrollable table. The
 * spacing is the stake distance held by RoadStakeManager.HORIZONTAL_CURVE_STAKE_MANAGER, read when
 * the view is created and passed to VerticalCurveDesignAction.getStakePoints. Each row shows
 * elevation, a description and a stake number made from the mileage. A successful fetch replaces
 * the adapter content, while a failure shows a message.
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
import cn.altarex.igsm.mgr.road.RoadStakeManager;
import cn.altarex.igsm.web.RequestListCallback;
import cn.altarex.igsm.web.road.VerticalCurveDesignAction;
import cn.altarex.igsm.widget.HorizontalScrollableListView;
import cn.altarex.igsm.widget.MyTextView;
import cn.altarex.igsm.widget.ViewUtil;
import cn.altarex.road.entitiy.VerticalCurveHeightTableRow;

import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;

import java.util.List;

public class VerticalCurveStakePointFragment extends BaseFragment {

	private QuickAdapter<VerticalCurveHeightTableRow> adapter;
	private HorizontalScrollableListView listView;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		listView = new HorizontalScrollableListView(getActivity());
		
		
		// The header is inflated from the same layout the rows use, so its cells match the row
		// columns.
		View headerView = inflater.inflate(R.layout.lv_item_vertical_curve_stake_distance_point, null);
		listView.setHeader(headerView);
		
		adapter = new QuickAdapter<VerticalCurveHeightTableRow>(getActivity(),
				R.layout.lv_item_vertical_curve_stake_distance_point) {

			@Override
			protected void convert(BaseAdapterHelper helper,VerticalCurveHeightTableRow item) {
				
			    MyTextView txtZ = ((MyTextView) helper.getView(R.id.txt_z));
			    MyTextView txtDesc = ((MyTextView) helper.getView(R.id.txt_desc));
			    MyTextView txtMileage = ((MyTextView) helper.getView(R.id.txt_mileage));
				// The elevation cell gets text type 1, and all three columns are left aligned and
				// vertically centred.
				txtZ.setTextType(1);
				txtZ.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
				txtDesc.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
				txtMileage.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);

				// Background is reset from the position on every bind because row views are
				// recycled.
				ViewUtil.changeRowBackgroundColor(helper.getPosition(), helper.getView());
				
				txtZ.setRawValue(item.getZ());
				// Rows without a name show an empty description rather than passing null to the
				// cell.
				txtDesc.setRawValue(item.getName() == null ? "" : item.getName());
				txtMileage.setRawValue(StakeNoUtil.getStakeNoByMileage(item.getMileage()));
			}
		};
		listView.setAdapter(adapter);

		// The spacing is read once here, so a change to the manager's stake distance only shows
		// after the view is rebuilt.
		getStakePoints(RoadStakeManager.HORIZONTAL_CURVE_STAKE_MANAGER.getStakeDistance());

		return listView;
	}

	@Override
	public int getTitle() {
		return R.string.stake_point_list;
	}
	
	private void getStakePoints(double distance) {

		VerticalCurveDesignAction curveAction = new VerticalCurveDesignAction();
		curveAction.getStakePoints(distance,new RequestListCallback<VerticalCurveHeightTableRow>() {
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
