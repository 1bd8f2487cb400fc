/*
 * Holds an NMEA 0183 output setup for a receiver port and turns it into one block of receiver
 * command text through CommandBuilder. The block is built in a fixed order: unlogall, then each
 * log marked in use, then the baud setting, then an optional saveconfig.
 */
package cn.altarex.param;

import cn.altarex.receiver.CommandBuilder;
import cn.altarex.receiver.ReceiverLog;

import java.util.List;

public class NMEA0183Config {

    /**接收机接口*/
    public int         outCom;
    /**接收机波特率*/
    public int         baud;
    /**接收机是否保存配置*/
    public boolean     saveToReceiver;

    /**语句*/
    public List<ReceiverLog> logs;

    public NMEA0183Config() {}

    public NMEA0183Config(int outCom, int baud, boolean saveToReceiver, List<ReceiverLog> logs) {
        this.outCom = outCom;
        this.baud = baud;
        this.saveToReceiver = saveToReceiver;
        this.logs = logs;
    }

    /**
     * logs must be non-null, because the loop calls logs.size() without a check.
     */
    public StringBuilder getNMEA0183Commands() {
        CommandBuilder cmdBuilder = new CommandBuilder();

        StringBuilder cmds = new StringBuilder();
        //unlogall
        cmds.append(cmdBuilder.unlogall(outCom));

        // Set only by a log marked in use, whether or not CommandBuilder produced a command for
        // it.
        boolean haseLog = false;

        //遍历Logs
        for (int i = 0; i < logs.size(); i++) {
            ReceiverLog log = logs.get(i);
            //log是否有效
            if(log.isUse()){
                haseLog = true;
                String cmd = cmdBuilder.log(outCom, log.getLog(), log.getSampling());
                // A null command from CommandBuilder is skipped, but the log still counts as
                // present.
                if(cmd != null)cmds.append(cmd);
            }
        }

        //波特率设置
        cmds.append(cmdBuilder.baud(outCom, baud));
        //是否保存配置到接收机
        if(saveToReceiver)cmds.append(cmdBuilder.saveconfig());

        //如果没有有效的logs，返回null
        if(! haseLog) cmds = null;

        // When no log is in use, null is returned, discarding the unlogall, baud and save commands
        // already built.
        return cmds;
    }
}
