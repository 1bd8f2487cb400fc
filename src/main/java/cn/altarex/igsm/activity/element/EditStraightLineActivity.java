/*
 * Screen for adding a straight line, or editing one whose id arrives in EXTRA_LID, where an id of
 * 0 means adding. A line is built either from two points or from a begin point, azimuth, distance
 * and gradient. A radio group picks the method and shows the matching input panel. Begin and end
 * points can be typed, or picked in another activity whose JSON result fills the fields. On
 * confirm, checkDataValidity writes the inputs into mLine, which is loaded asynchronously when
 * editing or created on demand. saveData then posts it to the server and closes the screen on
 * success.
 */
package cn.altarex.igsm.activity.element;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import cn.altarex.gisbook.survey.StakeNoUtil;
import cn.altarex.igsm.R;
import cn.altarex.igsm.base.FrameActivity;
import cn.altarex.igsm.config.TemporaryCache;
import cn.altarex.igsm.http.ExecuteResultCallBack;
import cn.altarex.igsm.http.HttpUtil;
import cn.altarex.igsm.mgr.survey.LineManager;
import cn.altarex.igsm.util.JSONUtil;
import cn.altarex.igsm.util.TextUtil;
import cn.altarex.igsm.web.LineManageAction;
import cn.altarex.igsm.widget.MyEditText;

import com.AltaRex.framework.entity.LineTO;
import com.AltaRex.framework.entity.View_feature_pointTO;
import com.AltaRex.ilip.gisbook.results.constant.LineType;
import com.AltaRex.ilip.gisbook.results.constant.StraightLineCreateMethod;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

/**
 * 直线编辑界面
 * 
 */
