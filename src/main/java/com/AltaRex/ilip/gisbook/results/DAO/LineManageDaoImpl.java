/*
 * Finds lines in the LineTO table by walking ids in order. The first line is the row with the
 * smallest id. The next and previous lines are both found by queryLine, which builds one nested
 * SQL query from a template. Each method returns null when no row matches.
 */
package com.AltaRex.ilip.gisbook.results.DAO;

import cn.altarex.database.JDBCSupport;

import com.AltaRex.framework.entity.LineTO;

import java.util.List;

public class LineManageDaoImpl extends JDBCSupport implements LineManageDao {

	/**
	 * Sorts by id ascending and keeps one row, so an empty table gives null.
	 */
	public LineTO queryFirstLine() throws Exception {
		Class<LineTO> c = LineTO.class;
		String tableName = getTableName(LineTO.class, 3);
		String sql = "select * from " + tableName +" order by id asc limit 1";
		List<LineTO> dataList = queryData(c, sql);
		return dataList!=null&&dataList.size()>0?dataList.get(0):null;
	}

	@Override
	public LineTO queryNextLine(int id) throws Exception {
		return queryLine(id, 1);
	}

	@Override
	public LineTO queryPreLine(int id) throws Exception {
		return queryLine(id, -1);
	}
	
	/**
	 * Any flag other than 1 searches backwards. With flag 1 and id 5, the inner query becomes
	 * "a.id>5 order by a.id ASC limit 1", which picks the next higher id. With flag -1 it becomes
	 * "a.id<5 order by a.id DESC limit 1", which picks the next lower id.
	 */
	private LineTO queryLine(int id, int flag) throws Exception{
		String tableName = getTableName(LineTO.class, 3);
		String symbol = "";
		if (flag==1){
			symbol = ">";
		}
		else{
			symbol = "<";
		}
		String orderBy = "";
		if (flag==1){
			orderBy = "ASC";
		}
		else{
			orderBy = "DESC";
		}
		Class<LineTO> c = LineTO.class;
		String sql = "select * from #tab where id=(select id from #tab as a where a.id#symbol#id order by a.id #ob limit 1)";
		sql = sql.replaceAll("#tab", tableName).replace("#symbol", symbol).replace("#id", ""+id).replace("#ob", orderBy);
		List<LineTO> dataList = queryData(c, sql);
		return dataList!=null&&dataList.size()>0?dataList.get(0):null;
	}
}
