/*
 * Screen that collects four points (A, B, C, D1) and a rotation limit, hands them to a
 * RadarPreloadedManager, and shows the azimuths, signed rotation and distance that the manager
 * reports back through a callback. A point comes either from a chooser (request codes 10–13) or
 * from a survey screen (request codes 20–23). Survey results are shifted down by 10, so both paths
 * reach onPointChoose with the same flag. The limit and the four points are written to shared
 * preferences as a float and JSON strings in onDestroy, and read back through displayValues in
 * initView, so the manager starts with the previous session's points.
 */
package cn.altarex.igsm.activity.calc;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import cn.altarex.igsm.R;
import cn.altarex.igsm.annotation.Connected;
import cn.altarex.igsm.annotation.OpenedTask;
import cn.altarex.igsm.base.FrameActivity;
import cn.altarex.igsm.mgr.custom.RadarPreloadedManager;
import cn.altarex.igsm.util.JSONUtil;
import cn.altarex.igsm.util.SharedPreferencesUtil;
import cn.altarex.igsm.widget.MyEditText;
import cn.altarex.igsm.widget.MyTextView;
import cn.altarex.util.NumberFormatUtil;

import com.AltaRex.framework.entity.Point;
import com.AltaRex.framework.entity.View_feature_pointTO;

/**
 * 雷达扭（预置角）
 */
@Connected
@OpenedTask
public class RadarPreloadedActivity extends FrameActivity implements View.OnClickListener {

    /**
     * Survey request codes sit exactly 10 above the point flags 10–13 (A=10 … D1=13);
     * onActivityResult relies on that offset, e.g. 23 − 10 = 13 selects D1.
     */
    private static final int REQUEST_SURVEY_POINT_A_CODE = 20;
    private static final int REQUEST_SURVEY_POINT_B_CODE = 21;
    private static final int REQUEST_SURVEY_POINT_C_CODE = 22;
    private static final int REQUEST_SURVEY_POINT_D1_CODE = 23;

    /**
     * Preference keys for the saved points; each value is the JSON form of the manager's point for
     * that slot.
     */
    private static final String PRE_POINT_A = "cn.altarex.PRE.POINT.A";
    private static final String PRE_POINT_B = "cn.altarex.PRE.POINT.B";
    private static final String PRE_POINT_C = "cn.altarex.PRE.POINT.C";
    private static final String PRE_POINT_D1 = "cn.altarex.PRE.POINT.D1";
    /**
     * Key for the rotation limit, stored as a float; displayValues falls back to 0.05 when nothing
     * has been saved yet.
     */
    private static final String PRE_LIMIT = "cn.altarex.PRE.LIMIT";

    /**
     * Holds the points set through onPointChoose and the limit set before each calculation;
     * saveData reads the points back from here rather than from the labels.
     */
    private RadarPreloadedManager radarMgr = new RadarPreloadedManager();

    /**
     * Created in initData; displayValues and saveData both dereference it, so it must exist before
     * either runs.
     */
    SharedPreferencesUtil preferencesUtil;

