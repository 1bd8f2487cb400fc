/*
 * DAO for raw mileage lookups on road stake results.
 */
package cn.altarex.road.result.dao;

import com.AltaRex.framework.entity.RoadStakeResult;

import java.util.List;

public interface RoadStakeResultDao  {

	List<RoadStakeResult> queryMileages(int roadPointType) throws Exception;
		
		
	}
