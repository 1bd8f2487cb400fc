/*
 * Queries for road stake results: paged and list lookups filtered by where, group and order
 * strings, distinct mileages per point type, and the side points at one mileage.
 */
package cn.altarex.road.result;

import cn.altarex.framework.ManagerSupport;

import com.AltaRex.framework.entity.PageModel;
import com.AltaRex.framework.entity.RoadStakeResult;

import java.util.List;

public interface RoadStakeResultManager extends ManagerSupport {
    
    PageModel<RoadStakeResult> queryData(int pageNo, int pageSize) throws Exception;
    
    PageModel<RoadStakeResult> queryData(int pageNo, int pageSize, String strWhere, String orderBy) throws Exception;
    
    List<RoadStakeResult> queryData(String strWhere, String orderBy) throws Exception;
    
    List<RoadStakeResult> queryData(String strWhere, String groupBy, String orderBy) throws Exception;
    
    /**
     * Returns the distinct mileages that have points of the given point type.
     */
    List<Double> queryMileages(int roadPointType) throws Exception;
    
    /**
     * Returns the stake-side points, type 23, found at exactly this mileage.
     */
    List<RoadStakeResult> queryStakeSideData(double mileage) throws Exception;
    
    List<RoadStakeResult> querySurveySideData(double mileage) throws Exception;
    
}
