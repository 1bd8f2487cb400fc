/*
 * Settings page for cross-section staking. It fills its fields from the horizontal curve stake
 * manager and the cached road stake setting, and writes them back on confirm. The stake-number
 * field steps by the value in the stake-distance field, parsing and reformatting stake numbers
 * through StakeNoUtil. Confirm passes a new HorzStakeParam and the stake distance to the manager,
 * updates or creates the cached RoadStakeSetting with stake-point type and spacing, and saves it.
 * It then sets RESULT_OK and closes the activity.
 */
package cn.altarex.igsm.fragment.road;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Switch;

import cn.altarex.gisbook.survey.StakeNoUtil;
import cn.altarex.igsm.R;
import cn.altarex.igsm.base.BaseFragment;
import cn.altarex.igsm.config.TemporaryCache;
import cn.altarex.igsm.mgr.road.RoadStakeManager;
import cn.altarex.igsm.mgr.task.TaskParameterManager;
import cn.altarex.igsm.web.RequestCallback;
import cn.altarex.igsm.widget.MyEditText;
import cn.altarex.igsm.widget.StepEditText;
import cn.altarex.road.entitiy.HorzStakeParam;
import cn.altarex.road.entitiy.RoadStakeSetting;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.alibaba.fastjson.JSON;

public class CrossSectionStakeSettingFragment extends BaseFragment {
    private Switch switchCurrentPointMileageStake;
    private MyEditText mTxtStakeDistance;
    private StepEditText mStxtStakeNo;
    private MyEditText mTxtOffsetDistance;
    private MyEditText txtSpacing;

    public static CrossSectionStakeSettingFragment getInstance() {
        return new CrossSectionStakeSettingFragment();
    }

    @Override
    public int getTitle() {
        return R.string.stake_point;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Needed so the confirm menu is inflated.
        setHasOptionsMenu(true);
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View root = inflater.inflate(R.layout.frag_cross_section_stake_setting, null);

        switchCurrentPointMileageStake = (Switch) root.findViewById(R.id.switch_current_point_mileage_stake);
        mTxtStakeDistance = (MyEditText) root.findViewById(R.id.stake_distance_txt);

        mStxtStakeNo = (StepEditText) root.findViewById(R.id.mileage_txt);

        mTxtOffsetDistance = (MyEditText) root.findViewById(R.id.distance_txt);

        txtSpacing = (MyEditText) root.findViewById(R.id.txt_spacing);

        switchCurrentPointMileageStake.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton v, boolean checked) {
                // When staking by the current point's mileage, the manual stake block is hidden.
                root.findViewById(R.id.rl_stake).setVisibility(checked ? View.GONE : View.VISIBLE);
            }
        });
        mStxtStakeNo.setOnClickOffsetButtonListener(new StepEditText.OnClickOffsetButtonListener() {
            @Override
            public void onClick(StepEditText v) {
                // The step is read from the stake-distance field on each button press, so a new
                // value there takes effect at once.
                v.setInterval(mTxtStakeDistance.getRawDoubleValue());
            }
        });
        mStxtStakeNo.setOnsetTextListener(new StepEditText.OnSetTextListener() {
            @Override
            public String getText(String value, double offset) {
                // Mileage stays 0 if the typed stake number can't be parsed, so the step then
                // starts from zero, e.g. an offset of 20 gives the stake number for mileage 20.
                double mileage = 0;
                try {
                    mileage = StakeNoUtil.getMileageByStakeNo(value);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return StakeNoUtil.getStakeNoByMileage(mileage + offset);
            }
        });

        // Only the offset distance comes from the converted start param; stake distance and
        // current mileage are read from the manager itself.
        displayData(JSON.toJavaObject(RoadStakeManager.HORIZONTAL_CURVE_STAKE_MANAGER.getStartStakeParam(), HorzStakeParam.class));
        // Runs after the stake values; a null setting leaves the switch and spacing at their
        // layout defaults.
        displayData(TemporaryCache.getInstance().getRoadStakeSetting());
        return root;
    }

    private void displayData(HorzStakeParam stakeParam) {
        mTxtStakeDistance.setRawValue(RoadStakeManager.HORIZONTAL_CURVE_STAKE_MANAGER.getStakeDistance());
        mStxtStakeNo.setValue(StakeNoUtil.getStakeNoByMileage(RoadStakeManager.HORIZONTAL_CURVE_STAKE_MANAGER.getCurrentMileage()));
        mTxtOffsetDistance.setRawValue(stakeParam.getDistance());
    }

    private void displayData(RoadStakeSetting roadStakeSetting) {
        if (roadStakeSetting != null) {
            // Type 1.0 turns the switch on; any other value leaves it off.
            switchCurrentPointMileageStake.setChecked(roadStakeSetting.getStakePointType() == 1.0);
            txtSpacing.setRawValue(roadStakeSetting.getSpacing());
        }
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
                changeRoadStakeParameter();
                // changeRoadStakeParameter catches its own exceptions, so the activity closes with
                // RESULT_OK whether or not the stake number parsed.
                getActivity().setResult(Activity.RESULT_OK);
                getActivity().finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    private void changeRoadStakeParameter() {
        try {
            // The new param takes the mileage parsed from the stake number and the offset
            // distance, and zero for the other fields. If parsing throws, the manager is left
            // unchanged, but the setting below is still saved.
            RoadStakeManager.HORIZONTAL_CURVE_STAKE_MANAGER.changeStakeParam(new HorzStakeParam(
                    StakeNoUtil.getMileageByStakeNo(mStxtStakeNo.getValue()),
                    0,
                    mTxtOffsetDistance.getRawDoubleValue(),
                    0.0,
                    0.0), mTxtStakeDistance.getRawDoubleValue());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Reuses the cached object when there is one, so fields not set here keep their values.
        RoadStakeSetting roadStakeSetting = TemporaryCache.getInstance().getRoadStakeSetting();
        if (roadStakeSetting == null) {
            roadStakeSetting = new RoadStakeSetting();
        }
        // 1.0: stake by current point mileage, 0.0: otherwise
        roadStakeSetting.setStakePointType(switchCurrentPointMileageStake.isChecked() ? 1.0 : 0.0);
        roadStakeSetting.setSpacing(txtSpacing.getRawDoubleValue());
        // The outcome of the save is ignored; both callbacks are empty.
        TaskParameterManager.saveRoadStakeSetting(roadStakeSetting, new RequestCallback<Integer>() {
            @Override
            public void onSuccess(Integer result) {
            }

            @Override
            public void onFailed(int status) {
            }
        });
    }

}
