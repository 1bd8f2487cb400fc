/*
 * Returns a new scanner per call: dex-based on Android, directory-based elsewhere.
 */
package com.AltaRex.framework.util;

import cn.altarex.framework.runtime.OSWrapper;

public class ClassScannerFactory {
    public static ClassScanner getScanner(){
        return OSWrapper.isAndroidOS() ? new AndroidClassScanner() : new ClassScanner();
    }
}
