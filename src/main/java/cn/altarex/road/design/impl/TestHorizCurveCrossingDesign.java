/*
 * Simulates crossing point design in memory with no native calls. Points live in a static list
 * shared by all instances, seeded with two points when the class loads, and a static counter hands
 * out IDs. The hook and the curve ID are fixed to curve 1, so every stamped point carries
 * horizontal curve ID 1. Inserting after a point is treated as inserting before it.
 */
package cn.altarex.road.design.impl;

import cn.altarex.entity.ResultData;
import cn.altarex.road.design.AbsHorizontalCurveDesign;
import cn.altarex.road.entitiy.CrossingPoint;
import cn.altarex.road.entitiy.HorzCurveElement;
import cn.altarex.road.entitiy.RoadBeginPoint;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class TestHorizCurveCrossingDesign extends AbsHorizontalCurveDesign<RoadBeginPoint, CrossingPoint>{
	static List<CrossingPoint> dataList = new ArrayList<CrossingPoint>();
	static int id;
	
	static{
		// Seeding uses IDs 1 and 2 and leaves the counter at 3 for the next added point.
		id = 1;
		dataList.add(new CrossingPoint(id++, 0,
				"QD", 55.61489, 78454.5551, 0, 0, 0, 110));
		dataList.add(new CrossingPoint(id++, 2,
				"JD0", 456456.24545, 7845.51, 500, 0, 0, 0));
	}

	@Override
	protected void cutPointBeforeMethod(HorzCurveElement e) {
		e.setHorzCurveID(1);
	}

	@Override
	protected int getHorzCurveID() {
		return 1;
	}

	@Override
	public String deleteData(int id) {
		int idx = indexOf(id);
		if(idx != -1){
			dataList.remove(idx);
		}
		return JSON.toJSONString(new ResultData(1, null));
	}

	@Override
	public String deleteData(CrossingPoint data) {
		return deleteData(data.getId());
	}

	@Override
	public String getAll() {
		JSONObject resultObj = new JSONObject();
		resultObj.put("data", dataList);
		return JSON.toJSONString(new ResultData(1, resultObj));
	}

	@Override
	public String insertDataAfterAt(int id, CrossingPoint d) {
		return insertDataBeforeAt(id, d);
	}

	@Override
	public String insertDataBeforeAt(int id, CrossingPoint d) {
		// Inserted points are stamped but never given an ID from the counter.
		cutPointBeforeMethod(d);
		int idx = indexOf(id);
		if(idx == -1){
			idx = 0;
		}
		dataList.add(idx, d);
		return JSON.toJSONString(new ResultData(1, null));
	}

	@Override
	public String saveData(CrossingPoint data) {
		cutPointBeforeMethod(data);
		return data.getId() == 0 ? addData(data) : updateData(data);
	}

	@Override
	public String addData(CrossingPoint d) {
		// The point is added before its ID is set; the list holds the same object, so it ends up
		// with the new ID.
		dataList.add(d);
		d.setId(id++);
		return JSON.toJSONString(new ResultData(1, null));
	}

	@Override
	public String updateData(CrossingPoint d) {
		int idx = indexOf(d.getId());
		// An ID that is not found gives index -1, and set then throws IndexOutOfBoundsException.
		dataList.set(idx, d);
		return JSON.toJSONString(new ResultData(1, null));
	}

	private int indexOf(int id){
		int idx = -1;
		for(int i = 0; i < dataList.size(); i++){
			if(dataList.get(i).getId() == id){
				idx = i;
				break;
			}
		}
		return idx;
	}

	@Override
	public int getHorzCurveDesignMethod() {
		return 0;
	}

	@Override
	public String getRoadBeginPoint() {
		return null;
	}

	@Override
	public String updateBeginPoint(RoadBeginPoint pnt) {
		return null;
	}

	@Override
	protected String convertDesignData() {
		return null;
	}

	@Override
	public String applyDesignData() {
		// Apply always reports status 0 here.
		return JSON.toJSONString(new ResultData(0, null));
	}
	
	@Override
	public String clearData() throws Exception {
		return null;
	}
}
