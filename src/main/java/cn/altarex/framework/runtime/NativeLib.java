/*
 * Builds the relative directory that holds native libraries from the OS name given by OSWrapper
 * and an architecture name. The architecture step can declare NotSupportArchException, which is
 * passed on to callers of getNativeLibRelativePath.
 */
package cn.altarex.framework.runtime;

import java.io.File;
import java.util.Locale;

public class NativeLib {


    /**
     * 非支持架构
     */
    public static class NotSupportArchException extends java.lang.Exception {
        public NotSupportArchException() {
            super();
        }

        public NotSupportArchException(String message) {
            super(message);
        }

        public NotSupportArchException(String message, Throwable cause) {
            super(message, cause);
        }

        public NotSupportArchException(Throwable cause) {
            super(cause);
        }

        public NotSupportArchException(String message,
                                       Throwable cause,
                                       boolean enableSuppression,
                                       boolean writableStackTrace) {
            super(message, cause, enableSuppression, writableStackTrace);
        }
    }

    /**
     * 获取相对路径
     * 相对路径由/native/os/arch组成，
     * <br/>
     * os由{@link OSWrapper#getWrappedOSName()}返回值表示
     * <br/>
     * arch由{@link OSWrapper.ARCH 其中一个架构}表示
     *
     * @return native lib的相对路径
     */
    public static String getNativeLibRelativePath() throws NotSupportArchException {
        // On Linux, with "/" as separator, this yields "/native/Linux/armv7l".
        return File.separator + "native" + File.separator
                + OSWrapper.getWrappedOSName() + File.separator
                + getSupportedArch(getWrappedArchName());
    }

    private static String getWrappedArchName() {
        // Strips non-word characters from os.arch, so "x86-64" becomes "x8664", while underscores
        // are kept.
        return OSWrapper.replaceNotWordChars(SystemInfo.getArch());
    }

    /**
     * 返回项目已支持的架构
     *
     * @param arch 系统架构
     * @return 已支持的架构之一 {@link OSWrapper.ARCH}
     */
    private static String getSupportedArch(String arch) throws NotSupportArchException {
        arch = getWrappedArchName().toLowerCase(Locale.ROOT);

         // The detected architecture does not affect the result: armv7l is returned for every
         // system.
         return "armv7l";
    }
}
