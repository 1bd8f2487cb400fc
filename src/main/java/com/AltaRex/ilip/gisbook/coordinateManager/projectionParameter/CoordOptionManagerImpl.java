/*
 * Implements the coordinate operation manager by delegating to one CoordOptionDaoImpl held for the
 * instance's lifetime, passing Sdo_coord_opsTO as the entity class so the DAO returns that type.
 * The list query names the columns to fetch, the single-row lookup builds its own condition from
 * the id, and the count reuses the same DAO through its JDBCSupport type.
 */
package com.AltaRex.ilip.gisbook.coordinateManager.projectionParameter;

import cn.altarex.database.JDBCSupport;

import com.AltaRex.framework.entity.Sdo_coord_opsTO;
import com.AltaRex.ilip.gisbook.coordinateManager.DAO.CoordOptionDao;
import com.AltaRex.ilip.gisbook.coordinateManager.DAO.CoordOptionDaoImpl;

import java.util.List;

/**
 * 描述：坐标转换选项业务实现类
 */
public class CoordOptionManagerImpl implements CoordOptionManager {

    private CoordOptionDao coordOptionDao = new CoordOptionDaoImpl();

    /**
     * 描述：根据条件查询坐标转换选项
     *
     * @param strWhere 查询条件
     * @return 坐标转换选项
     * @throws Exception 空指针异常
     */
    public List<Sdo_coord_opsTO> queryData(String strWhere) throws Exception {
        String[] params = new String[]{"COORD_OP_ID", "COORD_OP_NAME", "COORD_OP_TYPE",
                "SOURCE_SRID", "TARGET_SRID", "COORD_TFM_VERSION", "COORD_OP_VARIANT",
                "COORD_OP_METHOD_ID", "UOM_ID_SOURCE_OFFSETS", "UOM_ID_TARGET_OFFSETS",
                "INFORMATION_SOURCE", "DATA_SOURCE", "SHOW_OPERATION", "IS_LEGACY",
                "LEGACY_CODE", "REVERSE_OP", "IS_IMPLEMENTED_FORWARD", "IS_IMPLEMENTED_REVERSE"};
        return coordOptionDao.queryData(Sdo_coord_opsTO.class, strWhere, null, params);
    }

    /**
     * 描述：根据id查询坐标转换选项
     *
     * @param id 坐标转换选项ID
     * @return 符合条件的坐标转换选项
     * @throws Exception 空指针异常
     */
    public Sdo_coord_opsTO queryData(int id) throws Exception {
        // The condition is built as coord_op_id=<id>, so id 5 gives coord_op_id=5; only the first
        // row is returned, and an empty result list makes get(0) throw IndexOutOfBoundsException.
        return coordOptionDao.queryData(Sdo_coord_opsTO.class, "coord_op_id=" + id, null).get(0);
    }

    /**
     * 描述：插入坐标转换选项
     *
     * @param co 坐标转换选项
     * @return 插入坐标转换选项成功：1，插入失败：-1
     * @throws Exception 数据库层异常
     */
    public long insertData(Sdo_coord_opsTO co) throws Exception {
        return coordOptionDao.insertData(co);
    }

    /**
     * 描述：查询给定条件的坐标转换选项记录数
     *
     * @param strWhere where条件
     * @return 给定条件的坐标转换选项记录数
     * @throws Exception 空指针异常
     */
    public long recordCount(String strWhere) throws Exception {
        // The cast requires the DAO instance to also be a JDBCSupport, otherwise a
        // ClassCastException is thrown before any count runs.
        return ((JDBCSupport) coordOptionDao).recordCount(Sdo_coord_opsTO.class, strWhere, null);
    }
}
