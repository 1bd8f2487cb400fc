/*
 * Horizontal check DAO whose whole behaviour is inherited from JDBCSupport.
 */
package com.AltaRex.ilip.gisbook.coordinateManager.DAO;

import cn.altarex.database.JDBCSupport;

public class HorizontalCheckDaoImpl extends JDBCSupport implements HorizontalCheckDao {

	
}
