/*
 * PDA TCP client operations delegated to AltaRexGisBookDll native calls. It follows the same
 * pattern as the NTRIP implementation, including the shared differential-data client set-up before
 * connecting.
 */
package cn.altarex.pdanet;

import cn.altarex.entity.ResultData;

import com.AltaRex.ilip.constant.CPlusJSONConstants;
import com.AltaRex.ilip.gisbook.AltaRexGisBookDll;
import com.alibaba.fastjson.JSON;

/**
 * PDA TCP客户端实现
 */
public class PDATCPClientManageImpl implements PDATCPClientManage,CPlusJSONConstants.NtripClientStatus{

    @Override
    public boolean connectPDATCPCaster(String casterIp, int casterPort) throws Exception {
        boolean clientInitialized = DiffDataClientInitializer.getInitializer().initSendDiffDataClient();
        // A failed set-up returns false before any connection attempt.
        if (!clientInitialized) return false;

        // The caster connection outcome is not checked; true only means the call was made.
        AltaRexGisBookDll.ConnectPDATCPCaster(casterIp, casterPort);
        return true;
    }

    @Override
    public String checkPDATCPClientStatus() {
        return AltaRexGisBookDll.CheckPDATCPClientStatus();
    }

    @Override
    public int getTCPClientStatus() {
        String res = checkPDATCPClientStatus();
        // Null or empty status text maps to 0; otherwise the status field of the parsed ResultData
        // is returned.
        return (res != null && !"".equals(res)) ? JSON.parseObject(res, ResultData.class).getStatus() : 0;
    }

    @Override
    public void closePDATCPClient() {
        AltaRexGisBookDll.ClosePDATCPClient();
    }
}
