package com.AltaRex.ilip.gisbook.coordinateManager.verticalAdjustment;

import com.AltaRex.framework.entity.Sdo_vertical_checkTO;
import com.AltaRex.ilip.gisbook.coordinateManager.DAO.VerticalCheckDao;
import com.AltaRex.ilip.gisbook.coordinateManager.DAO.VerticalCheckDaoImpl;

import java.util.List;

/**
 * 描述：垂直改正数业务实现类
 */
public class VerticalAdjustmentManagerImpl implements VerticalAdjustmentManager {

    /**
     * Each manager instance creates its own DAO, and nothing is shared between instances.
     */
    private VerticalCheckDao verticalCheckDao = new VerticalCheckDaoImpl();

    /**
     * 描述：根据条件查询垂直参考
     *
     * @param strWhere where条件
     * @return 垂直参考列表
     * @throws Exception 数据库异常代码
     */
    public List<Sdo_vertical_checkTO> queryData(String strWhere) throws Exception {
        // The entity class tells the DAO which type to build for each row. The third argument is
        // passed as null.
        return verticalCheckDao.queryData(Sdo_vertical_checkTO.class, strWhere,null);
    }

    /**
     * 描述：根据ID查询垂直参考
     *
     * @param id ID
     * @return 垂直参考
     * @throws Exception 数据库异常代码
     */
    public Sdo_vertical_checkTO queryData(int id) throws Exception {
        // The id goes to the DAO's id overload rather than into a where clause.
        return verticalCheckDao.queryData(Sdo_vertical_checkTO.class,id);
    }

    /**
     * 描述：保存垂直调整信息
     *
     * @param verticalCheck 垂直调整信息
     * @return 保存成功 1；保存失败 -1
     * @throws Exception 空指针异常
     */
    public long saveData(Sdo_vertical_checkTO verticalCheck) throws Exception {
        // The DAO's result code is returned unchanged.
        return verticalCheckDao.saveData(verticalCheck);
    }
}
