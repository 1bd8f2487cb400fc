/*
 * Adds no members; all behaviour comes from the inherited JDBCSupport.
 */
package com.AltaRex.ilip.gisbook.results.DAO;

import cn.altarex.database.JDBCSupport;
import cn.altarex.framework.DaoSupport;

public class LineStakeSettingDaoImpl extends JDBCSupport implements DaoSupport, LineStakeSettingDao {

}
