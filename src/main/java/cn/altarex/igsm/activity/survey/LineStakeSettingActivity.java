/*
 * Edits the line stakeout settings. It loads a Line_stake_settingTO from TemporaryCache or, when
 * none is cached, from a "queryDefault" request, and maps its fields onto an alarm-radius field, a
 * use-point checkbox, a prefix field, an orientation-sensor switch and three guide spinners whose
 * positions are stored as ints. The confirm menu item copies the widgets back into the setting and
 * the cache through checkDataValidity. saveData then saves the point settings and, only if that
 * succeeds, the line settings. initView builds spinner adapters from the string arrays read in
 * initData, so initData has to run first.
 */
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
import cn.altarex.igsm.http.HttpUtil;
import cn.altarex.igsm.mgr.survey.LineStakeSettingManager;
import cn.altarex.igsm.mgr.survey.PointStakeSettingManager;
import cn.altarex.igsm.util.JSONUtil;
import cn.altarex.igsm.util.TextUtil;
import cn.altarex.igsm.web.LineStakeSettingAction;
import cn.altarex.igsm.widget.MyEditText;
import cn.altarex.igsm.widget.NoDefaultSpinner;

import com.AltaRex.framework.entity.Line_stake_settingTO;
import com.AltaRex.ilip.gisbook.results.StakeSettingConstants;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

