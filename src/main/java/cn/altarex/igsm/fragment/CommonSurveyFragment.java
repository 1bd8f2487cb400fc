/*
 * Runs single-point surveys: the user enters a point name, code and description, and a countdown
 * timer shows the collection time left. startSurvey saves the timer's value into the cached survey
 * setting, starts a controller built on first use with those fields and any extra parameters, and
 * then starts the timer. The controller reports through the listener from getSurveyListener,
 * SinglePointSurveyListener by default, which updates the countdown and stops the survey once a
 * point succeeds or fails. Subclasses can change the next point name, the extra parameters, the
 * listener and the step after stopping through protected hooks.
 */
package cn.altarex.igsm.fragment;

import android.content.Intent;
import android.view.View;

import cn.altarex.igsm.R;
import cn.altarex.igsm.activity.survey.SurveySettingActivity;
import cn.altarex.igsm.annotation.Connected;
import cn.altarex.igsm.annotation.OpenedTask;
import cn.altarex.igsm.base.BaseFragment;
import cn.altarex.igsm.config.TemporaryCache;
import cn.altarex.igsm.survey.SurveyUtil;
import cn.altarex.igsm.survey.controller.CommonSurveyController;
import cn.altarex.igsm.survey.controller.SurveyController;
import cn.altarex.igsm.survey.decoder.SurveyDecoder;
import cn.altarex.igsm.survey.listener.CommonSurveyListener;
import cn.altarex.igsm.survey.listener.SurveyListener;
import cn.altarex.igsm.util.TextUtil;
import cn.altarex.igsm.widget.MyEditText;
import cn.altarex.igsm.widget.SlideTimerView;

import com.AltaRex.framework.entity.View_feature_pointTO;
import com.actionbarsherlock.view.MenuItem;
import com.alibaba.fastjson.JSONObject;

@OpenedTask
@Connected
public class CommonSurveyFragment extends SurveyFragment {

    public static BaseFragment newInstance() {
        return new CommonSurveyFragment();
    }

    /**
     * Hook for the name shown after a successful point; by default the next name is derived from
     * the one just surveyed.
     */
    protected String getSurveySucceedNextPointName(String pointName) {
        return SurveyUtil.getNextPointName(pointName);
    }

    @Override
    protected int getSurveyToolbarLayout() {
        return R.layout.common_survey;
    }

    @Override
    protected void initSurveyView() {
        super.initSurveyView();
        // 备注
        mDescTxt = (MyEditText) findViewById(R.id.desc_txt);
        // 采集倒计时
        mSurveyTimeTxt = (SlideTimerView) findViewById(R.id.survey_time_txt);
    }

    @Override
    protected void onResumeDisplayData() {
        super.onResumeDisplayData();

        // 加载采集时间
        mSurveyTimeTxt.setRawValue(TemporaryCache.getInstance().getSurveyCounttime());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.survey_setting:
                Intent intent = new Intent(getActivity(), SurveySettingActivity.class);
                // Passing "from" as 1 marks the common survey to the setting screen; automatic
                // collection passes 2.
                intent.putExtra("from", 1);
                startActivity(intent);
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    protected boolean checkDataValidity() {
        boolean check = super.checkDataValidity();
        if (check) {
            try {
                // Collect type 0 marks a common single-point survey in the shared setting. If
                // setting it throws, the stack trace is printed and the check returns false.
                TemporaryCache.getInstance().getSurveySetting().setCollectType(0);
                return true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    @Override
    public boolean startSurvey() {
        // The default parameters are null; subclasses supply extra data by overriding
        // getSurveyParameters.
        return startSurvey(getSurveyParameters());
    }

    private boolean startSurvey(JSONObject stakeParamsObj) {
        boolean res = super.startSurvey();
        if (!res) {
            return false;
        }

        changeSurveyBtnPic(1);

        // 更新采集时间
        TemporaryCache.getInstance().getSurveySetting().setCounttime(TextUtil.parseInteger(mSurveyTimeTxt.getText().toString()));
        mSurveyController.startSurvey(pointNameTxt.getRawValue(), pointCodeTxt.getRawValue(), mDescTxt.getRawValue(), null, stakeParamsObj);
        mSurveyTimeTxt.start();

        return true;
    }

    /**
     * 采集附加参数，默认没有，子类可重载。
     * @return
     */
    protected JSONObject getSurveyParameters() {
        return null;
    }

    @Override
    protected SurveyController getSurveyController() {
        if (mSurveyController == null) {
            // The controller is built once, and getSurveyListener is called only here, so a
            // subclass's listener is picked up on this first call.
            mSurveyController = new CommonSurveyController(new SurveyDecoder(getSurveyListener()));
        }
        return mSurveyController;
    }

    @Override
    protected void stopSurvey() {
        // Stopping halts the countdown and then runs onStoppedSurvey; cancelSurvey halts the
        // countdown without running that hook.
        super.stopSurvey();
        mSurveyTimeTxt.stop();

        onStoppedSurvey();
    }

    @Override
    protected void cancelSurvey() {
        super.cancelSurvey();
        mSurveyTimeTxt.stop();
    }

    protected void onStoppedSurvey() {
        // 采集停止后的回调，子类可重载
    }

    @Override
    public int getTitle() {
        return R.string.common_survey;
    }

    protected SurveyListener getSurveyListener() {
        return new SinglePointSurveyListener();
    }

    @Override
    protected void controlSurveyInputEnable(boolean enabled) {
        super.controlSurveyInputEnable(enabled);
        // 点名
        pointNameTxt.setEnabled(enabled);
        // 点号
        pointCodeTxt.setEnabled(enabled);
        // 描述
        mDescTxt.setEnabled(enabled);
    }

    @Override
    protected boolean getLeftToolbarVisibility() {
        return true;
    }

    @Override
    protected int getNavigateBaseVisibility() {
        return View.GONE;
    }

    /**
     * 常规采集使能Android定位获取信息
     */
    @Override
    protected boolean getLocationEnable() {
        return true;
    }

    /**
     * 单点采集的监听器
     */
    public class SinglePointSurveyListener implements CommonSurveyListener {

        @Override
        public void onSuccess(String pointName) {
            // 切换到下一个点名
            pointNameTxt.setRawValue(getSurveySucceedNextPointName(pointName));
            // 采集完成，重设采集倒计时
            mSurveyTimeTxt.setRawValue(0);
            stopSurvey();
        }

        @Override
        public void onSurveying(int totalTime, int remainderTime) {
            // 更新采集剩余时间
            mSurveyTimeTxt.setRawValue(remainderTime);
        }

        @Override
        public void onFailed() {
            showMessage(R.string.survey_error);
            // 停止采集
            stopSurvey();
        }

        @Override
        public void onLowPrecision() {
            showMessage(R.string.point_dissatisfy_precision);

            playLowPrecision();
        }

        @Override
        public void onOffsetPoint() {
            showMessage(R.string.survey_error_offset);

            playLowPrecision();

            // 停止采集
            stopSurvey();
        }

        @Override
        public void onPoint(View_feature_pointTO point) {
            onPointAdded(point);
        }
    }

    /**
     * 备注
     */
    private MyEditText mDescTxt;

    /**
     * 采集时间
     */
    protected SlideTimerView mSurveyTimeTxt;
}