    // ---- ui ----
    private MyTextView txtA;
    private MyTextView txtB;
    private MyTextView txtC;
    private MyTextView txtD1;
    private MyEditText txtRotateLimit;
    private ImageView ivA;
    private ImageView ivB;
    private ImageView ivC;
    private ImageView ivD1;
    private MyTextView txtAzimuthA;
    private MyTextView txtAzimuthB;
    private MyTextView txtAzimuthR;
    private MyTextView txtDistance;
    private Button btnCalc;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initialize(R.layout.activity_radar_preloaded);
    }

    @Override
    protected void initData() {
        super.initData();

        preferencesUtil = new SharedPreferencesUtil(this);
    }

    @Override
    protected void initView() {
        super.initView();

        // init ui
        txtA = (MyTextView) findViewById(R.id.txt_point_a);
        txtB = (MyTextView) findViewById(R.id.txt_point_b);
        txtC = (MyTextView) findViewById(R.id.txt_point_c);
        txtD1 = (MyTextView) findViewById(R.id.txt_point_d1);
        txtRotateLimit = (MyEditText) findViewById(R.id.txt_limit);
        ivA = (ImageView) findViewById(R.id.btn_a);
        ivB = (ImageView) findViewById(R.id.btn_b);
        ivC = (ImageView) findViewById(R.id.btn_c);
        ivD1 = (ImageView) findViewById(R.id.btn_d1);
        txtAzimuthA = (MyTextView) findViewById(R.id.txt_azimuth_a);
        txtAzimuthB = (MyTextView) findViewById(R.id.txt_azimuth_b);
        txtAzimuthR = (MyTextView) findViewById(R.id.txt_azimuth_r);
        txtDistance = (MyTextView) findViewById(R.id.txt_distance);
        btnCalc = (Button) findViewById(R.id.btn_calc);


        // register listener
        txtA.setOnClickListener(this);
        txtB.setOnClickListener(this);
        txtC.setOnClickListener(this);
        txtD1.setOnClickListener(this);
        ivA.setOnClickListener(this);
        ivB.setOnClickListener(this);
        ivC.setOnClickListener(this);
        ivD1.setOnClickListener(this);
        btnCalc.setOnClickListener(this);

        // load data from disk
        displayValues();
    }

    /**
     * 显示保存的值
     */
    private void displayValues() {

        txtRotateLimit.setRawValue(preferencesUtil.getFloat(PRE_LIMIT, 0.05F));

        // onPointChoose ignores a point that comes back null, so a slot with no saved entry leaves
        // the manager and its label untouched.
        Point pntA = JSONUtil.parseObject(preferencesUtil.getString(PRE_POINT_A, null), Point.class);
        Point pntB = JSONUtil.parseObject(preferencesUtil.getString(PRE_POINT_B, null), Point.class);
        Point pntC = JSONUtil.parseObject(preferencesUtil.getString(PRE_POINT_C, null), Point.class);
        Point pntD1 = JSONUtil.parseObject(preferencesUtil.getString(PRE_POINT_D1, null), Point.class);

        // Flags 10–13 are the same values the chooser uses as request codes, so restored and newly
        // chosen points take one path.
        onPointChoose(10, pntA);
        onPointChoose(11, pntB);
        onPointChoose(12, pntC);
        onPointChoose(13, pntD1);
    }

    /**
     * Called when a view has been clicked.
     *
     * @param view The view that was clicked.
     */
    @Override
    public void onClick(View view) {
        // A point's text label opens the chooser with its flag (10–13); its icon opens the survey
        // screen with its request code (20–23).
        switch (view.getId()) {
            case R.id.btn_calc:
                calculateDegreeInfo();
                break;
            case R.id.txt_point_a:
                toChoicePointActivity(10);
                break;
            case R.id.btn_a:
                toSurveyPointActivity(REQUEST_SURVEY_POINT_A_CODE);
                break;
            case R.id.txt_point_b:
                toChoicePointActivity(11);
                break;
            case R.id.btn_b:
                toSurveyPointActivity(REQUEST_SURVEY_POINT_B_CODE);
                break;
            case R.id.txt_point_c:
                toChoicePointActivity(12);
                break;
            case R.id.btn_c:
                toSurveyPointActivity(REQUEST_SURVEY_POINT_C_CODE);
                break;
            case R.id.txt_point_d1:
                toChoicePointActivity(13);
                break;
            case R.id.btn_d1:
                toSurveyPointActivity(REQUEST_SURVEY_POINT_D1_CODE);
                break;
        }
    }

    /**
     * 计算角度信息
     */
    private void calculateDegreeInfo() {
        // The limit is read from the edit box on every calculation, so an edited limit applies
        // without being saved first.
        radarMgr.setLimitAngle(txtRotateLimit.getRawDoubleValue());
        radarMgr.calculateRadarResult(new RadarPreloadedManager.CalculateCallback() {
            @Override
            public void onAzimuthA(double angle) {
                // Azimuths are shown with four decimals and a degree sign.
                txtAzimuthA.setRawValue(NumberFormatUtil.format(angle, 4) + "\u00b0");
            }

            @Override
            public void onAzimuthB(double angle) {
                txtAzimuthB.setRawValue(NumberFormatUtil.format(angle, 4) + "\u00b0");
            }

            @Override
            public void onAzimuthR(double angle) {
                // A negative angle is labelled clockwise and zero or positive anticlockwise; only
                // the magnitude is printed, e.g. −12.5 shows as the clockwise label followed by
                // the formatted 12.5 and "°".
                String dir = getString(angle < 0 ? R.string.clockwise_short : R.string.anticlockwise_short);
                txtAzimuthR.setRawValue(dir + NumberFormatUtil.format(Math.abs(angle), 4) + "\u00b0");
            }

            @Override
            public void onDistance(double dis) {
                // Distance is shown with three decimals followed by the localized meter unit.
                txtDistance.setRawValue(NumberFormatUtil.format(dis, 3) + getString(R.string.unit_meter));
            }

            @Override
            public void onError(int code) {
                // Codes −1 and −2 show the same prompt to choose or survey points; −4 marks the
                // result as out of limit; any other code changes nothing on screen.
                switch (code) {
                    case -2:
                    case -1:
                        showMessage(R.string.choice_or_survey);
                        break;
                    case -4:
                        txtDistance.setRawValue(getString(R.string.out_limit));

                        // to red
                        txtAzimuthR.setTextColor(Color.RED);
                        showMessage(R.string.precision_offset);
                        break;
                }
            }

            @Override
            public void onSuccess() {
                // to green
                txtAzimuthR.setTextColor(Color.GREEN);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled child screen leaves the current points unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 10:
                case 11:
                case 12:
                case 13:
                    // Chooser and survey screens return the point under the same extra key; the
                    // parsed View_feature_pointTO is passed on as a Point.
                    View_feature_pointTO cvPnt = JSONUtil.parseObject(data.getExtras().getString("cn.altarex.igsm.EXTRA.POINT"), View_feature_pointTO.class);
                    onPointChoose(requestCode, cvPnt);
                    break;
                case REQUEST_SURVEY_POINT_A_CODE:
                case REQUEST_SURVEY_POINT_B_CODE:
                case REQUEST_SURVEY_POINT_C_CODE:
                case REQUEST_SURVEY_POINT_D1_CODE:
                    cvPnt = JSONUtil.parseObject(data.getExtras().getString("cn.altarex.igsm.EXTRA.POINT"), View_feature_pointTO.class);
                    // Maps a survey request code back to its point flag, e.g. 22 − 10 = 12 stores
                    // the surveyed point as C.
                    onPointChoose(requestCode - 10, cvPnt);
                    break;
            }
        }
    }

    /**
     * 加入选择的点位
     *
     * @param flag 点位标志
     * @param pnt  点位信息
     */
    private void onPointChoose(int flag, Point pnt) {
        // A null point is ignored, so the previously set point and its label remain.
        if (pnt != null) {
            // The point goes into the manager first, so the next calculation and the next save
            // both see it.
            radarMgr.setPoint(flag, pnt);
            displayPointName(flag, pnt);
        }
    }

    /**
     * 显示标签为点位名称
     *
     * @param flag 标签
     * @param pnt  点信息
     */
    private void displayPointName(int flag, Point pnt) {
        if (pnt != null) {
            switch (flag) {
                // Only flags 10–13 have a label; any other flag updates nothing.
                case 10:
                    txtA.setRawValue(pnt.getName());
                    break;
                case 11:
                    txtB.setRawValue(pnt.getName());
                    break;
                case 12:
                    txtC.setRawValue(pnt.getName());
                    break;
                case 13:
                    txtD1.setRawValue(pnt.getName());
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        // save current data
        saveData();
        super.onDestroy();
    }

    @Override
    protected void saveData() {
        super.saveData();
        // Narrowed to float to match the getFloat used when restoring.
        preferencesUtil.putFloat(PRE_LIMIT, (float) txtRotateLimit.getRawDoubleValue());
        // Each point is taken from the manager, so whatever last went through onPointChoose is
        // what gets persisted.
        preferencesUtil.putString(PRE_POINT_A, JSONUtil.toJSONString(radarMgr.getPntA()));
        preferencesUtil.putString(PRE_POINT_B, JSONUtil.toJSONString(radarMgr.getPntB()));
        preferencesUtil.putString(PRE_POINT_C, JSONUtil.toJSONString(radarMgr.getPntC()));
        preferencesUtil.putString(PRE_POINT_D1, JSONUtil.toJSONString(radarMgr.getPntD1()));
    }
}
