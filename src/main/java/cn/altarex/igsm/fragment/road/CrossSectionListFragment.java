/*
 * Lists cross-section elements from SectionDesignAction in a horizontally scrollable table and
 * offers insert, edit and delete on long press. queryData reloads the whole list into mDataList,
 * which the adapter reads. It runs on every onResume, after a successful delete and whenever
 * onChanged is called. Insert and edit open EditCrossSectionActivity through the host activity
 * with request codes 3 and 4, and delete asks for confirmation first. Each row shows the mileage
 * as a stake number, followed by the left and right distance and slope.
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
import cn.altarex.igsm.activity.road.EditCrossSectionActivity;
import cn.altarex.igsm.activity.road.OnDataChangedListener;
import cn.altarex.igsm.adapter.AbsBaseAdapter;
import cn.altarex.igsm.base.BaseFragment;
import cn.altarex.igsm.util.JSONUtil;
import cn.altarex.igsm.web.RequestCallback;
import cn.altarex.igsm.web.RequestListCallback;
import cn.altarex.igsm.web.road.SectionDesignAction;
import cn.altarex.igsm.widget.HorizontalScrollableListView;
import cn.altarex.igsm.widget.MyTextView;
import cn.altarex.igsm.widget.ViewUtil;
import cn.altarex.igsm.widget.popupwindow.ActionItem;
import cn.altarex.igsm.widget.popupwindow.QuickAction;
import cn.altarex.road.entitiy.SectionItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 该类作用：横断面元素表界面
 */
