/*
 * Runs automatic point collection, where points keep being recorded at a time or distance interval
 * until the survey stops. The user fills in either a time field or a distance field, and
 * checkDataValidity turns that choice into a collect type and interval in the shared cached survey
 * setting. startSurvey then hands the point name and code to a controller that is built on first
 * use. The controller reports back through mSurveyListener, which moves to the next point name
 * after each success and stops the run on failure or an offset point.
 */
package cn.altarex.igsm.fragment;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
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
import cn.altarex.igsm.widget.MyEditText;

import com.AltaRex.framework.entity.SurveySettingTO;
import com.AltaRex.framework.entity.View_feature_pointTO;
import com.actionbarsherlock.view.MenuItem;

/**
 * 
 * 自动采集
 */
@Connected
@OpenedTask
public class AutoSurveyFragment extends SurveyFragment {

    public static BaseFragment newInstance() {
        return new AutoSurveyFragment();
    }

    @Override
    protected SurveyController getSurveyController() {
        // The controller is built once and then reused. Its decoder gets the listener field, which
        // is already set when the fragment is constructed, so results from this controller reach
        // mSurveyListener below.
        if (mSurveyController == null) {
            // 自动采集
            mSurveyController = new CommonSurveyController(new SurveyDecoder(mSurveyListener));
        }
        return mSurveyController;
    }

    @Override
    protected int getSurveyToolbarLayout() {
        return R.layout.auto_survey;
    }

    @Override
    protected void onResumeDisplayData() {
        super.onResumeDisplayData();
        // 加载时间间隔
        SurveySettingTO surveySetting = TemporaryCache.getInstance().getSurveySetting();
        // Collect type 2 means distance collection, as set in checkDataValidity. The stored time
        // interval is put back into the time field only for the other types.
        if (surveySetting.getCollectType() != 2) {
            deltatimeTxt.setRawValue(surveySetting.getDeltatime());
        }
    }

    @Override
    protected void initSurveyView() {
        super.initSurveyView();

        deltatimeTxt = (MyEditText) findViewById(R.id.survey_deltatime_txt);
        deltaDistanceTxt = (MyEditText) findViewById(R.id.survey_distance_txt);

        // 监听两个输入框，两者之中只能输入一个
        deltatimeTxt.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!"".equals(deltatimeTxt.getText().toString())) {
                    deltaDistanceTxt.setText("");
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void afterTextChanged(Editable s) {}
        });
        deltaDistanceTxt.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!"".equals(deltaDistanceTxt.getText().toString())) {
                    deltatimeTxt.setText("");
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void afterTextChanged(Editable s) {}
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.survey_setting:
                Intent intent = new Intent(getActivity(), SurveySettingActivity.class);
                // Passing "from" as 2 marks this request as coming from automatic collection; the
                // common survey screen passes 1.
                intent.putExtra("from", 2);
                startActivity(intent);
                break;
            default:
                break;
        }
        // Returns true for every item, including ones not handled here.
        return true;
    }

    @Override
    protected boolean checkDataValidity() {
        boolean res = super.checkDataValidity();
        if (res) {
            int deltatime = deltatimeTxt.getRawIntValue();
            double distance = deltaDistanceTxt.getRawDoubleValue();
            // Empty fields read as zero, so this rejects a start when neither interval has been
            // entered.
            if (deltatime == 0 && distance == 0) {
                showMessage(R.string.input_time_or_distance);
                res = false;
            } else {
                SurveySettingTO surveySetting = TemporaryCache.getInstance().getSurveySetting();
                // 较出输入框不为空,有值
                int collectType;
                // A positive distance takes priority over time. For example, time 0 with distance
                // 2.5 gives collect type 2 and deltadist 2.5, while time 5 with distance 0 gives
                // collect type 1 and deltatime 5. Only the chosen interval is written into the
                // cached setting.
                if (distance > 0) {
                    // 间距采集
                    collectType = 2;
                    surveySetting.setDeltadist(distance);
                } else {
                    // 时间采集
                    collectType = 1;
                    surveySetting.setDeltatime(deltatime);
                }
                surveySetting.setCollectType(collectType);
                res = true;
            }
        }
        return res;
    }

    @Override
    public boolean startSurvey() {
        // The base checks run first. If they fail, the controller is not started and the button
        // picture is left unchanged.
        boolean res = super.startSurvey();
        if (!res) {
            return false;
        }

        // The last two arguments are null here, whereas the common survey also sends a
        // description.
        getSurveyController().startSurvey(pointNameTxt.getRawValue(),// 点名
                pointCodeTxt.getRawValue(),// 点号
                null, null);
        changeSurveyBtnPic(1);
        return true;
    }

    @Override
    protected void stopSurvey() {
        super.stopSurvey();
    }

    @Override
    public int getTitle() {
        return R.string.auto_survey;
    }

    @Override
    protected int getNavigateBaseVisibility() {
        return View.GONE;
    }

    @Override
    protected void controlSurveyInputEnable(boolean enabled) {
        super.controlSurveyInputEnable(enabled);
        // 点名
        pointNameTxt.setEnabled(enabled);
        // 点号
        pointCodeTxt.setEnabled(enabled);
        // 距离间隔
        deltaDistanceTxt.setEnabled(enabled);
        // 时间间隔
        deltatimeTxt.setEnabled(enabled);
    }

    /**
     * 时间间隔
     */
    private MyEditText deltatimeTxt;

    /**
     * 距离间隔
     */
    private MyEditText deltaDistanceTxt;

    private SurveyListener mSurveyListener = new CommonSurveyListener() {

        // Moves the point name field to the next name and plays the done sound, but does not stop,
        // so the automatic run carries on under the new name.
        @Override
        public void onSuccess(String pointName) {
            // 切换到下一个点名
            pointNameTxt.setRawValue(SurveyUtil.getNextPointName(pointName));

            playSurveyDoneVoice();
        }

        @Override
        public void onSurveying(int totalTime, int remainderTime) {
        }

        @Override
        public void onFailed() {
            showMessage(R.string.survey_error);
            stopSurvey();
        }

        // A point with low precision only shows a message; the run keeps going.
        @Override
        public void onLowPrecision() {
            showMessage(R.string.point_dissatisfy_precision);
        }

        // An offset point is handled like a failure: a message is shown and the survey stops.
        @Override
        public void onOffsetPoint() {
            showMessage(R.string.survey_error_offset);
            stopSurvey();
        }

        @Override
        public void onPoint(View_feature_pointTO point) {
            onPointAdded(point);
        }
    };
}
