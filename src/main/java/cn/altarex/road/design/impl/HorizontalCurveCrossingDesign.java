/*
 * Horizontal curve design by crossing points, backed by the native GIS book library. Each point is
 * passed through the inherited cutPointBeforeMethod hook, serialized to JSON and sent to a native
 * call. Reads, deletes, conversion and apply are all scoped by the inherited horizontal curve ID.
 * This design reports method 0, which clearData passes back when it recreates the curve. Begin
 * point calls make no native call and answer with a serialized status -1 result.
 */
package cn.altarex.road.design.impl;

import android.util.Log;

import cn.altarex.entity.ResultData;
import cn.altarex.road.design.AbsHorizontalCurveDesign;
import cn.altarex.road.entitiy.CrossingPoint;
import cn.altarex.road.entitiy.RoadBeginPoint;

import com.AltaRex.ilip.gisbook.AltaRexGisBookDll;
import com.alibaba.fastjson.JSON;

public class HorizontalCurveCrossingDesign extends AbsHorizontalCurveDesign<RoadBeginPoint, CrossingPoint>{
	private static final String TAG = "HorizontalCurveCrossingDesign";

	/**
	 * Deletion needs the curve ID as well as the point ID.
	 */
	@Override
	public String deleteData(int id) {
		return AltaRexGisBookDll.DeleteCrossingPoint(getHorzCurveID(), id);
	}

	@Override
	public String deleteData(CrossingPoint data) {
		return deleteData(data.getId());
	}

	@Override
	public String getAll() {
        String jsonRes = AltaRexGisBookDll.GetCrossingPoints(getHorzCurveID());
        Log.d(TAG, "GetCrossingPoints()="+jsonRes);
		return jsonRes;
	}

	@Override
	public String insertDataAfterAt(int id, CrossingPoint data) {
		cutPointBeforeMethod(data);
		return AltaRexGisBookDll.InsertCrossingPointAfterAt(id, JSON.toJSONString(data));
	}

	@Override
	public String insertDataBeforeAt(int id, CrossingPoint data) {
		cutPointBeforeMethod(data);
		return AltaRexGisBookDll.InsertCrossingPointBeforeAt(id, JSON.toJSONString(data));
	}

	@Override
	public String saveData(CrossingPoint data) {
		cutPointBeforeMethod(data);
		// ID 0 goes to addData.
		return (data.getId() == 0) ? addData(data) : updateData(data);		
	}

	@Override
	public String addData(CrossingPoint d) {
		cutPointBeforeMethod(d);
		String jsonParam = JSON.toJSONString(d);
		String res = AltaRexGisBookDll.AddCrossingPoint(jsonParam);
		Log.d(TAG, "AddCrossingPoint("+jsonParam+")="+res);
		return res;
	}

	@Override
	public String updateData(CrossingPoint d) {
		cutPointBeforeMethod(d);
		String jsonParam = JSON.toJSONString(d);
		Log.d(TAG, "UpdateCrossingPoint("+jsonParam+")");
		return AltaRexGisBookDll.UpdateCrossingPoint(jsonParam);
	}

	@Override
	public int getHorzCurveDesignMethod() {
		return 0;
	}

	@Override
	public String getRoadBeginPoint() {
		return JSON.toJSONString(new ResultData(-1, null));
	}

	@Override
	public String updateBeginPoint(RoadBeginPoint pnt) {
		return JSON.toJSONString(new ResultData(-1, null));
	}

	@Override
	protected String convertDesignData() {
		return AltaRexGisBookDll.ConvertLineElementToCrossingPointData(getHorzCurveID());
	}

	@Override
	public String applyDesignData() {
		String resJson = AltaRexGisBookDll.ApplyCrossingPointData(getHorzCurveID());
        Log.d(TAG, "applyDesignData()="+resJson);
		return resJson;
	}
	
	@Override
	public String clearData() throws Exception {
		// Creates a new horizontal curve with this design's method code; the returned result
		// always has status 1, since a failure is thrown instead.
		createRoadHorizontalCurve(getHorzCurveDesignMethod());
		return JSON.toJSONString(new ResultData(1, null));
	}
}
