/*
 * Holds the output file, recording interval and point name that the save-data controllers read
 * when starting. Setters return this so calls can be chained.
 */
package cn.altarex.igsm.mgr.savedata;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * @Description: 保存文件设置
 */
public class SaveDataSettings {
	public static final String SUFFIX_CNB = ".cnb";

	private File saveFile;
	private double messageInterval;
	private String pointName;

	public SaveDataSettings() {
	}

	public SaveDataSettings setSaveFile(File path, String fileName) {
		// The check is case-sensitive: "pt1" becomes "pt1.cnb", but "pt1.CNB" becomes
		// "pt1.CNB.cnb".
		if (!fileName.endsWith(SUFFIX_CNB)) {
			fileName += SUFFIX_CNB;
		}

		setSaveFile(new File(path, fileName));

		return this;
	}

	public SaveDataSettings setSaveFile(File saveFile) {
		this.saveFile = saveFile;

		return this;
	}

	public SaveDataSettings setMessageInterval(double messageInterval) {
		this.messageInterval = messageInterval;

		return this;
	}

	public SaveDataSettings setPointName(String pointName) {
		this.pointName = pointName;

		return this;
	}

	public File getSaveFile() {
		return saveFile;
	}

	public double getMessageInterval() {
		return messageInterval;
	}

	public String getPointName() {
		return pointName;
	}


	/**
	 * Returns a yyyyMMdd_HHmmss timestamp without a suffix; passing it through setSaveFile(File,
	 * String) adds .cnb.
	 */
	public String getDefaultFileName() {
		return new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
	}
}
