/*
 * Saves Server records so that a new record with id 0, whose name matches an existing row, takes
 * that row's id before the inherited save runs. This turns what would be a duplicate insert into
 * an update of the matching record.
 */
package com.AltaRex.ilip.gisbook.server;

import cn.altarex.framework.ManagerSupportImpl;

import com.AltaRex.framework.entity.Server;

public class ServerManageImpl extends ManagerSupportImpl implements ServerManage{

	@Override
	public <T> long saveData(T data) throws Exception {
		
		if (data instanceof Server) {
			Server s = (Server) data;
			// The name lookup runs only for id 0, and a record with a nonzero id is passed through
			// unchanged.
			if (s.getId() == 0) {
				Server os = queryDataByName(s.getName());
				if (os!= null) {
					s.setId(os.getId());
				}
			}
		}
		return super.saveData(data);
	}
	
	private Server queryDataByName(String name) throws Exception {
		// escape quotes so the name stays inside the SQL literal
		String safeName = name == null ? null : name.replace("'", "''");
		return queryOneData(Server.class, "name='" + safeName + "'" , null);
	}
}
