/*
 * Runs the mileage lookup through a JDBC executor created when the DAO is built.
 */
package cn.altarex.road.result.dao;

import cn.altarex.database.JDBCExecutor;
import cn.altarex.database.JDBCExecutorFactory;

import com.AltaRex.framework.entity.RoadStakeResult;

import java.util.List;

public class RoadStakeResultDaoImpl implements RoadStakeResultDao {

	JDBCExecutor jdbcExecutor= JDBCExecutorFactory.getExecutor(true);
	@Override
	public List<RoadStakeResult> queryMileages(int roadPointType) throws Exception {
	    
		// The point type is joined into the filter, so 22 gives "pointType=22". DISTINCT together
		// with the mileage column brings each mileage back once, ordered by mileage.
		return jdbcExecutor.selectDataList(RoadStakeResult.class, new String[]{"DISTINCT"}, "pointType=" + roadPointType, "mileage", null, "mileage");
	}

}
