/*
 * JDBC implementation of SurveySettingDao whose behaviour all comes from JDBCSupport.
 */
package com.AltaRex.ilip.gisbook.surveySetting;

import cn.altarex.database.JDBCSupport;

public class SurveySettingDaoImpl extends JDBCSupport implements SurveySettingDao{
}
