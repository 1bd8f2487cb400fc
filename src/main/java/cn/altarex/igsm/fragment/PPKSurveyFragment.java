/*
 * Runs PPK surveying on top of SurveyFragment in two phases: an initialization survey started from
 * the init checkbox, and timed point surveys started from the survey button. Both run through one
 * lazily built PPKSurveyController, whose decoder reports back through mSurveyListener. PPKManager
 * holds the shared state: the initing and initialized flags, the current PPK file and the element
 * totals. Each listener callback branches on isIniting to choose which timer to update and which
 * phase to end. Point surveys need an existing current file and a completed initialization. A
 * file-change broadcast stops whatever phase is running, and onDestroy unregisters the receiver
 * and tears down the writer and controller.
 */
package cn.altarex.igsm.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import cn.altarex.igsm.R;
import cn.altarex.igsm.activity.survey.PPKFileManageActivity;
import cn.altarex.igsm.activity.survey.PPKSettingActivity;
import cn.altarex.igsm.annotation.Connected;
import cn.altarex.igsm.annotation.OpenedTask;
import cn.altarex.igsm.base.BaseFragment;
import cn.altarex.igsm.base.FrameActivity;
import cn.altarex.igsm.config.TemporaryCache;
import cn.altarex.igsm.mgr.PPKManager;
import cn.altarex.igsm.mgr.PPKSurveyDataController;
import cn.altarex.igsm.mgr.RawDataStream;
import cn.altarex.igsm.mgr.survey.SurveySettingManager;
import cn.altarex.igsm.mgr.survey.SurveyStakeStatusManager;
import cn.altarex.igsm.survey.SurveyUtil;
import cn.altarex.igsm.survey.controller.PPKSurveyController;
import cn.altarex.igsm.survey.controller.SurveyController;
import cn.altarex.igsm.survey.decoder.SurveyDecoder;
import cn.altarex.igsm.survey.listener.PPKSurveyListener;
import cn.altarex.igsm.survey.listener.SurveyListener;
import cn.altarex.igsm.util.TextUtil;
import cn.altarex.igsm.widget.SlideTimerView;

import com.AltaRex.framework.entity.SurveySettingTO;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;

import java.io.File;

@Connected
@OpenedTask
public class PPKSurveyFragment extends SurveyFragment implements FrameActivity.TitleCreator{
	
	private CheckBox initChk;
	private SlideTimerView initTimeTxt;
	private SlideTimerView surveyTimeTxt;
	private TextView elementCountTxt;
	private PPKSurveyController mPpkSurveyController;
	
	/**
	 * Maps save-channel error codes to messages: -1 shows the file-exists text, -3 the
	 * static-survey text, and any other code is ignored.
	 */
	private RawDataStream.Callback startSaveDataCallback = new RawDataStream.Callback() {
		@Override
		public void onError(int errCode) {
			switch (errCode) {
			case -1:
				showMessage(R.string.file_exists);
				break;
			case -3:
				showMessage(R.string.static_surveying_not_start_other);
				break;
			}
		}
	};
	
	private void setElementCount(int eleCount){
		// Shows the current epoch count over the PPKManager total, e.g. 3 and a total of 120
		// display "3/120".
		elementCountTxt.setText(eleCount + "/" + PPKManager.getTotalElementCount());
	}
	
	private void surveyOverSetElementCount(int eleCount){
		// Adds the finished epochs to the running total before showing it, so the right-hand
		// figure includes this survey.
		PPKManager.plusElementCount(eleCount);
		setElementCount(eleCount);
	}
	
