/*
 * Web action that serves road stake results through the generic CRUD flow, backed by a road stake
 * result manager. The list query returns every row of the data type. The paged query picks its
 * filter from the request's DATA_TAG value.
 */
package cn.altarex.road.web.actions;

import cn.altarex.framework.ManagerSupport;
import cn.altarex.road.result.RoadStakeResultManager;
import cn.altarex.road.result.RoadStakeResultManagerImpl;
import cn.altarex.web.ParameterMap;
import cn.altarex.web.actions.CRUDAction;

import com.AltaRex.framework.entity.PageModel;
import com.AltaRex.framework.entity.RoadStakeResult;

import java.util.List;

public class RoadStakeResultAct extends CRUDAction {
    private RoadStakeResultManager resultMgr = new RoadStakeResultManagerImpl();
    
    @Override
    protected ManagerSupport getManagerSupport() {
        return this.resultMgr;
    }
    
    @Override
    protected Class getDataType() {
        return RoadStakeResult.class;
    }
    
    @Override
    public <T> List<T> queryData(ParameterMap parameterMap) throws Exception {
        // Ignores the request parameters and delegates to the inherited manager query by class,
        // with no filter.
        return this.resultMgr.queryData(this.getDataType());
    }
    
    @Override
    protected <T> PageModel<T> queryData(int pageNo, int pageSize, ParameterMap parameterMap) throws Exception {
        int tag = parameterMap.getIntValue("DATA_TAG");
        String strWhere = null;
        // Tag 1 selects type 21 points and tag 2 selects types 22 and 23. Any other tag leaves
        // strWhere null, so the paged query gets no type filter.
        switch (tag) {
        case 1:
            strWhere = "pointType=21";
            break;
        case 2:
            strWhere = "pointType IN (23,22)";
            break;
        }
        // Uses the manager override that also sets each row's symbol before the page is returned.
        return (PageModel<T>) resultMgr.queryData(pageNo, pageSize, strWhere, null);
    }
}
