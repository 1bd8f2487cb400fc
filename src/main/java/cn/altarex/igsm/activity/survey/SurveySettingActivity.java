/*
 * Edits survey settings held in TemporaryCache: precision limits, count time, offset radius, point
 * name interval, two on/off switches and the recording frequency. initData reads the launch source
 * and the cached setting, and initView binds the fields, hides count time for continuous survey
 * and shows the cached values. On confirm, checkDataValidity validates and also writes the values
 * into the setting object and back into TemporaryCache. saveSurveySettingData then sends the
 * setting through TaskParameterManager, and the receiver's recording frequency is switched to the
 * selected rate.
 */
package cn.altarex.igsm.activity.survey;

import android.os.Bundle;
import android.view.View;
import android.widget.Switch;

import cn.altarex.igsm.R;
import cn.altarex.igsm.adapter.SimpleAdapter;
import cn.altarex.igsm.annotation.OpenedTask;
import cn.altarex.igsm.base.FrameActivity;
import cn.altarex.igsm.config.TemporaryCache;
import cn.altarex.igsm.mgr.ReceiverManager;
import cn.altarex.igsm.mgr.survey.SurveyStakeStatusManager;
import cn.altarex.igsm.mgr.task.TaskParameterManager;
import cn.altarex.igsm.web.RequestCallback;
import cn.altarex.igsm.widget.MyEditText;
import cn.altarex.igsm.widget.NoDefaultSpinner;

import com.AltaRex.framework.entity.SurveySettingTO;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

@OpenedTask
public class SurveySettingActivity extends FrameActivity {
	/**
	 * Intent extra key whose value is one of the FROM_ constants below. It controls which fields
	 * are shown.
	 */
	public static final String FROM = "from";
	
	public static final int FROM_SINGLE_POINT_SURVEY = 1;
	public static final int FROM_CONTINUE_POINT_SURVEY = 2;
	public static final int FROM_TEMP = 3;
	
	private int mFrom;
	private MyEditText xypreciseText,zpreciseText,counttimeText,offsetRadiusTxt,pointNameIntervalTxt;
	private Switch diffTypeSwitch,corsGenerateStationSwitch;
	private SurveySettingTO mSurveySetting;
	
	private NoDefaultSpinner recardFrequencySpinner;
	
	/**
	 * Recording frequencies in Hz, kept in the same order as the recard_frequency_array labels.
	 * Spinner position i means frequencyArr[i].
	 */
	public static float[] frequencyArr = {1f,0.5f,0.2f,0.1f,2f,5f,10f,15f,30f};
	private	String[] recardFrequencyArr;
	
