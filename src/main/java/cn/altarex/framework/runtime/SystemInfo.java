package cn.altarex.framework.runtime;

/**
 * Thin wrappers over System.getProperty, and each returns null when the property is unset.
 */
public class SystemInfo {

	/**
	 * @return 运行时环境名称
	 */
	public static String getRuntimeName() {
		return getProperty("java.runtime.name");
	}

	/**
	 * @return 操作系统架构
	 */
	public static String getArch() {
		return getProperty("os.arch");
	}

	/**
	 * @return 操作系统名称
	 */
	public static String getOSName() {
		return getProperty("os.name");
	}

	/**
	 * 获取属性值
	 * @param key 属性key
	 * @return key对应的属性
	 */
	private static String getProperty(String key) {
		return System.getProperty(key);
	}
}
