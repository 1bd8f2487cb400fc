/*
 * Adds base-station fix commands to the inherited builder: a fixed position with nine-decimal
 * coordinates, or automatic fixing.
 */
package cn.altarex.receiver;

import java.util.Locale;

/**
 * 基站命令管理器，主要管理获取、设置基站类命令
 */

public class BaseCommandBuilder extends CommandBuilder {

    public String fix_position(double lat, double lon, double H) {
        return commandln(String.format(Locale.ROOT, "fix position %.9f %.9f %.9f", lat, lon, H));
    }

    public String fix_auto() {
        return commandln("fix auto");
    }
}
