/*
 * Holds process-wide static state for PPK recording: an accumulated element count, initialization
 * and initial-point flags, and the name of the file data is saved under. startPPKSaveDataChanel
 * starts the PPKSurveyDataController writing to that file in the PPK data folder, so the file name
 * needs to be set before it is called. closePPKFunction sends the unrecord message through
 * ReceiverManager.
 */
package cn.altarex.igsm.mgr;

import android.content.Context;

import cn.altarex.igsm.config.TemporaryCache;
import cn.altarex.igsm.mgr.savedata.SaveDataSettings;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class PPKManager {
	/**
	 * PPK累计元素数量
	 */
	private static int totalElementCount = 0;
	private static boolean sIniting = false;
	private static boolean sInitialized = false;
	private static boolean sSurveyedInitPoint = false;
	/**
	 * 当前PPK保存时的文件名
	 */
	private static String currentPPKFileName;
	
	private static final SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
	
	public static int getTotalElementCount() {
		return totalElementCount;
	}

	public static void plusElementCount(int singleElementCount) {
		totalElementCount += singleElementCount;
	}

	public static void clearElementCount() {
		totalElementCount = 0;
	}

	public static boolean startPPKSaveDataChanel(RawDataStream.Callback callback) {
		PPKSurveyDataController ppkSurveyDataController = PPKSurveyDataController.getInstance();
		boolean startWrite = true;
		// A controller that is already running is left as it is, and true is returned without
		// changing its file or interval.
		if (!ppkSurveyDataController.isRunning()) {
			SaveDataSettings settings = ppkSurveyDataController.getSaveDataSettings();
			// Sets the target file and a message interval of 1.0 before starting; the result of
			// startWrite is returned unchanged.
			settings.setSaveFile(TemporaryCache.PPK_DATA_PATH, getCurrentPPKFileName()).setMessageInterval(1.0);
			startWrite = ppkSurveyDataController.startWrite(callback);
		}
		return startWrite;
	}

	public static void closePPKFunction(Context c) {
		ReceiverManager.sendUnrecordMessage();
	}

	public static String getCurrentPPKFileName() {
		return currentPPKFileName;
	}

	public static void setCurrentPPKFileName(String currentPPKFileName) {
		PPKManager.currentPPKFileName = currentPPKFileName;
	}
	
	public static File getCurrentPPKFile() {
		// Joins the PPK folder path and the current name with "/", so setCurrentPPKFileName must
		// be called first.
		return new File(TemporaryCache.PPK_DATA_PATH.getPath() + "/" + getCurrentPPKFileName());
	}
	
	public static StringBuffer getDefaultPPKFileName() {
		// Formats the current date as yyyyMMdd, eight digits. It is returned as a StringBuffer so
		// callers can append to it.
		return new StringBuffer(sdf.format(new Date()));
	}

	public static boolean isIniting() {
		return sIniting;
	}

	public static void setIniting(boolean initing) {
		sIniting = initing;
	}

	public static boolean isInitialized() {
		return sInitialized;
	}

	public static void setInitialized(boolean initialized) {
		sInitialized = initialized;
	}

	public static boolean isSurveyedInitPoint() {
		return sSurveyedInitPoint;
	}

	public static void setSurveyedInitPoint(boolean surveyedInitPoint) {
		sSurveyedInitPoint = surveyedInitPoint;
	}
}
