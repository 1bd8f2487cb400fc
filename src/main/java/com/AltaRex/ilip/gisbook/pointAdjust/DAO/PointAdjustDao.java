/*
 * Data access type for point-adjust records, with all operations inherited from DaoSupport.
 */
package com.AltaRex.ilip.gisbook.pointAdjust.DAO;

import cn.altarex.framework.DaoSupport;

public interface PointAdjustDao extends DaoSupport{
}
