/*
 * Keeps one shared JDBC connection to a fixed system SQLite database and one to the current task's
 * TASK.db. The static block resolves the system URL and loads the driver, sqldroid on Android and
 * sqlite elsewhere. setNewTask writes the task to SYSTEMPARAM and raises a flag, so the next
 * getTaskDbConnection closes the old connection and reopens it at the new task's path. The
 * connection fields are read and set under one lock object.
 */
package com.AltaRex.framework.util.db;

import android.os.Environment;

import cn.altarex.framework.runtime.OSWrapper;
import cn.altarex.gisbook.config.Config;

import com.AltaRex.ilip.gisbook.systemParam.SystemParamManageImpl;

import java.io.File;
import java.io.FileNotFoundException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * JDBC驱动适应器
 *
 *
 */
public class DriverAdaptor {
	//-----------------------------------------system\db\IGS.db------------------------
	private static final String sqldroidPrefix = "jdbc:sqldroid:";
	private static String sqliteJDBCPrefix =  "jdbc:sqlite:";
	private static final String SYSTEM_DB_PATH = 
			new File(Environment.getExternalStorageDirectory(), "/Sinognss/sm/system/webapps/IGSM/db/IGS.db").toString();
	/**
	 * Stays null when the database file is missing, since getConnectionURL then throws.
	 */
	private static String SYSTEM_DB_URL = null;
	
	private static Connection sysDBConnection;
	//---------------------------------------TASK.db----------------------------------
	private static final String TASK_DB_NAME = "TASK.db";
	/**
	 * Set by setNewTask and cleared once getTaskDbConnection has reopened the connection.
	 */
	private static boolean taskChanged = false;
	private static Connection taskDBConnection;
	
	/**
	 * Read from system parameters on first open or given to setNewTask; names the directory of the
	 * task database.
	 */
	private static String taskName;

	private static final Object object = new Object();
	
	//初始化sys数据库的URL
	static {
		try {
			SYSTEM_DB_URL = getConnectionURL(SYSTEM_DB_PATH);
		} catch (Exception e) {
			e.printStackTrace();
			SYSTEM_DB_URL = null;
		}
		registerDriver();
	}
	
	/**
	 * 注册JDBC驱动
	 */
	private static void registerDriver() {
		try {
			Class.forName(OSWrapper.isAndroidOS()?"org.sqldroid.SQLDroidDriver":"org.sqlite.JDBC");
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
	}
	/**
	 * 获得sys.db连接
	 * 1.目前未对sys.db做连接池管理
	 */
	public static Connection getSysDbConnection() throws SQLException {
		synchronized (object) {
			// Opened on the first call and then shared by every caller; it is not closed here.
			if(sysDBConnection == null)
				sysDBConnection = DriverManager.getConnection(SYSTEM_DB_URL);
			return sysDBConnection;
		}
	}
	/**
	 * 获得当前task.db连接
	 * 1.目前未对task.db做连接池管理
	 */
	public static Connection getTaskDbConnection() throws Exception {
		try {
			synchronized (object) {
				if(taskDBConnection == null) {
					
					try {
						taskName = new SystemParamManageImpl().getCurrentTaskCode();
						// With no current task, null is returned and nothing is opened; if reading
						// the task fails, opening goes on with the previous taskName.
						if(taskName == null||"".equals(taskName))
							return null;
                    } catch (Exception e) {
                    	e.printStackTrace();
                    }
					// Task connections always use the sqlite prefix.
					taskDBConnection = DriverManager.getConnection(sqliteJDBCPrefix+getTaskDBPath(taskName).getPath());
				}else if(taskChanged) {
					// The old connection is closed before the one for the new taskName replaces
					// it.
					taskDBConnection.close();
					taskDBConnection = DriverManager.getConnection(sqliteJDBCPrefix+getTaskDBPath(taskName).getPath());
					taskChanged = false;
				}
			}
		} catch (Exception e) {
			throw e;
		}
		return taskDBConnection;
	}
	
	/**
	 * 数据路径
	 * @throws Exception
	 */
	public static StringBuffer getTaskDbRootPath() throws Exception {
		final String sql = "SELECT VALUE FROM SYSTEMPARAM where NAME = 'SYSTEMDATAPATH'";
		PreparedStatement psm = getSysDbConnection().prepareStatement(sql);
		try {
			ResultSet rs = psm.executeQuery();
			try {
				// Null when no row matches; otherwise the first column is wrapped in a buffer.
				return rs.next()?new StringBuffer(rs.getString(1)):null;
			} finally {
				rs.close();
			}
		} finally {
			psm.close();
		}
	}
	
	/**
	 * 更换task
	 * @throws SQLException
	 */
	public static boolean setNewTask(String taskName) throws SQLException{
		synchronized (object) {
			// The name is stored before the update, so it holds even if no row changes.
			DriverAdaptor.taskName = taskName;
			PreparedStatement psm = getSysDbConnection().prepareStatement("UPDATE SYSTEMPARAM SET VALUE = ? where NAME = 'CURRENTTASK'");
			int i;
			try {
				psm.setString(1, taskName);
				i = psm.executeUpdate();
			} finally {
				psm.close();
			}
			// The flag is raised only if a row was updated, but the result can still be true from
			// an earlier change not yet consumed by getTaskDbConnection.
			if(i > 0)
				taskChanged = true;
			return taskChanged;
		}
	}

	/**
	 * 根据数据库路径获取url
	 * @throws Exception
	 */
	public static String getConnectionURL(String DBPath) throws Exception{
		if(DBPath == null||"".equals(DBPath)) 
			throw new Exception();
		File dbFile = new File(DBPath);
		if(!dbFile.exists()) 
			throw new FileNotFoundException("Not Found File: "+DBPath);
		String connURLPrefix =  sqliteJDBCPrefix;
		if(OSWrapper.isAndroidOS()) 
			connURLPrefix = sqldroidPrefix;
		// On Android, "/x/IGS.db" yields "jdbc:sqldroid:/x/IGS.db".
		return connURLPrefix + DBPath;
	}
	
	public static File getTaskDBPath(String taskCode) throws Exception{
		// Code "T01" gives SDCARD/<data path>/T01/TASK.db.
		return new File(new File(new File(Config.SDCARD, new SystemParamManageImpl().getDataPath()), taskCode), TASK_DB_NAME);
	}
}
