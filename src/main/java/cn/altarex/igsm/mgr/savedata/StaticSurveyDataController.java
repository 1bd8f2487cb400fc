/*
 * Starts and stops a static survey recording. Start is refused while the PPK survey controller is
 * running. Otherwise it creates the capture file with the default header, tells the receiver to
 * record at the configured interval, and switches static mode on. Stopping closes the file first,
 * then sends the two reverse receiver commands.
 */
package cn.altarex.igsm.mgr.savedata;

import cn.altarex.igsm.Receiver;
import cn.altarex.igsm.mgr.PPKSurveyDataController;
import cn.altarex.igsm.mgr.ReceiverManager;

import java.io.File;
import java.io.FileOutputStream;

/**
 * @Description: 静态采集数据控制器
 */
public class StaticSurveyDataController extends SaveDataController {
	private static StaticSurveyDataController instance;

	private StaticSurveyDataController() {
	}

	public static StaticSurveyDataController getInstance() {
		if (instance == null) {
			instance = new StaticSurveyDataController();
		}

		return instance;
	}

	@Override
	protected boolean onBeforeStartWrite(Callback callback) {
		boolean result = false;

		// Reports -3 here, -1 when the file already exists, and -2 on any exception. Receiver
		// commands go out only after the header has been written.
		if (PPKSurveyDataController.getInstance().isRunning()) {
			onCallback(callback, -3);
		} else {
			try {
				File saveFile = getSaveDataSettings().getSaveFile();
				if (saveFile.exists()) {
					onCallback(callback, -1);
				} else {
					if (!saveFile.getParentFile().exists()) {
						saveFile.getParentFile().mkdirs();
					}

					saveFile.createNewFile();
					fos = new FileOutputStream(saveFile);

					StringBuilder header = getFileHeader(getSaveDataSettings().getPointName());
					this.write(header.toString().getBytes());

					ReceiverManager.sendRecordMessage(getSaveDataSettings().getMessageInterval());
					ReceiverManager.sendReceiverStatic(Receiver.Status.ON);

					result = true;
				}
			} catch (Exception e) {
				onCallback(callback, -2);
			}
		}

		return result;
	}

	@Override
	protected void onStoppedWrite() {
		super.onStoppedWrite();

		ReceiverManager.sendUnrecordMessage();
		ReceiverManager.sendReceiverStatic(Receiver.Status.OFF);
	}
}
