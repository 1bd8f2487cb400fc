/*
 * Opens a new raw-data capture file with a "Debug Raw Data" header and leaves the stream open for
 * the inherited write and close logic. The single instance is created lazily on first call,
 * without locking.
 */
package cn.altarex.igsm.mgr.savedata;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 保存原始数据控制器
 *
 */
public class OriginalDataController extends SaveDataController {
	private static OriginalDataController instance;

	private OriginalDataController() {
	}

	public static OriginalDataController getInstance() {
		if (instance == null) {
			instance = new OriginalDataController();
		}

		return instance;
	}

	/**
	 * Reports -1 and returns false if the file already exists, so an earlier capture is never
	 * overwritten. Reports -2 on any exception. Returns true only after the file is created and
	 * its header written.
	 */
	@Override
	protected boolean onBeforeStartWrite(Callback callback) {
		boolean result = false;

		try {
			File f = getSaveDataSettings().getSaveFile();
			if (f.exists()) {
				onCallback(callback, -1);
			} else {
				if (!f.getParentFile().exists()) {
					f.getParentFile().mkdirs();
				}

				f.createNewFile();
				fos = new FileOutputStream(f);

				StringBuilder header = getFileHeader(getSaveDataSettings().getPointName(), "Debug Raw Data");
				this.write(header.toString().getBytes());

				result = true;
			}
		} catch (Exception e) {
			onCallback(callback, -2);
		}

		return result;
	}
}
