/*
 * Base for links that are opened and closed by sending an HTTP action and then waiting for the
 * device to report the link up. connect sends the subclass's connect action and hands the reply to
 * the decode hooks. On a decoded success it starts a countdown that polls connected() until it
 * turns true or time runs out, and progress, success and errors all reach the caller's
 * ExecuteCallback. close sends the close action and decodes the reply only when a callback is
 * given.
 */
package cn.altarex.igsm.comm;

import cn.altarex.igsm.http.ExecuteResultCallBack;
import cn.altarex.igsm.http.HttpUtil;
import android.os.CountDownTimer;
import cn.altarex.igsm.web.Action;

import java.util.Map;

public abstract class NetCommunicator {

    /**
     * Total wait and polling interval for the post-connect countdown, in milliseconds as
     * CountDownTimer takes them, shared by every countdown this object starts.
     */
    long millisInFuture, countDownInterval;

    public NetCommunicator(long millisInFuture, long countDownInterval) {
        this.millisInFuture = millisInFuture;
        this.countDownInterval = countDownInterval;
    }

    public void connect(Map<String, Object> params, final ExecuteCallback callback) {
        HttpUtil.request(getConnectAction(params), new ExecuteResultCallBack() {

            @Override
            public void onResult(String data) {
                connectCallback(callback, data);
            }
        });
    }

    public void connect(ExecuteCallback callback) {
        connect(null, callback);
    }

    /**
     * Wraps the caller's callback so that a decoded success does not reach the caller directly: it
     * first starts the polling timer, while status and errors pass straight through.
     */
    private void connectCallback(final ExecuteCallback callback, String resultData) {
        decodeConnectCallback(new ExecuteCallback() {

            @Override
            public void onStatus(int status) {
                callback.onStatus(status);
            }

            @Override
            public void onSucceed() {
                // 开启计时器
                CountDownTimer timer = new CountDownTimer(millisInFuture, countDownInterval) {

                    @Override
                    public void onTick(long millisUntilFinished) {

                        // Reports progress on each tick, and connected() here is the
                        // communicator's own check; with 5000 and 1000 the link is checked about
                        // once a second for five seconds.
                        callback.onTick(millisInFuture, millisUntilFinished);
                        // 判断成功
                        if (connected()) { //  打开成功
                            cancel();// 取消定时器
                            callback.onSucceed();// 回调成功信息
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (!connected()) {
                            // 连接出错
                            int i = getErrorCode();

                            // Resolves to the enclosing wrapper's onError, since CountDownTimer
                            // has none, which forwards the subclass failure code to the caller.
                            onError(i);
                        } else {
                            // The link came up after the last tick, so success is still reported
                            // at the end.
                            callback.onSucceed();// 回调成功信息
                        }
                    }
                };
                timer.start();// 启动计时器
            }

            @Override
            public void onError(int code) {
                callback.onError(code);
            }

            @Override
            public void onTick(long millisInFuture, long millisUntilFinished) {
            }
        }, resultData);
    }

    private int getErrorCode() {
        return onErrorCode();
    }

    public void close() {
        close(null);
    }

    /**
     * With a null callback the request is still sent but its reply is dropped.
     */
    public void close(final ExecuteCallback callback) {
        HttpUtil.request(getCloseAction(), new ExecuteResultCallBack() {

            @Override
            public void onResult(String data) {
                if (callback != null) {
                    decodeCloseCallback(callback, data);
                }
            }
        });
    }

    protected void decodeCloseCallback(ExecuteCallback callback, String resultData) {
        if (resultData == null || "".equals(resultData)) {
            // An empty close reply reports code 0, while an empty connect reply asks the subclass
            // for its failure code.
            callback.onError(0);
        } else {
            onDecodeCloseCallback(callback, resultData);
        }
    }

    protected void decodeConnectCallback(ExecuteCallback callback, String resultData) {
        if (resultData == null || "".equals(resultData)) {
            callback.onError(getErrorCode());
        } else {
            onDecodeConnectCallback(callback, resultData);
        }
    }

    public abstract boolean connected(); // 连接成功

    protected abstract Action getCloseAction();

    public abstract Action getConnectAction(Map<String, Object> params);

    protected abstract void onDecodeCloseCallback(ExecuteCallback callback, String resultData);

    protected abstract void onDecodeConnectCallback(ExecuteCallback callback, String resultData);

    protected abstract int onErrorCode(); // 连接错误码

    public static interface ExecuteCallback {

        public void onStatus(int status);

        public void onSucceed();

        public void onTick(long millisInFuture, long millisUntilFinished);

        public void onError(int code);
    }
}
