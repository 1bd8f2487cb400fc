/*
 * Shows the points collected for an area calculation in a drag-sortable list and lets the user
 * reorder them, delete them, add more from a point picker or clear them all, then runs the
 * calculation on demand. The list adapter and the AreaCalculator are edited side by side in every
 * handler, so the shown order matches the order the calculator works on. The calculator is built
 * over the container from AreaCalculatorDataContainer.getInstance(), the same call
 * AreaSurveyFragment uses for its own calculator. A successful calculation opens a result dialog
 * whose save button sends a JSON parameter object to ExportActivity, and pressing back finishes
 * the host activity with RESULT_OK.
 */
package cn.altarex.igsm.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;

import cn.altarex.igsm.R;
import cn.altarex.igsm.activity.EleSurveySatActivity;
import cn.altarex.igsm.activity.element.ChoicePointActivity;
import cn.altarex.igsm.activity.io.ExportActivity;
import cn.altarex.igsm.adapter.QuickAdapter;
import cn.altarex.igsm.base.BaseFragment;
import cn.altarex.igsm.mgr.calc.AreaCalculateManager;
import cn.altarex.igsm.mgr.calc.AreaCalculator;
import cn.altarex.igsm.mgr.calc.AreaCalculatorDataContainer;
import cn.altarex.igsm.widget.MyTextView;
import cn.altarex.igsm.widget.ViewUtil;
import cn.altarex.igsm.widget.popupwindow.ActionItem;
import cn.altarex.igsm.widget.popupwindow.QuickAction;
import cn.altarex.road.io.IODataType;

import com.AltaRex.framework.entity.View_feature_pointTO;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.joanzapata.android.BaseAdapterHelper;
import com.mobeta.android.demodslv.DragSortListView;

import java.util.List;
import java.util.Locale;

/**
 * <pre>
 *  面积计算
 * </pre>
 */
