package com.AltaRex.ilip.gisbook.coordinateManager.verticalAdjustment;

import com.AltaRex.framework.entity.Sdo_vertical_checkTO;

import java.util.List;

/**
 * 描述：垂直参考业务接口
 */
public interface VerticalAdjustmentManager {

    /**
     * 描述：根据条件查询垂直改正数列表
     *
     * @param strWhere 查询条件
     * @return 垂直改正数列表
     * @throws Exception 数据库异常代码
     */
    public List<Sdo_vertical_checkTO> queryData(String strWhere) throws Exception;

    /**
     * 描述：根据ID查询垂直改正数
     *
     * @param id 垂直改正数ID
     * @return 符合条件的垂直改正数
     * @throws Exception 数据库异常代码
     */
    public Sdo_vertical_checkTO queryData(int id) throws Exception;

    /**
     * 描述：保存垂直改正数
     *
     * @param verticalCheck 垂直改正数
     * @return 1:保存成功 -1：保存失败
     * @throws Exception 数据库异常代码
     */
    public long saveData(Sdo_vertical_checkTO verticalCheck) throws Exception;
}
