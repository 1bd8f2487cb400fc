/*
 * Unit kinds with fixed int codes 1 to 4; LENGHT keeps that spelling as the constant name.
 */
package cn.altarex.coord.entity;

public enum Unit {
    /**
     * 长度
     */
    LENGHT(1),
    /**
     * 角度
     */
    ANGLE(2),

    /**
     * 比例
     */
    SCALE(3),
    /**
     * 数字
     */
    NUMBER(4);

    public final int type;

    Unit(int type){
        this.type = type;
    }
}
