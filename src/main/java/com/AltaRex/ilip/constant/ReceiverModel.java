/*
 * Integer codes for the receiver's operating mode: base station or rover.
 */
package com.AltaRex.ilip.constant;

public interface ReceiverModel {
    // 基站
    public final static int MODEL_BASE = 0;
    // 流动站
    public final static int MODEL_ROVER = 1;
}
