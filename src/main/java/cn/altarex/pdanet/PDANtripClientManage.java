package cn.altarex.pdanet;

/**
 * PDA NTRIP客户端接口
 */
public interface PDANtripClientManage {

    /**
     * 获取Ntrip差分源
     * @param ip
     * @param port
     * @return
     * @throws Exception
     */
    String getDataSourceList(String ip, int port) throws Exception;

    /**
     * 连接ntrip服务端
     * @param ip
     * @param port
     * @param username
     * @param password
     * @param sourceName
     * @return
     * @throws Exception
     */
    boolean connectNtripServer(String ip, int port, String username,
                               String password, String sourceName) throws Exception;

    /**
     * 检查Ntrip客户端状态
     * @return
     */
    String checkNtripClientStatus();

    /**
     * 关闭NTRIP CLIENT
     */
    void closeNtripClient();

    /**
     * 返回NTRIP客户端状态(具体状态对应常量)
     * @return
     */
    int getNtripClientStatus();
}
