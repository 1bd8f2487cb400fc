/*
 * Maps receiver solution type codes to constants. valueOf(int) scans every constant and returns
 * NONE for any unlisted code, so 5 gives NONE.
 */
package cn.altarex.receiver;

/**
 * 接收机解类型
 */
public enum DiffType {

    /**未定位*/
    INVALID(0),
    /**单点*/
    SINGLE(1),
    /**伪距差分*/
    DIFF(2),
    /**浮点*/
    FLOAT(3),
    /**固定解*/
    FIXED(4),
    NOT_FIXED(9),
    BASE(10),
    NONE(20);

    private String name;
    private int intVal;

    DiffType(int diffType) {
        this.intVal= diffType;
    }

    public int intVal(){
        return intVal;
    }

    public String getName() {
        return name;
    }
    /**
     * Changes the shared enum constant itself, so a name set here is seen by every user of that
     * constant.
     */
    public DiffType setName(String name) {
        this.name= name;
        return this;
    }

    public static DiffType valueOf(int val) {
        DiffType[] types= DiffType.values();
        for (DiffType type : types) {
            if (type.intVal== val) {
                return type;
            }
        }
        return NONE;
    }


}
