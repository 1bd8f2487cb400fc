/*
 * Mutable description of one receiver log output: whether it is used, its name and its sampling
 * rate.
 */
package cn.altarex.receiver;

import java.util.Locale;

/**
 * 接收机log消息
 */

public class ReceiverLog {
    /**是否使用适用*/
    private boolean use;
    /**log名称*/
    private String log;
    /**采样率*/
    private float sampling;

    public ReceiverLog(){}

    /**
     * 构造函数
     * @param use 是否使用
     * @param log log信息
     * @param sampling 采样率
     */
    public ReceiverLog(boolean use, String log, float sampling) {
        // The constructor stores the name upper-cased and keeps null as null, while setLog stores
        // the name unchanged.
        this.log = log!=null ? log.toUpperCase(Locale.ROOT):log;
        this.sampling = sampling;
        this.use = use;
    }

    public String getLog() {
        return log;
    }

    public void setLog(String log) {
        this.log = log;
    }

    public float getSampling() {
        return sampling;
    }

    public void setSampling(float sampling) {
        this.sampling = sampling;
    }

    public boolean isUse() {
        return use;
    }

    public void setUse(boolean use) {
        this.use = use;
    }

}
