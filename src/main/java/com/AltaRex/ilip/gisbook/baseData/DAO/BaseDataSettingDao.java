/*
 * Data-access interface for base data settings that adds nothing to DaoSupport.
 */
package com.AltaRex.ilip.gisbook.baseData.DAO;

import cn.altarex.framework.DaoSupport;

public interface BaseDataSettingDao extends DaoSupport {

}
