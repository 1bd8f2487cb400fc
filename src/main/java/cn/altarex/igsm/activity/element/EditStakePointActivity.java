/*
 * Screen for adding a stake point, editing one, or changing only the height of one, chosen by the
 * int extra read into from. initData parses the point to edit from JSON. initDisplay then sets the
 * title and either fills the fields or seeds them. The coordinate-type spinner relabels and
 * retypes the coordinate inputs whenever its selection changes. On confirm, checkDataValidity
 * copies the inputs into mPoint and saveData sends it to the server asynchronously; the callback
 * either closes the screen or, when adding, clears the form with the next point name so points can
 * be entered one after another.
 */
package cn.altarex.igsm.activity.element;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import cn.altarex.igsm.R;
import cn.altarex.igsm.adapter.SimpleAdapter;
import cn.altarex.igsm.base.FrameActivity;
import cn.altarex.igsm.config.TemporaryCache;
import cn.altarex.igsm.entity.CoordType;
import cn.altarex.igsm.http.ExecuteResultCallBack;
import cn.altarex.igsm.http.HttpUtil;
import cn.altarex.igsm.survey.SurveyUtil;
import cn.altarex.igsm.util.JSONUtil;
import cn.altarex.igsm.util.TextUtil;
import cn.altarex.igsm.web.StakePointManageAction;
import cn.altarex.igsm.widget.MyEditText;
import cn.altarex.igsm.widget.NoDefaultSpinner;
import cn.altarex.igsm.widget.PositionViewConverter;

import com.AltaRex.framework.entity.Stake_pointTO;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

/**
 * 桩号点编辑界面
 * 
 * @ClassName: EditStakePointActivity
 * @Description: 编辑点数据,若是从编辑界面跳转过来的,打开时显示指定点信息
 * 
 */
public class EditStakePointActivity extends FrameActivity
{
    /**
     * 标识来源,添加桩号点
     */
    public static final int FROM_ADD = 2;

    /**
     * 标识来源, 编辑桩号点
     */
    public static final int FROM_EDIT = 1;

    /**
     * 该常量用于传递待编辑的点.
     */
    public static final String EXTRA_EDIT_POINT = "cn.altarex.element.STAKE_POINT";
    
    /**
     * 用于标识写入设计高程.
     */
    public static final int FROM_EDIT_DESIGN_HEIGHT = 3;

    private MyEditText nameTxt, codeTxt;

    private MyEditText xTxt, yTxt, zTxt;
    
    /**
     * Labels over the three coordinate inputs; PositionViewConverter retitles them to match the
     * selected coordinate type.
     */
    private TextView xView, yView, zView;
    
    private MyEditText descTxt;

    private NoDefaultSpinner coordTypeSpinner;

    /**
     * 编辑对象,默认是在添加操作,如果是传递了item,即相当于编辑操作.
     */
    private Stake_pointTO mPoint;

