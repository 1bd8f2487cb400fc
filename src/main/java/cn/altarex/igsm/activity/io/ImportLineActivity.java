package cn.altarex.igsm.activity.io;

import android.os.Bundle;

import cn.altarex.igsm.R;
import cn.altarex.igsm.config.TemporaryCache;
import cn.altarex.igsm.mgr.io.IOBase;
import cn.altarex.igsm.mgr.io.LineIOManager;

import java.io.File;

/**
 * 导入中线
 * <p>
 * Reads a line file into the line store of the current task (LineIOManager.importData); ends
 * with RESULT_OK so LineStoreActivity lists the lines again.
 */
public class ImportLineActivity extends AbsImportActivity {

	private LineIOManager ioMgr = new LineIOManager();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initialize(R.layout.activity_import);
		setTitle(R.string.line_store);
	}

	@Override
	protected String getFileType() {
		return ".txt,.csv";
	}

	@Override
	protected File getDefaultImportDir() {
		return TemporaryCache.EXPORT_DATA_PATH;
	}

	@Override
	protected void importData(String filePath, IOBase.ImportCallback callback) {
		ioMgr.importData(filePath, callback);
	}
}
