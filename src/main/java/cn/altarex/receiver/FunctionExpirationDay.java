/*
 * Plain holder pairing a receiver function id with the number of days until it expires.
 */
package cn.altarex.receiver;

public class FunctionExpirationDay {

    public FunctionExpirationDay() {

    }

    public FunctionExpirationDay(int id, int day) {
        this.id= id;
        this.day= day;
    }


    /**
     * 功能id 对应ReceiverFunctionIDS
     */
    public int id;
    /**
     * 过期日期天数
     */
    public int day;
}
