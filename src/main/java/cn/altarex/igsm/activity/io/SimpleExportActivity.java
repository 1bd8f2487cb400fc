package cn.altarex.igsm.activity.io;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.Spinner;

import cn.altarex.igsm.R;
import cn.altarex.igsm.config.TemporaryCache;
import cn.altarex.igsm.mgr.io.IOFormat;
import cn.altarex.igsm.mgr.io.IOSupport;
import cn.altarex.igsm.mgr.io.PointIOManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 简单导出
 * <p>
 * Exports the point store (or, with FROM 2, the stake point store) in a format of IOSupport to a
 * file in the chosen folder (PointIOManager.exportData).
 */
public class SimpleExportActivity extends AbsExportActivity {

	public static final int FROM_STAKE_POINT_STORE = 2;

	private Spinner formatSpinner;
	private CheckBox haveTitleChk;
	private List<IOFormat> formats;
	private PointIOManager ioMgr = new PointIOManager();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initialize(R.layout.activity_simple_export);
		setTitle(R.string.simple_export);
	}

	@Override
	protected void initView() {
		super.initView();
		formatSpinner = (Spinner) findViewById(R.id.format_spinner);
		haveTitleChk = (CheckBox) findViewById(R.id.chb_have_title);
		formats = IOSupport.getAllSupportDefinedType(IOSupport.getAllDefinedType(), false);
		List<String> names = new ArrayList<String>();
		for (IOFormat f : formats) {
			names.add(f.getDisplayName());
		}
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, names);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		formatSpinner.setAdapter(adapter);
		formatSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				fileTypeLbl.setText(formats.get(position).getFileType());
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}

	@Override
	protected String getDefaultFileName() {
		return TemporaryCache.getInstance().getCurrentTaskName();
	}

	@Override
	protected File getDefaultExportDir() {
		return TemporaryCache.EXPORT_DATA_PATH;
	}

	@Override
	protected boolean checkDataValidity() {
		return super.checkDataValidity() && formatSpinner.getSelectedItemPosition() >= 0;
	}

	@Override
	protected void exportData(String path, String fileName) throws Exception {
		int dataSource = getFrom() == FROM_STAKE_POINT_STORE ? SOURCE_STAKE_POINT_STORE : SOURCE_POINT_STORE;
		IOFormat format = formats.get(formatSpinner.getSelectedItemPosition());
		ioMgr.exportData(haveTitleChk.isChecked(), null, format, path, fileName, dataSource, exportCallback);
	}
}
