/*
 * Base for horizontal-curve design methods. It looks up the road's curve ID through a RoadManage,
 * and when there is none it creates a curve using the subclass's design method. Native calls for
 * major points, discrete data and stake points take that ID and return JSON. switchDesignMethod
 * records the subclass's method on the road and then returns the subclass's converted data.
 */
package cn.altarex.road.design;

import android.util.Log;

import cn.altarex.road.design.impl.NotCreateRoadException;
import cn.altarex.road.design.impl.RoadManageImpl;
import cn.altarex.road.entitiy.HorzCurveElement;

import com.AltaRex.ilip.gisbook.AltaRexGisBookDll;

public abstract class AbsHorizontalCurveDesign<BeginPointType,DataType> implements HorizontalCurveDesign<BeginPointType,DataType> {
    String TAG="AbsHorizontalCurveDesign";
    /**
     * Each instance has its own manager, but RoadManage keeps the road in a static field. All
     * designs therefore see the same road and curve ID.
     */
    private RoadManage roadMgr=new RoadManageImpl();

    protected void cutPointBeforeMethod(HorzCurveElement e) {
        setHorzCurveID(e);
    }

    protected void setHorzCurveID(HorzCurveElement e) {
        e.setHorzCurveID(getHorzCurveID());
    }

    /**
     * Returns the stored curve ID. If no road or curve exists, creates one using this design
     * method. If creation also fails, an IllegalStateException is thrown.
     */
    protected int getHorzCurveID() {
        // Any lookup failure, whether there is no road or the ID is 0, falls through to creating a
        // curve. This means calls such as getMajorPoints can create a curve as a side effect.
        int horzCurveID = 0;
        try {
            horzCurveID = roadMgr.getHorizontalCurveID();
        } catch (Exception e) {
            try {
                horzCurveID = createRoadHorizontalCurve(getHorzCurveDesignMethod());
            } catch (Exception e1) {
                throw new IllegalStateException(e1);
            }
        }
        return horzCurveID;
    }

    public final int createRoadHorizontalCurve(int method)throws Exception{
        // The new ID is stored on the road, which is created if it is missing. Later lookups then
        // find it instead of creating another curve.
        int horzCurveID=roadMgr.createRoadHorizontalCurve(method);
        roadMgr.setHorizontalCurveID(horzCurveID);
        return horzCurveID;
    }

    //region 曲线计算
    @Override
    public String getMajorPoints() {
        String resJson = AltaRexGisBookDll.GetMajorPoints(getHorzCurveID());
        Log.d(TAG, "getMajorPoints()=" + resJson);
        return resJson;
    }

    @Override
    public String getRoadHorizontalCurveDiscreteData() {
        return AltaRexGisBookDll.GetRoadHorizontalCurveDiscreteData(getHorzCurveID());
    }

    @Override
    public String getStakePoints(double stakeDistance) {
        String resJson = AltaRexGisBookDll.GetStakePoints(getHorzCurveID(), stakeDistance);
        Log.d(TAG, "getStakePoints(stakeDistance=" + stakeDistance + ")=" + resJson);
        return resJson;
    }
    //endregion

    @Override
    public String switchDesignMethod() throws NotCreateRoadException {
        // The road's method is updated before convertDesignData runs. If there is no road, this
        // line creates one.
        roadMgr.switchHorizontalDesignMethod(getHorzCurveDesignMethod());
        String resJson = convertDesignData();
        Log.d(TAG, "switchDesignMethod(methodto=" + getHorzCurveDesignMethod() + ")="+resJson);
        return resJson;
    }

    /**
     * 数据格式转换
     */
    protected abstract String convertDesignData();
}
