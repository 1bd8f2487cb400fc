package com.AltaRex.ilip.gisbook.coordinateManager.projectionParameter;

import com.AltaRex.framework.entity.Sdo_coord_opsTO;

import java.util.List;

/**
 * 描述：坐标转换选项业务接口
 */
public interface CoordOptionManager {

    /**
     * 描述：插入坐标转换选项数据
     *
     * @param Sdo_coord_OpsTO 坐标转换选项
     * @return 1:插入成功，-1:插入失败
     * @throws Exception 空指针异常码
     */
    public long insertData(Sdo_coord_opsTO Sdo_coord_OpsTO)
            throws Exception;

    /**
     * 描述：查询坐标转换选项数据
     *
     * @param strWhere where条件
     * @return 坐标系列表
     * @throws Exception 数据库异常信息
     */
    public List<Sdo_coord_opsTO> queryData(String strWhere) throws Exception;

    /**
     * 描述：根据id查询坐标转换选项数据
     *
     * @param id ID
     * @return 坐标系
     * @throws Exception 数据库异常代码
     */
    public Sdo_coord_opsTO queryData(int id) throws Exception;

    /**
     * 描述：根据条件查询坐标转换选项数据的记录数
     *
     * @param strWhere 查询条件
     * @return 坐标转换选项数据的记录数
     * @throws Exception 数据库异常代码
     */
    public long recordCount(String strWhere) throws Exception;
}
