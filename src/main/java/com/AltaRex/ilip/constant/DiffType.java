package com.AltaRex.ilip.constant;

/**
 * The codes are not contiguous (0–4, then 9, 10, 20), so compare against the constants rather than
 * a range.
 */
public interface DiffType {
    // 无效解
    public final static int INVALID = 0;
    // 单点解
    public final static int SINGLE = 1;
    // 差分解
    public final static int DIFF = 2;
    // 浮点解
    public final static int FLOAT = 3;
    // 固点解
    public final static int FIXED = 4;
    // 基站解
    public final static int BASE = 10;
    // 没有 Rover
    public final static int NONE = 20;
    // 联网，但是没有结果
    public final static int NOT_FIXED = 9;

}