    /**
     * Mode from the caller: FROM_EDIT, FROM_EDIT_DESIGN_HEIGHT, or anything else, which is treated
     * as adding. That includes FROM_ADD, and 0 when the extra is missing, since Bundle.getInt
     * defaults to 0.
     */
    private int from;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        initialize(R.layout.activity_edit_stake_point);
    }

    @Override
    protected void initialize(int layoutId)
    {
        super.initialize(layoutId);
        // Called after super.initialize returns, and reads from, mPoint and the view fields.
        initDisplay();
    }

    @Override
    protected void initData()
    {
        Bundle bundle = getIntent().getExtras();
        from = bundle.getInt("cn.altarex.extra.FROM");
        // Only the two edit modes bring a point; in add mode mPoint stays null here and
        // initDisplay creates an empty one.
        if (from == FROM_EDIT || from == FROM_EDIT_DESIGN_HEIGHT)
        {
            String jsonString = bundle.getString(EXTRA_EDIT_POINT);
            mPoint = JSONUtil.parseObject(jsonString, Stake_pointTO.class);
        }
    }

    /**
     * 显示当前的数据状态
     */
    private void initDisplay()
    {
        if (from == FROM_EDIT)
        {
            setTitle(R.string.edit_stake_point);
            displayPoint(mPoint);
        }
        else if (from == FROM_EDIT_DESIGN_HEIGHT)
        {
            setTitle(R.string.edit_design_height);
            displayEditHieghtPoint(mPoint);
        }
        else
        {
            // Any mode other than the two edit modes starts a blank point, prefilled with the last
            // cached point name and the PLANExyh_TYPE coordinate type.
            mPoint = new Stake_pointTO();
            nameTxt.setRawValue(TemporaryCache.getLast_point_name());
            coordTypeSpinner.setSelectId(CoordType.PLANExyh_TYPE.getId());
        }
    }

    /**
     * 设置不能够编辑，除了高程。
     * 
     * @param sp
     */
    private void displayEditHieghtPoint(Stake_pointTO sp)
    {
        // Every input except zTxt is disabled, so in this mode only the height can change before
        // saving.
        boolean enabled = false;
        nameTxt.setEnabled(enabled);
        codeTxt.setEnabled(enabled);
        xTxt.setEnabled(enabled);
        yTxt.setEnabled(enabled);
        descTxt.setEnabled(enabled);
        coordTypeSpinner.setEnabled(enabled);
        displayPoint(sp);
    }

    /**
     * 清除输入框中的信息在添加点成功后
     * 
     * @param pointName
     *            下一点的点名
     */
    private void clearInputInfo(String pointName)
    {
        // A fresh object replaces the saved one so its values don't carry into the next point; the
        // description and the coordinate type are left as they are.
        mPoint = new Stake_pointTO();
        nameTxt.setRawValue(SurveyUtil.getNextPointName(pointName));
        codeTxt.setText("");
        xTxt.setRawValue("");
        yTxt.setRawValue("");
        zTxt.setRawValue("");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getSupportMenuInflater().inflate(R.menu.edit_point, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case android.R.id.home://返回
                onBackPressed();
                break;
            case R.id.confirm://确认
                // Inputs are copied into mPoint only when validation passes; saving is
                // asynchronous and its outcome is handled in saveData's callback.
                if (checkDataValidity())
                {
                    saveData();
                }
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed()
    {
        // RESULT_OK is returned on every exit, the back button and the home icon included, not
        // only after a save.
        setResult(RESULT_OK);
        finish();
    }

    /**
     * 显示指定点信息
     * 
     * @param point
     *            指定点
     */
    private void displayPoint(final Stake_pointTO point)
    {
        if (point != null)
        {
            nameTxt.setRawValue(point.getName());
            codeTxt.setRawValue(point.getCode());
            descTxt.setRawValue(point.getDescription());
            // The stored coord_type int is mapped back to a CoordType, whose id selects the
            // spinner item.
            final CoordType coordT = CoordType.valueOf(point
                    .getCoord_type());
            coordTypeSpinner.setSelectId(coordT.getId());
            // Labels and coordinate values are set 200 ms later through the spinner's message
            // queue, after the selection made just above.
            coordTypeSpinner.postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    PositionViewConverter.changePositionDataTitle(coordT, xView, yView, zView);
                    PositionViewConverter converter = new PositionViewConverter(coordT);
                    converter.setPositionData(xTxt, yTxt, zTxt, point);
                }
            }, 200);
            
        }
    }

    @Override
    protected void initView()
    {
        nameTxt = (MyEditText) findViewById(R.id.name_txt);
        codeTxt = (MyEditText) findViewById(R.id.code_txt);
        xTxt = (MyEditText) findViewById(R.id.x_txt);
        yTxt = (MyEditText) findViewById(R.id.y_txt);
        zTxt = (MyEditText) findViewById(R.id.z_txt);
        
        xView = (TextView) findViewById(R.id.x_lbl);
        yView = (TextView) findViewById(R.id.y_lbl);
        zView = (TextView) findViewById(R.id.z_lbl);
        
        coordTypeSpinner = (NoDefaultSpinner) findViewById(R.id.coord_type_spinner);

        descTxt = (MyEditText) findViewById(R.id.description_txt);

        coordTypeSpinner.setSelectedNoChangedExecuteSelectedListener(false);//选中项未改变时不触发选择监听
        // The spinner lists every CoordType, each shown by its name property.
        SimpleAdapter<CoordType> coordTypeAdapter = new SimpleAdapter<CoordType>(
                this, CoordType.values(), "name", R.layout.spinner_simple_item);
        coordTypeSpinner.setAdapter(coordTypeAdapter);
        coordTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent,
                    View view, int position, long id) {
                CoordType coordT = (CoordType) coordTypeSpinner.getSelectedItem();
                PositionViewConverter.changePositionDataTitle(coordT, xView, yView, zView);
                PositionViewConverter converter = new PositionViewConverter(coordT);
                converter.changePositionDataType(xTxt, yTxt);
                // mPoint keeps the saved coordinates until checkDataValidity runs, so switching
                // back to the point's own type restores them; any other type resets x, y and z to
                // 0. Example: a point saved as type A shows its values, switching to B shows 0, 0,
                // 0, and switching back to A refills the saved values.
                CoordType oldCoordType = CoordType.valueOf(mPoint.getCoord_type());
                if(coordT == oldCoordType){
                    converter.setPositionData(xTxt, yTxt, zTxt, mPoint);
                }else{
                    xTxt.setRawValue("0");
                    yTxt.setRawValue("0");
                    zTxt.setRawValue("0");
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                
            }
        });
        
    }

    @Override
    protected boolean checkDataValidity()
    {
        String name = nameTxt.getRawValue();
        if ("".equals(name))
        {
            showMessage(R.string.input_name);
            return false;
        }

        String xStr = xTxt.getRawValue();
        String zStr = zTxt.getRawValue();
        String yStr = yTxt.getRawValue();

        // x and y must both be present and not both zero: x=0, y=5 passes, while x=0, y=0 is
        // rejected; z is not checked. All checks come before any field of mPoint is written, so a
        // rejected input leaves it unchanged.
        if ("".equals(xStr) || "".equals(yStr) ||( TextUtil.parseDouble(xStr) == 0 && TextUtil.parseDouble(yStr) == 0) )
        {
            showMessage(R.string.input_point_position);
            return false;
        }
        
        // 坐标类型
        int coordType = ((CoordType) coordTypeSpinner.getSelectedItem()).getId();
        // 生成模型
        mPoint.setCoord_type(coordType);
        // 点名
        mPoint.setName(name);
        // 编码
        mPoint.setCode(codeTxt.getRawValue());
        
        // The same three numbers are written to both X/Y/Z and B/L/H, whatever coordinate type is
        // selected.
        double x = TextUtil.parseDouble(xStr);
        double y = TextUtil.parseDouble(yStr);
        double z = TextUtil.parseDouble(zStr);
        mPoint.setX(x);
        mPoint.setY(y);
        mPoint.setZ(z);
        mPoint.setB(x);
        mPoint.setL(y);
        mPoint.setH(z);

        // 描述
        mPoint.setDescription(descTxt.getRawValue());
        return true;
    }

    @Override
    protected void saveData()
    {
        // The request runs asynchronously. On success, edit mode shows a message and closes, and
        // height mode closes without a message. Add mode stays open with cleared inputs. Failure
        // shows the add-failed message in every mode.
        HttpUtil.request(new StakePointManageAction("saveData", mPoint),
                new ExecuteResultCallBack()
                {
                    @Override
                    public void onResult(String data)
                    {
                        if (saveDataSuccess(data))
                        {
                            if (from == FROM_EDIT)
                            {
                                showMessage(R.string.edit_point_data_succeed);
                                onBackPressed();
                            }
                            else if(from == FROM_EDIT_DESIGN_HEIGHT){
                                onBackPressed();
                            }else{
                                showMessage(R.string.add_point_data_succeed);
                                // nameTxt still holds the saved name here, which SurveyUtil turns
                                // into the next one.
                                clearInputInfo(nameTxt.getRawValue());
                            }
                        }
                        else
                        {
                            showMessage(R.string.add_point_data_failed);
                        }
                    }
                });
    }

}
