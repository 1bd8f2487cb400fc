/*
 * Sends grade change point edits and vertical curve queries to the AltaRexGisBookDll native
 * library as JSON strings and returns its JSON replies unchanged, logging some of them. Each call
 * first resolves the current vertical curve ID through RoadManage, creating and registering a new
 * curve when none can be read. Points sent for add, update or insert are stamped with that ID
 * before serialisation. clearData switches the road to a newly created curve rather than deleting
 * points one by one.
 */
package cn.altarex.road.design.impl;

import android.util.Log;

import cn.altarex.entity.ResultData;
import cn.altarex.road.design.RoadManage;
import cn.altarex.road.design.VerticalCurveDesign;
import cn.altarex.road.entitiy.GradeChangePoint;
import cn.altarex.road.entitiy.VerticalCurveElement;

import com.AltaRex.ilip.gisbook.AltaRexGisBookDll;
import com.alibaba.fastjson.JSON;

public class VerticalCurveDesignImpl implements VerticalCurveDesign<GradeChangePoint> {
	private static final String TAG = "VerticalCurveDesign";

	/**
	 * Source of the current vertical curve ID; createRoadVerticalCurve also records new IDs
	 * through it.
	 */
	private RoadManage roadMgr = new RoadManageImpl();

	
	/**
	 * Hook run before each point write; here it only stamps the curve ID, and subclasses can
	 * override it.
	 */
	protected void cutPointBeforeMethod(VerticalCurveElement e) {
		setVertCurveID(e);
	}

	protected void setVertCurveID(VerticalCurveElement e) {
		e.setVertCurveID(getVertCurveID());
	}
	/**
	 * Falls back to creating a new vertical curve when none can be read. If that also fails, an
	 * IllegalStateException is thrown.
	 */
	protected int getVertCurveID(){
		int vertCurveID = 0;
		try {
			vertCurveID = roadMgr.getVerticalCurveID();
		} catch (Exception e) {
			//如果当前还没有纵断面需要创建一个
			try {
				vertCurveID = createRoadVerticalCurve();
			} catch (Exception e1) {
				throw new IllegalStateException(e1);
			}
		}
		return vertCurveID;
	}
	/**
	 * Creates a curve, then records its ID as current so that later getVertCurveID calls read it
	 * instead of creating another; exceptions from either step reach the caller.
	 */
	public final int createRoadVerticalCurve() throws Exception{
		int vertCurveID = roadMgr.createRoadVerticalCurve();
		roadMgr.setVerticalCurveID(vertCurveID);
		return vertCurveID;
	}
	@Override
	public String getAll() {
		String resJson = AltaRexGisBookDll.GetGradeChangePoints(getVertCurveID());
		Log.d(TAG,"GetGradeChangePoints()="+resJson);
		return resJson;
	}

	@Override
	public String saveData(GradeChangePoint data) {
		// The ID is stamped here and again inside addData or updateData, so this path resolves it
		// twice; an id of 0 selects the add path.
		cutPointBeforeMethod(data);
		return data.getId()==0?addData(data):updateData(data);
	}

	@Override
	public String addData(GradeChangePoint data) {
		cutPointBeforeMethod(data);
		// The point is serialised a second time for the log line, so the log shows the same JSON
		// that was sent.
		String resJson = AltaRexGisBookDll.AddGradeChangePoint(JSON.toJSONString(data));
		Log.d(TAG,"AddGradeChangePoint("+JSON.toJSONString(data)+")="+resJson);
		return resJson;
	}

	@Override
	public String updateData(GradeChangePoint data) {
		cutPointBeforeMethod(data);
		String resJson = AltaRexGisBookDll.UpdateGradeChangePoint(JSON.toJSONString(data));
		Log.d(TAG,"UpdateGradeChangePoint("+JSON.toJSONString(data)+")="+resJson);
		return resJson;
	}

	@Override
	public String insertDataBeforeAt(int id, GradeChangePoint data) {
		cutPointBeforeMethod(data);
		// The id names the existing point to insert next to; only the point JSON carries the curve
		// ID.
		return AltaRexGisBookDll.InsertGradeChangePointBeforeAt(id, JSON.toJSONString(data));
	}

	@Override
	public String insertDataAfterAt(int id, GradeChangePoint data) {
		cutPointBeforeMethod(data);
		return AltaRexGisBookDll.InsertGradeChangePointAfterAt(id, JSON.toJSONString(data));
	}

	@Override
	public String deleteData(int id) {
		// Both overloads pass the current curve ID and a point id; the object overload reads only
		// getId from the point.
		return AltaRexGisBookDll.DeleteGradeChangePoint(getVertCurveID(), id);
	}
	@Override
	public String deleteData(GradeChangePoint data) {
		return AltaRexGisBookDll.DeleteGradeChangePoint(getVertCurveID(), data.getId());
	}
	@Override
	public String applyDesignData() {
		return AltaRexGisBookDll.ApplyGradeChangePointData(getVertCurveID());
	}
	@Override
	public String clearData() throws Exception {
		// A failure to create or register the new curve propagates as the declared exception; the
		// success result is built only after both steps finish.
		createRoadVerticalCurve();
		return JSON.toJSONString(new ResultData(1,null));
	}


	@Override
	public String getRoadDiscreteData() {
		String res = AltaRexGisBookDll.GetRoadVerticalCurveDiscreteData(getVertCurveID());
		Log.d(TAG,"getRoadDiscreteData()="+res);
		return res;
	}

	@Override
	public String getMajorPoints() {

		String res = AltaRexGisBookDll.GetVerticalCurveMajorPoints(getVertCurveID());
		Log.d(TAG,"getMajorPoints()="+res);
		return res;
	}

	@Override
	public String getStakePoints(double stakeDistance) {
		Log.d(TAG,"getStakePoints()in..");
		// stakeDistance goes straight to the native call with no range check here.
		String res = AltaRexGisBookDll.GetVerticalCurveStakePoints(getVertCurveID(),stakeDistance);
		Log.d(TAG,"getStakePoints(stakeDistance="+stakeDistance+")"+res);
		return res;
	}

	@Override
	public String getVerticalCurveTable() {
		String res = AltaRexGisBookDll.GetVerticalCurveTable(getVertCurveID());
		Log.d(TAG,"getVerticalCurveTable()="+res);
		return res;
	}


}
