/*
 * Shows the grade change points of the vertical design as a table and lets the user insert, edit
 * or delete them from a long-press menu. The list is loaded through the vertical design action on
 * every resume and again whenever onChanged is called. The fragment and its adapter share one list
 * instance, mDataList, which is always refilled in place. Insert and edit open the edit screen
 * through the host activity, while delete asks for confirmation and then reloads the whole list
 * from the result of the request.
 */
package cn.altarex.igsm.fragment.road;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import cn.altarex.gisbook.survey.StakeNoUtil;
import cn.altarex.igsm.R;
import cn.altarex.igsm.activity.road.EditGradeChangePointActivity;
import cn.altarex.igsm.activity.road.OnDataChangedListener;
import cn.altarex.igsm.adapter.AbsBaseAdapter;
import cn.altarex.igsm.base.BaseFragment;
import cn.altarex.igsm.util.JSONUtil;
import cn.altarex.igsm.web.RequestCallback;
import cn.altarex.igsm.web.RequestListCallback;
import cn.altarex.igsm.web.road.VerticalCurveDesignAction;
import cn.altarex.igsm.widget.HorizontalScrollableListView;
import cn.altarex.igsm.widget.MyTextView;
import cn.altarex.igsm.widget.ViewUtil;
import cn.altarex.igsm.widget.popupwindow.ActionItem;
import cn.altarex.igsm.widget.popupwindow.QuickAction;
import cn.altarex.road.entitiy.GradeChangePoint;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class GradeChangePointListFragment extends BaseFragment implements OnDataChangedListener, RoadElementOperating<GradeChangePoint> {

    private static final int REQUEST_EDIT_BEGIN_POINT_CODE = 0;
    private HorizontalScrollableListView mHslvLineElement;
    private GradeChangePointAdapter mAdapter;
    /**
     * Request object used for all loading and deleting of grade change points on this screen.
     */
    private VerticalCurveDesignAction vertAct = new VerticalCurveDesignAction();
    /**
     * The adapter holds this same list instance, so it must only be cleared and refilled, never
     * reassigned, or the table would stop showing updates.
     */
    private List<GradeChangePoint> mDataList = new ArrayList<>();
    private QuickAction mQuickAction;

    public static GradeChangePointListFragment newInstance() {
        return new GradeChangePointListFragment();

    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume picks up points that were added or changed on the edit screen
        // started from this fragment.
        queryData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.frag_line_element, null);
        mHslvLineElement = (HorizontalScrollableListView) v.findViewById(R.id.hslv_line_element);
        // The header is inflated from the same layout as each row, so the column titles line up
        // with the row columns.
        View headerView = inflater.inflate(R.layout.grade_change_point_item, null);
        // The shared line-element layout has a begin-point button that this table does not use.
        v.findViewById(R.id.btn_begin_point).setVisibility(View.GONE);
        mHslvLineElement.setHeader(headerView);
        mAdapter = new GradeChangePointAdapter(getActivity(), mDataList);
        mHslvLineElement.setAdapter(mAdapter);
        mHslvLineElement.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                GradeChangePoint pnt = (GradeChangePoint) parent.getItemAtPosition(position);
                // A new menu is built for each long press, bound to the point that was pressed.
                initContextMenu(pnt).show(view);
                // Returning true consumes the long press, so no ordinary click follows it.
                return true;
            }
        });
        return v;
    }

    void queryData() {
        vertAct.getAll(new RequestListCallback<GradeChangePoint>() {
            @Override
            public void onFailed(int status) {
                showMessage(R.string.get_data_failed);
            }

            @Override
            public void onSuccess(List<GradeChangePoint> dataList) {
                // A null list leaves the rows already shown; otherwise the old rows are replaced
                // and the adapter is told to redraw.
                if (dataList != null) {
                    mDataList.clear();
                    mDataList.addAll(dataList);
                    mAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    // Action ids: 0 = delete, 1 = edit, 2 = insert
    private QuickAction initContextMenu(GradeChangePoint pnt) {
        // Each call replaces mQuickAction, so the field always refers to the most recently opened
        // menu.
        mQuickAction = new QuickAction(getActivity().getApplicationContext());
        Resources res = getResources();
        mQuickAction.addActionItem(new ActionItem(2, getString(R.string.insert), res.getDrawable(R.drawable.ic_modify)));
        mQuickAction.addActionItem(new ActionItem(1, getString(R.string.edit), res.getDrawable(R.drawable.ic_modify)));
        mQuickAction.addActionItem(new ActionItem(0, getString(R.string.delete), res.getDrawable(R.drawable.ic_delete)));
        // The listener keeps the pressed point so the chosen action applies to that row; the ids
        // given above must match the cases in its switch.
        mQuickAction.setOnActionItemClickListener(new LineElementContextListener(pnt));
        return mQuickAction;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * Sends the chosen menu action to the confirm-delete, edit or insert flow for one captured
     * point.
     */
    class LineElementContextListener implements QuickAction.OnActionItemClickListener {
        GradeChangePoint pnt;

        public LineElementContextListener(GradeChangePoint pnt) {
            this.pnt = pnt;
        }

        @Override
        public void onItemClick(QuickAction source, int pos, int actionId) {
            switch (actionId) {
                case 0:
                    deleteDataConfirm(pnt);
                    break;
                case 1:
                    toEditActivity(pnt);
                    break;
                case 2:
                    toBeforeInsertActivity(pnt.getId());
                    break;
            }
        }
    }

    /**
     * Opens the edit screen in insert mode (FROM = 2), passing only the id of the pressed point;
     * the result for request 3 goes to the host activity.
     */
    void toBeforeInsertActivity(int id) {
        Intent intent = new Intent(getActivity(), EditGradeChangePointActivity.class);
        intent.putExtra("cn.altarex.extra.FROM", 2);
        intent.putExtra("cn.altarex.igsm.EXTRA.ID", id);
        getActivity().startActivityForResult(intent, 3);
    }

    /**
     * Opens the edit screen in edit mode (FROM = 1), passing the whole point as a JSON string; the
     * result for request 4 goes to the host activity.
     */
    public void toEditActivity(GradeChangePoint pnt) {
        Intent intent = new Intent(getActivity(), EditGradeChangePointActivity.class);
        intent.putExtra("cn.altarex.extra.FROM", 1);
        intent.putExtra("cn.altarex.data.EXTRA.JSONOBJ", JSONUtil.toJSONString(pnt));
        getActivity().startActivityForResult(intent, 4);
    }

    public void deleteDataConfirm(final GradeChangePoint pnt) {
        // The confirmation text is the confirm_delete format filled with the point's name; only
        // the confirm button deletes, and both buttons close the dialog.
        ViewUtil.showDialog(getActivity(), getString(R.string.delete), String.format(Locale.ROOT, getString(R.string.confirm_delete), pnt.getName()), getString(R.string.confirm), getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                delete(pnt);
                dialog.dismiss();
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }, true);
    }

    @Override
    public void onChanged() {
        // Called by the edit flow when data has changed, so the table is reloaded from the source.
        queryData();
    }

    @Override
    public void delete(GradeChangePoint t) {
        // Deletion is by id only; on success the full list is fetched again instead of removing
        // the row locally, and on failure the table stays as it is.
        vertAct.deleteData(t.getId(), new RequestCallback<Integer>() {
            @Override
            public void onSuccess(Integer t) {
                queryData();
            }

            @Override
            public void onFailed(int status) {
                showMessage(R.string.delete_data_failed);
            }
        });
    }

    /**
     * Binds each grade change point to one row, with the stake number and the elevation, slope,
     * slope and radius columns.
     */
    class GradeChangePointAdapter extends AbsBaseAdapter<GradeChangePoint> {
        protected GradeChangePointAdapter(Context context, List<GradeChangePoint> list) {
            super(context, list);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // The text type and left alignment of the four numeric columns are set only once, when
            // a row view is first inflated; recycled rows keep them through the holder.
            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.grade_change_point_item, null);
                holder = new ViewHolder();
                holder.txtStakeNo = (MyTextView) convertView.findViewById(R.id.txt_stake_no);
                holder.txtH = (MyTextView) convertView.findViewById(R.id.txt_h);
                holder.txtSlope1 = (MyTextView) convertView.findViewById(R.id.txt_slope1);
                holder.txtSlope2 = (MyTextView) convertView.findViewById(R.id.txt_slope2);
                holder.txtRadius = (MyTextView) convertView.findViewById(R.id.txt_radius);
                holder.txtH.setTextType(1);
                holder.txtSlope1.setTextType(1);
                holder.txtSlope2.setTextType(1);
                holder.txtRadius.setTextType(1);
                holder.txtH.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                holder.txtSlope1.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                holder.txtSlope2.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                holder.txtRadius.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The background depends on the position and must be set on every call, because a
            // recycled view can land at a different position.
            ViewUtil.changeRowBackgroundColor(position, convertView);
            GradeChangePoint pnt = getItem(position);
            displayPoint(pnt, holder);
            return convertView;
        }

        class ViewHolder {
            public MyTextView txtStakeNo;
            public MyTextView txtH;
            public MyTextView txtSlope1;
            public MyTextView txtSlope2;
            public MyTextView txtRadius;
        }

        private void displayPoint(GradeChangePoint pnt, ViewHolder holder) {
            holder.txtH.setRawValue(pnt.getZ());
            holder.txtSlope1.setRawValue(pnt.getI1());
            holder.txtSlope2.setRawValue(pnt.getI2());
            holder.txtRadius.setRawValue(pnt.getRadius());
            // The stake number column is formatted from the point's mileage, not read from a
            // stored field.
            holder.txtStakeNo.setRawValue(StakeNoUtil.getStakeNoByMileage(pnt.getMileage()));
        }

    }
}
