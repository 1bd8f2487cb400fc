/*
 * Drives remote service 1 through the shared service-control action. The switch-on request also
 * carries the stored Bluetooth name and the receiver mode. The link counts as up once the device
 * service reports Bluetooth connected.
 */
package cn.altarex.igsm.comm;

import cn.altarex.igsm.Receiver;
import cn.altarex.igsm.service.DeviceService;
import cn.altarex.igsm.web.Action;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;

public class BluetoothController extends RemoteServiceController {

    String btName;

    public BluetoothController(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }

    @Override
    public boolean connected() {
        return DeviceService.isBTConnected();
    }

    public String getBluetoothName() {
        return btName;
    }

    public void setBluetoothName(String btName) {
        this.btName = btName;
    }

    @Override
    public Action getConnectAction(Map<String, Object> params) {
        JSONObject paramsObj = getServiceParams(Receiver.Status.ON);
        paramsObj.put("bluetooth_name", this.btName);
        // Sends 1 when the receiver is a rover and 0 otherwise, and the params argument is not
        // used, so the name must be set before connect is called.
        paramsObj.put("receiver_model", Receiver.isRover()? 1 : 0);
        return getServiceAction(paramsObj);
    }

    @Override
    protected int getServiceId() {
        return 1;
    }
}
