/*
 * JDBC-backed point-adjust DAO that adds no members, so its behaviour comes from JDBCSupport.
 */
package com.AltaRex.ilip.gisbook.pointAdjust.DAO;

import cn.altarex.database.JDBCSupport;

public class PointAdjustDaoImpl extends JDBCSupport implements PointAdjustDao  {

}
