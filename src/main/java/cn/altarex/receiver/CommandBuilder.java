package cn.altarex.receiver;

import java.util.Locale;

/**
 * 接收机命令生成器 支持链式风格
 */

public class CommandBuilder {

    /**开启或开启专用datalink*/
    public static final String MODEL_STATUS_ON = "on";
    /**关闭或关闭专用datalink*/
    public static final String MODEL_STATUS_OFF = "off";
    /**电台模式*/
    public static final String MODEL_RADIO = "radio";
    /**gprs模型*/
    public static final String MODEL_GPRS = "gprs";

    /**
     * Every command built through commandln is both returned and appended here, so the block
     * collects all commands since construction or the last clear().
     */
    private StringBuilder commandBlock;

    /**
     * 默认构造函数
     */
    public CommandBuilder(){
        this(new StringBuilder());
    }

    /**
     * 构造函数
     * @param cmdBuilder 命令
     */
    public CommandBuilder(StringBuilder cmdBuilder) {
        // Commands are appended into the given builder itself until clear() swaps it for a new
        // one.
        this.commandBlock = cmdBuilder;
    }

    /**
     * 在原命令后在链上log命令
     * @param comPort  com+comPort 接口名例如"com1" "com2"
     * @param log 需要log的内容例如:bestpos
     * @param sampling 采样频率例如:1s
     * @return 透传的命令行
     */
    public String log(int comPort ,String log, float sampling) {
        return log(comPort, log, sampling, 0);
    }


    /**
     * 在原命令后在链上log命令
     * @param comPort  com+comPort 接口名例如"com1" "com2"
     * @param log 需要log的内容例如:bestpos
     * @param sampling 采样频率例如:1s
     * @param packet 1为二进制 0为ascii字符
     * @return 透传的命令行
     */
    public String log(int comPort ,String log, float sampling, int packet) {
        return log("com"+comPort,log,sampling,packet);
    }

    /**
     * 在原命令后在链上log命令
     * @param com  接口名例如"com1" "com2"
     * @param log 需要log的内容例如:bestpos
     * @param sampling 采样频率例如:1s
     * @param packet 1为二进制 0为ascii字符
     * @return 透传的命令行
     */
    public String log(String com, String log, float sampling, int packet) {
        // A packet of 0 takes the three-argument form, so the trailing packet field is left out of
        // the line.
        return packet == 0 ? log(com, log, sampling) : commandln(String.format(Locale.ROOT,"log %s %s ontime %.1f %d", com, log, sampling, packet));
    }

    /**
     * 在原命令后在链上log命令
     * @param com  接口名例如"com1" "com2"
     * @param log 需要log的内容例如:bestpos
     * @param sampling 采样频率例如:1s
     * @return 透传的命令行
     */
    public String log(String com, String log,float sampling){
        // %.1f prints one decimal, so a sampling of 1 becomes "1.0"; Locale.ROOT keeps the
        // separator a '.'.
        return commandln(String.format(Locale.ROOT,"log %s %s ontime %.1f", com, log, sampling));
    }


    /**
     * 在原命令后在链上log命令
     * @param log 需要log的内容例如:bestpos
     * @param sampling 采样频率例如:1
     * @return 透传的命令行
     */
    public String log(String log,float sampling){
        return commandln(String.format(Locale.ROOT,"log %s ontime %.1f", log, sampling));
    }

    /**
     * 在原命令后在链上log命令
     * @param log 需要log的内容例如:bestpos
     * @return 透传的命令行
     */
    public String log_onchanged(String log) {
        return commandln(String.format(Locale.ROOT,"log %s onchanged", log));
    }

    /**
     * 在原命令后在链上unlog命令
     * @param log 需要unlog的内容如bestpos
     * @return 透传的命令行
     */
    public String unlog(String log) {
        return commandln(String.format(Locale.ROOT,"unlog %s", log));
    }

    /**
     * 清除对应口的所有log
     * @param comPort  com+comPort 接口名例如"com1" "com2"
     * @return 透传的命令行
     */
    public String unlogall(int comPort){
        return commandln(String.format(Locale.ROOT,"unlogall com%d",comPort));
    }

    /**
     * 清除所有log
     * @return 透传的命令行
     */
    public String unlogall(){
        return commandln("unlogall");
    }

    /**
     * 接收机完成命令
     * @return 透传的命令行
     */
    public String saveconfig() {
        return commandln("saveconfig");
    }

    /**
     * 设置波特率
     * @param comPort com接口序列号
     * @param baud 波特率 例如：115200 9600
     * @return 透传的命令行
     */
    public String baud(int comPort,int baud){
        return commandln(String.format(Locale.ROOT,"com com%d %d",comPort,baud));
    }

