package cn.altarex.igsm.web;

/**
 * 公共的请求方法名称
 */
public interface PublicOperation {
    /**
     * 获取（项目）列表
     */
    String OPRATION_GET_ALL = "getAll";

    /**
     * 应用设计数据
     */
    String OPERATION_APPLY_DESIGN_DATA = "applyDesignData";

    /**
     * 数据（项目）保存
     */
    String OPRATION_SAVE_DATA = "saveData";

    /**
     * 数据（项目）删除
     */
    String OPRATION_DELETE_DATA = "deleteData";

    /**
     * 清空（项目）数据
     */
    String OPERATION_CLEAR_DATA = "clearData";

}
