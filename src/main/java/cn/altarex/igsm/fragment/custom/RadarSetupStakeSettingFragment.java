/*
 * Shows and edits the stake-setting values held by a RadarSetupManager: distance D, stake input
 * format, stake spacing and stake number. onCreateView inflates the layout, wires the format radio
 * group to hide or show the rl_stake_type row, and makes the stake-number field step by the
 * current spacing. It then fills every field through displaySetting. The confirm menu item runs
 * saveData, which writes each field back to the manager, sets RESULT_OK and finishes the host
 * activity. Stake numbers are shown as text but stored as mileage, and StakeNoUtil converts
 * between the two in both directions.
 */
package cn.altarex.igsm.fragment.custom;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import cn.altarex.gisbook.survey.StakeNoUtil;
import cn.altarex.igsm.R;
import cn.altarex.igsm.base.BaseFragment;
import cn.altarex.igsm.mgr.custom.RadarSetupManager;
import cn.altarex.igsm.widget.MyEditText;
import cn.altarex.igsm.widget.StepEditText;
import cn.altarex.igsm.widget.ViewUtil;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;

/**
 * 该类作用：放样设置
 */
public class RadarSetupStakeSettingFragment extends BaseFragment {

    /**
     * Inflated view that the findViewById override searches; it stays null until onCreateView
     * runs.
     */
    private View root;
    private MyEditText txtDistanceD; // D
    private RadioGroup rgpStakeType; // 桩号输入格式
    private MyEditText stxtStakeDistance; // 桩间距
    private StepEditText stxtStakeNo; // 桩号

    /**
     * Created with the fragment; displaySetting reads from this manager and saveData writes to it.
     */
    private RadarSetupManager setupMgr = new RadarSetupManager();

    public static RadarSetupStakeSettingFragment newInstance() {
        return new RadarSetupStakeSettingFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Enables the options menu so onCreateOptionsMenu is called and the confirm item is added.
        setHasOptionsMenu(true);

        super.onCreate(savedInstanceState);
    }

    @Override
    protected View findViewById(int id) {
        // Looks up views inside root instead of the activity, so calling this before onCreateView
        // would throw a NullPointerException.
        return root.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Inflated without a parent; the returned view is attached by the fragment framework.
        root = inflater.inflate(R.layout.frag_radar_distance, null);
        // 桩号类型提示按钮
        View stakeTypeLbl = findViewById(R.id.lbl_stake_type);
        // Tapping the format label shows a one-button prompt that explains the stake types; its
        // button only dismisses the dialog.
        stakeTypeLbl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewUtil.showDialog(getActivity(),
                        getString(R.string.prompt_message),
                        getString(R.string.stake_type_desc),
                        getString(R.string.confirm),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                    int which) {
                                dialog.dismiss();
                            }
                        });
            }
        });

        // 桩号类型
        rgpStakeType = (RadioGroup) findViewById(R.id.rgp_stake_type);

        final View stakeLayout = findViewById(R.id.rl_stake_type);

        // 距离长度D
        txtDistanceD = (MyEditText) findViewById(R.id.txt_distance);

        // 桩间距
        stxtStakeDistance = (MyEditText) findViewById(R.id.stake_distance_txt);

        // 桩号
        stxtStakeNo = (StepEditText) findViewById(R.id.mileage_txt);

        // 设置桩号类型界面切换
        rgpStakeType
                .setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group,
                            int checkedId) {
                        // The rl_stake_type row is hidden only when the auto-stake button is
                        // checked; any other choice shows it.
                        boolean isFix = R.id.rdo_auto_stake == checkedId;
                        stakeLayout.setVisibility(isFix ? View.GONE
                                : View.VISIBLE);
                    }
                });

        stxtStakeNo
                .setOnClickOffsetButtonListener(new StepEditText.OnClickOffsetButtonListener() {
                    @Override
                    public void onClick(StepEditText stxt) {
                        // The spacing is read at the moment of each press, so edits to the spacing
                        // field take effect without rebinding the listener.
                        stxt.setInterval(stxtStakeDistance.getRawDoubleValue());
                    }
                });

        stxtStakeNo.setOnsetTextListener(new StepEditText.OnSetTextListener() {
            @Override
            public String getText(String oldText, double interval) {
                // Stepping converts the old stake text to mileage, adds the interval and converts
                // back; for example, old mileage 100 and interval 20 give the stake text for 120.
                // If parsing fails, the base stays 0 and the result is the stake text for the
                // interval alone.
                double oldMileage = 0;
                try {
                    oldMileage = StakeNoUtil.getMileageByStakeNo(oldText);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                double newMileage = oldMileage + interval;
                return StakeNoUtil.getStakeNoByMileage(newMileage);
            }
        });

        // Runs after the listeners are attached, so rgpStakeType.check also fires the
        // checked-change listener and sets the row visibility to match the stored type.
        displaySetting();

        return root;
    }

    @Override
    public int getTitle() {
        return R.string.define_radar_stake_position;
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
                // saveData finishes the activity, but super is still called afterwards.
                saveData();
                break;

            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * 显示雷达设置
     */
    private void displaySetting() {
        txtDistanceD.setRawValue(setupMgr.getDistanceD());
        // A stored type of 1 selects the fix-stake button; any other value, including 0, selects
        // auto.
        rgpStakeType
                .check(setupMgr.getStakeType() == 1 ? R.id.rdo_fix_stake
                        : R.id.rdo_auto_stake);

        stxtStakeDistance.setRawValue(setupMgr.getStakeDistance());
        stxtStakeNo.setValue(StakeNoUtil.getStakeNoByMileage(setupMgr
                .getMileage()));
    }

    /**
     * 保存数据
     */
    private void saveData() {
        setupMgr.setDistanceD(txtDistanceD.getRawDoubleValue());

        // 桩号类型
        setupMgr.setStakeType(getStakeType());

        setupMgr.setStakeDistance(stxtStakeDistance.getRawDoubleValue());
        try {
            // If the stake text cannot be parsed, the stack trace is printed and the stored
            // mileage is left unchanged. The other fields are already saved, and the activity
            // still finishes with RESULT_OK.
            setupMgr.setMileage(StakeNoUtil.getMileageByStakeNo(stxtStakeNo
                    .getValue()));
        } catch (Exception e) {
            e.printStackTrace();
        }

        getActivity().setResult(Activity.RESULT_OK);
        getActivity().finish();
    }

    /**
     * 获取桩号类型
     * 
     * @return 0 按桩号长度自动判断; 1 强制为桩号里程
     */
    public int getStakeType() {
        // 桩号输入格式（0 按桩号长度自动判断, 1强制为桩号里程）
        return rgpStakeType.getCheckedRadioButtonId() == R.id.rdo_auto_stake ? 0
                : 1;
    }
}
