/*
 * Base for stake-out survey fragments. It ties together a periodic map-centering loop, compass
 * orientation input, timed display of stake guide info, a near-target voice prompt and the stake
 * settings round trip. When the host activity shows page index 1, a Timer posts the centering task
 * every three seconds, and that task chooses between panorama and following the center. Compass
 * readings pass through onSensorOrientationChanged into the DirectionSensorController and the map
 * rotation. onDestroy cancels the timer, stops the stake and stops the sensor.
 */
package cn.altarex.igsm.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import cn.altarex.igsm.R;
import cn.altarex.igsm.activity.EleSurveySatActivity;
import cn.altarex.igsm.activity.survey.PointStakeSettingActivity;
import cn.altarex.igsm.config.TemporaryCache;
import cn.altarex.igsm.map.FullView;
import cn.altarex.igsm.map.InternalCompassOrientationProvider;
import cn.altarex.igsm.map.api.IOrientationConsumer;
import cn.altarex.igsm.map.api.IOrientationProvider;
import cn.altarex.igsm.mgr.survey.PointStakeManager;
import cn.altarex.igsm.survey.controller.DirectionSensorController;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.alibaba.fastjson.JSONObject;

import java.util.Timer;
import java.util.TimerTask;

abstract public class AbsStakeFragment extends CommonSurveyFragment {

    /**
     * Sent with the stake settings activity and matched in onActivityResult.
     */
    protected static final int REQUEST_STAKE_SETTING_CODE = 2000;

    /**
     * Key under which the near-target sound is registered in onCreateMedia and later played.
     */
    private static String NEAR_STAKE_POINT_VOICE_ID = "near_stake_point";//接近放样点语音播报

    protected float preAzimuth;
    protected FullView mFullView;
    /**
     * Only one repeating timer is kept; it is replaced on each restart and cancelled in onDestroy.
     */
    private Timer mMoveToCenterTimer;

    /**
     * Receives the timer's posts, so centering runs on this handler's thread instead of the
     * Timer's background thread.
     */
    private Handler mHandlerTimer = new Handler();

    /**
     * Handler for the delayed voice and guide-info tasks, bound to the looper of the thread that
     * constructs the fragment.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Runnable r = msg.getCallback();
            if (r != null) {
                r.run();
            }
        }
    };

    private Runnable playNearStakePointVoiceTask = new Runnable() {

        @Override
        public void run() {
            playVoice(NEAR_STAKE_POINT_VOICE_ID);
        }
    };

    private Runnable mShowGuideInfoTask = new Runnable() {

        @Override
        public void run() {
            setGuideInfoVisibility(View.VISIBLE);
        }
    };

    private DirectionSensorController sensorController;

    /**
     * Created on first use when the setting enables the orientation sensor, then reused across
     * setting changes.
     */
    private IOrientationProvider mOrientationProvider;
    private IOrientationConsumer mOrientationConsumer = new IOrientationConsumer() {

        @Override
        public void onOrientationChanged(float azimuth, IOrientationProvider orientationProvider) {
            onSensorOrientationChanged(azimuth);
        }
    };

    private boolean needPanorama = true; //true可以全景,false不可以全景

    public boolean isNeedPanorama() {
        return needPanorama;
    }

    public void setNeedPanorama(boolean needPanorama) {
        this.needPanorama = needPanorama;
    }

