package cn.altarex.igsm.activity.io;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import cn.altarex.igsm.R;
import cn.altarex.igsm.annotation.Connected;
import cn.altarex.igsm.base.BaseFragment;
import cn.altarex.igsm.config.TemporaryCache;
import cn.altarex.igsm.mgr.RawDataStream;
import cn.altarex.igsm.mgr.savedata.OriginalDataController;
import cn.altarex.igsm.widget.MyEditText;
import cn.altarex.igsm.widget.MyTextView;

import java.io.File;

/**
 * Debug data: records the receiver's raw stream into a file under the raw data folder, through
 * OriginalDataController (the debug-data counterpart of StaticSurveyActivity).
 */
@Connected
public class SaveOriginalDataFragment extends BaseFragment {
	private MyEditText txtFileName;
	private MyTextView txtSavePath;
	private Button btnControl;

	/** Process-wide singleton: a recording can outlive this screen, so the UI reads isRunning(). */
	private OriginalDataController saveData = OriginalDataController.getInstance();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		root = inflater.inflate(R.layout.frag_save_original_data, null);
		txtFileName = findViewById(R.id.file_name_txt);
		txtSavePath = findViewById(R.id.file_path_txt);
		btnControl = findViewById(R.id.btn_control);

		txtSavePath.setRawValue(TemporaryCache.RAW_DATA_PATH.getPath());
		File saveFile = saveData.getSaveDataSettings().getSaveFile();
		if (saveData.isRunning() && saveFile != null) {
			txtFileName.setRawValue(saveFile.getName());
			txtSavePath.setRawValue(saveFile.getParent());
		} else {
			txtFileName.setRawValue(saveData.getSaveDataSettings().getDefaultFileName());
		}

		btnControl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (saveData.isRunning()) {
					saveData.stopWrite();
				} else {
					startSave();
				}
				changeViews(saveData.isRunning());
			}
		});
		changeViews(saveData.isRunning());
		return root;
	}

	private void startSave() {
		String fileName = txtFileName.getText().toString().trim();
		if ("".equals(fileName)) {
			showMessage(R.string.input_fileName);
			return;
		}

		saveData.getSaveDataSettings()
				.setSaveFile(new File(txtSavePath.getRawValue()), fileName)
				.setPointName(fileName);
		saveData.startWrite(new RawDataStream.Callback() {
			@Override
			public void onError(int errorID) {
				if (errorID == FILE_EXIST) {
					showMessage(R.string.file_exists);
				}
			}
		});
	}

	/** The button label follows the running state; the fields are locked while recording. */
	private void changeViews(boolean running) {
		btnControl.setTag(running);
		btnControl.setText(running ? R.string.end_save : R.string.start_save);
		txtFileName.setEnabled(!running);
	}

	@Override
	public void onReceiverDisconnected() {
		super.onReceiverDisconnected();
		if (saveData.isRunning()) {
			saveData.stopWrite();
			changeViews(false);
		}
	}

	@Override
	public int getTitle() {
		return R.string.debug_data;
	}
}
