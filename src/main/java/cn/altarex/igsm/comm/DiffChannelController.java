/*
 * Switches remote service 3 on and off through the shared service-control action, and counts it as
 * connected when the device service reports the differential link up.
 */
package cn.altarex.igsm.comm;

import cn.altarex.igsm.service.DeviceService;

public class DiffChannelController extends RemoteServiceController {

    public DiffChannelController(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }

    @Override
    protected int getServiceId() {
        return 3;
    }

    @Override
    public boolean connected() {
        return DeviceService.isDifferConnected();
    }
}
