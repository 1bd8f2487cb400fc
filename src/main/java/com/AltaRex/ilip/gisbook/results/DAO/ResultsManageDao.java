package com.AltaRex.ilip.gisbook.results.DAO;

import cn.altarex.framework.DaoSupport;

/**
 * 成果地物
 *
 */
public interface ResultsManageDao extends DaoSupport {
}
