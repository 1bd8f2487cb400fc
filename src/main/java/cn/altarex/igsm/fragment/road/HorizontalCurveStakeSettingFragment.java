/*
 * Edits the stake-out settings of the horizontal curve: the stake interval, the current stake
 * number and how the offset is given. The form is filled from the shared horizontal curve stake
 * manager, and the offset-type spinner decides which input row is visible. The stake number field
 * steps forward or back by the interval typed in the form. Confirming from the menu parses every
 * field into a new parameter object and hands it to the manager; the screen closes with RESULT_OK
 * only if this succeeds.
 */
package cn.altarex.igsm.fragment.road;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import cn.altarex.gisbook.survey.StakeNoUtil;
import cn.altarex.igsm.R;
import cn.altarex.igsm.adapter.SimpleAdapter;
import cn.altarex.igsm.base.BaseFragment;
import cn.altarex.igsm.mgr.road.RoadStakeManager;
import cn.altarex.igsm.widget.MyEditText;
import cn.altarex.igsm.widget.MyTextView;
import cn.altarex.igsm.widget.NoDefaultSpinner;
import cn.altarex.igsm.widget.StepEditText;
import cn.altarex.igsm.widget.ViewUtil;
import cn.altarex.road.entitiy.HorzStakeParam;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.alibaba.fastjson.JSON;

public class HorizontalCurveStakeSettingFragment extends BaseFragment {
    /**
     * Labels of the offset types; each label's position in the spinner is stored as the offset
     * type of the parameters.
     */
    private String[] mOffsetTypeArr;
    private StepEditText mStxtStakeNo;
    private MyEditText mTxtStakeDistance;
    private NoDefaultSpinner mSpOffset;
    private RelativeLayout mRlDistance;
    private RelativeLayout mRlOffset;
    private MyEditText mTxtOffsetDistance,mTxtOffsetX,mTxtOffsetY;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The options menu must be enabled so that the confirm button is added in
        // onCreateOptionsMenu.
        setHasOptionsMenu(true);
        super.onCreate(savedInstanceState);
    }

    public static HorizontalCurveStakeSettingFragment getInstance() {
        return new HorizontalCurveStakeSettingFragment();
    }

    @Override
    public int getTitle() {
        return R.string.stake_point;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.frag_horizontal_curve_stake_setting, null);
        mOffsetTypeArr = getResources().getStringArray(R.array.offset_type_arr);
        MyTextView lblDistance = (MyTextView) root.findViewById(R.id.distance_lbl);
        mTxtStakeDistance = (MyEditText) root.findViewById(R.id.stake_distance_txt);
        mStxtStakeNo = (StepEditText) root.findViewById(R.id.mileage_txt);
        mSpOffset = (NoDefaultSpinner) root.findViewById(R.id.offset_sp);
        mRlDistance = (RelativeLayout) root.findViewById(R.id.rl_distance);
        mRlOffset = (RelativeLayout) root.findViewById(R.id.rl_offset);
        mTxtOffsetDistance = (MyEditText) root.findViewById(R.id.distance_txt);
        mTxtOffsetX = (MyEditText) root.findViewById(R.id.offset_x_txt);
        mTxtOffsetY = (MyEditText)root.findViewById(R.id.offset_y_txt);

        // Tapping the distance label shows a dialog that explains the offset; it changes no data.
        lblDistance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ViewUtil.showDialog(getActivity(), getString(R.string.prompt_message), getString(R.string.offset_desc), getString(R.string.confirm), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                });
            }
        });
        SimpleAdapter<String> adapter = new SimpleAdapter<>(getActivity(), mOffsetTypeArr, R.layout.spinner_simple_item);
        mSpOffset.setAdapter(adapter);
        mSpOffset.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Position 0 shows the single distance row and position 1 shows the X/Y offset
                // row; any other position leaves the rows as they are.
                switch (i) {
                    case 0:
                        mRlDistance.setVisibility(View.VISIBLE);
                        mRlOffset.setVisibility(View.GONE);
                        break;
                    case 1:
                        mRlDistance.setVisibility(View.GONE);
                        mRlOffset.setVisibility(View.VISIBLE);
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        mStxtStakeNo.setOnClickOffsetButtonListener(new StepEditText.OnClickOffsetButtonListener() {
            @Override
            public void onClick(StepEditText v) {
                // The step size is taken from the interval field just before each step, so it
                // follows whatever the user has typed there, not the saved interval.
                v.setInterval(mTxtStakeDistance.getRawDoubleValue());

            }
        });
        mStxtStakeNo.setOnsetTextListener(new StepEditText.OnSetTextListener() {
            @Override
            public String getText(String text, double offsetValue) {
                // If the text cannot be parsed, the mileage falls back to 0; for example an
                // unreadable value stepped by 20 becomes the stake number of mileage 20.
                double mileage = 0;
                try {
                    mileage = StakeNoUtil.getMileageByStakeNo(text);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // A parsed mileage of 1200 with an offset of 20 gives the stake number of mileage
                // 1220.
                return StakeNoUtil.getStakeNoByMileage(mileage + offsetValue);
            }
        });
        // The stored start parameters are converted with fastjson into a parameter object before
        // the form is filled.
        displayData(JSON.toJavaObject(RoadStakeManager.HORIZONTAL_CURVE_STAKE_MANAGER.getStartStakeParam(), HorzStakeParam.class));
        return root;
    }

    private void displayData(HorzStakeParam stakeParam) {
        mTxtStakeDistance.setRawValue(RoadStakeManager.HORIZONTAL_CURVE_STAKE_MANAGER.getStakeDistance());
        // The stake number field shows the manager's current mileage, not the mileage kept in the
        // start parameters.
        mStxtStakeNo.setValue(StakeNoUtil.getStakeNoByMileage(RoadStakeManager.HORIZONTAL_CURVE_STAKE_MANAGER.getCurrentMileage()));
        // Selecting the stored offset type lets the selection listener show the matching input
        // row.
        mSpOffset.setSelection(stakeParam.getOffsetType());
        mTxtOffsetDistance.setRawValue(stakeParam.getDistance());
        mTxtOffsetX.setRawValue(stakeParam.getOffsetX());
        mTxtOffsetY.setRawValue(stakeParam.getOffsetY());
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.confirm, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.confirm_btn:
                // The screen closes with RESULT_OK only when the parameters were passed on.
                if (changeRoadStakeParameter()) {
                    getActivity().setResult(Activity.RESULT_OK);
                    getActivity().finish();
                }
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    private boolean changeRoadStakeParameter() {
        try {
            // Builds the new parameters from the parsed stake number, the spinner position and the
            // three offset values, and passes them on with the typed interval; any parse or update
            // error lands in the catch below.
            RoadStakeManager.HORIZONTAL_CURVE_STAKE_MANAGER.changeStakeParam(new HorzStakeParam(StakeNoUtil.getMileageByStakeNo(mStxtStakeNo.getValue()), mSpOffset.getSelectedItemPosition(), mTxtOffsetDistance.getRawDoubleValue(), mTxtOffsetX.getRawDoubleValue(), mTxtOffsetY.getRawDoubleValue()), mTxtStakeDistance.getRawDoubleValue());
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            // On invalid input a message is shown and false is returned, so the screen stays open
            // for correction.
            showMessage(R.string.data_invalid);
            return false;
        }
    }
}
