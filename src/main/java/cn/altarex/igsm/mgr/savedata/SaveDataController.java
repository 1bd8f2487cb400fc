/*
 * Base for controllers that stream receiver bytes into a file. A subclass opens fos in its start
 * hook and writes a text header. write appends each chunk, and onStoppedWrite closes the stream
 * and hands the file to the media scanner. Path, point name and interval come from this instance's
 * SaveDataSettings.
 */
package cn.altarex.igsm.mgr.savedata;

import android.media.MediaScannerConnection;

import cn.altarex.igsm.Receiver;
import cn.altarex.igsm.SMApplication;
import cn.altarex.igsm.config.TemporaryCache;
import cn.altarex.igsm.mgr.RawDataStream;
import cn.altarex.util.NumberFormatUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * @Description: 数据保存控制器
 */
public abstract class SaveDataController extends RawDataStream {
	private SaveDataSettings saveDataSettings;
	protected FileOutputStream fos;

	public SaveDataController() {
		saveDataSettings = new SaveDataSettings();
	}

	public SaveDataSettings getSaveDataSettings() {
		return saveDataSettings;
	}

	protected StringBuilder getFileHeader(String markerName) {
		return getFileHeader(markerName, "COMPASS COLLECTED DATA FILE");
	}

	/**
	 * Builds CRLF-terminated lines: the description, a fixed version line, receiver serial,
	 * today's date as yyyy/MM/dd, model, marker name and antenna height. If reading the antenna
	 * height throws, the AntHigh value stays empty and the header is still built.
	 */
	protected StringBuilder getFileHeader(String markerName, String fileDesc) {
		Date nowDate = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");


		String antHeight = "";
		try {
			antHeight = NumberFormatUtil.formatNormalDouble(TemporaryCache.getInstance().getAntennaSetting().getHeight());
		} catch (Exception e) {
			e.printStackTrace();
		}

		StringBuilder sb = new StringBuilder();
		sb.append(fileDesc).append("\r\n")
				.append("ver 55.0\r\n")
				.append("ReceiverID:" + Receiver.getReceiverSN() + "\r\n")
				.append("Date:" + sdf.format(nowDate) + "\r\n")
				.append("Model:" + Receiver.getReceiverType() + "\r\n")
				.append("MarkerName:" + markerName + "\r\n")
				.append("AntHigh:" + antHeight + "\r\n");

		return sb;
	}

	@Override
	public void write(byte[] data) {
		// Silently drops data while no file is open. Each chunk is flushed immediately, and I/O
		// errors are only logged.
		if (fos != null) {
			try {
				fos.write(data);
				fos.flush();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onStoppedWrite() {
		if (fos != null) {
			try {
				fos.flush();
				// fos is reset to null only when close succeeds. The media scan request runs
				// whenever a stream was open, even if closing failed.
				fos.close();

				fos = null;
			} catch (IOException e) {
				e.printStackTrace();
			}

			File targetFile = getSaveDataSettings().getSaveFile();
			if (targetFile != null) {
				MediaScannerConnection.scanFile(SMApplication.getInstance(), new String[]{targetFile.getPath()}, null, null);
			}
		}
	}
}
