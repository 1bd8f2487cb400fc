/*
 * Fallback error code used when no more specific failure code is available.
 */
package cn.altarex.igsm.comm;

public interface ErrorCode {

    public static final int UNKNOW_ERROR = -9999;
}
