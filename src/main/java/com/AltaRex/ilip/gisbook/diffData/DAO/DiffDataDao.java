/*
 * Declares a DAO type that adds no methods of its own beyond DaoSupport.
 */
package com.AltaRex.ilip.gisbook.diffData.DAO;

import cn.altarex.framework.DaoSupport;

public interface DiffDataDao extends DaoSupport {}
