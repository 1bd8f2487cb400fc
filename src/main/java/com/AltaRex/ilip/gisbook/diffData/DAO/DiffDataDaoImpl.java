/*
 * Implements DiffDataDao only through inherited JDBCSupport members and declares none itself.
 */
package com.AltaRex.ilip.gisbook.diffData.DAO;

import cn.altarex.database.JDBCSupport;

public class DiffDataDaoImpl extends JDBCSupport implements DiffDataDao{

}
