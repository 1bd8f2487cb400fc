/*
 * Switches remote service 2 on and off through the shared service-control action, and counts it as
 * connected when the device service reports simulated data running.
 */
package cn.altarex.igsm.comm;

import cn.altarex.igsm.service.DeviceService;

public class SimulatedDataController extends RemoteServiceController {

    public SimulatedDataController(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }

    @Override
    protected int getServiceId() {
        return 2;
    }

    @Override
    public boolean connected() {
        return DeviceService.isSimulatedDataConnected();
    }
}
