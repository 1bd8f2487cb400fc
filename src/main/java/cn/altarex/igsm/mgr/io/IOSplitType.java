package cn.altarex.igsm.mgr.io;

/**
 * 列分隔符
 *
 */
public interface IOSplitType {

    /** 以空格区分的列  */
    String COLUMN_SPLIT_SPACE = " ";

    /** 以逗号区分的列  */
    String COLUMN_SPLIT_COMMA = ",";
}
