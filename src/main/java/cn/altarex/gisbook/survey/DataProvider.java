/*
 * Base of the survey data sources that ExecutorService drives. start runs the onStartBefore hook
 * and then onStart, after which the service takes the loader and stop condition and loops, passing
 * each loaded string to onData. onData forwards non-null strings to the registered listener, and
 * stop only calls onStopped.
 */
package cn.altarex.gisbook.survey;

import com.alibaba.fastjson.JSONObject;

/**
 * 采点控制器:采集到的结果通过{@link #onData(String)}方法传递给接收器,
 * {@linkplain #setDataListener(DataListener) DataListener}
 */
public abstract class DataProvider {

    public interface DataListener {
        void onDataChanged(String data);
    }

    public interface DataLoader {
        /**
         * 基础数据加载
         *
         * @return json数据
         */
        String loadData();
    }

    public interface StopExecuteCondition {
        /**
         * 停止采点控制条件
         *
         * @param data 数据
         * @return 是停止条件则返回true, 否则false
         */
        boolean getStopCondition(String data);
    }

    protected DataListener dataListener;

    public void setDataListener(DataListener listener) {
        dataListener = listener;
    }

    public void start() {
        onStartBefore();
        onStart();
    }

    protected void onStartBefore() {

    }

    public void stop() {
        onStopped();
    }

    protected abstract DataLoader getDataLoader();

    protected abstract StopExecuteCondition getStopCondition();

    protected abstract void onStart();

    protected abstract void onStopped();

    /**
     * Null results from the loader are dropped here, so the listener only sees real data; with no
     * listener set, data is discarded.
     */
    protected void onData(String data) {
        if (dataListener != null && data != null) {
            dataListener.onDataChanged(data);
        }
    }

    private JSONObject startParamsObj;

    public JSONObject getStartParamsObj() {
        return startParamsObj;
    }

    public void setStartParamsObj(JSONObject startParamsObj) {
        this.startParamsObj = startParamsObj;
    }

}
