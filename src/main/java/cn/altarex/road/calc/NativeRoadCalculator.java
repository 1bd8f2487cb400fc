/*
 * Implements RoadCalculator on top of the native library. Each method serialises a StakeItem or
 * Point to JSON, passes it to a native call, and parses the JSON reply into a ResultData. A reply
 * that reports failure becomes a RoadCalculateException carrying the reply's status.
 */
package cn.altarex.road.calc;

import cn.altarex.coord.Point;
import cn.altarex.entity.ResultData;

import com.AltaRex.ilip.gisbook.AltaRexGisBookDll;
import com.alibaba.fastjson.JSON;

public class NativeRoadCalculator implements RoadCalculator {

    @Override
    public StakeItem calculateXOffset(double mileage, Point pnt)throws RoadCalculateException {
        // The request goes out with an offset of 0. The computed offset is then written into this
        // same item, which is what gets returned.
        StakeItem item=new StakeItem(pnt,mileage,0);
        String res= AltaRexGisBookDll.CalculateXOffset(JSON.toJSONString(item));
        ResultData resData=JSON.parseObject(res,ResultData.class);
        checkRoadCalculateResultException(resData);
        double xOffset=resData.getData("xOffset",Double.class).doubleValue();
        item.xOffset=xOffset;
        return item;
    }

    @Override
    public StakeItem calculateRoadPointByMileage(double mileage, double xOffset) throws RoadCalculateException {
        // No point is sent; the native side computes it from mileage and offset. The point in the
        // reply is then wrapped in a new StakeItem.
        String res=AltaRexGisBookDll.CalculateRoadPointByMileage(JSON.toJSONString(new StakeItem(null,mileage,xOffset)));
        ResultData resData=JSON.parseObject(res,ResultData.class);
        checkRoadCalculateResultException(resData);
        Point pnt=resData.getData("point",Point.class);
        return new StakeItem(pnt,mileage,xOffset);
    }

    @Override
    public StakeItem calculateMileageAndOffsetByPoint(Point pnt) throws RoadCalculateException {
        // A null point is rejected with code -9999 before any native call is made.
        if(pnt==null)throw new RoadCalculateException(-9999);
        String res=AltaRexGisBookDll.CalculateMileageAndOffsetByPoint(JSON.toJSONString(pnt));
        ResultData resData=JSON.parseObject(res,ResultData.class);
        // Statuses -2 and -3 do not throw, so their result is still parsed into a StakeItem. Any
        // other failing status throws.
        if(!resData.isSuccess() && resData.getStatus()!=-2 && resData.getStatus()!=-3)checkRoadCalculateResultException(resData);
        StakeItem item=JSON.toJavaObject(resData.getResult(),StakeItem.class);
        // The caller's point replaces whatever point the parsed result held.
        item.point=pnt;
        return item;
    }

    /**
     * A successful reply passes through; a failed one throws with its status code.
     */
    private void checkRoadCalculateResultException(ResultData resultData)throws RoadCalculateException{
        if(!resultData.isSuccess()){
            throw new RoadCalculateException(resultData.getStatus());
        }
    }
}
