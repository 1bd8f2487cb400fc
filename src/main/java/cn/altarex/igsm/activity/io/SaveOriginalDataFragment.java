package cn.altarex.igsm.activity.io;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import cn.altarex.igsm.R;
import cn.altarex.igsm.activity.FileManageActivity;
import cn.altarex.igsm.annotation.Connected;
import cn.altarex.igsm.base.BaseFragment;
import cn.altarex.igsm.config.TemporaryCache;
import cn.altarex.igsm.mgr.RawDataStream;
import cn.altarex.igsm.mgr.savedata.OriginalDataController;
import cn.altarex.igsm.widget.MyEditText;
import cn.altarex.igsm.widget.MyTextView;

import java.io.File;

/**
 * 调试数据: records the raw receiver data to a file (OriginalDataController), the debug twin of
 * StaticSurveyActivity.
 */
@Connected
public class SaveOriginalDataFragment extends BaseFragment {

	private static final int REQUEST_CHOOSE_DIR_CODE = 1;

	private MyEditText txtPointName;
	private MyEditText txtFileName;
	private MyTextView txtSavePath;
	private Button btnControl;

	private OriginalDataController saveData = OriginalDataController.getInstance();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_save_original_data, null);
		txtPointName = (MyEditText) v.findViewById(R.id.point_name_txt);
		txtFileName = (MyEditText) v.findViewById(R.id.file_name_txt);
		txtSavePath = (MyTextView) v.findViewById(R.id.file_path_txt);
		btnControl = (Button) v.findViewById(R.id.btn_control);

		txtSavePath.setRawValue(TemporaryCache.RAW_DATA_PATH.getPath());
		txtFileName.setRawValue(saveData.getSaveDataSettings().getDefaultFileName());
		txtSavePath.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(getActivity(), FileManageActivity.class);
				intent.putExtra(FileManageActivity.LIST_TYPE, FileManageActivity.LIST_DIRECTORY);
				intent.putExtra(FileManageActivity.DEFAULT_PATH_KEY, TemporaryCache.APP_DATA_LOCATION.getPath());
				startActivityForResult(intent, REQUEST_CHOOSE_DIR_CODE);
			}
		});
		btnControl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (saveData.isRunning()) {
					saveData.stopWrite();
				} else {
					startWrite();
				}
				displayStatus();
			}
		});
		displayStatus();
		return v;
	}

	private void startWrite() {
		String savePath = txtSavePath.getRawValue();
		String fileName = txtFileName.getRawValue();
		if ("".equals(savePath)) {
			showMessage(R.string.input_path);
			return;
		}
		if ("".equals(fileName)) {
			showMessage(R.string.input_fileName);
			return;
		}
		saveData.getSaveDataSettings()
				.setSaveFile(new File(savePath), fileName)
				.setPointName(txtPointName.getRawValue());
		saveData.startWrite(new RawDataStream.Callback() {
			@Override
			public void onError(int typeCode) {
				if (typeCode == -1) {
					showMessage(R.string.file_exists);
				} else {
					showMessage(R.string.save_data_failed);
				}
			}
		});
	}

	/**
	 * 按记录状态显示按钮文字, 记录中不可修改参数
	 */
	private void displayStatus() {
		boolean running = saveData.isRunning();
		btnControl.setText(running ? R.string.end_save : R.string.start_save);
		txtPointName.setEnabled(!running);
		txtFileName.setEnabled(!running);
		txtSavePath.setEnabled(!running);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CHOOSE_DIR_CODE && data != null) {
			txtSavePath.setRawValue(data.getStringExtra(FileManageActivity.CHOOSE_PATH_KEY));
		}
	}

	@Override
	public void onReceiverDisconnected() {
		super.onReceiverDisconnected();
		saveData.stopWrite();
		displayStatus();
	}

	@Override
	public int getTitle() {
		return R.string.debug_data;
	}
}
