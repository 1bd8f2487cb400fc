/*
 * Adds a survey toolbar to the map screen, shown or hidden by the receiver connection state. Its
 * button, or the F2, F3, F4 and F10 keys, toggles between starting and cancelling a survey,
 * according to SurveyStakeStatusManager. Subclasses supply the toolbar layout, the
 * SurveyController and input locking through hook methods that here return 0, return null or do
 * nothing. Starting checks the survey setting and point name, then locks the inputs. Stopping
 * tells the controller to stop, resets the button, unlocks the inputs and may play a sound from a
 * SoundPool filled in onCreate. On destroy the survey is cancelled, the last point name is saved,
 * the controller is destroyed and the pool is released.
 */
package cn.altarex.igsm.fragment;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ZoomButton;

import cn.altarex.igsm.R;
import cn.altarex.igsm.Receiver;
import cn.altarex.igsm.config.TemporaryCache;
import cn.altarex.igsm.edge.analytics.AnalyticsEvent;
import cn.altarex.igsm.edge.analytics.AppAnalyticsUtil;
import cn.altarex.igsm.fixbug.FixMenuBug;
import cn.altarex.igsm.mgr.survey.SurveyStakeStatusManager;
import cn.altarex.igsm.mgr.task.TaskParameterManager;
import cn.altarex.igsm.survey.controller.SurveyController;
import cn.altarex.igsm.util.TextUtil;
import cn.altarex.igsm.widget.MyEditText;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;

import java.util.HashMap;
import java.util.Map;

/**
 * 碎片：测量地图功能。<br>
 *
 */
public class SurveyFragment extends MapFragment {

	// ======
	/** 日志标签 */
	private static final String TAG = "SurveyFragment";

	/**
	 * The two states changeSurveyBtnPic accepts: idle and surveying. Any other value leaves the
	 * button unchanged.
	 */
	protected static final int SURVEY = 0;
	protected static final int SURVING = 1;

	/**
	 * Keys into mSoundMap, each mapped to the sample id that SoundPool.load returned for it.
	 */
	private static final String SURVEY_DONE_VOICE_ID = "survey_done";
	private static final String LOW_PRECISION_ID = "low_precision";

	/**
	 * Allows up to three streams at once on the system stream. Samples are loaded in onCreateMedia
	 * and the pool is released in onDestroy.
	 */
	private SoundPool mSoundPool = new SoundPool(3, AudioManager.STREAM_SYSTEM, 5);
	private Map<String, Integer> mSoundMap = new HashMap<String, Integer>();

	protected MyEditText pointNameTxt;
	protected MyEditText pointCodeTxt;

	/** 测量按钮 */
	protected ZoomButton surveyBtn;

