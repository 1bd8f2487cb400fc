/*
 * Declares no members; its behaviour comes entirely from JDBCSupport.
 */
package com.AltaRex.ilip.gisbook.mission.missionManage;

import cn.altarex.database.JDBCSupport;

public class MissionDaoImpl extends JDBCSupport implements TaskDao {


}
