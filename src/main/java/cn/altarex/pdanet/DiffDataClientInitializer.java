/*
 * Lazily created single instance that starts the native client used to send differential data. It
 * reads the server address and port from system parameters and records the outcome in two flags.
 * Both the NTRIP and the PDA TCP connection classes call it before connecting.
 */
package cn.altarex.pdanet;

import com.AltaRex.ilip.constant.CPlusJSONConstants;
import com.AltaRex.ilip.gisbook.AltaRexGisBookDll;
import com.AltaRex.ilip.gisbook.systemParam.SystemParamManageImpl;

import java.util.Map;

/**
 * 初始化TCP Client
 * 主要用于连接服务端后发射差分
 */
public class DiffDataClientInitializer implements
        CPlusJSONConstants.InitSendDiffDataClientCode{

    /**
     * Created on the first getInitializer call.
     */
    private static DiffDataClientInitializer instance;

    /**
     * Both flags start false and change only in initSendDiffDataClient.
     */
    private boolean DIFF_DATA_CLIENT_INITIALIZED = false;
    private boolean DIFF_DATA_CLIENT_OPENED = false;

    private DiffDataClientInitializer(){

    }

    public static DiffDataClientInitializer getInitializer(){
        if(instance == null){
            instance = new DiffDataClientInitializer();
        }
        return instance;
    }

    public boolean initSendDiffDataClient() throws Exception{
        // 获取系统参数中的差分服务地址和端口
        Map<String,String> paramMap = new SystemParamManageImpl().selectValue("DIFFDATASERVERIP","DIFFDATASERVERPORT");
        
        // Integer.parseInt throws NumberFormatException if the port parameter is missing or not
        // numeric, and the flags are then left unchanged.
        int res = AltaRexGisBookDll.InitSendDiffDataClient(paramMap.get("DIFFDATASERVERIP"), Integer.parseInt(paramMap.get("DIFFDATASERVERPORT")));
        // Set before the result is checked, and cleared again only for -9999.
        DIFF_DATA_CLIENT_INITIALIZED = true;
        switch (res) {
            // -9999 resets both flags and reports failure.
            case -9999:
                DIFF_DATA_CLIENT_INITIALIZED = false;
                DIFF_DATA_CLIENT_OPENED = false;
                return false;

            case 0:
            // Results 0 and 1 both count as opened.
            case 1:
                DIFF_DATA_CLIENT_OPENED = true;
                return true;
            // Any other code keeps the earlier outcome: after a call that returned 1, a later
            // unknown code still returns true.
            default:
                return DIFF_DATA_CLIENT_OPENED;
        }
    }
}