public class AreaCalculateFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Request code for the point picker started in toChoiceActivity and matched in
     * onActivityResult.
     */
    private final static int REQUEST_MUTI_CHOOSE_POINT_CODE = 40;
    /**
     * Action id of the only item in the long-press popup; OnPointQuickActionClick compares against
     * it.
     */
    private final static int DELETE_ID = 1;
    private DragSortListView plvPoint;
    private QuickAdapter<View_feature_pointTO> mPointAdapter;
    private QuickAction mPointQuickAction;
    /**
     * Holds the point order that calculate works on; every add, remove and move below is applied
     * here as well as to mPointAdapter.
     */
    private AreaCalculator calculator = new AreaCalculator(AreaCalculatorDataContainer.getInstance());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Requested before super.onCreate so that the area_calculate menu is inflated for this
        // fragment.
        setHasOptionsMenu(true);
        super.onCreate(savedInstanceState);
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.area_calculate, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.shape_btn:
                toShapeActivity();
                break;
            case R.id.store_choice_btn:
                toChoiceActivity();
                break;
            case R.id.clear_data_btn:
                clearDataConfirm();
                break;
            default:
                break;
        }
        // Always falls through to super, so the return value comes from the base class even for
        // items handled above.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Skips the dialog when the calculator holds no points; otherwise it asks for confirmation
     * and, on confirm, empties both the calculator and the adapter so the list and the calculation
     * data stay matched.
     */
    private void clearDataConfirm() {
        if (calculator.getAll().isEmpty()) {
            showMessage(R.string.empty_data_not_clear);
        } else {
            ViewUtil.showDialog(getActivity(), getString(R.string.prompt_message),
                    getString(R.string.confirm_clear_data1), getString(R.string.confirm), getString(R.string.cancel),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            calculator.clear();
                            mPointAdapter.clear();
                        }
                    },
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    }, false
            );
        }
    }

    /**
     * Opens the multi-point picker for a result; the chosen points come back in onActivityResult
     * as a JSON string under the POINTS extra.
     */
    private void toChoiceActivity() {
        Intent intent = new Intent(getActivity(), ChoicePointActivity.class);
        intent.putExtra("cn.altarex.extra.FROM", 5);
        startActivityForResult(intent, REQUEST_MUTI_CHOOSE_POINT_CODE);
    }

    /**
     * Switches to the map activity and asks it to show AreaSurveyFragment; FLAG_ACTIVITY_CLEAR_TOP
     * finishes any activities above an existing instance of it rather than stacking a new one, and
     * no result is awaited.
     */
    private void toShapeActivity() {
        Intent intent = new Intent(getActivity(), EleSurveySatActivity.class);
        intent.putExtra("cn.altarex.FROM_INDEX", 1);
        intent.putExtra("cn.altarex.FROM_FRAGMENT", AreaSurveyFragment.class.getName());
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled picks are ignored, and only the picker's request code is handled.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_MUTI_CHOOSE_POINT_CODE:
                    // The extra is a JSON array parsed with fastjson into point objects; the same
                    // list is appended to the calculator and to the adapter, so new points land at
                    // the end of both.
                    List<View_feature_pointTO> pnts = JSON.parseObject(data.getStringExtra("cn.altarex.igsm.EXTRA.POINTS"), new TypeReference<List<View_feature_pointTO>>() {
                    });
                    calculator.addAll(pnts);
                    mPointAdapter.addAll(pnts);
                    break;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.frag_area_calculate, container, false);
        plvPoint = (DragSortListView) v.findViewById(R.id.plv_point);
        Button btnCalc = (Button) v.findViewById(R.id.btn_calc);
        // The row layout is reused as a column header, tinted with the header colour and with its
        // drag handle background removed.
        View headerView = inflater.inflate(R.layout.lv_item_stake_point, null);
        headerView.setBackgroundResource(R.color.tab_list_item_header);
        headerView.findViewById(R.id.drag_handle).setBackground(null);
        plvPoint.setHeader(headerView);
        plvPoint.setDropListener(onDrop);
        plvPoint.setDragScrollProfile(ssProfile);

        // The adapter starts from calculator.getAll(), so points the calculator already holds are
        // shown as soon as the view is created.
        mPointAdapter = new QuickAdapter<View_feature_pointTO>(getActivity(), R.layout.lv_item_stake_point, calculator.getAll()) {
            @Override
            protected void convert(BaseAdapterHelper helper, View_feature_pointTO item) {
                MyTextView pointNameTxt = helper.getView(R.id.point_name_txt);
                pointNameTxt.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                MyTextView pointXTxt = helper.getView(R.id.x_txt);
                MyTextView pointYTxt = helper.getView(R.id.y_txt);
                MyTextView pointHTxt = helper.getView(R.id.h_txt);
                pointXTxt.setTextType(1);
                pointXTxt.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                pointYTxt.setTextType(1);
                pointYTxt.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                pointHTxt.setTextType(1);
                pointHTxt.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

                // The row colour depends on position, so it is set again on every bind, because
                // rows are recycled across positions.
                ViewUtil.changeRowBackgroundColor(helper.getPosition(), helper.getView());
                pointNameTxt.setRawValue(item.getName());
                pointXTxt.setRawValue(item.getX());
                pointYTxt.setRawValue(item.getY());
                // The point's Z value fills the H column.
                pointHTxt.setRawValue(item.getZ());
            }
        };
        plvPoint.setAdapter(mPointAdapter);
        // One QuickAction is shared by all rows; each long press replaces its listener with one
        // that captures the pressed point, so delete acts on that point. Returning true consumes
        // the event.
        plvPoint.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
                View_feature_pointTO point = (View_feature_pointTO) (adapterView.getAdapter()).getItem(i);
                mPointQuickAction.setOnActionItemClickListener(new OnPointQuickActionClick(point));
                mPointQuickAction.show(view);
                return true;
            }
        });
        // initQuickAction runs after the long-click listener is set, which works because the
        // listener reads mPointQuickAction only when a long press happens.
        btnCalc.setOnClickListener(this);
        initQuickAction();
        return v;
    }

    /**
     * Moves a dragged row by removing it and reinserting it at the target index in both the
     * adapter and the calculator. For example, dragging from 0 to 2 in [A, B, C] gives [B, C] and
     * then [B, C, A]. The item is read before removal, since index from no longer points to it
     * afterwards.
     */
    private DragSortListView.DropListener onDrop = new DragSortListView.DropListener() {
        @Override
        public void drop(int from, int to) {
            View_feature_pointTO item = mPointAdapter.getItem(from);
            mPointAdapter.remove(item);
            calculator.remove(item);
            mPointAdapter.add(to, item);
            calculator.add(to, item);
        }
    };

    /**
     * Drag-scroll speed for position w in the scroll region: up to 0.8 it grows linearly (w = 0.5
     * gives 5); past 0.8 it jumps to the point count times 1000 (20 points give 20000), so the
     * list runs to its end almost at once.
     */
    private DragSortListView.DragScrollProfile ssProfile = new DragSortListView.DragScrollProfile() {
        @Override
        public float getSpeed(float w, long t) {
            return w > 0.8f ? mPointAdapter.getCount() / 0.001f : 10.0f * w;
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // The adapter is null if the fragment resumes before onCreateView has built it; otherwise
        // the rows are rebound to current data.
        if (mPointAdapter != null) {
            mPointAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Builds the long-press popup with a single delete entry identified by DELETE_ID.
     */
    private void initQuickAction() {
        mPointQuickAction = new QuickAction(getActivity());
        ActionItem deleteItem = new ActionItem(DELETE_ID, getString(R.string.delete), getResources().getDrawable(R.drawable.ic_delete));
        mPointQuickAction.addActionItem(deleteItem);
    }

    public static AreaCalculateFragment newInstance() {
        return new AreaCalculateFragment();
    }

    @Override
    public int getTitle() {
        return R.string.area_per_calc;
    }

    /**
     * Listener bound to one point; a new instance is made on each long press.
     */
    class OnPointQuickActionClick implements QuickAction.OnActionItemClickListener {
        View_feature_pointTO mPoint;

        public OnPointQuickActionClick(View_feature_pointTO point) {
            mPoint = point;
        }

        @Override
        public void onItemClick(QuickAction source, int pos,
                                int actionId) {
            switch (actionId) {
                case DELETE_ID:
                    // Removes the captured point from both lists; any other action id is ignored.
                    mPointAdapter.remove(mPoint);
                    calculator.remove(mPoint);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Back ends the host activity with RESULT_OK instead of popping the fragment, which reports
     * back to a caller that started it for a result, such as AreaSurveyFragment's point-list
     * request. Other keys go to super.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean result;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            getActivity().setResult(Activity.RESULT_OK);
            getActivity().finish();
            result = true;
        } else {
            result = super.onKeyUp(keyCode, event);
        }
        return result;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_calc:
                calculateArea();
                break;
        }
    }

    /**
     * Asks the calculator for area, perimeter and peak points; peak points are not used here. On
     * success the dialog shows area, area multiplied by 0.0015 and perimeter, formatted with
     * Locale.ROOT so the decimal separator does not depend on the device locale.
     */
    private void calculateArea() {
        calculator.calculate(new AreaCalculator.CalculateResult() {
            @Override
            public void onSuccess(double area, double perimeter, List<View_feature_pointTO> peakPoints) {
                ViewUtil.showDialog(AreaCalculateFragment.this.getActivity(),
                        AreaCalculateFragment.this.getString(R.string.calc_result),
                        String.format(Locale.ROOT, AreaCalculateFragment.this.getString(R.string.area_perimeter_info),
                                area,
                                area * 0.0015,
                                perimeter),
                        AreaCalculateFragment.this.getString(R.string.save),
                        AreaCalculateFragment.this.getString(R.string.cancel),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                                // Save builds a JSON object tagged TYPE_AREA_RESULT, passes it
                                // through AreaCalculateManager.setAreaValues and sends its
                                // serialized form to ExportActivity under EXTRA_JSON_PARAM.
                                JSONObject paramObj = new JSONObject();
                                paramObj.put("dataType",
                                        IODataType.TYPE_AREA_RESULT);
                                AreaCalculateManager.setAreaValues(paramObj);
                                Bundle data = new Bundle();
                                data.putString(ExportActivity.EXTRA_JSON_PARAM,
                                        paramObj.toJSONString());
                                Intent intent = new Intent(
                                        AreaCalculateFragment.this.getActivity(),
                                        ExportActivity.class
                                );
                                intent.putExtras(data);
                                AreaCalculateFragment.this.startActivity(intent);
                            }
                        },
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int i) {
                                dialog.dismiss();
                            }
                        }, false
                );
            }

            @Override
            public void onError(int code) {
                // Only code -1 shows the no-points message; other codes are dropped silently.
                switch (code) {
                    case -1:
                        AreaCalculateFragment.this.showMessage(R.string.area_calc_not_have_point);
                        break;
                }
            }
        });
    }
}
