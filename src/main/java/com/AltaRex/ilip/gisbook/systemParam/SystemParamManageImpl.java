/*
 * Reads and writes SYSTEMPARAM rows with prepared statements on the system database connection.
 * selectValue reuses one statement for all the names, and getCurrentTaskCode and getDataPath are
 * single-name lookups through it. The map form of updateParam turns each value into text and calls
 * the single-name form once per entry.
 */
package com.AltaRex.ilip.gisbook.systemParam;

import cn.altarex.database.JDBCSupport;

import com.AltaRex.framework.util.db.DriverAdaptor;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.Map;

public class SystemParamManageImpl extends JDBCSupport implements SystemParamManage {

	private static final String CURRENTTASK = "CURRENTTASK";
	private static final String SYSTEMDATAPATH = "SYSTEMDATAPATH";

	@Override
	public Map<String, String> selectValue(String... names) throws Exception {
		Map<String, String> m = new HashMap<String, String>();
		Connection con = DriverAdaptor.getSysDbConnection();
		PreparedStatement ps = con.prepareStatement("SELECT VALUE FROM SYSTEMPARAM WHERE NAME = ?");
		try {
			for (String name : names) {
				ps.setString(1, name);
				ResultSet rs = ps.executeQuery();
				// Only the first row counts if a name occurs more than once in the table; a name
				// asked for twice just sets its own entry again.
				if (rs.next()) {
					m.put(name, rs.getString(1));
				}
				rs.close();
			}
		} finally {
			ps.close();
		}
		return m;
	}

	@Override
	public long updateParam(Map<String, Object> params) throws Exception {
		for (Map.Entry<String, Object> e : params.entrySet()) {
			Object v = e.getValue();
			// A null value stays null rather than becoming the text "null".
			updateParam(e.getKey(), v == null ? null : String.valueOf(v));
		}
		// The row counts of the single updates are dropped, so 0 comes back even when a name
		// matched no row; UPDATE never inserts a missing name.
		return 0;
	}

	@Override
	public long updateParam(String name, String value) throws Exception {
		Connection con = DriverAdaptor.getSysDbConnection();
		PreparedStatement ps = con.prepareStatement("UPDATE SYSTEMPARAM SET VALUE = ? WHERE NAME = ?");
		try {
			ps.setString(1, value);
			ps.setString(2, name);
			return ps.executeUpdate();
		} finally {
			ps.close();
		}
	}

	@Override
	public String getCurrentTaskCode() throws Exception {
		// Null when there is no CURRENTTASK row.
		return selectValue(CURRENTTASK).get(CURRENTTASK);
	}

	@Override
	public String getDataPath() throws Exception {
		return selectValue(SYSTEMDATAPATH).get(SYSTEMDATAPATH);
	}
}
