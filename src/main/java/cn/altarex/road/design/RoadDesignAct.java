/*
 * A base request action for road design data. On init it parses the initParams JSON, reads
 * dataType, and passes both to the subclass hook. The public handlers take the id, bind the
 * request body to getDataType(), and call the abstract methods the subclass implements.
 */
package cn.altarex.road.design;

import cn.altarex.web.ParameterMap;
import cn.altarex.web.SuperAction;

import com.AltaRex.framework.servlet.ParameterKeys;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public abstract class RoadDesignAct extends SuperAction implements ParameterKeys.PK_ROAD,ParameterKeys {

    @Override
    protected void init(HttpServletRequest req, HttpServletResponse resp) {
        super.init(req, resp);
        // fastjson returns null when parsing null, so a request without initParams fails with a
        // NullPointerException on the next line.
        JSONObject initObj = JSON.parseObject(req.getParameter("initParams"));
        int dataType=initObj.getIntValue("dataType");
        init(dataType,initObj);
    }

    /**
     * Does nothing by default. Subclasses override it to build their design for the dataType they
     * accept.
     */
    protected void init(int dataType,JSONObject initObj){ }

    //region SuperAction Methods
    public String insertBeforeOf(ParameterMap map) throws Exception {
        // getDataType is read on each request, so its value depends on what init set.
        return insertBeforeOf(map.getIntValue("id"), getDefaultParameter(request, getDataType()));
    }
    /**
     * The cast makes the call resolve to saveData(Object) rather than to this
     * saveData(ParameterMap) overload.
     */
    public String saveData(ParameterMap map)throws Exception { return saveData((Object) getDefaultParameter(request, getDataType()));}
    public String clearData(ParameterMap map)throws Exception{ return clearData(); }
    public String deleteData(ParameterMap map) { return deleteData(map.getIntValue("id")); }
    public String getAll(ParameterMap map) { return getAll(); }
    //endregion

    //region 重写方法
    abstract Class<?> getDataType();
    abstract String insertBeforeOf(int id, Object data);
    abstract String saveData(Object data);
    abstract String clearData() throws Exception;
    abstract String getAll();
    abstract String deleteData(int id);
    //endregion
}
