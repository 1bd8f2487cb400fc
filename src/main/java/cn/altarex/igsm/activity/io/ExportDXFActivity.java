package cn.altarex.igsm.activity.io;

import android.os.Bundle;
import android.widget.CheckBox;

import cn.altarex.igsm.R;
import cn.altarex.igsm.config.TemporaryCache;
import cn.altarex.igsm.mgr.io.IODXF;

import java.io.File;

/**
 * 导出DXF
 * <p>
 * Writes the points and/or lines of the current task to a DXF file (IODXF.exportData).
 */
public class ExportDXFActivity extends AbsExportActivity {

	private CheckBox exportPointChk;
	private CheckBox exportLineChk;
	private IODXF ioMgr = new IODXF();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initialize(R.layout.activity_export_dxf);
		setTitle(R.string.export_dxf);
	}

	@Override
	protected void initView() {
		super.initView();
		exportPointChk = (CheckBox) findViewById(R.id.chb_export_point);
		exportLineChk = (CheckBox) findViewById(R.id.chb_export_line);
	}

	@Override
	protected String getDefaultFileName() {
		return IODXF.getDefaultFileName();
	}

	@Override
	protected File getDefaultExportDir() {
		return TemporaryCache.EXPORT_DATA_PATH;
	}

	@Override
	protected String getFileType() {
		return ".dxf";
	}

	@Override
	protected boolean checkDataValidity() {
		if (!exportPointChk.isChecked() && !exportLineChk.isChecked()) {
			showMessage(R.string.io_choose_export_content);
			return false;
		}
		return super.checkDataValidity();
	}

	@Override
	protected void exportData(String path, String fileName) {
		ioMgr.exportData(path, fileName, exportPointChk.isChecked(), exportLineChk.isChecked(), exportCallback);
	}
}
