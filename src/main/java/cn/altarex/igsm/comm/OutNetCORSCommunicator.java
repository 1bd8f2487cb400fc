/*
 * Opens and closes the PDA's CORS connection through the CORS setting action, using protocol 2. It
 * judges the link by the device service's CORS state and its failure code.
 */
package cn.altarex.igsm.comm;

import cn.altarex.igsm.entity.Protocol;
import cn.altarex.igsm.service.DeviceService;
import cn.altarex.igsm.web.Action;
import cn.altarex.igsm.web.CorsSettingAction;

import java.util.Map;

public class OutNetCORSCommunicator extends OutNetCommunicator {

    public OutNetCORSCommunicator(long millisInFuture, long countDownInterval) {
        this(new Protocol(2, null), millisInFuture, countDownInterval);
    }

    private OutNetCORSCommunicator(Protocol protocol, long millisInFuture, long countDownInterval) {
        super(protocol, millisInFuture, countDownInterval);
    }

    @Override
    public boolean connected() {
        return DeviceService.isPDACORSConnected();
    }

    @Override
    protected int onErrorCode() {
        return DeviceService.getPDACORSConnectedFailedCode();
    }

    @Override
    protected boolean isSucceed(int status) {
        // Returns false for every status, so a decoded close reply always reports its status and
        // then the CORS failure code through onError.
        return false;
    }

    @Override
    protected void onDecodeConnectCallback(ExecuteCallback callback, String resultData) {
        if (resultData == null || "".equals(resultData)) {
            callback.onError(ErrorCode.UNKNOW_ERROR);
        } else {
            // The reply is plain text, and only "true" in any case counts as accepted and starts
            // the polling; any other text fails with the unknown-error code.
            boolean result = Boolean.parseBoolean(resultData);
            if (result) {
                callback.onSucceed();
            } else {
                callback.onError(ErrorCode.UNKNOW_ERROR);
            }
        }
    }

    @Override
    protected void onDecodeCloseCallback(ExecuteCallback callback, String resultData) {
        // Keeps the inherited JSON status decoding unchanged.
        super.onDecodeCloseCallback(callback, resultData);
    }

    @Override
    public Action getConnectAction(Map<String, Object> params) {
        // The caller's params go into the action as given.
        return new CorsSettingAction("connectCors", params);
    }

    @Override
    protected Action getCloseAction() {
        return new CorsSettingAction("disconnectCors");
    }
}
