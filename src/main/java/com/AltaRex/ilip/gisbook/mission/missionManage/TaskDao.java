/*
 * Marker interface adding no methods beyond those inherited from DaoSupport.
 */
package com.AltaRex.ilip.gisbook.mission.missionManage;

import cn.altarex.framework.DaoSupport;

public interface TaskDao extends DaoSupport  {

}
