/*
 * Empty JDBCSupport subclass implementing BaseDataSettingDao, so all its behavior is inherited.
 */
package com.AltaRex.ilip.gisbook.baseData.DAO;

import cn.altarex.database.JDBCSupport;

public class BaseDataSettingDaoImpl extends JDBCSupport implements BaseDataSettingDao {

}
