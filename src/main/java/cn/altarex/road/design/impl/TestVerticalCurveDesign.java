/*
 * Keeps grade change points in a static in-memory list and answers each VerticalCurveDesign call
 * with a fastjson-serialised ResultData. The list and the id counter are static, so every instance
 * reads and writes the same points. Writes stamp vertical curve ID 1 and find points by id with a
 * linear scan. Writes return status 1 whether or not the target was found, and the query and apply
 * methods return null.
 */
package cn.altarex.road.design.impl;

import cn.altarex.entity.ResultData;
import cn.altarex.road.design.VerticalCurveDesign;
import cn.altarex.road.entitiy.GradeChangePoint;
import cn.altarex.road.entitiy.VerticalCurveElement;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class TestVerticalCurveDesign implements VerticalCurveDesign<GradeChangePoint> {
	static List<GradeChangePoint> dataList = new ArrayList<GradeChangePoint>();
	/**
	 * Next id to hand out; after the two seed points below it is 3.
	 */
	static int id = 1;
	static{
		dataList.add(new GradeChangePoint(id++,-40,10,1,1.5,400));
		dataList.add(new GradeChangePoint(id++,50,11,2,2, 350));
	}
	/**
	 * Every point saved or inserted here gets vertical curve ID 1, whatever it carried before.
	 */
	private void cutPointBeforeMethod(VerticalCurveElement e) {
		e.setVertCurveID(1);
	}
	@Override
	public String getAll() {
		JSONObject resultObj = new JSONObject();
		resultObj.put("data", dataList);
		return JSON.toJSONString(new ResultData(1,resultObj));
	}

	@Override
	public String saveData(GradeChangePoint data) {
		cutPointBeforeMethod(data);
		// An id of 0 marks a new point, which gets the next counter value; any other id replaces
		// the point stored under that id.
		return data.getId()==0?addData(data):updateData(data);
	}

	@Override
	public String addData(GradeChangePoint data) {
		dataList.add(data);
		// The id is set after the add, and the stored point still gets it because the list holds
		// this same object.
		data.setId(id++);
		return JSON.toJSONString(new ResultData(1,null));
	}

	@Override
	public String updateData(GradeChangePoint data) {
		int idx = indexOf(data.getId());
		// An id not in the list makes indexOf return -1, and set then throws
		// IndexOutOfBoundsException.
		dataList.set(idx, data);
		return JSON.toJSONString(new ResultData(1,null));
	}

	@Override
	public String insertDataBeforeAt(int id, GradeChangePoint data) {
		cutPointBeforeMethod(data);
		int idx = indexOf(id);
		// An unknown id inserts at the front; the inserted point keeps whatever id it carries,
		// since no counter value is assigned here.
		int toIdx = 0;
		if(idx!=-1){
			toIdx = idx;
		}
		dataList.add(toIdx, data);
		return JSON.toJSONString(new ResultData(1,null));
	}

	@Override
	public String insertDataAfterAt(int id, GradeChangePoint data) {
		// Delegates to the before-insert, so the point lands at the same index insertDataBeforeAt
		// would give it.
		return insertDataBeforeAt(id, data);
	}

	@Override
	public String deleteData(int id) {
		int idx = indexOf(id);
		if(idx!=-1){
			dataList.remove(idx);
		}
		return JSON.toJSONString(new ResultData(1,null));
	}
	@Override
	public String deleteData(GradeChangePoint data) {
		return deleteData(data.getId());
	}
	@Override
	public String applyDesignData() {
		return null;
	}
	@Override
	public String clearData() throws Exception {
		return null;
	}
	/**
	 * Returns the index of the first point with the given id, or -1; if ids repeat, the later
	 * points are never found.
	 */
	private int indexOf(int id) {
		int idx = -1;
		for(int i=0;i<dataList.size();i++){
			if(dataList.get(i).getId()==id){
				idx = i;
				break;
			}
		}
		return idx;
	}

	@Override
	public String getRoadDiscreteData() {
		return null;
	}

	@Override
	public String getMajorPoints() {
		return null;
	}

	@Override
	public String getStakePoints(double stakeDistance) {
		return null;
	}

	@Override
	public String getVerticalCurveTable() {
		return null;
	}
}
