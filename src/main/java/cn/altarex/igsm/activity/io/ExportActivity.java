package cn.altarex.igsm.activity.io;

import java.io.File;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.altarex.igsm.R;
import cn.altarex.igsm.base.FrameActivity;
import cn.altarex.igsm.io.IOConfig;
import cn.altarex.igsm.io.IOConfigBuilder;
import cn.altarex.igsm.mgr.io.IOBase;
import cn.altarex.igsm.util.JSONUtil;
import cn.altarex.igsm.util.TextUtil;
import cn.altarex.igsm.widget.MyEditText;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.alibaba.fastjson.JSONObject;

/**
 * 导出
 * <p>
 * Exports the data named by the JSON in cn.altarex.Extra.JSON_PARAM ({dataType, ...}): the
 * IOConfig of that data type gives title, suffix, default name and folder; the file is written
 * through its IOAction. Ends with RESULT_OK when the export succeeded.
 */
public class ExportActivity extends FrameActivity {

	public static final String EXTRA_JSON_PARAM = "cn.altarex.Extra.JSON_PARAM";

	private JSONObject mParams;
	private IOConfig mConfig;
	private MyEditText nameTxt;
	private TextView pathTxt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initialize(createContentView());
	}

	private View createContentView() {
		LinearLayout content = new LinearLayout(this);
		content.setOrientation(LinearLayout.VERTICAL);
		int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8,
				getResources().getDisplayMetrics());
		content.setPadding(padding, padding, padding, padding);
		TextView lbl = new TextView(this);
		lbl.setText(R.string.file_name);
		content.addView(lbl);
		nameTxt = new MyEditText(this);
		content.addView(nameTxt);
		pathTxt = new TextView(this);
		content.addView(pathTxt);
		return content;
	}

	@Override
	protected void initData() {
		mParams = JSONUtil.parseObject(getIntent().getStringExtra(EXTRA_JSON_PARAM));
		mConfig = new IOConfigBuilder(mParams.getIntValue("dataType")).build();
	}

	@Override
	protected void initView() {
		setTitle(mConfig.getTitleResId());
		nameTxt.setRawValue(mConfig.getDefaultName());
		pathTxt.setText(mConfig.getExportDefaultPath().getAbsolutePath());
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.confirm, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.confirm_btn) {
			if (checkDataValidity()) {
				saveData();
			}
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected boolean checkDataValidity() {
		if (TextUtil.isEmpty(nameTxt.getRawValue())) {
			showMessage(R.string.input_name);
			return false;
		}
		return true;
	}

	@Override
	protected void saveData() {
		File dir = mConfig.getExportDefaultPath();
		dir.mkdirs();
		mConfig.getIOExecutor().exportData(mConfig.getDataType(), dir.getAbsolutePath(), nameTxt.getRawValue(),
				mConfig.getFileType(), mParams, new IOBase.ExportCallback() {
					@Override
					public void onCode(int code) {
					}

					@Override
					public void onFailed() {
						showMessage(R.string.export_failed);
					}

					@Override
					public void onSuccess() {
						showMessage(R.string.export_succeed);
						setResult(RESULT_OK);
						finish();
					}
				});
	}
}
