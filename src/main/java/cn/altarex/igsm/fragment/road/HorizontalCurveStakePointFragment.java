/*
 * Shows the stake points of the horizontal curve, laid out at the configured stake interval, as a
 * table of X, Y and stake number. The interval is read from the shared horizontal curve stake
 * manager when the view is created and passed to the road manager's point request. On success the
 * adapter's rows are replaced; on failure a message is shown.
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
import cn.altarex.igsm.mgr.road.RoadManager;
import cn.altarex.igsm.mgr.road.RoadStakeManager;
import cn.altarex.igsm.web.RequestListCallback;
import cn.altarex.igsm.widget.HorizontalScrollableListView;
import cn.altarex.igsm.widget.MyTextView;
import cn.altarex.igsm.widget.ViewUtil;
import cn.altarex.road.entitiy.StakePoint;

import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;

import java.util.List;

public class HorizontalCurveStakePointFragment extends BaseFragment {
    private HorizontalScrollableListView listView;
    private QuickAdapter<StakePoint> mAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The list is built in code and is the whole view; its header reuses the row layout so the
        // columns line up.
        listView = new HorizontalScrollableListView(getActivity());
        View headerView = inflater.inflate(R.layout.horizontal_curve_stake_distance_point_item, null);
        listView.setHeader(headerView);
        mAdapter = new QuickAdapter<StakePoint>(getActivity(), R.layout.horizontal_curve_stake_distance_point_item) {
            @Override
            protected void convert(BaseAdapterHelper helper, StakePoint item) {
                MyTextView txtX = (MyTextView) helper.getView(R.id.txt_x);
                MyTextView txtY = (MyTextView) helper.getView(R.id.txt_y);
                MyTextView txtMileage = (MyTextView) helper.getView(R.id.txt_mileage);
                txtX.setTextType(1);
                txtY.setTextType(1);
                txtX.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                txtY.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                txtMileage.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                // The row background is recomputed on each bind because recycled rows move to
                // other positions.
                ViewUtil.changeRowBackgroundColor(helper.getPosition(), helper.getView());
                txtX.setRawValue(item.getX());
                txtY.setRawValue(item.getY());
                txtMileage.setRawValue(StakeNoUtil.getStakeNoByMileage(item.getMileage()));
            }
        };
        listView.setAdapter(mAdapter);
        // The interval is read once here, so a change to the stake settings only shows up when
        // this view is created again.
        getStakePoints(RoadStakeManager.HORIZONTAL_CURVE_STAKE_MANAGER.getStakeDistance());
        return listView;
    }

    @Override
    public int getTitle() {
        return R.string.stake_point_list;
    }

    private void getStakePoints(double stakeDistance) {
        RoadManager.getInstance().getStakePoints(stakeDistance, new RequestListCallback<StakePoint>() {
            @Override
            public void onSuccess(List<StakePoint> dataList) {
                mAdapter.clear();
                // Replaces the rows instead of appending, so a repeated load does not duplicate
                // points.
                mAdapter.addAll(dataList);
            }

            @Override
            public void onFailed(int status) {
                showMessage(R.string.get_data_failed);
            }
        });
    }
}