	protected static final int FILE_SELECT_CODE = 0; 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		initialize(R.layout.activity_survey_setting);
	}
	
	@Override
	protected void initData() {
		Bundle data = getIntent().getExtras();
		if(data != null){
			// Falls back to single-point survey when the extra is missing. Without any extras,
			// mFrom stays 0, which matches no FROM_ constant.
			mFrom = data.getInt(FROM, FROM_SINGLE_POINT_SURVEY);
		}
		
		recardFrequencyArr = getResources().getStringArray(R.array.recard_frequency_array);
		// May be null. In that case nothing is displayed, and checkDataValidity creates a new
		// setting.
		mSurveySetting = TemporaryCache.getInstance().getSurveySetting();
	}

	@Override
	protected void initView() {
		xypreciseText = (MyEditText)findViewById(R.id.xyprecise_txt);
		zpreciseText = (MyEditText)findViewById(R.id.zprecise_txt);
		counttimeText = (MyEditText)findViewById(R.id.counttime_txt);
		offsetRadiusTxt = (MyEditText)findViewById(R.id.offset_radius_txt);
		pointNameIntervalTxt= (MyEditText)findViewById(R.id.point_name_interval_txt);

		diffTypeSwitch = (Switch)findViewById(R.id.diff_type_switch);
		corsGenerateStationSwitch = (Switch)findViewById(R.id.cors_generate_station_switch);
		
		recardFrequencySpinner = (NoDefaultSpinner)findViewById(R.id.recard_frequency_spinner);
		SimpleAdapter<String> adapter = new SimpleAdapter<String>(this, recardFrequencyArr, null, R.layout.spinner_simple_item);
		recardFrequencySpinner.setAdapter(adapter);
		
		controlViewVisibility();
		displaySurveySetting(mSurveySetting);
	}
	
	private void controlViewVisibility(){
		if(mFrom == FROM_CONTINUE_POINT_SURVEY){
			counttimeText.setVisibility(View.GONE);
			findViewById(R.id.counttime_lbl).setVisibility(View.GONE);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(com.actionbarsherlock.view.Menu menu) {
		getSupportMenuInflater().inflate(R.menu.survey_setting, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.survey_setting_confirm_btn:
			if(checkDataValidity()){
				saveSurveySettingData();
				// The receiver's frequency is changed as soon as the save request starts, without
				// waiting for its result.
				ReceiverManager.changeLogFrequency(getFrequency(recardFrequencySpinner.getSelectedItemPosition()));// 点击确定后，保存参数项的个同时，切换接收机记录频率
			}
			
			break;

		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	protected boolean checkDataValidity(){
		boolean ok = true;
		int counttime = counttimeText.getRawIntValue();
		double xyprecise = xypreciseText.getRawDoubleValue();
		double zprecise = zpreciseText.getRawDoubleValue();
		double offsetRadius = offsetRadiusTxt.getRawDoubleValue();
		int pointNameInterval = pointNameIntervalTxt.getRawIntValue();
		// collectType is always written as 0.
		int collectType = 0;
		// Checks run in order and only the first failure is reported. A count time or point name
		// interval of 0 is rejected before any value is written.
		if(counttime == 0){
			showMessage(R.string.input_survey_time);
			ok = false;
		} else if (pointNameInterval == 0) {
			showMessage(R.string.intput_point_name_interval);
			ok = false;
		} else { 
			int diffstatus = 0;
			if(diffTypeSwitch.isChecked()) {
				diffstatus = 1;
			} 
			
			int corsGenerateStation = 0;
			if (corsGenerateStationSwitch.isChecked()) {
				corsGenerateStation = 1;
			} 
		
			double frequency = getFrequency(recardFrequencySpinner.getSelectedItemPosition());
			if(mSurveySetting == null) {
				mSurveySetting = new SurveySettingTO();
			}
			
			// Changing the count time is refused while a survey or stake-out is running. If the
			// count time is unchanged, the other fields can still be saved mid-survey.
			if(counttime != mSurveySetting.getCounttime()){
				if(SurveyStakeStatusManager.surveying()) {
					ok = false;
					showMessage(R.string.surving_cannt_edit_survey_time);
				}
			}	
			
			// Mutates the cached object and stores it in TemporaryCache before the server save.
			// The cache keeps the new values even if that save fails.
			if(ok){
				mSurveySetting.setIsFix(diffstatus);
				mSurveySetting.setCors_generate_base_station(corsGenerateStation);
				mSurveySetting.setCounttime(counttime);
				mSurveySetting.setXyprecise(xyprecise);
				mSurveySetting.setZprecise(zprecise);
				mSurveySetting.setCollectType(collectType);
				mSurveySetting.setOffset_radius(offsetRadius);
				mSurveySetting.setPoint_name_interval(pointNameInterval);
				mSurveySetting.setOut_frequency(frequency);
				
				TemporaryCache.getInstance().setSurveySetting(mSurveySetting);
			}
		}

		return ok;
	}
	/**
	 * 保存测量设置数据
	 */
	private void saveSurveySettingData() {
		// The action bar progress indicator is turned off in both callbacks.
		setProgressBarIndeterminateVisibility(true);
		TaskParameterManager.saveSurveySetting(mSurveySetting, new RequestCallback<Integer>() {

			@Override
			public void onSuccess(Integer obj) {
				setProgressBarIndeterminateVisibility(false);
				showMessage(R.string.set_survey_setting_data_succeed);
				// The screen closes only on success. On failure it stays open with the edited
				// values so the user can retry.
				finish();
			}
			
			@Override
			public void onFailed(int errorCode) {
				setProgressBarIndeterminateVisibility(false);
				showMessage(R.string.set_survey_setting_data_failed);
			}
		});
	}
	/**
	 * 显示测量设置参数
	 * @param surveySetting
	 */
	private void displaySurveySetting(SurveySettingTO surveySetting){
		if(surveySetting != null){
			zpreciseText.setRawValue(surveySetting.getZprecise());
			xypreciseText.setRawValue(surveySetting.getXyprecise());
			counttimeText.setRawValue(surveySetting.getCounttime());
			offsetRadiusTxt.setRawValue(surveySetting.getOffset_radius());
			pointNameIntervalTxt.setRawValue(surveySetting.getPoint_name_interval());
			
			// A stored value of 1 checks the switch, and any other value leaves it unchecked.
			boolean fixed = surveySetting.getIsFix() == 1;
			diffTypeSwitch.setChecked(fixed);
			
			boolean cors_generate_base_station = surveySetting.getCors_generate_base_station() == 1;
			corsGenerateStationSwitch.setChecked(cors_generate_base_station);
			
			recardFrequencySpinner.setSelection(getFrequencyPosition(surveySetting.getOut_frequency()));
		}
	}
	
	/**
	 * 根据频率值获取item复选框选中索引<br/>
	 * 如果没有找到，默认为1Hz，索引为0 
	 * @param value 频率
	 * @return 索引
	 */
	private int getFrequencyPosition(double value) {
		// Exact comparison against the table. For example, 5.0 gives index 5, and any unmatched
		// value gives index 0.
		int position = 0;
		int len = frequencyArr.length;
		for(int i = 0; i < len; i++) {
			if(frequencyArr[i] == value) {
				position = i;
				break;
			}
		}
		return position;
	}
	
	/**
	 * 根据当前复选框选中索引获取频率值
	 * @param pos 选中索引
	 * @return 频率值
	 */
	private double getFrequency(int pos) {
		// Negative positions, such as a spinner with no selection, give a frequency of 0.
		double frequency = 0d;
		if(pos <= frequencyArr.length && pos >= 0) {
			frequency = frequencyArr[pos];
		}
		return frequency;
	}
	
}