    /**
     * 设置cors登录
     */
    public String set_datalink_gprs_cors(String sourcename,String username,String password){
        return commandln(String.format(Locale.ROOT,"set datalink gprs cors srctable %s %s %s",sourcename,username,password));
    }
    /**
     * @param angle  角度值 非法值接收机会直接过滤
     */
    public String ecutoff(int angle) {
        return commandln(String.format(Locale.ROOT, "ecutoff %d", angle));
    }

    /**
     * @param angle  角度值 非法值接收机会直接过滤
     */
    public String gloecutoff(int angle) {
        return commandln(String.format(Locale.ROOT, "gloecutoff %d", angle));
    }


    /**
     * 设置电台模式
     *
     * @param status
     * @return 执行结果
     * @see #MODEL_STATUS_ON
     * @see #MODEL_STATUS_OFF
     */
    public String set_datalink_radio(String status) {
        // Returns both lines together, set datalink first, and also leaves both in the command
        // block.
        StringBuilder cmd = new StringBuilder();
        cmd.append(set_model_model(MODEL_RADIO, status));
        // status must not be null; "ON" in any case counts as on, and only then is the connect
        // line added.
        if (MODEL_STATUS_ON.equals(status.toLowerCase(Locale.ROOT))) {
            cmd.append(commandln("tst connect com2 uhfcmd"));
        }
        return cmd.toString();
    }

    /**
     * 设置GPRS模式
     *
     * @param status
     * @return 执行结果
     * @see #MODEL_STATUS_ON
     * @see #MODEL_STATUS_OFF
     */
    public String set_datalink_gprs(String status) {
        StringBuilder cmd = new StringBuilder();
        cmd.append(set_model_model(MODEL_GPRS, status));
        // Same rule as set_datalink_radio: only a status of on, in any case, adds the connect
        // line.
        if (MODEL_STATUS_ON.equals(status.toLowerCase(Locale.ROOT))) {
            cmd.append(commandln("tst connect com2 gprs"));
        }
        return cmd.toString();
    }

    /**
     * 设置模式模型
     *
     * @param model  模式模式
     * @param status 状态值
     * @return 执行命令行
     */
    private String set_model_model(String model, String status) {
        return commandln(String.format(Locale.ROOT, "set datalink %s %s", model, status));
    }

    /**
     * 接手机重启并恢复默认设置
     *
     * @return 执行命令行
     */
    public String freset() {
        return commandln("freset");
    }

    /**
     * @return 命令结果
     */
    public String reset() {
        return commandln("reset");
    }

    /**
     * 接收机RTK模式: interfacemode (自适应)auto auto on
     */
    public String interfacemode(String type, String mode) {
        return commandln(String.format(Locale.ROOT, "interfacemode %s %s", type, mode));
    }

    private String interfacemode(int comPort, String mode) {
        // Builds the port name, e.g. 2 gives "com2".
        return interfacemode(String.format(Locale.ROOT, "com%d", comPort), mode);
    }

    public String interfacemode_auto_auto_on(int comPort) {
        return interfacemode(comPort, "auto auto on");
    }

    public String interfacemode_compass_compass_on(int comPort) {
        return interfacemode(comPort, "compass compass on");
    }

    public String interfacemode_auto_auto_on(String mode) {
        return interfacemode(mode, "auto auto on");
    }

    public String interfacemode_compass_compass_on(String mode) {
        return interfacemode(mode, "compass compass on");
    }

    /**
     * 取消固定定位模式
     */
    public String fix_none() {
        return commandln("fix none");
    }

    /**
     * 插入换行命令  "\r\n"   命令的结尾必须有 要不命令行不识别
     * @param cmd 命令
     * @return 具体的命令结果
     */
    public String commandln(String cmd) {
        // The receiver only recognises a command ending in "\r\n", so it is added to each one.
        StringBuilder cmdBuilder = new StringBuilder(cmd);
        cmdBuilder.append("\r\n");
        // The line also goes into the shared command block, not only into the return value.
        this.append(cmdBuilder);
        return cmdBuilder.toString();
    }

    /**
     * 添加命令至命令行
     * @param cmd 换行命令
     * @return 命令行
     */
    private StringBuilder append(StringBuilder cmd) {
        commandBlock.append(cmd);
        return commandBlock;
    }

    /**
     * Returns the live builder, so later commands keep changing what the caller holds.
     */
    public StringBuilder getCommand(){
        return commandBlock;
    }

    public void clear(){
        // Replaces the builder instead of emptying it; a builder handed to the constructor or
        // taken from getCommand keeps its old content.
        commandBlock =new StringBuilder();
    }
}
