/*
 * Collects a road name and up to three design-file paths: horizontal .pqx, vertical .sqx and
 * cross-section .hdm. It then asks RoadManager to create a road from them. Each path view opens
 * FileManageActivity with its own request code, and onActivityResult writes the chosen path back
 * into the matching view. Choosing a horizontal file also fills an empty name from that file's
 * name. Clean buttons empty a path view. The confirm menu item calls createRoad, which maps the
 * manager's result code to a message, or on code 1 caches the road and finishes with RESULT_OK.
 */
package cn.altarex.igsm.fragment.road;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import cn.altarex.igsm.R;
import cn.altarex.igsm.activity.FileManageActivity;
import cn.altarex.igsm.annotation.FunctionSupport;
import cn.altarex.igsm.base.BaseFragment;
import cn.altarex.igsm.config.TemporaryCache;
import cn.altarex.igsm.entity.Language;
import cn.altarex.igsm.entity.Road;
import cn.altarex.igsm.mgr.road.RoadManager;
import cn.altarex.igsm.mgr.user.ResultData;
import cn.altarex.igsm.util.TextUtil;
import cn.altarex.igsm.widget.MyEditText;
import cn.altarex.igsm.widget.MyTextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;

import java.io.File;

/**
 * 该类作用：创建道路文件界面
 */
