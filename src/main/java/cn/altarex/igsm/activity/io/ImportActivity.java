package cn.altarex.igsm.activity.io;

import android.os.Bundle;

import cn.altarex.igsm.R;
import cn.altarex.igsm.io.IOConfig;
import cn.altarex.igsm.io.IOConfigBuilder;
import cn.altarex.igsm.mgr.io.IOBase;
import cn.altarex.igsm.util.JSONUtil;

import com.alibaba.fastjson.JSONObject;

import java.io.File;

/**
 * 数据导入
 * <p>
 * Extra {@link ExportActivity#EXTRA_JSON_PARAM} = JSON {dataType, fromDesignMethod}; the file is
 * chosen with the suffix of IOConfigBuilder(dataType) and its content goes to dataIOAct.
 */
public class ImportActivity extends AbsImportActivity {

	private JSONObject paramObj;
	private IOConfig config;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initialize(R.layout.activity_import);
	}

	@Override
	protected void initData() {
		paramObj = JSONUtil.parseObject(getIntent().getStringExtra(ExportActivity.EXTRA_JSON_PARAM));
		config = new IOConfigBuilder(paramObj.getIntValue("dataType")).build();
		setTitle(config.getTitleResId());
	}

	@Override
	protected String getFileType() {
		return config.getFileType();
	}

	@Override
	protected File getDefaultImportDir() {
		return config.getImportDefaultPath();
	}

	@Override
	protected void importData(String filePath, IOBase.ImportCallback callback) {
		config.getIOExecutor().importData(filePath, paramObj, callback);
	}
}
