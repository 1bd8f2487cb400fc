/*
 * Constants 0, 1 and 2 naming where a request came from: add, edit or insert.
 */
package cn.altarex.igsm.activity.road;

/**
 * 请求码常量
 */
public interface RoadDesignRequestCodes {

    public final static int FROM_ADD = 0;//添加
    public final static int FROM_EDIT = 1;//编辑
    public final static int FROM_BEFORE_INSERT = 2;//插入
}
