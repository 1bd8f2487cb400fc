/*
 * Horizontal curve design by line elements and a road begin point, backed by the native GIS book
 * library. Element and begin point writes go through the inherited cutPointBeforeMethod hook, are
 * serialized to JSON with fastjson and passed to a native call. Reads, deletes, conversion and
 * apply use the inherited horizontal curve ID. Most calls log their native arguments and JSON
 * result. The design method code is 1, and clearData recreates the curve with it.
 */
package cn.altarex.road.design.impl;

import android.util.Log;

import cn.altarex.entity.ResultData;
import cn.altarex.road.design.AbsHorizontalCurveDesign;
import cn.altarex.road.entitiy.LineElement;
import cn.altarex.road.entitiy.RoadBeginPoint;

import com.AltaRex.ilip.gisbook.AltaRexGisBookDll;
import com.alibaba.fastjson.JSON;

/**
 * 水平曲线线元法设计实现
 */
public class HorizontalCurveElementDesign extends AbsHorizontalCurveDesign<RoadBeginPoint, LineElement>{
	private static String TAG = "HorizontalCurveElementDesign";

	@Override
	public String addData(LineElement d) {
		cutPointBeforeMethod(d);
		String resJson = AltaRexGisBookDll.AddLineElement(JSON.toJSONString(d));
        // The element is serialized a second time just for the log line, after the native call.
        Log.d(TAG, "AddLineElement("+JSON.toJSONString(d)+")="+resJson);
		return resJson;
	}

	@Override
	public String updateData(LineElement d) {
		cutPointBeforeMethod(d);
		String resJson = AltaRexGisBookDll.UpdateLineElement(JSON.toJSONString(d));
        Log.d(TAG, "UpdateLineElement("+JSON.toJSONString(d)+")="+resJson);
        return resJson;
	}

	@Override
	public String deleteData(int id) {
		String resJson = AltaRexGisBookDll.DeleteLineElement(getHorzCurveID(), id);
        // getHorzCurveID is called again for logging, so it is read twice per delete.
        Log.d(TAG, "DeleteLineElement("+getHorzCurveID()+","+id+")="+resJson);
        return resJson;
	}

	@Override
	public String deleteData(LineElement data) {
		return deleteData(data.getId());
	}

	@Override
	public String getAll() {
		String resJson = AltaRexGisBookDll.GetLineElements(getHorzCurveID());
        Log.d(TAG, "GetLineElements("+getHorzCurveID()+")="+resJson);
        return resJson;
	}

	@Override
	public int getHorzCurveDesignMethod() {
		return 1;
	}

	@Override
	public String insertDataAfterAt(int id, LineElement d) {
		cutPointBeforeMethod(d);
		return AltaRexGisBookDll.InsertLineElementAfterAt(id, JSON.toJSONString(d));
	}

	@Override
	public String insertDataBeforeAt(int id, LineElement d) {
		cutPointBeforeMethod(d);
		return AltaRexGisBookDll.InsertLineElementBeforeAt(id, JSON.toJSONString(d));
	}

	@Override
	public String saveData(LineElement data) {
		cutPointBeforeMethod(data);
		// ID 0 goes to addData and any other ID to updateData; both run the hook again.
		return (data.getId() == 0) ? addData(data) : updateData(data);
	}

	@Override
	public String getRoadBeginPoint() {
        String resJson = AltaRexGisBookDll.GetRoadBeginPoint(getHorzCurveID());
        Log.d(TAG, "GetRoadBeginPoint("+getHorzCurveID()+")="+resJson);
        return resJson;
	}

	@Override
	public String updateBeginPoint(RoadBeginPoint pnt) {
		// The begin point goes through the same hook as the elements before it is serialized.
		cutPointBeforeMethod(pnt);
		String resJson = AltaRexGisBookDll.UpdateRoadBeginPoint(JSON.toJSONString(pnt));
        Log.d(TAG, "UpdateRoadBeginPoint("+JSON.toJSONString(pnt)+")="+resJson);
        return resJson;
	}

	@Override
	protected String convertDesignData() {
		// Builds line element data from the curve's crossing points through the native converter.
		return AltaRexGisBookDll.ConvertCrossingPointToLineElementData(getHorzCurveID());
	}

	@Override
	public String applyDesignData() {
		String resJson = AltaRexGisBookDll.ApplyLineElementData(getHorzCurveID());
        Log.d(TAG, "ApplyLineElementData("+getHorzCurveID()+")="+resJson);
        return resJson;
	}

	@Override
	public String clearData() throws Exception {
		createRoadHorizontalCurve(getHorzCurveDesignMethod());
		return JSON.toJSONString(new ResultData(1, null));
	}
}
