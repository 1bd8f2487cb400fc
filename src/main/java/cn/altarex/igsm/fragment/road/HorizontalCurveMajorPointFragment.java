/*
 * Shows the major points of the horizontal curve, with name, X, Y and stake number, in a table
 * that is built in code. The view is created together with its adapter, and the points are
 * requested once from the road manager. On success the adapter's rows are replaced; on failure a
 * message is shown and the table stays empty.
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
import cn.altarex.igsm.web.RequestListCallback;
import cn.altarex.igsm.widget.HorizontalScrollableListView;
import cn.altarex.igsm.widget.MyTextView;
import cn.altarex.igsm.widget.ViewUtil;
import cn.altarex.road.entitiy.StakePoint;

import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;

import java.util.List;

public class HorizontalCurveMajorPointFragment extends BaseFragment {
    private HorizontalScrollableListView listView;
    private QuickAdapter<StakePoint> mAdapter ;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The list is created in code instead of being inflated, and it is the whole view of this
        // fragment.
        listView = new HorizontalScrollableListView(getActivity());
        // The header uses the row layout, so the column titles line up with the data columns.
        View headerView = inflater.inflate(R.layout.horizontal_curve_major_point_item, null);
        listView.setHeader(headerView);
        mAdapter = new QuickAdapter<StakePoint>(getActivity(), R.layout.horizontal_curve_major_point_item) {
            @Override
            protected void convert(BaseAdapterHelper helper, StakePoint item) {
                MyTextView txtName = (MyTextView) helper.getView(R.id.txt_name);
                MyTextView txtX = (MyTextView) helper.getView(R.id.txt_x);
                MyTextView txtY = (MyTextView) helper.getView(R.id.txt_y);
                MyTextView txtMileage = (MyTextView) helper.getView(R.id.txt_mileage);
                txtX.setTextType(1);
                txtY.setTextType(1);
                txtX.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                txtY.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                txtMileage.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                // The row background is chosen by position and alternates as the list scrolls.
                ViewUtil.changeRowBackgroundColor(helper.getPosition(), helper.getView());
                txtName.setRawValue(item.getName());
                txtX.setRawValue(item.getX());
                txtY.setRawValue(item.getY());
                // The stake number column is derived from the point's mileage.
                txtMileage.setRawValue(StakeNoUtil.getStakeNoByMileage(item.getMileage()));
            }
        };
        listView.setAdapter(mAdapter);
        // Loaded only once per view creation, after the adapter is attached, so the callback has
        // an adapter to fill.
        getMajorPoints();
        return listView;
    }

    private void getMajorPoints() {
        RoadManager.getInstance().getMajorPoints(new RequestListCallback<StakePoint>() {
            @Override
            public void onSuccess(List<StakePoint> dataList) {
                // Clearing first keeps repeated loads from appending duplicate rows.
                mAdapter.clear();
                mAdapter.addAll(dataList);
            }

            @Override
            public void onFailed(int status) {
                showMessage(R.string.get_data_failed);
            }
        });
    }

    @Override
    public int getTitle() {
        return R.string.major_points;
    }
}
