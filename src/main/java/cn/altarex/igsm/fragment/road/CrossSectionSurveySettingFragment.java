/*
 * Screen for setting the stake interval, the starting stake number, the left and right distances,
 * and whether the current point's mileage is used as the stake. When the view is built, the stake
 * fields are filled from HORIZONTAL_CURVE_STAKE_MANAGER, and the distances and the switch are
 * filled from the road stake setting cached in TemporaryCache. The confirm menu item first hands a
 * new HorzStakeParam to the manager. It then saves a RoadStakeSetting through
 * TaskParameterManager, and the host activity finishes with RESULT_OK only when that save
 * succeeds.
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

/**
 * 道路设置页面，用于录入/设置记录道路点的相关参数.
 */

public class CrossSectionSurveySettingFragment extends BaseFragment{
    public static CrossSectionSurveySettingFragment getInstance() {
        return new CrossSectionSurveySettingFragment();
    }

    @Override
    public int getTitle() {
        return R.string.define_cross_section;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Turns on the options menu so that onCreateOptionsMenu runs and the confirm button
        // appears.
        setHasOptionsMenu(true);
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View root = inflater.inflate(R.layout.frag_cross_section_survey_setting, null);
        switchCurrentPointMileageStake = (Switch)root.findViewById(R.id.switch_current_point_mileage_stake);
        mTxtStakeDistance = (MyEditText)root.findViewById(R.id.stake_distance_txt);
        mStxtStakeNo = (StepEditText)root.findViewById(R.id.mileage_txt);
        mTxtLeftDistance = (MyEditText)root.findViewById(R.id.left_distance_txt);
        mTxtRightDistance = (MyEditText)root.findViewById(R.id.right_distance_txt);
        
        // Checking the switch hides the rl_stake row, and unchecking shows it again. The listener
        // is set before displayData runs, so a restored checked state fires it and the row starts
        // hidden.
        switchCurrentPointMileageStake.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                root.findViewById(R.id.rl_stake).setVisibility( isChecked? View.GONE:View.VISIBLE);
            }
           
        });

        // Before each step, the interval is read again from the stake distance field, so a
        // distance edited on screen takes effect without saving first.
        mStxtStakeNo.setOnClickOffsetButtonListener(new StepEditText.OnClickOffsetButtonListener(){

            @Override
            public void onClick(StepEditText v) {
                v.setInterval(mTxtStakeDistance.getRawDoubleValue());
            }
            
        });
        // Converts the stake number to a mileage, adds the interval and converts back. For
        // example, a mileage of 1200 with an interval of 20 gives the stake number for 1220. If
        // parsing fails, the mileage stays 0 and the result is the stake number for the interval
        // alone.
        mStxtStakeNo.setOnsetTextListener(new StepEditText.OnSetTextListener() {
			@Override
			public String getText(String text,double interval) {
				double mileage = 0;
				try {
					mileage = StakeNoUtil.getMileageByStakeNo(text);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return StakeNoUtil.getStakeNoByMileage(mileage + interval);
			}
		});
        
        HorzStakeParam horzStakeParam = JSON.toJavaObject(RoadStakeManager.HORIZONTAL_CURVE_STAKE_MANAGER.getStartStakeParam(),HorzStakeParam.class); 
                
        displayData(horzStakeParam);//显示桩参数
        
        // The cache may hold no setting. In that case displayData skips it and the fields keep
        // their layout defaults.
        RoadStakeSetting roadStakeSetting = TemporaryCache.getInstance().getRoadStakeSetting();
        displayData(roadStakeSetting);
        return root;
    }

    private void displayData(RoadStakeSetting roadStakeSetting){
        if(roadStakeSetting!=null){
            mTxtLeftDistance.setRawValue(roadStakeSetting.getLeftDistance());
            mTxtRightDistance.setRawValue(roadStakeSetting.getRightDistance());
            
            // A stakePointType of 1 means the switch is on, and any other value means off. This
            // mirrors the 1/0 written back in changeRoadStakeParameter.
            switchCurrentPointMileageStake.setChecked(roadStakeSetting.getStakePointType()==1);
        }
    }
    private void displayData(HorzStakeParam stakeParam) {
    	// Both values are read from the manager's current state, not from the stake parameter
    	// argument.
    	mTxtStakeDistance.setRawValue(RoadStakeManager.HORIZONTAL_CURVE_STAKE_MANAGER.getStakeDistance());
        
    	mStxtStakeNo.setValue(StakeNoUtil.getStakeNoByMileage(RoadStakeManager.HORIZONTAL_CURVE_STAKE_MANAGER.getCurrentMileage()));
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
                // The result is set and the screen closed by the save callback, only on success.
                break;

            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    private MyEditText mTxtStakeDistance;
    private StepEditText mStxtStakeNo;
    private MyEditText mTxtLeftDistance;
    private MyEditText mTxtRightDistance;
    private Switch switchCurrentPointMileageStake;
    
    private void changeRoadStakeParameter() {
    	//设置桩参数
    	try {
    		// A stake number that cannot be parsed, or a failure in changeStakeParam, is only
    		// printed. The road stake setting below is still saved.
    		double mileage = StakeNoUtil.getMileageByStakeNo(mStxtStakeNo.getValue());
    		int direction = 0;
			// Direction and the remaining three values are always 0. Only the mileage comes from
			// the screen.
			HorzStakeParam horzStakeParam = new HorzStakeParam(mileage,direction,0,0,0);
			RoadStakeManager.HORIZONTAL_CURVE_STAKE_MANAGER.changeStakeParam(horzStakeParam,mTxtStakeDistance.getRawDoubleValue());
		} catch (Exception e) {
			e.printStackTrace();
		}
    	
        // Reusing the cached object keeps any of its fields this screen does not edit. A new one
        // is made only when nothing is cached.
        RoadStakeSetting roadStakeSetting = TemporaryCache.getInstance().getRoadStakeSetting();
        if(roadStakeSetting==null){
            roadStakeSetting = new RoadStakeSetting();
        }
        roadStakeSetting.setStakePointType(switchCurrentPointMileageStake.isChecked()?1:0);
        roadStakeSetting.setLeftDistance(mTxtLeftDistance.getRawDoubleValue());
        roadStakeSetting.setRightDistance(mTxtRightDistance.getRawDoubleValue());
        
        TaskParameterManager.saveRoadStakeSetting(roadStakeSetting,new RequestCallback<Integer>() {
			@Override
			public void onSuccess(Integer t) {
				// The callback may arrive after the fragment is detached, so a null activity is
				// skipped instead of being finished.
				Activity activity = getActivity();
				if (activity != null) {
					activity.setResult(Activity.RESULT_OK);
					activity.finish();
				}
			}
			@Override
			public void onFailed(int statusCode) {
				// On failure the screen stays open with the user's input, so the user can retry.
				showMessage(R.string.save_data_failed);
			}
		});
    }
   
}
