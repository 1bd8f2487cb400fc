/*
 * Negative error codes for failures when setting an adjustment base station.
 */
package com.AltaRex.ilip.gisbook.results;

public interface BaseStationErrorCode {

    //设置平差基站时，没有设置好平差
    int ERROR_FIX_BASE_NOT_ADJUST_BASE = -11;
    //设置平差基站时，没有切换成自动解
    int ERROR_FIX_BASE_NOT_CHANGE_TO_AUTO = -10;
}
