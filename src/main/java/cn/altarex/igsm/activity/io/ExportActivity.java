package cn.altarex.igsm.activity.io;

import android.os.Bundle;

import cn.altarex.igsm.R;
import cn.altarex.igsm.io.IOConfig;
import cn.altarex.igsm.io.IOConfigBuilder;
import cn.altarex.igsm.util.JSONUtil;

import com.alibaba.fastjson.JSONObject;

import java.io.File;

/**
 * 数据导出
 * <p>
 * Extra {@link #EXTRA_JSON_PARAM} = JSON {dataType, ...}; IOConfigBuilder(dataType) gives title,
 * suffix, default name and folder, and the whole JSON goes with the request to dataIOAct.
 */
public class ExportActivity extends AbsExportActivity {

	public static final String EXTRA_JSON_PARAM = "cn.altarex.Extra.JSON_PARAM";

	private JSONObject paramObj;
	private IOConfig config;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initialize(R.layout.activity_export);
	}

	@Override
	protected void initData() {
		paramObj = JSONUtil.parseObject(getIntent().getStringExtra(EXTRA_JSON_PARAM));
		config = new IOConfigBuilder(paramObj.getIntValue("dataType")).build();
		setTitle(config.getTitleResId());
	}

	@Override
	protected String getDefaultFileName() {
		return config.getDefaultName();
	}

	@Override
	protected File getDefaultExportDir() {
		return config.getExportDefaultPath();
	}

	@Override
	protected String getFileType() {
		return config.getFileType();
	}

	@Override
	protected void exportData(String path, String fileName) {
		config.getIOExecutor().exportData(config.getDataType(), path, fileName, config.getFileType(),
				paramObj, exportCallback);
	}
}
