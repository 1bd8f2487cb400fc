package cn.altarex.road.design;

/**
 * Description：公路设计
 */
public interface RoadDesign<DataType> {
    /**在指定位置之前插入数据*/
    String insertDataBeforeAt(int idBeforeAt, DataType data);

    /**在指定位置之后插入数据*/
    String insertDataAfterAt(int idAfterAt, DataType data);

    /**简单地添加数据*/
    String addData(DataType data);

    /**更新数据*/
    String updateData(DataType data);

    /**保存数据*/
    String saveData(DataType data);

    //region 公路设计数据CURD操作
    /**删除指定id的数据*/
    String deleteData(int id);

    /**
     * Deletes by item rather than by id.
     */
    String deleteData(DataType data);

    /**获取所有数据*/
    String getAll();

    /**清除所有数据*/
    String clearData() throws Exception;
    //endregion

    /** 应用设计数据 */
    String applyDesignData();
}
