/*
 * Overrides the generic query so that rows whose NAME is China come first, followed by all other
 * rows, each group fetched by a separate call to the inherited query with the same ordering.
 */
package com.AltaRex.ilip.gisbook.country;

import cn.altarex.framework.ManagerSupportImpl;

import java.util.ArrayList;
import java.util.List;

/**
 * 国家信息接口实现类
 *
 */
public class CountryMangerImpl extends ManagerSupportImpl implements CountryManager {

    /**
     * 通用查询方法
     *
     * @param clazz    表实体
     * @param strWhere where语句
     * @param orderBy  按什么顺序排列
     * @return 表实体集合
     * @throws Exception 异常码
     */
    public <T> List<T> queryData(Class<T> clazz, String strWhere, String orderBy)
            throws Exception {
        String sWhere = strWhere;

        // 防止空指针异常
        if (sWhere != null) {
            // A caller condition is joined with AND, so "A=1" becomes "A=1 AND NAME IN ('China')";
            // with null, only the NAME test is used.
            sWhere = sWhere + " AND ";
        }
        if (sWhere == null) {
            sWhere = "";
        }

        // 把中国放前面
        List<T> dataList = new ArrayList();
        List<T> chinaList = super.queryData(clazz, sWhere + "NAME IN ('China')",
                orderBy);
        dataList.addAll(chinaList);

        List<T> foreignList = super.queryData(clazz, sWhere + "NAME NOT IN ('China')",
                orderBy);
        dataList.addAll(foreignList);

        return dataList;
    }

}
