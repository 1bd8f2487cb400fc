/*
 * Reads and soft-deletes stake points. clearData sets DELETE_MARK to 1 on every row instead of
 * removing rows. The first, next and previous lookups each filter on delete_mark=0, so they skip
 * rows that have been cleared. The next and previous lookups share queryPoint, which fills in a
 * SQL template; the first lookup sorts directly.
 */
package com.AltaRex.ilip.gisbook.results.DAO;

import cn.altarex.database.JDBCSupport;

import com.AltaRex.framework.entity.Stake_pointTO;

import java.util.List;

public class StakePointManageDaoImpl extends JDBCSupport implements StakePointManageDao {

	@Override
	public long clearData() throws Exception {
		String tableName = getTableName(Stake_pointTO.class, 0);
		String sql = "UPDATE "+ tableName + " SET DELETE_MARK=1";
		return saveData(true, sql);
	}

	@Override
	public Stake_pointTO queryFirstStakePoint() throws Exception {
		Class<Stake_pointTO> c = Stake_pointTO.class;
		String tableName = getTableName(Stake_pointTO.class, 3);
		String sql = "select * from " + tableName + " where delete_mark=0 order by id asc limit 1";
		List<Stake_pointTO> dataList = selectDataList(c, sql);
		return dataList!=null&&dataList.size()>0?dataList.get(0):null;
	}
	
	/**
	 * flag 1 gives ">" with ASC, and any other flag gives "<" with DESC. For example, flag -1 with
	 * id 8 selects the highest id below 8 whose delete_mark is 0. Returns null when no such row
	 * exists.
	 */
	private Stake_pointTO queryPoint(int id, int flag) throws Exception {
		String tableName = getTableName(Stake_pointTO.class, 3);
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
		Class<Stake_pointTO> c = Stake_pointTO.class;
		String sql = "select * from #tab where id=(select id from #tab as a where a.id#symbol#id and delete_mark=0 order by a.id #ob limit 1)";
		sql = sql.replaceAll("#tab", tableName).replace("#symbol", symbol).replace("#id", ""+id).replace("#ob", orderBy);
		List<Stake_pointTO> dataList = queryData(c, sql);
		return dataList!=null&&dataList.size()>0?dataList.get(0):null;
	}

	@Override
	public Stake_pointTO queryNextStakePoint(int id) throws Exception {
		return queryPoint(id, 1);
	}

	@Override
	public Stake_pointTO queryUpStakePoint(int id) throws Exception {
		return queryPoint(id, -1);
	}

}
