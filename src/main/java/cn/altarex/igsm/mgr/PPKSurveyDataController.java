package cn.altarex.igsm.mgr;

import cn.altarex.igsm.Receiver;
import cn.altarex.igsm.mgr.savedata.SaveDataController;
import cn.altarex.igsm.mgr.savedata.StaticSurveyDataController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 功  能：PPK采集控制中心
 */
public class PPKSurveyDataController extends SaveDataController {

	private static PPKSurveyDataController instance;

	private PPKSurveyDataController() {
	}

	public static PPKSurveyDataController getInstance() {
		if (instance == null)
			instance = new PPKSurveyDataController();
		return instance;
	}

	@Override
	protected boolean onBeforeStartWrite(RawDataStream.Callback callback) {
		boolean ret = false;
		// While a static survey is running this collection must not start: the caller gets
		// MUTI_SAVE and false is returned, so nothing is registered.
		if (StaticSurveyDataController.getInstance().isRunning()) {//静态采集时禁止其他采集
			onCallback(callback, RawDataStream.Callback.MUTI_SAVE);
		} else {
			try {
				File file = getSaveDataSettings().getSaveFile();
				boolean exist = file.exists();
				if (!exist) {
					if (!file.getParentFile().exists())
						file.getParentFile().mkdirs();
					file.createNewFile();
				}
				// The file is opened in append mode, so restarting on an existing file keeps the
				// data already in it.
				fos = new FileOutputStream(file, true);
				// 文件不存在或为空时写入文件头
				if (!exist || file.length() == 0) {
					StringBuilder sb = getFileHeader(getSaveDataSettings().getPointName());
					write(sb.toString().getBytes());
				}
				// Recording is requested from the receiver only after the local file is open. An
				// IOException before this point reaches the callback as UNKNOWN_ERROR and no
				// command is sent.
				ReceiverManager.sendRecordMessage(getSaveDataSettings().getMessageInterval());
				ReceiverManager.sendReceiverStatic(Receiver.Status.ON);
				ret = true;
			} catch (IOException e) {
				onCallback(callback, RawDataStream.Callback.UNKNOWN_ERROR);
			}
		}
		return ret;
	}

	public boolean changePPKFile(File file, RawDataStream.Callback callback) {
		// The initialized flag is updated from the file size even when nothing is running; only a
		// running writer is stopped, pointed at the new file and restarted. False when the restart
		// is refused; the callback has the reason.
		PPKManager.setInitialized(file.exists() && file.length() > 300);
		if (isRunning()) {
			stopWrite();
			getSaveDataSettings().setSaveFile(file);
			return startWrite(callback);
		}
		return true;
	}

	@Override
	protected void onStoppedWrite() {
		super.onStoppedWrite();
		ReceiverManager.sendUnrecordMessage();
		ReceiverManager.sendReceiverStatic(Receiver.Status.OFF);
	}
}
