/*
 * Table-mapped row joining result_id to point_id with point_flag and sort; unlike the other
 * records here it has no ID-annotated field.
 */
package com.AltaRex.framework.entity;

import cn.altarex.framework.annotation.Table;

@Table(name = "Point_mapping", task = true)
public class Point_mappingTO {
    private int result_id;
    private int point_flag;
    private int point_id;
    /**
     * sort is stored as given; any ordering by it is left to whoever reads the rows.
     */
    private int sort;

    public int getResult_id() {
        return result_id;
    }

    public void setResult_id(int result_id) {
        this.result_id = result_id;
    }

    public int getPoint_flag() {
        return point_flag;
    }

    public void setPoint_flag(int point_flag) {
        this.point_flag = point_flag;
    }

    public int getPoint_id() {
        return point_id;
    }

    public void setPoint_id(int point_id) {
        this.point_id = point_id;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }
}
