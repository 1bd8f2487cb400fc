package cn.altarex.framework.runtime;

import java.util.Locale;

public class OSWrapper {

	public final static String OS_WINDOWS = "Windows";
	public final static String OS_LINUX = "Linux";
	public final static String OS_MAC = "Mac";

	/**
	 * 返回已支持的os
	 *
	 * @return 若当前系统为windows系统，则返回值有{@link #OS_WINDOWS}表示
	 *         若当前系统为Linux系统，则返回值由{@link #OS_LINUX}表示
	 *         若当前操作系统为Mac系统，则返回值有{@link #OS_MAC}表示
	 *         若当前系统不是以上系统之一，则执行{@link SystemInfo#getOSName()}
	 *         并去除非单词字符。例，获取?AIX?时，去除?字符，返回AIX
	 */
	public static String getWrappedOSName() {
		String propOSName = SystemInfo.getOSName();
		// The order matters: Windows, then Mac, then Linux. contains is case-sensitive, so other
		// names are only stripped, e.g. "AIX 7" gives "AIX7". A null os.name throws.
		return propOSName.contains(OS_WINDOWS) ? OS_WINDOWS :
				propOSName.contains(OS_MAC) ? OS_MAC :
						propOSName.contains(OS_LINUX) ? OS_LINUX :
								propOSName.replaceAll("\\W", "");
	}

	/**
	 * 返回是否android系统
	 *
	 * @return 当前系统是android系统，返回true。否则，返回false。
	 * @see SystemInfo#getRuntimeName()
	 */
	public static boolean isAndroidOS() {
		// The null check guards the second call. Locale.ENGLISH keeps the uppercasing independent
		// of the device locale.
		return SystemInfo.getRuntimeName() != null &&
				SystemInfo.getRuntimeName().toUpperCase(Locale.ENGLISH).contains("ANDROID");
	}

	/**
	 * 返回是否windows系统
	 *
	 * @return 当前系统是windows系统，返回true。否则，返回false。
	 * @see #getWrappedOSName()
	 */
	public static boolean isWindowsOS() {
		return getWrappedOSName().equals(OS_WINDOWS);
	}

	/**
	 * 返回是否Linux系统
	 *
	 * @return 当前系统是Linux系统，返回true。否则，返回false。
	 * @see #getWrappedOSName()
	 */
	public static boolean isLinuxOS() {
		return getWrappedOSName().equals(OS_LINUX);
	}

	/**
	 * 替换参数中的非单词字符
	 *
	 * @param value 包含非单词字符的字符串
	 * @return 无非单词字符的字符串
	 */
	public static String replaceNotWordChars(String value) {
		// \W removes everything except letters, digits and underscore, e.g. "ppc-64" becomes
		// "ppc64". Null passes through as null.
		return value == null ? null : value.replaceAll("\\W", "");
	}

	/**
	 * 架构常量
	 */
	public interface ARCH {
		/**
		 * ARMV8架构
		 */
		String AARCH64 = "aarch64";

		/**
		 * ARMV7架构
		 */
		String ARMV7L = "armv7l";

		String ARMV8L = "armv8l";
	}
}
