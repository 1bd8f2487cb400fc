/*
 * Marker interface extending DaoSupport with no members of its own.
 */
package com.AltaRex.ilip.gisbook.results.DAO;

import cn.altarex.framework.DaoSupport;

public interface LineStakeSettingDao extends DaoSupport {

}
