/*
 * NTRIP client operations delegated to AltaRexGisBookDll native calls. Connecting first
 * initializes the shared differential-data client. The status methods read the native status as
 * JSON text, and the integer form parses its status field.
 */
package cn.altarex.pdanet;

import cn.altarex.entity.ResultData;

import com.AltaRex.ilip.constant.CPlusJSONConstants;
import com.AltaRex.ilip.gisbook.AltaRexGisBookDll;
import com.AltaRex.ilip.gisbook.altaRexUtil.ComUtilImpl;
import com.alibaba.fastjson.JSON;

public class PDANtripClientManageImpl implements PDANtripClientManage,
        CPlusJSONConstants.NtripClientStatus{

    /**
     * 获取Ntrip差分源
     *
     * @param ip
     * @param port
     * @return
     * @throws Exception
     */
    @Override
    public String getDataSourceList(String ip, int port) throws Exception {
        return new ComUtilImpl().getSourceList(ip, port);
    }

    /**
     * 初始化差分数据客户端后连接Ntrip服务端
     */
    @Override
    public boolean connectNtripServer(String ip, int port, String username, String password, String sourceName) throws Exception {
        // If the differential-data client fails to start, the caster is never contacted.
        if (!DiffDataClientInitializer.getInitializer().initSendDiffDataClient()) return false;

        // The connection outcome is not checked here; true only means the connect call was issued,
        // and the actual state is read later through the status methods.
        AltaRexGisBookDll.ConnectNtripCaster(ip, port, username, password, sourceName);
        return true;
    }

    @Override
    public String checkNtripClientStatus() {
        return AltaRexGisBookDll.CheckNtripClientStatus();
    }

    @Override
    public void closeNtripClient() {
        AltaRexGisBookDll.CloseNtripClient();
    }

    @Override
    public int getNtripClientStatus() {
        String res = checkNtripClientStatus();
        // Null or empty status text maps to 0; otherwise the JSON is parsed as ResultData and its
        // status is returned.
        return (res != null && !"".equals(res)) ? JSON.parseObject(res, ResultData.class).getStatus() : 0;
    }
}
