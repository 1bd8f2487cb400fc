package cn.altarex.igsm.activity.io;

import android.os.Bundle;

import cn.altarex.igsm.R;
import cn.altarex.igsm.mgr.io.StakeResultIOManager;

/**
 * 线放样结果导出
 */
public class LineStakeResultExportActivity extends AbsStakeResultExportActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.line_stake_results);
	}

	@Override
	protected String getDefaultFileName() {
		return StakeResultIOManager.getLineStakeResultFileName();
	}

	@Override
	protected void exportData(String path, String fileName) {
		ioMgr.exportLineStakeResultData(path, fileName, getFileFormats(), getContentFormat(), exportCallback);
	}
}
