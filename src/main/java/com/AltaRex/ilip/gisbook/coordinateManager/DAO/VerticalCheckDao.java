/*
 * Vertical check DAO type; it declares nothing beyond DaoSupport.
 */
package com.AltaRex.ilip.gisbook.coordinateManager.DAO;

import cn.altarex.framework.DaoSupport;

public interface VerticalCheckDao extends DaoSupport {

	
}
