/*
 * Base for outbound network links that depend on the differential channel. connect first makes
 * sure that channel is up, bringing it up if needed, and only then runs the normal send, decode
 * and poll connect. It also holds the link's protocol and decodes close replies as JSON status
 * results.
 */
package cn.altarex.igsm.comm;

import cn.altarex.entity.ResultData;
import cn.altarex.igsm.entity.Protocol;
import cn.altarex.igsm.util.JSONUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;

public abstract class OutNetCommunicator extends NetCommunicator {

    private DiffChannelController diffChannelController;
    private Protocol protocol;

    public OutNetCommunicator(Protocol protocol, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        // Fixed five-second wait, polled each second, for the differential channel, separate from
        // this link's own timing.
        this.diffChannelController = new DiffChannelController(5000, 1000);
        this.protocol = protocol;
    }

    public Protocol getProtocol() {
        return protocol;
    }

    @Override
    protected void onDecodeConnectCallback(ExecuteCallback callback, String resultData) {
    }

    @Override
    protected void onDecodeCloseCallback(ExecuteCallback callback, String resultData) {
        // decode protocol
        JSONObject resObj = JSONUtil.parseObject(resultData);
        ResultData res = JSON.toJavaObject(resObj, ResultData.class);
        // Status is reported before success or error, and which of the two follows is left to the
        // subclass's isSucceed.
        callback.onStatus(res.getStatus());
        if (isSucceed(res.getStatus())) {
            callback.onSucceed();
        } else {
            callback.onError(onErrorCode());
        }
    }

    @Override
    public void connect(final Map<String, Object> params, final ExecuteCallback callback) {
        if (!diffChannelController.connected()) {
            diffChannelController.connect(null, new ExecuteCallback() {

                @Override
                public void onStatus(int status) {
                    callback.onStatus(status);
                }

                @Override
                public void onSucceed() {
                    // Re-enters this method, so the channel state is checked again before the link
                    // itself is connected; the channel's timer ticks are not forwarded.
                    connect(params, callback);
                }

                @Override
                public void onError(int code) {
                    callback.onError(code);
                }

                @Override
                public void onTick(long millisInFuture, long millisUntilFinished) {
                }
            });
        } else {
            super.connect(params, callback);
        }

    }

    protected abstract boolean isSucceed(int status);

}