    //启动移到中心的定时任务
    private void startMoveToCenterTimer() {
        // Cancelling any earlier timer first keeps a single centering loop alive when the page is
        // dispatched again; the task first fires after 1000 ms and then every 3000 ms.
        if (mMoveToCenterTimer != null) {
            mMoveToCenterTimer.cancel();
        }
        mMoveToCenterTimer = new Timer();
        mMoveToCenterTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                mHandlerTimer.post(mMoveToCenterTask);
            }
        }, 1000, 3 * 1000);
    }

    private Runnable mMoveToCenterTask = new Runnable() {

        @Override
        public void run() {
            // Panorama needs all three conditions: panorama allowed, a normal center and not near
            // the target; if any of them fails, the map follows the center instead.
            if (needPanorama && isNormalCenter() && !isNearTarget()) {
                onPanorama();//全景
            } else {
                followCenter();//跟随,移动到中心点
            }
        }
    };

    /**
     * Scope 2 turns panorama off and any other scope turns it back on, so with scope 2 the
     * centering task follows the center.
     */
    protected void onNeedPanorama(int scope) {
        if (scope == 2) {
            if (isNeedPanorama()) {
                setNeedPanorama(false);
            }
        } else {
            if (!isNeedPanorama()) {
                setNeedPanorama(true);
            }
        }
    }

    /**
     * Only scope 2 triggers the near-target prompt, and each such call queues it again.
     */
    protected void onNeedPlayVoice(int scope) {
        if (scope == 2) {
            playNearStakePointVoice();
        }
    }

    @Override
    public void dispatchFragmentChanged() {
        super.dispatchFragmentChanged();
        // Returns early while not added, before the host is cast to EleSurveySatActivity; the host
        // must be that activity.
        if (!isAdded()) {
            return;
        }
        int index = ((EleSurveySatActivity) activity).getCurrentItem();
        // Only page index 1 starts the centering timer and the subclass hook.
        if (index == 1) {
            dispatchNextOperation();
        }
    }

    private void dispatchNextOperation() {
        startMoveToCenterTimer();
        onDispatchNextOperation();
    }

    protected void onDispatchNextOperation() {
    }

    protected boolean useOrientationSensor() {
        return TemporaryCache.getInstance().getPointStakeSetting().isUseOrientationSensor();
    }

    /**
     * With the setting on, starts the compass and reports whether it started; with it off, stops
     * the compass, resets the orientation to 0 and reports no sensor support.
     */
    protected void dispatchSupportDirectionSensor() {
        boolean isSupportSensor = false;
        if (useOrientationSensor()) {
            if (mOrientationProvider == null) {
                mOrientationProvider = new InternalCompassOrientationProvider(activity);
            }
            isSupportSensor = mOrientationProvider.startOrientationProvider(mOrientationConsumer);
        } else {
            stopOrientationSensor();
            onSensorOrientationChanged(0);
        }
        getSensorController().setSupportDirectionSensor(isSupportSensor);
    }

    @Override
    public void onInit() {
        super.onInit();
        // mFullView is built here and used by onSurveyToolbarVisibilityChanged, so toolbar
        // visibility changes are expected only after onInit.
        mFullView = new FullView(getMap());
        dispatchSupportDirectionSensor();
    }

    @Override
    protected void onResumeDisplayData() {
        super.onResumeDisplayData();
        setSurveyToolbarVisibility(View.VISIBLE);
        resetGuideLayoutHeight();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        menu.add(Menu.NONE, R.id.survey_setting, 1, R.string.survey_setting);
        menu.add(Menu.NONE, R.id.stake_setting, 2, R.string.stake_setting);
    }

    /**
     * Only stake_setting is handled here; survey_setting and other items go to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
            case R.id.stake_setting:
                toStakeSettingActivity();
                result = true;
                break;

            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    protected void toStakeSettingActivity() {
        Intent intent = new Intent();
        intent.setClass(activity, PointStakeSettingActivity.class);
        startActivityForResult(intent, REQUEST_STAKE_SETTING_CODE);
    }

    /**
     * isReset true selects stake_guide_height1 and false selects stake_guide_height; the pixel
     * value goes to setGuideHeight.
     */
    protected void resetGuideLayoutHeight(boolean isReset) {
        int resId = R.dimen.stake_guide_height;
        if (isReset) {
            resId = R.dimen.stake_guide_height1;
        }
        getResources().getDimension(resId);
        setGuideHeight(getResources().getDimension(resId));
    }

    protected void resetGuideLayoutHeight() {
        // A direction_guide of 2 picks the alternate height, and any other value keeps the
        // default.
        int direction_guide = TemporaryCache.getInstance().getPointStakeSetting().getDirection_guide();
        resetGuideLayoutHeight(direction_guide == 2);
    }

    @Override
    protected void onCreateMedia() {
        super.onCreateMedia();
        addSoundSource(NEAR_STAKE_POINT_VOICE_ID, R.raw.near_target);
    }

    protected void playNearStakePointVoice() {
        int delay = 0;
        // A zero delay still queues the prompt on the handler, so it plays after the current
        // message finishes.
        mHandler.postDelayed(playNearStakePointVoiceTask, delay);
    }

    /**
     * Updates the controller, stores the value in preAzimuth and rotates the map by it; a value of
     * 0 arrives when the sensor setting is off.
     */
    @Override
    protected void onSensorOrientationChanged(float orientationValue) {
        super.onSensorOrientationChanged(orientationValue);
        getSensorController().setDirectionSensorValues(orientationValue);
        preAzimuth = orientationValue;
        setRotationAngle(preAzimuth, true);
    }

    protected DirectionSensorController getSensorController() {
        if (sensorController == null) {
            sensorController = new DirectionSensorController();
        }
        return sensorController;
    }

    @Override
    protected void onSurveyToolbarVisibilityChanged(int visibility) {
        mFullView.setSurveyToolbarVisibility(visibility);
    }

    protected void startStake() {
        onStartedStake();
    }

    /**
     * Guide info appears 1000 ms after the start; stopping within that window cancels it, so it
     * never shows.
     */
    protected void onStartedStake() {
        mHandler.postDelayed(mShowGuideInfoTask, 1000);
    }

    protected void stopStake() {
        onStoppedStake();
    }

    /**
     * Stopping first clears a pending show, so the 1000 ms delay restarts from this call.
     */
    protected void restartStake() {
        stopStake();
        startStake();
    }

    protected void onStoppedStake() {
        mHandler.removeCallbacks(mShowGuideInfoTask);
        setGuideInfoVisibility(View.GONE);
    }

    /**
     * The default of false keeps panorama possible; subclasses that return true make the centering
     * task follow the center.
     */
    protected boolean isNearTarget() {
        return false;
    }

    @Override
    protected int[] getSupportCenter() {
        return new int[]{0, 1, 2};
    }

    /**
     * Final, so subclasses customize through getStakeSurveyParameters and getStakeSurveyType; the
     * type is added last and overwrites any stakeSurveyType key they set, so by default the result
     * holds pid and stakeSurveyType 10.
     */
    @Override
    protected final JSONObject getSurveyParameters() {
        JSONObject paramObj = getStakeSurveyParameters();
        paramObj.put("stakeSurveyType", getStakeSurveyType());
        return paramObj;
    }

    protected JSONObject getStakeSurveyParameters() {
        // If fetching the current stake point throws, for example on a null point, the error is
        // printed and pid stays 0.
        int pointId = 0;
        try {
            pointId = PointStakeManager.getCurrentStakePoint().getId();
        } catch (Exception e) {
            e.printStackTrace();
        }
        JSONObject paramObj = new JSONObject();
        paramObj.put("pid", pointId);//所选放样点
        return paramObj;
    }

    protected int getStakeSurveyType() {
        return 10;
    }

    protected void stopOrientationSensor() {
        if (mOrientationProvider != null) {
            mOrientationProvider.stopOrientationProvider();
        }
    }

    /**
     * Cancelled or failed results are ignored; only the stake settings request triggers a
     * response.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case REQUEST_STAKE_SETTING_CODE:
                onStakeSettingChanged();
                break;

            default:
                break;
        }
    }

    /**
     * The settings may have toggled the orientation sensor, so sensor support is re-evaluated.
     */
    protected void onStakeSettingChanged() {
        dispatchSupportDirectionSensor();
    }

    /**
     * Cancels the timer, clears the pending guide task and hides the guide info, stops the
     * compass, then lets the superclass finish.
     */
    @Override
    public void onDestroy() {
        if (mMoveToCenterTimer != null) {
            mMoveToCenterTimer.cancel();
            mMoveToCenterTimer = null;
        }
        stopStake();
        stopOrientationSensor();
        super.onDestroy();
    }

}
