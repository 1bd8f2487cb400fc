package cn.altarex.igsm.activity.io;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import cn.altarex.igsm.R;
import cn.altarex.igsm.base.FrameActivity;
import cn.altarex.igsm.config.TemporaryCache;
import cn.altarex.igsm.mgr.io.IOBase;
import cn.altarex.igsm.mgr.io.IOFormat;
import cn.altarex.igsm.mgr.io.IOSupport;
import cn.altarex.igsm.mgr.io.PointIOManager;
import cn.altarex.igsm.util.TextUtil;
import cn.altarex.igsm.widget.MyEditText;

import com.AltaRex.ilip.gisbook.importexport.IOConstant;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 简单导出
 * <p>
 * Exports the point store (or, with FROM 2, the stake point store) in a chosen format to a file
 * under the export folder (PointIOManager.exportData).
 */
public class SimpleExportActivity extends FrameActivity implements IOConstant {

	public static final int FROM_STAKE_POINT_STORE = 2;

	private Spinner formatSpinner;
	private MyEditText fileNameTxt;
	private CheckBox haveTitleChk;
	private List<IOFormat> formats;
	private PointIOManager ioMgr = new PointIOManager();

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
		formatSpinner = new Spinner(this);
		content.addView(formatSpinner);
		TextView lbl = new TextView(this);
		lbl.setText(R.string.input_fileName);
		content.addView(lbl);
		fileNameTxt = new MyEditText(this);
		content.addView(fileNameTxt);
		haveTitleChk = new CheckBox(this);
		content.addView(haveTitleChk);
		return content;
	}

	@Override
	protected void initView() {
		formats = IOSupport.getAllSupportDefinedType(IOSupport.getAllDefinedType(), false);
		List<String> names = new ArrayList<String>();
		for (IOFormat f : formats) {
			names.add(f.getDisplayName());
		}
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, names);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		formatSpinner.setAdapter(adapter);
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
		if (TextUtil.isEmpty(fileNameTxt.getRawValue())) {
			showMessage(R.string.input_fileName);
			return false;
		}
		return formatSpinner.getSelectedItemPosition() >= 0;
	}

	@Override
	protected void saveData() {
		int dataSource = getFrom() == FROM_STAKE_POINT_STORE ? SOURCE_STAKE_POINT_STORE : SOURCE_POINT_STORE;
		IOFormat format = formats.get(formatSpinner.getSelectedItemPosition());
		TemporaryCache.EXPORT_DATA_PATH.mkdirs();
		showProgressDialog(getString(R.string.data_loading));
		try {
			ioMgr.exportData(haveTitleChk.isChecked(), null, format, TemporaryCache.EXPORT_DATA_PATH.getPath(),
					fileNameTxt.getRawValue(), dataSource, new IOBase.ExportCallback() {
						@Override
						public void onCode(int code) {
							dismissProgressDialog();
							if (code == IO_EMPTY_DATA) {
								showMessage(R.string.export_empty_data);
							}
						}

						@Override
						public void onFailed() {
							showMessage(R.string.export_failed);
						}

						@Override
						public void onSuccess() {
							showMessage(R.string.export_succeed);
							finish();
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
			dismissProgressDialog();
			showMessage(R.string.export_failed);
		}
	}
}
