package com.AltaRex.ilip.gisbook;

import com.AltaRex.framework.util.DynamicClassLoadUtil;

/**
 * The static block loads InitAltarexGISBook, so LoadSOs is bound before its first call.
 */
public class InitAltaRexGisBookDll {
	static {
		// 加载动态库
		DynamicClassLoadUtil.loadNativeLibrary("InitAltarexGISBook");
	}

	/**
	 * 加载动态库
	 * @param fileDirectory
	 *            动态库所在目录
	 */
	public static native boolean LoadSOs(String fileDirectory);
}
