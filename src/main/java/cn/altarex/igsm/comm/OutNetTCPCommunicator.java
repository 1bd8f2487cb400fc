/*
 * Opens and closes the PDA's TCP caster connection through PDA network actions, using protocol 3.
 * It judges the link by the device service's TCP state and its failure code.
 */
package cn.altarex.igsm.comm;

import cn.altarex.igsm.entity.Protocol;
import cn.altarex.igsm.service.DeviceService;
import cn.altarex.igsm.web.Action;
import cn.altarex.igsm.web.PDANetAction;

import java.util.Map;

public class OutNetTCPCommunicator extends OutNetCommunicator {

    public OutNetTCPCommunicator(long millisInFuture, long countDownInterval) {
        this(new Protocol(3, null), millisInFuture, countDownInterval);
    }

    private OutNetTCPCommunicator(Protocol protocol, long millisInFuture, long countDownInterval) {
        super(protocol, millisInFuture, countDownInterval);
    }

    @Override
    protected boolean isSucceed(int status) {
        // Every status counts as success, so a decoded close reply reports its status and then
        // onSucceed.
        return true;
    }

    @Override
    public boolean connected() {
        return DeviceService.isPDATCPConnected();
    }

    @Override
    protected void onDecodeConnectCallback(ExecuteCallback callback, String resultData) {
        if (resultData == null || "".equals(resultData)) {
            callback.onError(ErrorCode.UNKNOW_ERROR);
        } else {
            // Only a reply that parses as true, ignoring case, is accepted and starts the polling;
            // any other text fails with the unknown-error code.
            boolean result = Boolean.parseBoolean(resultData);
            if (result) {
                callback.onSucceed();
            } else {
                callback.onError(ErrorCode.UNKNOW_ERROR);
            }
        }
    }

    @Override
    protected int onErrorCode() {
        return DeviceService.getPDATCPConnectedFailedCode();
    }

    @Override
    public Action getConnectAction(Map<String, Object> params) {
        return new PDANetAction("connectPDATCPCaster", params);
    }

    @Override
    protected Action getCloseAction() {
        // The close request carries no parameters.
        return new PDANetAction("closePDATCPClient", null);
    }

}