@FunctionSupport(Language.ZH)
public class CreateRoadFragment extends BaseFragment implements View.OnClickListener,
    RoadManager.CreateRoadResultCode {

    /**
     * The three request codes are distinct so that onActivityResult can route each chosen path to
     * its own view.
     */
    private static final int REQUEST_HORZ_CHOICE_CODE = 2; // 选择平面线形文件
    private static final int REQUEST_VERT_CHOICE_CODE = 3; // 选择纵断面线形文件
    private static final int REQUEST_SECTION_CHOICE_CODE = 4; // 选择横断面线形文件

    private View root;
    private MyEditText mTxtName;
    /**
     * Each text view holds a selected path as its raw value; after cleaning, the raw value is an
     * empty string.
     */
    private MyTextView mTxtHorzFile, mTxtVertFile, mTxtSectionFile;
    private Button mBtnHorzClean, mBtnVertClean, mBtnSectionClean;

    public static CreateRoadFragment newInstance() {
        return new CreateRoadFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Enables the options menu so the confirm item is inflated.
        setHasOptionsMenu(true);

        super.onCreate(savedInstanceState);
    }

    @Override
    protected View findViewById(int id) {
        // Searches the inflated root, so no view can be looked up before onCreateView has assigned
        // it.
        return root.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.frag_create_road, null);

        initView();

        return root;
    }

    /**
     * Every path view and clean button shares this fragment as its click listener, and onClick
     * dispatches by view id.
     */
    protected void initView() {
        mTxtName = (MyEditText) findViewById(R.id.txt_name);
        mTxtHorzFile = (MyTextView) findViewById(R.id.txt_horz);
        mTxtVertFile = (MyTextView) findViewById(R.id.txt_vert);
        mTxtSectionFile = (MyTextView) findViewById(R.id.txt_section);
        mBtnHorzClean = (Button) findViewById(R.id.btn_horz_clean);
        mBtnVertClean = (Button) findViewById(R.id.btn_vert_clean);
        mBtnSectionClean = (Button) findViewById(R.id.btn_section_clean);
        mTxtHorzFile.setOnClickListener(this);
        mTxtVertFile.setOnClickListener(this);
        mTxtSectionFile.setOnClickListener(this);
        mBtnHorzClean.setOnClickListener(this);
        mBtnVertClean.setOnClickListener(this);
        mBtnSectionClean.setOnClickListener(this);
    }
    
    /**
     * 调用选择文件界面
     * 
     * @param pattern 文件后缀
     * @param requestCode 请求码
     */
    private void toChoiceFileActivity(String pattern, int requestCode) {
        // The picker receives a default directory from TemporaryCache.ROAD_PATH, type 3, and the
        // suffix pattern used to filter files.
        Intent intent = new Intent(getActivity(), FileManageActivity.class);
        intent.putExtra("DEFAULT_PATH", TemporaryCache.ROAD_PATH.getPath());
        intent.putExtra("type", 3);
        intent.putExtra("pattern", pattern);

        // The result returns to this fragment's onActivityResult with the same requestCode.
        startActivityForResult(intent, requestCode);
    }

    /**********************************************************************
     *  ActionBar
     **********************************************************************/

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.confirm, menu);

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.confirm_btn:
                createRoad();
                break;

            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    private void createRoad() {
        String roadName = mTxtName.getRawValue();
        // Every path is wrapped in a File even when its view is empty, so RoadManager judges each
        // file; a negative code reports why creation was refused.
        ResultData<Road> res = RoadManager.getInstance().createRoad(roadName,
                new File(mTxtHorzFile.getRawValue()),
                new File(mTxtVertFile.getRawValue()),
                new File(mTxtSectionFile.getRawValue())
        );

        // Only code 1 leaves this screen; codes not listed, such as 0, show nothing and keep the
        // form open.
        switch (res.getCode()) {
        case -1: // Error while opening the road file
            showMessage(R.string.road_open_error);
            break;
        case -2: // Road name is empty
                showMessage(R.string.input_fileName);
            break;
        case -3: // Road is exist
                showMessage(R.string.road_file_exist);
            break;
        case -4: // Horizontal curve file is empty
                showMessage(R.string.choose_road_horizontal_curve);
            break;
        case 1:
            // The new road is cached before finishing, so the screen that receives RESULT_OK can
            // read it from RoadManager.
            RoadManager.getInstance().setCacheRoad(res.getData());
            getActivity().setResult(Activity.RESULT_OK);
            getActivity().finish();
            break;
        default:
            break;
        }
    }

    /**********************************************************************
     *
     *   Logic
     *
     **********************************************************************/

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.txt_horz:
            toChoiceFileActivity(".pqx", REQUEST_HORZ_CHOICE_CODE);
            break;
        case R.id.btn_horz_clean:
            cleanRoadFile(mTxtHorzFile, REQUEST_HORZ_CHOICE_CODE);
            break;
        case R.id.txt_vert:
            toChoiceFileActivity(".sqx", REQUEST_VERT_CHOICE_CODE);
            break;
        case R.id.btn_vert_clean:
            cleanRoadFile(mTxtVertFile, REQUEST_VERT_CHOICE_CODE);
            break;
        case R.id.txt_section:
            toChoiceFileActivity(".hdm", REQUEST_SECTION_CHOICE_CODE);
            break;
        case R.id.btn_section_clean:
            cleanRoadFile(mTxtSectionFile, REQUEST_SECTION_CHOICE_CODE);
            break;
        default:
            break;
        }
    }

    /**
     * Clears both the tag and the raw value, so the next createRoad call receives an empty path
     * for this file.
     */
    private void cleanRoadFile(MyTextView txtFile, int requestCode) {
        txtFile.setTag(null);
        txtFile.setRawValue("");
        switch (requestCode) {
        default:
            break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled picker leaves every view unchanged; on RESULT_OK the intent is expected to
        // carry a CHOOSE_PATH extra.
        if (resultCode == Activity.RESULT_OK) {
            String path = data.getExtras().getString("CHOOSE_PATH");

            switch (requestCode) {
            case REQUEST_HORZ_CHOICE_CODE:
                mTxtHorzFile.setRawValue(path);
                // Only a horizontal-curve choice can fill in the road name.
                checkDisplayRoadNameByHorizontalCurveFile(new File(path));
                break;
            case REQUEST_VERT_CHOICE_CODE:
                mTxtVertFile.setRawValue(path);
                break;
            case REQUEST_SECTION_CHOICE_CODE:
                mTxtSectionFile.setRawValue(path);
                break;
            }
        }
    }

    /**
     * Check and display road name when horizontal curve populated.
     * 
     * @param horzCurveFile 平面线形文件
     */
    private void checkDisplayRoadNameByHorizontalCurveFile(File horzCurveFile) {
        // The name is filled only when the file exists and the name field is empty, so a name the
        // user typed is never overwritten.
        if (null != horzCurveFile && horzCurveFile.exists()
                && TextUtil.isEmpty(mTxtName.getRawValue())) {
            String newRoadName = getRoadNameByHorizontalCurveFileName(horzCurveFile.getName());
            mTxtName.setRawValue(newRoadName);
        }
    }

    /**
     * 根据平面线型文件名获取道路名（去掉.pqx）
     * 
     * @param horzCurveFileName 平面线型文件名
     * @return 道路名
     */
    private String getRoadNameByHorizontalCurveFileName(String horzCurveFileName) {
        // Removes every occurrence of ".pqx", not just a trailing one; for example, "K1.pqx" gives
        // "K1". A null name stays null.
        return null == horzCurveFileName ? null : horzCurveFileName.replace(".pqx", "");
    }

    @Override
    public int getTitle() {
        return R.string.create_road;
    }

}
