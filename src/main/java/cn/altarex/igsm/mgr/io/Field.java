package cn.altarex.igsm.mgr.io;

/**
 * 字段类
 *
 */
public class Field {

    /** 字段名称 (如code,name,x,y,z,h)  */
    public final String name;

    /** 字段名称资源id  */
    public final int nameResId;

    /**
     * 字段构造方法
     * @param name  字段名称(如code,name,x,y,z,h)
     * @param nameResId     字段的资源ID
     */
    public Field(String name, int nameResId){
        // Field does not override equals, so List.contains matches only these exact instances.
        this.name = name;
        this.nameResId = nameResId;
    }
}
