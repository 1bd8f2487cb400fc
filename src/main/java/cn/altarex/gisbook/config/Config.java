/*
 * Holds application-wide constants: the package name, database file names and paths, the default
 * antenna and the receiver expiry prompt. It also has two mutable static directories. getDataPath
 * builds DATA_DIRECTORY once, as the system parameter's data path under SDCARD, and later calls
 * return that cached File even if SDCARD changes.
 */
package cn.altarex.gisbook.config;

import com.AltaRex.ilip.gisbook.systemParam.SystemParamManageImpl;

import java.io.File;

public abstract class Config {

	public static final String APP_PACKAGE = "cn.altarex.igsm";

	/**
	 * Debug
	 */
	public static final boolean DEBUG = true;
	/**
	 * sdcard path
	 */
	public static File SDCARD;

    /**
     * 数据目录
     */
    public static File DATA_DIRECTORY;

	/**
	 * root directory
	 */
	public static final String ROOT_DIRECTORY = "/Sinognss/sm/system/";

	/**
	 * database copy name
	 */
	public static final String NEW_TASK_DATABASE_COPY = "TASK_COPY.db";

	/**
	 * system database name
	 */
	public static final String SYSTEM_DATABASE_NAME = "IGS.db";

	public static final String TASK_DATABASE_NAME = "TASK.db";
	/**
	 * task temp database name
	 */
	public static final String TEMP_TASK_DATABASE_NAME = "temp_task.db";

	/**
	 * database temp database name
	 */
	public static final String TEMP_DATABASE_NAME = "temp.db";

	/**
	 * database path
	 */

	public static final String DATABASE_DIRECTORY = "/Sinognss/sm/system/webapps/IGSM/db/";

	/**
	 * Resolves to /Sinognss/sm/system/webapps/IGSM/db/IGS.db; the directory constant already ends
	 * with a slash.
	 */
	public static final String SYSTEM_DATABASE_PATH = DATABASE_DIRECTORY + SYSTEM_DATABASE_NAME;

	public static final String TASK_DATABASE_PATH = DATABASE_DIRECTORY + TASK_DATABASE_NAME;

	/**
	 * 天线高之外别的默认值
	 */
	public static final String DEFAULT_ANTENNA = "T300(NGS)";

	/**
	 * format path
	 */
	public static String getPlatformPath(String path) {
		// Null or empty input gives null; otherwise each slash becomes the platform separator, so
		// "a/b" becomes "a\b" on Windows.
		if (path != null && !"".equals(path)) {
			return path.replace("/", File.separator);
		}
		return null;
	}

	/**
	 * 配置输出文件
	 */
	public static File getDataPath() throws Exception {
		// If the system parameter lookup throws, the exception propagates and the field stays
		// null, so the next call tries again.
		if(DATA_DIRECTORY == null) {
			DATA_DIRECTORY = new File(Config.SDCARD, new SystemParamManageImpl().getDataPath());
		}
		return DATA_DIRECTORY;
	}

	/*---------------- 接收机相关参数 --------------------*/
	/**
	 * 接受机到期提示的天数
	 */
	public static final int RECEIVER_FUNCTION_EXPIRED_DAY_PROMPT = 3;
}
