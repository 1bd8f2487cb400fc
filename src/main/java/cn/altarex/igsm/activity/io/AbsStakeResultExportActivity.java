package cn.altarex.igsm.activity.io;

import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.RadioGroup;

import cn.altarex.igsm.R;
import cn.altarex.igsm.config.TemporaryCache;
import cn.altarex.igsm.mgr.io.StakeResultIOManager;

import com.AltaRex.ilip.gisbook.importexport.ContentFormat;
import com.AltaRex.ilip.gisbook.importexport.FileFormat;

import java.io.File;
import java.util.ArrayList;

/**
 * 放样结果导出界面基类
 * <p>
 * The file formats (HTML, TXT; one file each; the back end writes no Excel file) and the
 * content format (simple or detailed) are chosen on the screen.
 */
public abstract class AbsStakeResultExportActivity extends AbsExportActivity implements FileFormat {

	private CheckBox htmlChk;
	private CheckBox txtChk;
	private RadioGroup contentFormatRg;
	protected StakeResultIOManager ioMgr = new StakeResultIOManager();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initialize(R.layout.activity_stake_result_export);
	}

	@Override
	protected void initView() {
		super.initView();
		htmlChk = (CheckBox) findViewById(R.id.chb_format_html);
		txtChk = (CheckBox) findViewById(R.id.chb_format_txt);
		contentFormatRg = (RadioGroup) findViewById(R.id.content_format_rg);
	}

	@Override
	protected File getDefaultExportDir() {
		return TemporaryCache.EXPORT_DATA_PATH;
	}

	/** 选择的文件格式 {@link FileFormat} */
	protected ArrayList<Integer> getFileFormats() {
		ArrayList<Integer> formats = new ArrayList<Integer>();
		if (htmlChk.isChecked()) {
			formats.add(FORMAT_HTML);
		}
		if (txtChk.isChecked()) {
			formats.add(FORMAT_TXT);
		}
		return formats;
	}

	/** 选择的内容格式 {@link ContentFormat} */
	protected int getContentFormat() {
		return contentFormatRg.getCheckedRadioButtonId() == R.id.rb_content_rich
				? ContentFormat.FORMAT_RICH : ContentFormat.FORMAT_SIMPLE;
	}

	@Override
	protected boolean checkDataValidity() {
		if (getFileFormats().isEmpty()) {
			showMessage(R.string.choice_export_type);
			return false;
		}
		return super.checkDataValidity();
	}
}