public class LineStakeSettingActivity extends FrameActivity 
	implements StakeSettingConstants.NextPointType, StakeSettingConstants.StakePointNameType {
	
	/**
	 * Position in the name-type spinner that means prefix naming; setUsePoint shows the prefix row
	 * only at this index.
	 */
	private static final int USE_PREFIX_INDEX = 0;

	/**
	 * Spinner labels loaded from resources in initData. Each spinner position is stored directly
	 * as the matching int field of the setting, so the array order must stay in step with the
	 * stored values.
	 */
	private String[] mStakeResultNameTypeArr;
	private String[] mDirectionGuideArr;
	private String[] mAltitudeInterceptGuideArr;
	private String[] mAltitudeInterceptRefArr;
	
	/**
	 * Null until the cache or the default query supplies it. checkDataValidity creates an empty
	 * one if confirm is pressed before then, so a non-null setting is always what goes into the
	 * cache.
	 */
	private Line_stake_settingTO setting;
	
	private ViewHolder mHolder = new ViewHolder();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initialize(R.layout.activity_line_stake_setting);
	}

	@Override
	protected void queryData() {
		// A cached setting wins over the server default, so values confirmed earlier are shown
		// again without a request.
		setting = TemporaryCache.getInstance().getLineStakeSetting();
		if (setting != null) {
			displayData(setting);
		} else {
			// Runs asynchronously; the widgets keep their initial state until the callback parses
			// the JSON reply and fills them.
			HttpUtil.request(new LineStakeSettingAction("queryDefault"), new ExecuteResultCallBack() {
				@Override
				public void onResult(String data) {
					setting = JSONUtil.parseObject(data, Line_stake_settingTO.class);
					displayData(setting);
				}
			});	
		}
	}
	
	private void displayData(Line_stake_settingTO setting) {
		mHolder.alarmThresholdTxt.setRawValue(setting.getAlarm_radius());
		
		// Any nonzero value counts as checked. checkDataValidity writes back 2 or 0, so a stored 1
		// also displays as checked but is saved as 2.
		mHolder.usePointChk.setChecked(setting.getUse_stake_point() != 0);
		
		// The stored naming type is not read: the disabled spinner is always put on entry 1, which
		// is not USE_PREFIX_INDEX, so once the selection listener runs the prefix row stays
		// hidden.
		mHolder.stakePointNameTypeSpinner.setSelection(1);
		mHolder.prefixTxt.setRawValue(setting.getPoint_prefix());
		// The orientation-sensor flag belongs to the cached point-stake settings, not to the line
		// setting; checkDataValidity writes it back to that same object.
		mHolder.useOrientationSensor.setChecked(TemporaryCache.getInstance().getPointStakeSetting().isUseOrientationSensor());

		// Stored ints are used as spinner positions; for example, direction_guide 2 selects the
		// third entry of mDirectionGuideArr.
		mHolder.directionGuideSpinner.setSelection(setting.getDirection_guide());
		mHolder.altitudeInterceptGuideSpinner.setSelection(setting.getAltitude_intercept_guide());
		mHolder.altitudeInterceptRefSpinner.setSelection(setting.getAltitude_intercept_ref());
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.point_stake_setting, menu);
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.confirm_btn:
			// checkDataValidity must run before saveData, because it is what copies the edited
			// values into the setting and the cache.
			if (checkDataValidity()) {
				saveData();
			}
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	protected void initData() {
		Resources res = getResources();

		mStakeResultNameTypeArr = res.getStringArray(R.array.stake_result_name_type_array);
		mDirectionGuideArr = res.getStringArray(R.array.direction_guide_array);
		mAltitudeInterceptGuideArr = res.getStringArray(R.array.altitude_intercept_guide_array);
		mAltitudeInterceptRefArr = res.getStringArray(R.array.altitude_intercept_ref_arr);
		
	}
	
	@Override
	protected void initView() {
		mHolder.alarmThresholdTxt = (MyEditText) findViewById(R.id.alarm_threshold_txt);
		mHolder.usePointChk = (CheckBox) findViewById(R.id.use_point_chk);
		mHolder.stakePointNameTypeSpinner = (NoDefaultSpinner) findViewById(R.id.stake_point_name_type_spinner);
		// 点名设置不可选
		mHolder.stakePointNameTypeSpinner.setEnabled(false);
		mHolder.prefixLayout = (RelativeLayout) findViewById(R.id.prefix_layout);
		mHolder.prefixTxt = (MyEditText) findViewById(R.id.prefix_txt);
		mHolder.useOrientationSensor = (Switch)findViewById(R.id.user_sensor_switch);
		mHolder.directionGuideSpinner = (NoDefaultSpinner) findViewById(R.id.direction_guide_spinner);
		mHolder.altitudeInterceptGuideSpinner = (NoDefaultSpinner) findViewById(R.id.altitude_intercept_guide_spinner);
		mHolder.altitudeInterceptRefSpinner = (NoDefaultSpinner) findViewById(R.id.altitude_intercept_ref_spinner);
		
		mHolder.usePointChk.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// 改变 stakePointNameTypeSpinner 状态
				mHolder.stakePointNameTypeSpinner.setEnabled(false);
				// Toggling the checkbox re-evaluates the prefix row with the spinner's current
				// position, since the spinner's listener does not fire on checkbox changes.
				setUsePoint(mHolder.stakePointNameTypeSpinner.getSelectedItemPosition());
			}
		});
		
		mHolder.stakePointNameTypeSpinner.setOnItemSelectedListener(
				new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				setUsePoint(position);
			}


			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
			
		});
		
		SimpleAdapter<String> stakePointNameTypeAdapter = new SimpleAdapter<String>(
				this, mStakeResultNameTypeArr, R.layout.spinner_simple_item);
		mHolder.stakePointNameTypeSpinner.setAdapter(stakePointNameTypeAdapter);
		
		SimpleAdapter<String> directionGuideAdapter = new SimpleAdapter<String>(
				this, mDirectionGuideArr, R.layout.spinner_simple_item);
		mHolder.directionGuideSpinner.setAdapter(directionGuideAdapter);
		
		SimpleAdapter<String> altitudeInterceptGuideAdapter = new SimpleAdapter<String>(
				this, mAltitudeInterceptGuideArr, R.layout.spinner_simple_item);
		mHolder.altitudeInterceptGuideSpinner.setAdapter(altitudeInterceptGuideAdapter);
		
		SimpleAdapter<String> altitudeInterceptRefAdapter = new SimpleAdapter<String>(
				this, mAltitudeInterceptRefArr, R.layout.spinner_simple_item);
		mHolder.altitudeInterceptRefSpinner.setAdapter(altitudeInterceptRefAdapter);
	}
	
	// 使用桩点且选择前缀命名时才显示前缀布局
	private void setUsePoint(int position) {
		// Example: checked with position 0 gives VISIBLE; checked with position 1, or unchecked
		// with any position, gives GONE.
		int positionVisibility = position == USE_PREFIX_INDEX ? View.VISIBLE : View.GONE;
		int layoutVisibility = mHolder.usePointChk.isChecked() ? positionVisibility : View.GONE;
		mHolder.prefixLayout.setVisibility(layoutVisibility);
	}
	
	@Override
	protected boolean checkDataValidity() {
		// Reads every widget first, then writes the values into the setting. No value is rejected,
		// so the method always returns true.
		String alarmRadius = mHolder.alarmThresholdTxt.getRawValue();
		int stakePointNameType = mHolder.stakePointNameTypeSpinner.getSelectedItemPosition() + 1;
		String prefix = mHolder.prefixTxt.getRawValue();
		int directionGuide = mHolder.directionGuideSpinner.getSelectedItemPosition();
		int altitudeInterceptGuide = mHolder.altitudeInterceptGuideSpinner.getSelectedItemPosition();
	
		if (setting == null) {
			setting = new Line_stake_settingTO();
		}
		
		setting.setAlarm_radius(TextUtil.parseDouble(alarmRadius));
		int stakePointType = mHolder.usePointChk.isChecked() ? 2 : 0;
		setting.setUse_stake_point(stakePointType);
		setting.setPoint_prefix(prefix);
		// The sensor flag is written to the cached point-stake settings rather than to setting.
		TemporaryCache.getInstance().getPointStakeSetting()
			.setUseOrientationSensor(mHolder.useOrientationSensor.isChecked());
		setting.setDirection_guide(directionGuide);
		setting.setAltitude_intercept_guide(altitudeInterceptGuide);
		setting.setAltitude_intercept_ref(mHolder.altitudeInterceptRefSpinner.getSelectedItemPosition());
		
		// Once stored in the cache, these values are shown on a later visit instead of the queried
		// default, even if the save below fails.
		TemporaryCache.getInstance().setLineStakeSetting(setting);
		
		return true;
	}

	@Override
	protected void saveData() {
		// The line settings are saved only after the point settings are saved; both must
		// succeed before success is reported and the screen closes.
		PointStakeSettingManager.saveSettingData(new ExecuteResultCallBack() {
			
			@Override
			public void onResult(String data) {
				// A failed point save stops here: the line save is never attempted and the screen
				// stays open.
				if (!saveDataSuccess(data)) {
					showMessage(R.string.save_data_failed);
					return;
				}
				LineStakeSettingManager.saveSettingData(new ExecuteResultCallBack() {
					
					@Override
					public void onResult(String data) {
						if (saveDataSuccess(data)) {
							showMessage(R.string.save_data_succeed);
							// RESULT_OK tells the caller that both saves succeeded.
							setResult(RESULT_OK);
							finish();
						} else {
							showMessage(R.string.save_data_failed);
						}
					}
				});
			}
		});
	}
	
	
	/**
	 * Holds the screen's widgets, filled once in initView and read by displayData, setUsePoint and
	 * checkDataValidity; useOrientationSensor is the switch bound to the point-stake sensor flag.
	 */
	public static class ViewHolder {
		public MyEditText alarmThresholdTxt;						// 报警半径
		public CheckBox usePointChk;								// 是否使用桩点
		public NoDefaultSpinner stakePointNameTypeSpinner;  		// 选点命名规则
		public RelativeLayout prefixLayout;							// 前缀布局
		public MyEditText prefixTxt;								// 前缀
		public Switch useOrientationSensor;
		public NoDefaultSpinner directionGuideSpinner;				// 方向引导
		public NoDefaultSpinner altitudeInterceptGuideSpinner;		// 高程引导
		public NoDefaultSpinner altitudeInterceptRefSpinner;		// 高程关联基准
	}
}
