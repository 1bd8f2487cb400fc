package cn.altarex.igsm.activity.survey;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.Switch;

import cn.altarex.igsm.R;
import cn.altarex.igsm.adapter.SimpleAdapter;
import cn.altarex.igsm.base.FrameActivity;
import cn.altarex.igsm.config.TemporaryCache;
import cn.altarex.igsm.http.ExecuteResultCallBack;
import cn.altarex.igsm.mgr.survey.PointStakeSettingManager;
import cn.altarex.igsm.util.TextUtil;
import cn.altarex.igsm.widget.MyEditText;
import cn.altarex.igsm.widget.NoDefaultSpinner;

import com.AltaRex.framework.entity.Point_stake_settingTO;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

/**
 * 点放样设置
 * <p>
 * The point stake settings (alarm radius, stake point and its name prefix, orientation sensor,
 * direction and altitude guides) on the stake settings layout LineStakeSettingActivity uses;
 * saved through PointStakeSettingManager, which reloads the cache. Ends with RESULT_OK.
 */
public class PointStakeSettingActivity extends FrameActivity {

	private static final int USE_PREFIX_INDEX = 0;

	private Point_stake_settingTO setting;
	private MyEditText alarmThresholdTxt, prefixTxt;
	private CheckBox usePointChk;
	private NoDefaultSpinner stakePointNameTypeSpinner, directionGuideSpinner, altitudeInterceptGuideSpinner;
	private RelativeLayout prefixLayout;
	private Switch useOrientationSensor;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initialize(R.layout.activity_line_stake_setting);
	}

	@Override
	protected void initView() {
		Resources res = getResources();
		alarmThresholdTxt = (MyEditText) findViewById(R.id.alarm_threshold_txt);
		usePointChk = (CheckBox) findViewById(R.id.use_point_chk);
		stakePointNameTypeSpinner = (NoDefaultSpinner) findViewById(R.id.stake_point_name_type_spinner);
		prefixLayout = (RelativeLayout) findViewById(R.id.prefix_layout);
		prefixTxt = (MyEditText) findViewById(R.id.prefix_txt);
		useOrientationSensor = (Switch) findViewById(R.id.user_sensor_switch);
		directionGuideSpinner = (NoDefaultSpinner) findViewById(R.id.direction_guide_spinner);
		altitudeInterceptGuideSpinner = (NoDefaultSpinner) findViewById(R.id.altitude_intercept_guide_spinner);
		// the point settings have no altitude reference
		View ref = findViewById(R.id.altitude_intercept_ref_spinner);
		ref.setVisibility(View.GONE);

		stakePointNameTypeSpinner.setAdapter(new SimpleAdapter<String>(this,
				res.getStringArray(R.array.stake_result_name_type_array), R.layout.spinner_simple_item));
		directionGuideSpinner.setAdapter(new SimpleAdapter<String>(this,
				res.getStringArray(R.array.direction_guide_array), R.layout.spinner_simple_item));
		altitudeInterceptGuideSpinner.setAdapter(new SimpleAdapter<String>(this,
				res.getStringArray(R.array.altitude_intercept_guide_array), R.layout.spinner_simple_item));
		usePointChk.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				showPrefix();
			}
		});
		stakePointNameTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				showPrefix();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				showPrefix();
			}
		});
	}

	private void showPrefix() {
		boolean prefix = usePointChk.isChecked()
				&& stakePointNameTypeSpinner.getSelectedItemPosition() == USE_PREFIX_INDEX;
		prefixLayout.setVisibility(prefix ? View.VISIBLE : View.GONE);
	}

	@Override
	protected void queryData() {
		setting = TemporaryCache.getInstance().getPointStakeSetting();
		if (setting != null) {
			displayData(setting);
		} else {
			PointStakeSettingManager.loadSetting(new ExecuteResultCallBack() {
				@Override
				public void onResult(String data) {
					setting = TemporaryCache.getInstance().getPointStakeSetting();
					if (setting != null) {
						displayData(setting);
					}
				}
			});
		}
	}

	private void displayData(Point_stake_settingTO setting) {
		alarmThresholdTxt.setRawValue(setting.getAlarm_radius());
		usePointChk.setChecked(setting.getUse_stake_point() != 0);
		if (setting.getUse_stake_point() != 0) {
			stakePointNameTypeSpinner.setSelection(setting.getUse_stake_point() - 1);
		}
		prefixTxt.setRawValue(setting.getPoint_prefix());
		useOrientationSensor.setChecked(setting.isUseOrientationSensor());
		directionGuideSpinner.setSelection(setting.getDirection_guide());
		altitudeInterceptGuideSpinner.setSelection(setting.getAltitude_intercept_guide());
		showPrefix();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.point_stake_setting, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.confirm_btn) {
			if (checkDataValidity()) {
				saveData();
			}
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected boolean checkDataValidity() {
		if (setting == null) {
			setting = new Point_stake_settingTO();
		}
		setting.setAlarm_radius(TextUtil.parseDouble(alarmThresholdTxt.getRawValue()));
		int nameType = stakePointNameTypeSpinner.getSelectedItemPosition();
		setting.setUse_stake_point(usePointChk.isChecked() ? (nameType >= 0 ? nameType + 1 : 2) : 0);
		setting.setPoint_prefix(prefixTxt.getRawValue());
		setting.setUseOrientationSensor(useOrientationSensor.isChecked());
		setting.setDirection_guide(directionGuideSpinner.getSelectedItemPosition());
		setting.setAltitude_intercept_guide(altitudeInterceptGuideSpinner.getSelectedItemPosition());
		TemporaryCache.getInstance().setPointStakeSetting(setting);
		return true;
	}

	@Override
	protected void saveData() {
		PointStakeSettingManager.saveSettingData(new ExecuteResultCallBack() {
			@Override
			public void onResult(String data) {
				if (saveDataSuccess(data)) {
					showMessage(R.string.save_data_succeed);
					setResult(RESULT_OK);
					finish();
				} else {
					showMessage(R.string.save_data_failed);
				}
			}
		});
	}
}