public class CrossSectionListFragment extends BaseFragment implements OnDataChangedListener,
        RoadElementOperating<SectionItem> {
    private static final int REQUEST_EDIT_BEGIN_POINT_CODE = 0; // 编辑起点

    private HorizontalScrollableListView listView;
    /**
     * A new popup replaces this one on each long press, built around the pressed item.
     */
    private QuickAction mQuickAction;

    /**
     * 横断面元素服务接口
     */
    private SectionDesignAction sectionAct = new SectionDesignAction();
    /**
     * The adapter holds this same list instance, so queryData clears and refills it in place
     * rather than replacing it.
     */
    private List<SectionItem> mDataList = new ArrayList<SectionItem>();
    private SectionItemAdapter mAdapter;

    public static CrossSectionListFragment newInstance() {
        return new CrossSectionListFragment();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reloading on every resume is what shows changes made in the editor, since this
        // fragment's onActivityResult does nothing.
        queryData(); // 获取数据
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.frag_section_element, null);
        listView = (HorizontalScrollableListView) v.findViewById(R.id.hslv_line_element);
        // The header is inflated from the same layout as the rows, so the column titles line up
        // with the data.
        View headerView = inflater.inflate(R.layout.lv_item_cross_section, null);
        listView.setHeader(headerView);

        mAdapter = new SectionItemAdapter(getActivity(), mDataList);
        listView.setAdapter(mAdapter);

        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Returning true consumes the long press so that no ordinary item click follows.
                SectionItem e = (SectionItem) parent.getItemAtPosition(position);
                initContextMenu(e).show(view);
                return true;
            }
        });

        return v;
    }

    void queryData() {
        // 读取数据
        sectionAct.getAll(new RequestListCallback<SectionItem>() {
            @Override
            public void onFailed(int status) {
                // On failure the current rows stay as they are and only a message is shown.
                showMessage(R.string.get_data_failed);
            }

            @Override
            public void onSuccess(List<SectionItem> dataList) {
                // A null result keeps the current rows, while an empty list clears the table.
                if (dataList != null) {
                    mDataList.clear();
                    mDataList.addAll(dataList);
                    mAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    private QuickAction initContextMenu(SectionItem e) {
        // Action ids 2 (insert), 1 (edit) and 0 (delete) must match the switch in
        // SectionContextListener; insert and edit share the ic_modify icon.
        mQuickAction = new QuickAction(getActivity().getApplicationContext());
        Resources res = getResources();
        mQuickAction.addActionItem(new ActionItem(2, getString(R.string.insert),
                res.getDrawable(R.drawable.ic_modify)));
        mQuickAction.addActionItem(new ActionItem(1, getString(R.string.edit),
                res.getDrawable(R.drawable.ic_modify)));
        mQuickAction.addActionItem(new ActionItem(0,
                getString(R.string.delete), res.getDrawable(R.drawable.ic_delete)));
        mQuickAction.setOnActionItemClickListener(new SectionContextListener(e));
        return mQuickAction;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * 插入
     * 
     * @param id 前一记录ID
     */
    void toBeforeInsertActivity(int id) {
        // FROM 2 marks insert mode and passes the id of the long-pressed item; edit mode instead
        // uses FROM 1 with the item serialized as JSON.
        Intent intent = new Intent(getActivity(), EditCrossSectionActivity.class);
        intent.putExtra("cn.altarex.extra.FROM", 2);
        intent.putExtra("cn.altarex.igsm.EXTRA.ID", id);

        // Started from the host activity, so the result with code 3 arrives at the activity's
        // onActivityResult, not this fragment's.
        getActivity().startActivityForResult(intent, 3);
    }

    /**
     * 修改
     * @param e
     */
    public void toEditActivity(SectionItem e) {
        Intent intent = new Intent(getActivity(), EditCrossSectionActivity.class);
        intent.putExtra("cn.altarex.extra.FROM", 1);
        intent.putExtra("cn.altarex.data.EXTRA.JSONOBJ", JSONUtil.toJSONString(e));

        getActivity().startActivityForResult(intent, 4);
    }

    public void deleteDataConfirm(final SectionItem e) {
        // confirm_delete is formatted with an empty string, so the message does not name the item
        // being deleted.
        ViewUtil.showDialog(getActivity(), getString(R.string.delete), String.format(Locale.ROOT,
                getString(R.string.confirm_delete), ""), getString(R.string.confirm),
                getString(R.string.cancel),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // delete runs asynchronously; the dialog is dismissed without waiting for
                        // the outcome.
                        delete(e);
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
        // Called through OnDataChangedListener; it only reloads the full list.
        queryData();
    }

    @Override
    public void delete(SectionItem t) {
        // On success the whole list is queried again instead of removing the row locally; on
        // failure a message is shown and the rows stay.
        sectionAct.deleteData(t.getId(), new RequestCallback<Integer>() {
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
     * Holds the item captured at long press, so whichever action is chosen applies to that row.
     */
    class SectionContextListener implements QuickAction.OnActionItemClickListener {
        SectionItem e;

        public SectionContextListener(SectionItem e) {
            this.e = e;
        }

        @Override
        public void onItemClick(QuickAction source, int pos, int actionId) {
            switch (actionId) {
                case 0:
                    deleteDataConfirm(e);
                    break;
                case 2:
                    toBeforeInsertActivity(e.getId());
                    break;
                case 1:
                    toEditActivity(e);
                    break;
                default:
                    break;
            }
        }
    }

    class SectionItemAdapter extends AbsBaseAdapter<SectionItem> {
        protected SectionItemAdapter(Context context,
                                  List<SectionItem> list) {
            super(context, list);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The row view is inflated once and its holder is stored in the tag; recycled views
            // reuse the holder.
            ViewHolder holder = null;

            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.lv_item_cross_section, null);
                holder = new ViewHolder();

                holder.txtStakeNo = (MyTextView) convertView.findViewById(R.id.txt_stake_no);
                holder.txtLeftDistance = (MyTextView) convertView.findViewById(R.id.txt_left_distance);
                holder.txtLeftSlope = (MyTextView) convertView.findViewById(R.id.txt_left_slope);
                holder.txtRightDistance = (MyTextView) convertView.findViewById(R.id.txt_right_distance);
                holder.txtRightSlope = (MyTextView) convertView.findViewById(R.id.txt_right_slope);

                // The four numeric columns get text type 1 and left alignment only at creation,
                // and recycled views keep these settings.
                holder.txtLeftDistance.setTextType(1);
                holder.txtLeftSlope.setTextType(1);
                holder.txtRightDistance.setTextType(1);
                holder.txtRightSlope.setTextType(1);

                holder.txtLeftDistance.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                holder.txtLeftSlope.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                holder.txtRightDistance.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                holder.txtRightSlope.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);

                convertView.setTag(holder);
            }
            else {
                holder = (ViewHolder) convertView.getTag();
            }

            // The background depends on position, so it is reset on every bind, including for
            // recycled views.
            ViewUtil.changeRowBackgroundColor(position, convertView);

            SectionItem e = getItem(position);
            displayPoint(e, holder);
            return convertView;
        }

        private void displayPoint(SectionItem e, ViewHolder holder) {
            // Mileage is stored as a number and converted to stake-number text for display.
            holder.txtStakeNo.setRawValue(StakeNoUtil.getStakeNoByMileage(e.getMileage()));
            holder.txtLeftSlope.setRawValue(e.getLeftSlope());
            holder.txtLeftDistance.setRawValue(e.getLeftDistance());
            holder.txtRightSlope.setRawValue(e.getRightSlope());
            holder.txtRightDistance.setRawValue(e.getRightDistance());
        }

        class ViewHolder {
            public MyTextView txtStakeNo;
            public MyTextView txtLeftDistance;
            public MyTextView txtLeftSlope;
            public MyTextView txtRightDistance;
            public MyTextView txtRightSlope;
        }
    }

    @Override
    public int getTitle() {
        return R.string.cross_section;
    }
}
