package cn.altarex.igsm.activity.io;

import android.os.Bundle;

import cn.altarex.igsm.R;
import cn.altarex.igsm.config.TemporaryCache;
import cn.altarex.igsm.mgr.io.LineIOManager;

import java.io.File;

/**
 * 导出中线
 * <p>
 * Writes the line store of the current task to a text file (LineIOManager.exportData).
 */
public class ExportLineActivity extends AbsExportActivity {

	private static final String FILE_TYPE = ".txt";

	private LineIOManager ioMgr = new LineIOManager();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initialize(R.layout.activity_export);
		setTitle(R.string.line_store);
	}

	@Override
	protected String getDefaultFileName() {
		return LineIOManager.getExportLineFileName();
	}

	@Override
	protected File getDefaultExportDir() {
		return TemporaryCache.EXPORT_DATA_PATH;
	}

	@Override
	protected String getFileType() {
		return FILE_TYPE;
	}

	@Override
	protected void exportData(String path, String fileName) {
		ioMgr.exportData(path, fileName + FILE_TYPE, exportCallback);
	}
}
