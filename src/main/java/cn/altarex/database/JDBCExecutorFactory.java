/*
 * Creates a JDBCExecutor whose subclass depends on whether OSWrapper reports Android, backed by
 * either a connection supplied by DriverAdaptor or one opened from a URL.
 */
package cn.altarex.database;

import cn.altarex.framework.runtime.OSWrapper;

import com.AltaRex.framework.util.db.DriverAdaptor;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

public class JDBCExecutorFactory {
	/**
	 * isTaskDB chooses the task connection over the system connection; any failure is rethrown
	 * wrapped in a RuntimeException.
	 */
	public static final JDBCExecutor getExecutor(boolean isTaskDB) {
		JDBCExecutor etc = null;
		try {
			if (OSWrapper.isAndroidOS()) {
				if (isTaskDB) {
					etc = new AndroidJDBCExecutor(DriverAdaptor.getTaskDbConnection());
				} else {
					etc = new AndroidJDBCExecutor(DriverAdaptor.getSysDbConnection());
				}
			}else{
				if (isTaskDB) {
					etc = new CommonJDBCExecutor(DriverAdaptor.getTaskDbConnection());
				} else {
					etc = new CommonJDBCExecutor(DriverAdaptor.getSysDbConnection());
				}
			}
		}
		catch (Exception e) {
			throw new RuntimeException(e);
		}
		return etc;
	}
	
	/**
	 * Opens a new connection from the URL; the returned executor owns it until close().
	 */
	public static final JDBCExecutor getExecutor(String url) throws SQLException{
		Connection conn = DriverManager.getConnection(url);
		return OSWrapper.isAndroidOS()?new AndroidJDBCExecutor(conn):new CommonJDBCExecutor(conn);
	}
	
	public static final JDBCExecutor getJDBCExcutor(String dbPath) throws Exception{
		return getExecutor(DriverAdaptor.getConnectionURL(dbPath));
	}

}