public class EditStraightLineActivity extends FrameActivity
        implements StraightLineCreateMethod, LineType
{
    /**
     * 用于传递直线id
     */
    public static final String EXTRA_LID = "cn.altarex.element.line.ID";

    /**
     * 选择起点点的请求码
     */
    private static final int REQUEST_CHOICE_BEGIN_POINT_CODE = 1;

    /**
     * 选择终点点的请求码
     */
    private static final int REQUEST_CHOICE_END_POINT_CODE = 2;

    /**
     * Holds the screen's views; its fields are filled in initView and read throughout the
     * activity.
     */
    private ViewHolder mHolder = new ViewHolder();

    /**
     * 直线对象
     */
    private LineTO mLine;

    /**
     * 直线对象id
     */
    private int lid;
    

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        initialize(R.layout.activity_edit_straight_line);
    }

    @Override
    protected void initData()
    {
        Bundle data = getIntent().getExtras();
        // Without extras lid keeps its default 0, so the screen opens in add mode.
        if (data != null)
        {
            lid = data.getInt(EXTRA_LID);
        }
        super.initData();
    }

    /**
     * 根据ID查询直线对象
     * 
     */
    private void queryLineById(int id)
    {
        // The result arrives through the callback, and mLine is set only on success. After a
        // failure mLine stays null, and checkDataValidity later builds a new LineTO.
        LineManager.queryLineById(id, new LineManager.GetLineCallback()
        {
            @Override
            public void onLine(LineTO line)
            {
                mLine = line;
                displayLine(line);
            }

            @Override
            public void onFailed()
            {
                showMessage(R.string.get_data_failed);
            }
        });
    }

    /**
     * 显示直线
     * 
     * @param l
     *            直线
     */
    protected void displayLine(LineTO l)
    {
        if (l != null)
        {
            // Method 0 checks the two-point option and any other value checks the azimuth option.
            // A change of check fires the radio listener set in initView, which swaps the visible
            // panel.
            mHolder.mRgpCreateMethod.check(l.getMethod() == 0 ? R.id.two_point_rdo : R.id.begin_point_azimuth_distance_rdo);
            
            // ltype 1 marks a 3D line, matching the 0/1 values written in checkDataValidity.
            boolean is3d = l.getLtype() == 1;
            mHolder.mChbLine3d.setChecked(is3d);
            mHolder.mTxtName.setRawValue(l.getName());
            mHolder.mTxtCode.setRawValue(l.getCode());

            mHolder.mTxtBname.setRawValue(l.getBpname());
            mHolder.mTxtBx.setRawValue(l.getBx());
            mHolder.mTxtBy.setRawValue(l.getBy());
            mHolder.mTxtBz.setRawValue(l.getBh());

            mHolder.mTxtEname.setRawValue(l.getEpname());
            mHolder.mTxtEx.setRawValue(l.getEx());
            mHolder.mTxtEy.setRawValue(l.getEy());
            mHolder.mTxtEz.setRawValue(l.getEh());

            mHolder.mTxtAzimuthAngle.setRawValue(l.getAzimuth());
            mHolder.mTxtDistance.setRawValue(l.getLen());
            mHolder.mTxtGradien.setRawValue(l.getGradien());

            // The stored begin mileage is shown as a stake number via StakeNoUtil;
            // checkDataValidity converts it back to mileage.
            mHolder.mTxtBeginStakeNo.setRawValue(StakeNoUtil
                    .getStakeNoByMileage(l.getBmileage()));

        }
    }

    @Override
    protected void initialize(int layoutId)
    {
        super.initialize(layoutId);
        initDisplay();
    }

    @Override
    protected void queryData()
    {
        // Only edit mode loads a line; add mode starts with mLine null.
        if (lid != 0)
        {
            queryLineById(lid);
        }
    }

    /**
     * 显示一些比如默认名称之类的信息
     */
    private void initDisplay()
    {
        if (lid == 0)
        {
            setTitle(R.string.add_line);
            // The default name is the last cached line name or, when none is cached,
            // LineManager.getNextLineName(null).
            String name = TemporaryCache.getLast_line_name() == null?LineManager
                    .getNextLineName(null): TemporaryCache.getLast_line_name();
            mHolder.mTxtName.setRawValue(name);
        }
        else
        {
            setTitle(R.string.edit_line);
        }
    }

    @Override
    protected void initView()
    {
        mHolder.mRgpCreateMethod = (RadioGroup) findViewById(R.id.create_method_rgp);
        mHolder.mTxtName = (MyEditText) findViewById(R.id.name_txt);
        mHolder.mTxtCode = (MyEditText) findViewById(R.id.code_txt);
        mHolder.mChbLine3d = (CheckBox) findViewById(R.id.line3d_chb);
        mHolder.mTxtBname = (MyEditText) findViewById(R.id.bname_txt);
        mHolder.mIvBpChoice = (ImageView) findViewById(R.id.iv_bp_choice);
        
        mHolder.mTxtBx = (MyEditText) findViewById(R.id.bx_txt);
        mHolder.mTxtBy = (MyEditText) findViewById(R.id.by_txt);
        mHolder.mTxtBz = (MyEditText) findViewById(R.id.bz_txt);
        mHolder.mTxtEname = (MyEditText) findViewById(R.id.ename_txt);
        mHolder.mIvEpChoice = (ImageView) findViewById(R.id.iv_ep_choice);
        mHolder.mTxtEx = (MyEditText) findViewById(R.id.ex_txt);
        mHolder.mTxtEy = (MyEditText) findViewById(R.id.ey_txt);
        mHolder.mTxtEz = (MyEditText) findViewById(R.id.ez_txt);

        mHolder.mTxtAzimuthAngle = (MyEditText) findViewById(R.id.azimuth_angle_txt);
        mHolder.mTxtGradien = (MyEditText) findViewById(R.id.gradien_txt);
        mHolder.mTxtDistance = (MyEditText) findViewById(R.id.distance_txt);
        mHolder.mTxtBeginStakeNo = (MyEditText) findViewById(R.id.begin_stake_no_txt);
        mHolder.mRlEndEoint = (RelativeLayout) findViewById(R.id.rl_end_point);
        mHolder.mRlAzimuthDistance = (RelativeLayout) findViewById(R.id.rl_azimuth_distance);

        // The two-point option shows the end-point panel and hides the azimuth/distance one; the
        // other option does the reverse.
        mHolder.mRgpCreateMethod
                .setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
                {
                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId)
                    {
                        switch (checkedId)
                        {
                            case R.id.two_point_rdo:
                                mHolder.mRlEndEoint.setVisibility(View.VISIBLE);
                                mHolder.mRlAzimuthDistance
                                        .setVisibility(View.GONE);
                                break;
                            case R.id.begin_point_azimuth_distance_rdo:
                                mHolder.mRlEndEoint.setVisibility(View.GONE);
                                mHolder.mRlAzimuthDistance
                                        .setVisibility(View.VISIBLE);
                                break;
                            default:
                                break;
                        }
                    }
                });

        // Two-point is the default, set after the listener is attached so that a change reaches it
        // and the panels match; displayLine may switch it later.
        mHolder.mRgpCreateMethod.check(R.id.two_point_rdo);

        // Both icons open the point-choice screen with their own request code, so onActivityResult
        // knows which fields to fill.
        mHolder.mIvBpChoice.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                toChoicePointActivity(REQUEST_CHOICE_BEGIN_POINT_CODE);
            }
        });

        mHolder.mIvEpChoice.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                toChoicePointActivity(REQUEST_CHOICE_END_POINT_CODE);
            }
        });
    }

    /**
     * 是否是水平线
     * 
     * @return true表示是水平线
     */
    private boolean isHorizLine()
    {
        // An unchecked 3D box means a horizontal line, saved as ltype 0.
        return !mHolder.mChbLine3d.isChecked();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getSupportMenuInflater().inflate(R.menu.confirm, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case R.id.confirm_btn:
                // Saving goes ahead only when validation passed and mLine has been filled.
                if (checkDataValidity())
                {
                    // 开始更新或插入直线数据
                    saveData();
                }
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected boolean checkDataValidity()
    {
        // mLine is null when adding or when the load failed, so a blank one is made here.
        if (mLine == null)
        {
            mLine = new LineTO();
        }

        // All inputs are read regardless of method; each check below uses only those of the chosen
        // method.
        double bx = mHolder.mTxtBx.getRawDoubleValue();
        double by = mHolder.mTxtBy.getRawDoubleValue();
        double bh = mHolder.mTxtBz.getRawDoubleValue();

        double ex = mHolder.mTxtEx.getRawDoubleValue();
        double ey = mHolder.mTxtEy.getRawDoubleValue();
        double eh = mHolder.mTxtEz.getRawDoubleValue();

        double distance = mHolder.mTxtDistance.getRawDoubleValue();

        double azimuth = mHolder.mTxtAzimuthAngle.getRawDoubleValue();

        double gradien = mHolder.mTxtGradien.getRawDoubleValue();
        String beginStakeNo = mHolder.mTxtBeginStakeNo.getRawValue();

        boolean isTwoPoint = mHolder.mRgpCreateMethod.getCheckedRadioButtonId() == R.id.two_point_rdo;

        // A missing line name or begin-point name fails first, with one shared message.
        if (TextUtil.isEmpty(mHolder.mTxtName.getRawValue())
                || TextUtil.isEmpty(mHolder.mTxtBname.getRawValue()))
        {
            showMessage(R.string.input_name);
            return false;
        }
        // 如果是两点形式生成直线,判定起点与终点是否重合
        else if (isTwoPoint
                && (bx == ex && by == ey))
        {
            // Begin and end count as coincident when x and y both match; heights are ignored, so
            // (100, 200, 5) and (100, 200, 9) are rejected.
            showMessage(R.string.line_begin_point_equals_end_point);
            return false;
        }
        // 如果是起点/方位角/距离形式生成直线,要判定距离及起点坐标是否有效
        else if (!isTwoPoint
                && (distance == 0 || (bx == 0 && by == 0)))
        {
            // In azimuth mode, a zero distance or a begin point at exactly (0, 0) is rejected;
            // azimuth and gradient may be zero.
            showMessage(R.string.input_begin_point_or_distance);
            return false;
        }
        else if (TextUtil.isEmpty(mHolder.mTxtName.getRawValue()))
        {
            showMessage(R.string.name_is_empty);
            return false;
        }
        else if (TextUtil.isEmpty(mHolder.mTxtBname.getRawValue()))
        {
            showMessage(R.string.begin_name_is_empty);
            return false;
        }
        else if (isTwoPoint && TextUtil.isEmpty(mHolder.mTxtEname.getRawValue()))
        {
            // The end-point name is required only for the two-point method.
            showMessage(R.string.end_name_is_empty);
            return false;
        }

        // 线名
        mLine.setName(mHolder.mTxtName.getRawValue());
        // 编码
        mLine.setCode(mHolder.mTxtCode.getRawValue());

        // 起点名
        mLine.setBpname(mHolder.mTxtBname.getRawValue());
        // 起点坐标
        mLine.setBx(bx);
        mLine.setBy(by);
        mLine.setBh(bh);

        // Only the fields of the chosen method are written; the other method's fields keep
        // whatever mLine already held.
        if (isTwoPoint)
        {
            // 终点名
            mLine.setEpname(mHolder.mTxtEname.getRawValue());
            // 终点坐标
            mLine.setEx(ex);
            mLine.setEy(ey);
            mLine.setEh(eh);
        }
        else
        {
            // 长度
            mLine.setLen(distance);
            // 方位角
            mLine.setAzimuth(azimuth);
            // 坡度
            mLine.setGradien(gradien);
        }
        // 线型
        mLine.setLtype((isHorizLine() ? 0 : 1));
        // 生成方式
        mLine.setMethod(isTwoPoint ? 0 : 1);
        
        try
        {
            // An unparseable stake number aborts with a message after name, points and method are
            // already in mLine; the next confirm writes them again.
            mLine.setBmileage(StakeNoUtil
                    .getMileageByStakeNo(beginStakeNo));
        }
        catch (Exception e)
        {
            e.printStackTrace();
            showMessage(R.string.stake_no_error);
            return false;
        }
        return true;
    }

    /**
     * 显示指定点的数据信息
     * 
     * @param point
     */
    private void displayPoint(MyEditText txtName, MyEditText txtX,
            MyEditText txtY, MyEditText txtH,
            View_feature_pointTO point)
    {
        // A null point leaves the fields unchanged; the point's z goes into the height field.
        if (point != null)
        {
            txtName.setRawValue(point.getName());
            txtX.setRawValue(point.getX());
            txtY.setRawValue(point.getY());
            txtH.setRawValue(point.getZ());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Cancelled picks and unknown request codes are ignored. Both cases read the picked point
        // as JSON from the same extra key and differ only in which four fields receive it.
        if (resultCode == RESULT_OK)
        {
            switch (requestCode)
            {
                case REQUEST_CHOICE_BEGIN_POINT_CODE:
                    Bundle bundle = data.getExtras();
                    View_feature_pointTO startPoint = JSONUtil.parseObject(bundle
                            .getString("cn.altarex.igsm.EXTRA.POINT"),
                            View_feature_pointTO.class);
                    displayPoint(mHolder.mTxtBname, mHolder.mTxtBx, mHolder.mTxtBy,
                            mHolder.mTxtBz, startPoint);
                    break;

                case REQUEST_CHOICE_END_POINT_CODE:
                    bundle = data.getExtras();
                    View_feature_pointTO endPoint = JSONUtil.parseObject(bundle
                            .getString("cn.altarex.igsm.EXTRA.POINT"),
                            View_feature_pointTO.class);
                    displayPoint(mHolder.mTxtEname, mHolder.mTxtEx, mHolder.mTxtEy,
                            mHolder.mTxtEz, endPoint);
                    break;
            }
        }
    }

    @Override
    protected void saveData()
    {
        // The request runs asynchronously; success shows a message, returns RESULT_OK and closes,
        // while failure leaves the screen open with the inputs intact.
        HttpUtil.request(new LineManageAction("saveData", mLine),
                new ExecuteResultCallBack()
                {
                    @Override
                    public void onResult(String data)
                    {
                        if (saveDataSuccess(data))
                        {
                            showMessage(R.string.save_data_succeed);
                            if (lid == 0)
                            {
                                LineManager.getNextLineName(mLine.getName());
                            }
                            setResult(RESULT_OK);
                            finish();
                        }
                        else
                        {
                            showMessage(R.string.save_data_failed);
                        }
                    }
                });
    }

    /**
     * 
     * @ClassName: ViewHolder
     * @Description: 界面控件集合
     */
    static class ViewHolder
    {
        RadioGroup mRgpCreateMethod;

        MyEditText mTxtName;

        MyEditText mTxtCode;

        private CheckBox mChbLine3d;

        MyEditText mTxtBname;

        ImageView mIvBpChoice;

        MyEditText mTxtBx;

        MyEditText mTxtBy;

        MyEditText mTxtBz;

        MyEditText mTxtEname;

        ImageView mIvEpChoice;

        MyEditText mTxtEx;

        MyEditText mTxtEy;

        MyEditText mTxtEz;

        MyEditText mTxtAzimuthAngle;

        MyEditText mTxtGradien;

        MyEditText mTxtDistance;

        MyEditText mTxtBeginStakeNo;

        /**
         * End-point panel, visible only while the two-point method is checked.
         */
        RelativeLayout mRlEndEoint;

        /**
         * Azimuth, distance and gradient panel, visible only while the begin-point/azimuth method
         * is checked.
         */
        RelativeLayout mRlAzimuthDistance;
    }
}
