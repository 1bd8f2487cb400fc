/*
 * Fragment that lists crossing points in a horizontally scrollable table. A header row is built
 * from the same layout as the data rows. The list is loaded through
 * HorizontalCurveDesignAction.getAll on every onResume and whenever onChanged is called, and each
 * load replaces the contents of the list the adapter reads. A long press opens a QuickAction menu
 * tied to the pressed point with insert, edit and delete actions. Insert and edit start
 * EditCrossingPointActivity for a result through the host activity. Delete asks for confirmation,
 * deletes through the action and then reloads the whole list.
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

import cn.altarex.igsm.R;
import cn.altarex.igsm.activity.road.EditCrossingPointActivity;
import cn.altarex.igsm.activity.road.OnDataChangedListener;
import cn.altarex.igsm.adapter.AbsBaseAdapter;
import cn.altarex.igsm.base.BaseFragment;
import cn.altarex.igsm.util.JSONUtil;
import cn.altarex.igsm.web.RequestCallback;
import cn.altarex.igsm.web.RequestListCallback;
import cn.altarex.igsm.web.road.HorizontalCurveDesignAction;
import cn.altarex.igsm.widget.HorizontalScrollableListView;
import cn.altarex.igsm.widget.MyTextView;
import cn.altarex.igsm.widget.ViewUtil;
import cn.altarex.igsm.widget.popupwindow.ActionItem;
import cn.altarex.igsm.widget.popupwindow.QuickAction;
import cn.altarex.road.entitiy.CrossingPoint;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class CrossingPointListFragment extends BaseFragment implements OnDataChangedListener,
        RoadElementOperating<CrossingPoint> {

    /**
     * Replaced on every long press, so it holds only the most recently built menu.
     */
    private QuickAction mQuickAction; // 右键菜单

    private HorizontalScrollableListView mHslvCrossingPoint; // 交点列表视图
    private CrossingPointAdapter mAdapter; // 交点列表适配器

    /**
     * This same list instance is handed to the adapter. Loads clear and refill it in place so the
     * adapter's reference stays valid.
     */
    private List<CrossingPoint> mCrossingDataList = new ArrayList<CrossingPoint>();

    private HorizontalCurveDesignAction horizAct = new HorizontalCurveDesignAction();

    public static final CrossingPointListFragment newInstance() {
        return new CrossingPointListFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mHslvCrossingPoint = new HorizontalScrollableListView(getActivity());
        // The header uses the row layout so that the header and the rows share one column layout.
        View headerView = inflater.inflate(R.layout.lv_item_crossing_point, null);
        mHslvCrossingPoint.setHeader(headerView);
        mAdapter = new CrossingPointAdapter(getActivity(), mCrossingDataList);
        mHslvCrossingPoint.setAdapter(mAdapter);
        mHslvCrossingPoint.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // The point is taken from the clicked view's adapter at that position. Returning
                // true consumes the long click.
                CrossingPoint pnt = (CrossingPoint) parent.getAdapter().getItem(position);
                initContextMenu(pnt).show(view);
                return true;
            }

        });
        return mHslvCrossingPoint;
    }

    /**
     * 创建右键菜单
     */
    private QuickAction initContextMenu(CrossingPoint pnt) {
        // A fresh menu is built for each long press and bound to that point, using the application
        // context.
        mQuickAction = new QuickAction(getActivity().getApplicationContext());
        Resources res = getResources();
        // Action ids must match the switch in CrossingPointContextListener: 2 is insert, 1 is edit
        // and 0 is delete.
        mQuickAction.addActionItem(new ActionItem(2,
                getString(R.string.insert), res.getDrawable(R.drawable.ic_modify)));
        mQuickAction.addActionItem(new ActionItem(1, getString(R.string.edit), res
                .getDrawable(R.drawable.ic_modify)));
        mQuickAction.addActionItem(new ActionItem(0, getString(R.string.delete), res
                .getDrawable(R.drawable.ic_delete)));
        mQuickAction.setOnActionItemClickListener(new CrossingPointContextListener(pnt));
        return mQuickAction;
    }

    /**
     * 返回交点id对应的位置
     */
    private int indexOf(int id) {
        // Linear scan under the list's lock that returns the index of the first point with the
        // given id. It returns -1 if there is no match or the list is empty.
        int idx = -1;
        synchronized (mCrossingDataList) {
            for (int i = 0; i < mCrossingDataList.size(); i++) {
                if (mCrossingDataList.get(i).getId() == id) {
                    idx = i;
                    break;
                }
            }
            return idx;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        queryData();
    }

    void queryData() {
        // On success the list contents are swapped and the adapter is notified. On failure the old
        // rows stay and only a message is shown.
        horizAct.getAll(0, new RequestListCallback<CrossingPoint>() {
            @Override
            public void onSuccess(List<CrossingPoint> dataList) {
                mCrossingDataList.clear();
                mCrossingDataList.addAll(dataList);
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailed(int statusCode) {
                showMessage(R.string.get_data_failed);
            }
        });
    }

    @Override
    public void onChanged() {
        queryData();
    }

    /**
     * Insert mode sends FROM 2 and the id of the long-pressed point. The request starts from the
     * host activity with code 3, so the result goes to the activity's onActivityResult and not to
     * this fragment's.
     */
    void toBeforeInsertActivity(int id) {
        Intent intent = new Intent(getActivity(), EditCrossingPointActivity.class);
        intent.putExtra("cn.altarex.extra.FROM", 2);
        intent.putExtra("cn.altarex.igsm.EXTRA.ID", id);
        getActivity().startActivityForResult(intent, 3);
    }

    /**
     * Edit mode sends FROM 1 and the whole point serialized as JSON, with request code 4 on the
     * host activity.
     */
    public void toEditActivity(CrossingPoint pnt) {
        Intent intent = new Intent(getActivity(), EditCrossingPointActivity.class);
        intent.putExtra("cn.altarex.extra.FROM", 1);
        intent.putExtra("cn.altarex.data.EXTRA.JSONOBJ", JSONUtil.toJSONString(pnt));
        getActivity().startActivityForResult(intent, 4);
    }

    public void deleteDataConfirm(final CrossingPoint pnt) {
        // The message fills confirm_delete with the point's name using Locale.ROOT. Confirming
        // deletes and then dismisses, and cancelling only dismisses.
        ViewUtil.showDialog(getActivity(), getString(R.string.delete),
                String.format(Locale.ROOT, getString(R.string.confirm_delete), pnt.getName()),
                getString(R.string.confirm), getString(R.string.cancel), new DialogInterface.OnClickListener() {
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
    public void delete(CrossingPoint pnt) {
        // A successful delete reloads the full list instead of removing the row locally. A failed
        // one leaves the list as it was.
        horizAct.deleteData(0, pnt.getId(), new RequestCallback<Integer>() {

            @Override
            public void onSuccess(Integer t) {
                queryData();
            }

            @Override
            public void onFailed(int statusCode) {
                showMessage(R.string.delete_data_failed);
            }
        });
    }

    /**
     * Keeps the point captured at long-press time, so the chosen action applies to that point even
     * if the list reloads meanwhile.
     */
    class CrossingPointContextListener implements QuickAction.OnActionItemClickListener {
        CrossingPoint pnt;

        public CrossingPointContextListener(CrossingPoint pnt) {
            this.pnt = pnt;
        }

        @Override
        public void onItemClick(QuickAction source, int pos, int actionId) {
            // Ids other than 0, 1 and 2 are ignored.
            switch (actionId) {
                case 0:
                    deleteDataConfirm(pnt);
                    break;
                case 1:
                    // 编辑交点
                    toEditActivity(pnt);
                    break;
                case 2:
                    toBeforeInsertActivity(pnt.getId());
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Row adapter that uses a ViewHolder stored in each row view's tag, so each recycled row looks
     * up its fields only once.
     */
    class CrossingPointAdapter extends AbsBaseAdapter<CrossingPoint> {

        protected CrossingPointAdapter(Context context, List<CrossingPoint> list) {
            super(context, list);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Text type and gravity are set only when a row view is first created, because
            // recycled views keep those settings.
            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.lv_item_crossing_point, null);
                holder = new ViewHolder();
                holder.txtName = (MyTextView) convertView.findViewById(R.id.txt_name);
                holder.txtX = (MyTextView) convertView.findViewById(R.id.txt_x);
                holder.txtY = (MyTextView) convertView.findViewById(R.id.txt_y);
                holder.txtRadius = (MyTextView) convertView.findViewById(R.id.txt_radius);
                holder.txtSpiralIn = (MyTextView) convertView.findViewById(R.id.txt_spiral_in);
                holder.txtSpiralOut = (MyTextView) convertView.findViewById(R.id.txt_spiral_out);
                holder.txtMileage = (MyTextView) convertView.findViewById(R.id.txt_mileage);

                // Every column except the name gets text type 1.
                holder.txtX.setTextType(1);
                holder.txtY.setTextType(1);
                holder.txtRadius.setTextType(1);
                holder.txtSpiralIn.setTextType(1);
                holder.txtSpiralOut.setTextType(1);
                holder.txtMileage.setTextType(1);

                holder.txtX.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                holder.txtY.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                holder.txtRadius.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                holder.txtSpiralIn.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                holder.txtSpiralOut.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                holder.txtMileage.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // The background is set on every call because a recycled view may come back at a
            // position that needs a different colour.
            ViewUtil.changeRowBackgroundColor(position, convertView);

            CrossingPoint point = getItem(position);
            displayPoint(point, holder);
            return convertView;
        }

        private void displayPoint(CrossingPoint point, ViewHolder holder) {
            holder.txtName.setRawValue(point.getName());
            holder.txtX.setRawValue(point.getX());
            holder.txtY.setRawValue(point.getY());
            holder.txtRadius.setRawValue(point.getRadius());
            // ls1 and ls2 fill the spiral-in and spiral-out columns respectively.
            holder.txtSpiralIn.setRawValue(point.getLs1());
            holder.txtSpiralOut.setRawValue(point.getLs2());
            holder.txtMileage.setRawValue(point.getMileage());
        }

        class ViewHolder {
            MyTextView txtName;
            MyTextView txtX;
            MyTextView txtY;
            MyTextView txtRadius;
            MyTextView txtSpiralIn;
            MyTextView txtSpiralOut;
            MyTextView txtMileage;
        }
    }
}
