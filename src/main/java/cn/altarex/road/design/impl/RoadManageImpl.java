/*
 * Creates road design objects through the native GIS book library. Each create call logs the
 * native JSON reply and parses it into a ResultData with fastjson. It throws a plain Exception
 * carrying the status when the result is not successful, and otherwise returns the integer stored
 * under the data key id.
 */
package cn.altarex.road.design.impl;

import android.util.Log;

import cn.altarex.entity.ResultData;
import cn.altarex.road.design.RoadManage;

import com.AltaRex.ilip.gisbook.AltaRexGisBookDll;
import com.alibaba.fastjson.JSON;

public class RoadManageImpl extends RoadManage{

	@Override
	public int createRoadHorizontalCurve(int horzCurveDesignMethod) throws Exception {
        String resJSON = AltaRexGisBookDll.CreateRoadHorizontalCurve(horzCurveDesignMethod);
        Log.d("RoadManage", "CreateRoadHorizontalCurve(method="+horzCurveDesignMethod+")="+resJSON);
        ResultData res = JSON.parseObject(resJSON, ResultData.class);
        // A failed result stops here, so callers never get an ID for a failed creation.
        if (!res.isSuccess()) {
			throw new Exception("CreateRoadHorizontalCurve error code:"+res.getStatus());
		}
        // The id is read as an Integer and unboxed into the int return value.
        return res.getData("id", Integer.class);
	}

	@Override
	public int createRoadVerticalCurve() throws Exception {
		String resJSON = AltaRexGisBookDll.CreateRoadVerticalCurve();
		Log.d("RoadManage", "CreateRoadVerticalCurve()="+resJSON);
		ResultData res = JSON.parseObject(resJSON, ResultData.class);
        if (!res.isSuccess()) {
			throw new Exception("CreateRoadHorizontalCurve error code:"+res.getStatus());
		}
        return res.getData("id", Integer.class);
	}

	@Override
	public int createRoadCrossSection() throws Exception {
		String resJSON = AltaRexGisBookDll.CreateRoadCrossSection();
		Log.d("RoadManage", "CreateRoadCrossSection()="+resJSON);
        ResultData res = JSON.parseObject(resJSON, ResultData.class);
        if (!res.isSuccess()) {
			throw new Exception("CreateRoadCrossSection error code:"+res.getStatus());
		}
        return res.getData("id", Integer.class);
	}
}