	public static BaseFragment newInstance(){
		return new PPKSurveyFragment();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		IntentFilter filter = new IntentFilter("cn.altarex.intent.action.ppk.FILE_CHANGED");
		// Registered against the activity here and unregistered in onDestroy; the two calls must
		// stay paired.
		getActivity().registerReceiver(fileChangedReceiver, filter);
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	protected void onResumeDisplayData() {
		super.onResumeDisplayData();
		// Restores both timers from the cached counts, so the durations survive the screen being
		// paused.
		surveyTimeTxt.setRawValue(TemporaryCache.getInstance().getPPKSurveyCounttime());
		initTimeTxt.setRawValue(TemporaryCache.getInstance().getPPKInitTime());
	}

	protected int getSurveyToolbarLayout() {
		return R.layout.ppk_survey;
	}
	
	private BroadcastReceiver fileChangedReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A change of PPK file ends any running survey and cancels any running initialization,
			// since both write to the current file.
			if(SurveyFragment.isSurvey){
				stopSurvey();
			}
			if(PPKManager.isIniting()){
				cancelInit();
			}
		}
	};

	@Override
	protected SurveyController getSurveyController() {
		// Built once on first use and reused until onDestroy sets it back to null.
		if(mPpkSurveyController == null){
			mPpkSurveyController = new PPKSurveyController(new SurveyDecoder(mSurveyListener));
		}
		return mPpkSurveyController;
	}
	
	private SurveyListener mSurveyListener = new PPKSurveyListener(){
		@Override
		public void onSurveying(int surveyTime, int totalTime){
			// The same callback serves both phases; the initing flag picks which timer shows the
			// elapsed total.
			if(PPKManager.isIniting()){
				initTimeTxt.setRawValue(totalTime);
			}else{
				surveyTimeTxt.setRawValue(totalTime);
			}
		}
		
		@Override
		public void onSuccessEpoch(int count){
			surveyOverSetElementCount(count);
		}
		
		@Override
		public void onEpochChanged(int count) {
			setElementCount(count);
		}
		
		@Override
		public void onSuccess(final String currentName){
			// A successful initialization marks the receiver initialized; a successful point
			// survey advances the point name and ends with toNextPoint true.
			if(PPKManager.isIniting()){
				stopInit();
			}else{
				pointNameTxt.setRawValue(SurveyUtil.getNextPointName());
				stopSurvey(true);	
			}
		}
		
		@Override
		public void onLowPrecision(){
			showMessage(R.string.ppk_point_dissatisfy_precision);
			if(PPKManager.isIniting()){
				// Failures end the running phase with false, which makes cancelInit stop the
				// controller rather than cancel it.
				cancelInit(false);
			}else{
				stopSurvey(false);
			}
		}
		
		@Override
		public void onFailed(){
			showMessage(R.string.survey_error);
			if(PPKManager.isIniting()){
				cancelInit(false);
			}else{
				stopSurvey(false);
			}
		}
	};

	@Override
	protected void initSurveyView() {
		super.initSurveyView();
		initChk = (CheckBox) findViewById(R.id.init_chk);
		elementCountTxt = (TextView) findViewById(R.id.element_count_txt);
		setElementCount(0);
		initTimeTxt = (SlideTimerView) findViewById(R.id.init_time_txt);
		// The initialization duration comes from the survey settings (see startSurveyInitPoint),
		// so the user can't slide this timer.
		initTimeTxt.setSlideEnable(false);
		surveyTimeTxt = (SlideTimerView) findViewById(R.id.survey_time_txt);
		
		initChk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(PPKManager.isIniting()){
					cancelInit();
				}else{
					startInit();
				}
			}
		});
		
		surveyBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				 // The button toggles: it starts a survey when none is running, otherwise it
				 // cancels the current one.
				 if(!SurveyStakeStatusManager.surveying()){
					 startSurvey();
				 }else{
					 cancelSurvey();
				 }
			}
		});
	}
	
	private final boolean startInit(){
		boolean result = false;
		if(!checkCurrentFile()){
			// The click has already toggled the box, so each failure path unchecks it again.
			initChk.setChecked(false);
		}else if(!PPKManager.startPPKSaveDataChanel(startSaveDataCallback)){
			initChk.setChecked(false);
		}else{
			initTimeTxt.start();
			// The initing flag is set before the init survey starts, so listener callbacks from
			// that survey are routed to the init branch.
			PPKManager.setIniting(true);
			PPKManager.startPPKSaveDataChanel(startSaveDataCallback);
			controlInitializingInputEnable(false);
			initChk.setChecked(true);
			initChk.setText(R.string.stop);
			startSurveyInitPoint();
			result = true;
		}
		return result;
	}
	
	private final void cancelInit(boolean userCancel){
		PPKManager.setIniting(false);
		initTimeTxt.stop();
		controlInitializingInputEnable(true);
		initChk.setText(R.string.ppk_init);
		initChk.setChecked(false);
		
		// A user cancel aborts the controller's survey; any other ending stops it normally.
		if(userCancel){
			getSurveyController().cancelSurvey();
		} else {
			getSurveyController().stopSurvey();
		}
	}
	
	private void cancelInit() {
		cancelInit(true);
	}
	
	private void stopInit(){
		// cancelInit clears the initing flag first, then the receiver is marked initialized, which
		// startSurvey requires.
		cancelInit(false);
		PPKManager.setInitialized(true);
	}
	
	@Override	
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Clears the menu first so only the PPK items show, replacing any items added elsewhere.
		menu.clear();
		inflater.inflate(R.menu.ppk_survey, menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);
		
		Intent intent = null;
		switch (item.getItemId()) {
		
		case R.id.ppk_survey_setting_btn:
			intent = new Intent(getActivity(),
					PPKSettingActivity.class);
			// Passes "from" = 2 to the settings activity.
			intent.putExtra("from", 2);
			startActivity(intent);
			break;

		case R.id.file_manage_btn:
			toPPKFileManageActivity();
			break;
			
		default:
			break;
		}
		// Always reports the item as handled, whether or not it matched.
		return true;
	}

	private void toPPKFileManageActivity() {
		Intent intent = new Intent(getActivity(),
				PPKFileManageActivity.class);
		startActivity(intent);
	}

	private boolean checkCurrentFile() {
		boolean result = true;
		File currentPPKFile = PPKManager.getCurrentPPKFile();
		// A null or deleted current file blocks the action and opens the file manager so the user
		// can pick or create one.
		if (currentPPKFile == null || !currentPPKFile.exists()) {
			showMessage(R.string.not_current_ppk_file);
			toPPKFileManageActivity();
			result = false;
		}
		return result;
	}

	/**
	 * Checks run in order and stop at the first failure: current file, then the parent's checks,
	 * then collect type 4 is written into the cached settings. Any exception while writing it
	 * gives false.
	 */
	protected boolean checkDataValidity() {
		boolean result = false;
		if (!checkCurrentFile()) {

		} else if ((result = super.checkDataValidity()) == false) {

		} else {
			try {
				SurveySettingTO settingTO = TemporaryCache.getInstance()
						.getSurveySetting();
				settingTO.setCollectType(4);
				result = true;
			} catch (Exception e) {
				e.printStackTrace();
				 result = false;
			}
		}
		return result;
	}
	
	public boolean startSurvey() {
		boolean result = false;
		// Requires valid data and an open save channel, and refuses to start until initialization
		// has completed. The survey length is parsed from the survey timer's text.
		if(checkDataValidity() && PPKManager.startPPKSaveDataChanel(startSaveDataCallback)){
			if(!PPKManager.isInitialized()){
				showMessage(R.string.ppk_not_init);
			}else{
				result = startSurvey(pointNameTxt.getRawValue(), pointCodeTxt.getRawValue(), 
						TextUtil.parseInteger(surveyTimeTxt.getText()));
			}
		}
		return result;
	}
	
	private boolean startSurveyInitPoint() {
		boolean result = false;
		if(checkDataValidity()){
			String name = "int";
			String code = "int";
			SurveySettingTO ss = TemporaryCache.getInstance().getSurveySetting();
			// The init survey reuses the PPK count-time setting, loaded with the configured init
			// time, and is recorded under the name and code "int".
			ss.setPpk_counttime(ss.getInit_time());
			((PPKSurveyController)getSurveyController()).startSurveyInitPoint(name, code, null, ss);
			result = true;
		}
		return result;
	}
	
	
	private boolean startSurvey(String name, String code, int countTime){
		boolean result = false;
		if(checkDataValidity()){
			changeSurveyBtnPic(1);
			// Stores the requested length in the cached settings before the controller starts, so
			// the survey runs for that long.
			TemporaryCache.getInstance().getSurveySetting().setPpk_counttime(countTime);
			getSurveyController().startSurvey(name, code, null, null);
			surveyTimeTxt.start();
			controlSurveyInputEnable(false);
			result = true;
		}
		return result;
	}

	protected void stopSurvey() {
		super.stopSurvey();
		// Both stopSurvey variants also halt the survey timer alongside the parent's stop.
		surveyTimeTxt.stop();
	}
	
	protected void stopSurvey(boolean toNextPoint){
		super.stopSurvey(toNextPoint);
		surveyTimeTxt.stop();
	}
	
	protected void cancelSurvey(){
		super.cancelSurvey();
		surveyTimeTxt.stop();
		// Unlike stopSurvey, a cancel also aborts the controller's survey directly.
		getSurveyController().cancelSurvey();
	}

	public int getTitle() {
		return R.string.ppk_survey;
	}
	
	protected void controlSurveyInputEnable(boolean enable){
		super.controlSurveyInputEnable(enable);
		pointNameTxt.setEnabled(enable);
		pointCodeTxt.setEnabled(enable);
		// The init checkbox is locked along with the point fields, so initialization can't start
		// mid-survey.
		initChk.setEnabled(enable);
	}
	
	private void controlInitializingInputEnable(boolean enable){
		pointNameTxt.setEnabled(enable);
		pointCodeTxt.setEnabled(enable);
		// The mirror of controlSurveyInputEnable: while initializing, the survey button and survey
		// timer are locked.
		surveyBtn.setEnabled(enable);
		surveyTimeTxt.setEnabled(enable);
	}

	@Override
	public void onDestroy() {
		// Teardown order: stop any survey, unregister the receiver, save the current file name,
		// clear the initing flag, stop data writing, then destroy the controller.
		stopSurvey(false);
		getActivity().unregisterReceiver(fileChangedReceiver);
		SurveySettingManager.saveCurrentPPKFileName();
		PPKManager.setIniting(false);
		PPKSurveyDataController.getInstance().stopWrite();
		mPpkSurveyController.destroy();
		mPpkSurveyController = null;
		super.onDestroy();
	}

	@Override
	public String getMiddleTitle() {
		String currentName = PPKManager.getCurrentPPKFileName();
		// With no current PPK file, the title prompts the user to create one.
		if(currentName == null){
			currentName = getString(R.string.please_create_new_ppk_file);
		}
		return currentName;
	}

	@Override
	public void onClick() {
		// Tapping the title opens PPK file management.
		toPPKFileManageActivity();
	}
	
}
