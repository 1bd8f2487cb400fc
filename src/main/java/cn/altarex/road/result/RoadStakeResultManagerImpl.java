/*
 * Reads road stake results and tags each one with a display symbol chosen by its point type.
 * Queries go through the inherited generic query methods, and their results pass through
 * setReferenceData before being returned. Mileage lookups go to a DAO instead.
 */
package cn.altarex.road.result;

import cn.altarex.framework.ManagerSupportImpl;
import cn.altarex.road.result.dao.RoadStakeResultDao;
import cn.altarex.road.result.dao.RoadStakeResultDaoImpl;

import com.AltaRex.framework.entity.PageModel;
import com.AltaRex.framework.entity.RoadStakeResult;

import java.util.ArrayList;
import java.util.List;

public class RoadStakeResultManagerImpl extends ManagerSupportImpl implements RoadStakeResultManager {
	RoadStakeResultDao resultDao=new RoadStakeResultDaoImpl(); 
    
    @Override
    public List<RoadStakeResult> queryStakeSideData(double mileage) throws Exception {
        // The mileage is joined into the where string, so a row matches only on exact equality,
        // e.g. 1250.5 gives "mileage=1250.5". Rows with a zero design offset are left out, and the
        // result is grouped by design offset and sorted by offset and then PID.
        List<RoadStakeResult> result = this.queryData(RoadStakeResult.class, "pointType=23 AND mileage=" + mileage
                + " AND designXOffset!=0 ", "designXOffset", "designXOffset, PID");
        return setReferenceData(result);
    }
    
    @Override
    public List<RoadStakeResult> querySurveySideData(double mileage) throws Exception {
        // Same as the stake side but for type 22: it filters and sorts on the surveyed xOffset and
        // does not group.
        List<RoadStakeResult> result = this.queryData(RoadStakeResult.class, "pointType=22 AND mileage=" + mileage
                + " AND xOffset!=0 ", null, "xOffset, PID");
        
        return setReferenceData(result);
    }
    
    @Override
    public List<Double> queryMileages(int roadPointType) throws Exception {

    	// The DAO returns one RoadStakeResult per distinct mileage, and only its mileage value is
    	// kept.
    	List<RoadStakeResult> resultList =resultDao.queryMileages(roadPointType)	;
    	List<Double> mileages=null;

    	if(!(resultList == null || resultList.isEmpty())){
    	  mileages=new ArrayList<Double>();
    		for(RoadStakeResult result:resultList){
    			mileages.add(result.getMileage());
    		}
    	}
        // Returns null, not an empty list, when the DAO finds nothing, so callers must check for
        // null.
        return mileages;
    }
    
    @Override
    public List<RoadStakeResult> queryData(String strWhere, String orderBy) throws Exception {
        return this.setReferenceData(super.queryData(RoadStakeResult.class, strWhere, orderBy));
    }
    
    @Override
    public List<RoadStakeResult> queryData(String strWhere, String groupBy, String orderBy) throws Exception {
        return this.setReferenceData(super.queryData(RoadStakeResult.class, strWhere, groupBy, orderBy));
    }
    
    @Override
    public PageModel<RoadStakeResult> queryData(int pageNo, int pageSize) throws Exception {
        PageModel<RoadStakeResult> pageModel = this.queryData(RoadStakeResult.class, pageNo, pageSize);
        // The symbols are set on the page's own data list in place, so the returned model already
        // carries them.
        this.setReferenceData(pageModel.getData());
        
        return pageModel;
    }
    @Override
    public PageModel<RoadStakeResult> queryData(int pageNo, int pageSize, String strWhere, String orderBy) throws Exception {
        PageModel<RoadStakeResult> pageModel = this.queryData(RoadStakeResult.class, pageNo, pageSize, strWhere, orderBy);
        this.setReferenceData(pageModel.getData());
        
        return pageModel;
    }
    
    /**
     * Type 21 and types 22 and 23 each get their own symbol. Any other type gets null, which
     * replaces any symbol the item already had.
     */
    private RoadStakeResult setReferenceData(RoadStakeResult item) {
        String symbol = null;
        switch(item.getPointType()) {
        case 21:
            symbol = "\u2632";
            break;
        case 22:
        case 23:
            symbol = "\u2251";
            break;
        default:
            break;
        }
        item.setSymbol(symbol);
        
        return item;
    }
    private List<RoadStakeResult> setReferenceData(List<RoadStakeResult> dataList) {
        // A null or empty list is returned unchanged.
        if (dataList != null && !dataList.isEmpty()) {
            for (int i = 0; i < dataList.size(); i++) {
                this.setReferenceData(dataList.get(i));
            }
        }
        return dataList;
    }
    
}
