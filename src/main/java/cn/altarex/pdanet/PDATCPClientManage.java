package cn.altarex.pdanet;

/**
 * PDA TCP客户端接口
 */
public interface PDATCPClientManage {
    /**
     * 连接服务端
     * @param casterIp
     * @param casterPort
     * @return
     * @throws Exception
     */
    boolean connectPDATCPCaster(String casterIp, int casterPort) throws Exception;

    /**
     * 检查PDATCPClient客户端状态
     * @return
     */
    String checkPDATCPClientStatus();

    /**
     * 返回PDATCP客户端状态(具体状态对应常量)
     * @return
     */
    int getTCPClientStatus();

    /**
     * 关闭客户端
     */
    void closePDATCPClient();
}