	/** 测量按钮的旋转动画 */
	private RotateAnimation surveyRotAni = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);

	/** 警告 音乐*/
	protected MediaPlayer mp;

	/**
	 * Static, so one flag is shared by every instance of this fragment and its subclasses. It is
	 * written only by changeSurveyBtnPic.
	 */
	protected static boolean isSurvey = false;

	/** 测量回调对象 */
	protected SurveyController mSurveyController;

	/**
	 * Each turn of the spinner takes 1000 ms and repeats 6000 more times, about 100 minutes,
	 * unless changeSurveyBtnPic(SURVEY) clears it first.
	 */
	public SurveyFragment() {
		surveyRotAni.setDuration(1000);
		surveyRotAni.setRepeatCount(6000);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Sounds are loaded here rather than in the constructor because addSoundSource needs
		// getActivity().
		super.onCreate(savedInstanceState);
		// 选项菜单
		setHasOptionsMenu(true);
		// 音频
		onCreateMedia();
		Log.d(TAG, "onCreate");
	}

	@Override
	public void onResume() {
		// Visibility is refreshed on every resume, so a connection change made while the fragment
		// was paused still shows.
		displayConnectedView();
		super.onResume();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The base view must exist before the survey toolbar content is added into the container
		// returned by getSurveyToolbar.
		View root = super.onCreateView(inflater, container, savedInstanceState);
		onCreateSurveyToolbar(inflater, container);
		return root;
	}

	@Override
	public void onInit() {
		super.onInit();
		// The controller comes from the subclass hook and may be null; stopSurvey and onDestroy
		// check for that.
		mSurveyController = getSurveyController();
	}

	@Override
	protected void onResumeDisplayData() {
		super.onResumeDisplayData();
		// 点名称
		setPointName(getResumePointName());
	}

	/**
	 * Defaults to the last point name kept in TemporaryCache; subclasses may resume with a
	 * different name.
	 */
	protected String getResumePointName() {
		return TemporaryCache.getLast_point_name();
	}

	protected void setPointName(String name) {
		pointNameTxt.setRawValue(name);
	}

	/**
	 * Inflated without attaching, then added by hand, so the button and text fields exist before
	 * initSurveyView looks them up.
	 */
	private void onCreateSurveyToolbar(LayoutInflater inflater, ViewGroup container) {
		// 增加
		View surveyToolbarContentView = inflater.inflate(getSurveyToolbarLayout(), container, false);
		getSurveyToolbar().addView(surveyToolbarContentView);
		initSurveyView();
	}

	/**
	 * 获取测量栏内容布局
	 * @return int ;布局Id
	 */
	protected int getSurveyToolbarLayout() {
		return 0;
	}

	/**
	 * 获取测量回调
	 *
	 * @return SurveyController ;
	 */
	protected SurveyController getSurveyController() {
		return null;
	}

	private void displayConnectedView() {
		// 显示与非显示
		if (Receiver.deviceConnected()) {
			getSurveyToolbar().setVisibility(View.VISIBLE);

		} else {
			getSurveyToolbar().setVisibility(View.GONE);
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// 地图的菜单
		inflater.inflate(R.menu.map, menu);
		FixMenuBug.setIconShow(menu, true);
	}

	/**
	 * pointNameTxt must be set here before setPointName or checkDataValidity can use it.
	 */
	protected void initSurveyView() {
		surveyBtn = (ZoomButton) findViewById(R.id.survey_zbtn);
		surveyBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dispatchSurveyOrCancel();
			}
		});
		pointNameTxt = (MyEditText) findViewById(R.id.point_name_txt);
		pointCodeTxt = (MyEditText) findViewById(R.id.point_code_txt);
	}

	/**
	 * Acts as a toggle. When no survey is running it tries to start one and logs an analytics
	 * event carrying the setting's collect type. Otherwise it cancels without the done sound.
	 */
	private void dispatchSurveyOrCancel() {
		if (!SurveyStakeStatusManager.surveying()) {
			startSurvey();
			if (TemporaryCache.getInstance().getSurveySetting() != null) {
				AppAnalyticsUtil.onEvent(activity, "survey", AnalyticsEvent.getEventMap(
						"surveyType", String.valueOf(TemporaryCache.getInstance().getSurveySetting()
								.getCollectType())));
			}
		} else {
			cancelSurvey();
		}
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean handled;
		// These function-key releases act like a tap on the survey button; every other key goes to
		// the base class.
		switch (keyCode) {
		case KeyEvent.KEYCODE_F2:
		case KeyEvent.KEYCODE_F3:
		case KeyEvent.KEYCODE_F4:
		case KeyEvent.KEYCODE_F10:
			dispatchSurveyOrCancel();
			handled = true;
			break;

		default:
			handled = super.onKeyUp(keyCode, event);
			break;
		}
		return handled;
	}

	/**
	 * The base version only validates and locks the inputs. The button image and the controller
	 * are left untouched here.
	 */
	public boolean startSurvey() {
		boolean result = false;
		if (checkDataValidity()) {
			controlSurveyInputEnable(false);
			result = true;
		}
		return result;
	}

	protected void stopSurvey() {
		stopSurvey(true);
	}

	protected void cancelSurvey() {
		stopSurvey(false);
	}

	/**
	 * Marks element data as changed, stops the controller if there is one, restores the idle
	 * button, then unlocks the inputs. Only stopSurvey() passes true and plays the done sound.
	 */
	protected void stopSurvey(boolean playVoice) {
		ElementManageFragment.setDataChanged(true);
		if(mSurveyController!=null) {
			mSurveyController.stopSurvey();
		}
		changeSurveyBtnPic(SURVEY);
		controlSurveyInputEnable(true);
		if (playVoice) {
			playSurveyDoneVoice();
		}
	}

	protected void playVoice(String id) {
		// Full left and right volume, priority 1, no loop (0), normal rate (1f).
		mSoundPool.play(mSoundMap.get(id), 1f, 1f, 1, 0, 1f);
	}

	protected void playSurveyDoneVoice() {
		playVoice(SURVEY_DONE_VOICE_ID);
	}

	protected void playLowPrecision() {
		playVoice(LOW_PRECISION_ID);
	}

	/**
	 * 改变测量按钮的图片，来区分真在测量还是没在测量。<br>
	 * 注意，该方法仅改变按钮的图片及动画效果，并不会改变内部的业务处理逻辑。<br>
	 *
	 * @param status
	 *            int 状态定义：SURVEY：没在测量；SURVING：真在测量
	 */
	protected void changeSurveyBtnPic(int status) {
		// Only the look of the button and the isSurvey flag change.
		switch (status) {
		case SURVEY: {
			surveyBtn.setImageResource(R.drawable.ic_survey);
			surveyBtn.clearAnimation();
			isSurvey = false;
		}
			break;
		case SURVING: {
			surveyBtn.setImageResource(R.drawable.progress_medium_blue);
			surveyBtn.startAnimation(surveyRotAni);
			isSurvey = true;
		}
			break;
		}
	}

	/**
	 * The checks run in order, so at most one message appears. A missing survey setting is
	 * reported before an empty point name.
	 */
	protected boolean checkDataValidity() {
		boolean validity = false;
		TemporaryCache surveyData = TemporaryCache.getInstance();
		if (surveyData.getSurveySetting() == null) {
			showMessage(R.string.not_have_survey_parameter);
		} else if (TextUtil.isEmpty(pointNameTxt.getRawValue())) {
			showMessage(R.string.input_name);
		} else {
			validity = true;
		}
		return validity;
	}

	@Override
	public void deviceStatusChange(Receiver.DeviceConnectType deviceType, Receiver.Status status) {
		// Only Bluetooth and simulated-data connections affect the toolbar: OFF hides it and any
		// other status shows it. Statuses are compared by intVal.
		if ((deviceType == Receiver.DeviceConnectType.BT) || (deviceType == Receiver.DeviceConnectType.SIMULATED_DATA)) {
			if (Receiver.Status.OFF.intVal() == status.intVal()) {
				getSurveyToolbar().setVisibility(View.GONE);
			} else {
				getSurveyToolbar().setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Empty hook: startSurvey passes false and stopSurvey passes true.
	 */
	protected void controlSurveyInputEnable(boolean enable) {

	}

	@Override
	public void onReceiverDisconnected() {
		// A lost receiver ends the screen: a message is shown and the hosting activity is closed.
		super.onReceiverDisconnected();
		showMessage(R.string.device_disconnected_finish_survey);
		activity.finish();
	}

	@Override
	public void onDestroy() {
		// Cancels silently first, so the controller is stopped before it is destroyed. The pool is
		// released before the base teardown.
		stopSurvey(false);
		TaskParameterManager.saveLastPointName();
		if (mSurveyController != null) {
			mSurveyController.destroy();
		}
		mSurveyController = null;
		mSoundPool.release();
		super.onDestroy();
	}

	protected void onCreateMedia() {
		addSoundSource(SURVEY_DONE_VOICE_ID, R.raw.survey_done);
		addSoundSource(LOW_PRECISION_ID, R.raw.low_precision);
	}

	protected void addSoundSource(String id, int ResId) {
		// Loads with the application context at priority 1 and stores the returned sample id under
		// the given key.
		mSoundMap.put(id, mSoundPool.load(getActivity().getApplicationContext(), ResId, 1));
	}

}
