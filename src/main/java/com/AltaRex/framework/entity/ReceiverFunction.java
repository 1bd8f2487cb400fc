/*
 * Describes one receiver function by id, with a usable flag, an int status code and expiry text.
 * getDisplayText turns the code into a FunctionStatus and shows either the expiry text or the
 * status name. The nested interface lists function ids as int constants.
 */
package com.AltaRex.framework.entity;

public class ReceiverFunction {
    private int id;
    private boolean usable;
    private int status;
    private String expiredDate;

    public String getDisplayText() {
        // valueOf(int) never returns null: an unknown code such as 7 becomes CLOSED, which then
        // displays as "CLOSED".
        FunctionStatus fs = FunctionStatus.valueOf(status);

        // For LIMITED or EXPIRED the result is expiredDate as stored, which is null if never set;
        // DEFAULT, OPENED and CLOSED return their enum names.
        String ds = fs == FunctionStatus.LIMITED || fs == FunctionStatus.EXPIRED ?
                getExpiredDate() : fs.name();

        return ds;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public boolean isUsable() {
        return usable;
    }

    public void setUsable(boolean usable) {
        this.usable = usable;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getExpiredDate() {
        return expiredDate;
    }

    public void setExpiredDate(String expiredDate) {
        this.expiredDate = expiredDate;
    }


    /**
     * The constants are not in numeric order, but each value from 1 to 20 appears exactly once.
     */
    public interface ReceiverFunctionIDS {
        int OBSERVATION_20HZ = 1;
        int GNSS_L2 = 7;
        int RTK = 8;
        int DYNAMIC = 10;
        int GNSS_L3 = 2;
        int HEADING = 3;
        int B3_DIRECT_ACQ = 11;
        /**
         * 千寻位置网服务
         */
        int B3_PRC = 12;

        int SLTSOFTID = 13;
        int RAW_MESSAGE = 14;//修改功能（开通码）的ID
        int EXTERNAL_COORD_REF = 15;//修改功能（开通码）的ID

        int ZONE_GLOBAL = 16; // 全球任意分带的ID

        int GPS_SIGNAL = 17; // GPS信息显示控制的ID

        int INNER_RADIO = 18;//内电台

        int COMMON_VIEW_TIMING = 19; // 共视授时

        int SPACE_SCENE = 20;
        int BASE = 9;
        int GLONASS_SIGNAL = 4;
        int BDS_SIGNAL = 5;
        int GALILEO_SIGNAL = 6;
    }

    public enum FunctionStatus {
        DEFAULT(0),
        OPENED(1),
        LIMITED(2),
        EXPIRED(3),
        CLOSED(4)
        ;

        public final int status;

        FunctionStatus(int status) {
            this.status = status;
        }

        /**
         * Overloads the built-in valueOf(String), matching on the status field rather than the
         * ordinal and scanning in declaration order.
         */
        public static FunctionStatus valueOf(int status) {
            for (int i = 0; i < values().length; i++) {
                FunctionStatus fs = values()[i];
                if (fs.status == status) return fs;
            }
            return CLOSED;
        }
    }

}
