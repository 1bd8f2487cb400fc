package cn.altarex.igsm.activity.io;

import android.os.Bundle;

import cn.altarex.igsm.R;
import cn.altarex.igsm.mgr.io.StakeResultIOManager;

/**
 * 点放样结果导出
 */
public class PointStakeResultExportActivity extends AbsStakeResultExportActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.point_stake_results);
	}

	@Override
	protected String getDefaultFileName() {
		return StakeResultIOManager.getPointStakeResultFileName();
	}

	@Override
	protected void exportData(String path, String fileName) {
		ioMgr.exportPointStakeResultData(path, fileName, getFileFormats(), getContentFormat(), exportCallback);
	}
}
