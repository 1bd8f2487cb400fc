/*
 * Abstract manager for straight-line records. It adds three operations to the generic
 * ManagerSupportImpl ones: a query that steps to a neighbouring line, a recalculation of a line
 * from its XYZ values and a clear of all data.
 */
package com.AltaRex.ilip.gisbook.results;

import cn.altarex.framework.ManagerSupport;
import cn.altarex.framework.ManagerSupportImpl;

import com.AltaRex.framework.entity.LineTO;

public abstract class LineManage extends ManagerSupportImpl implements ManagerSupport {
    public abstract LineTO queryResultByCurrentStakeLine(int id, int index)throws Exception;
    public abstract LineTO calculateLineByXYZ(LineTO l)throws Exception;
    public abstract long clearData()throws Exception;
}
