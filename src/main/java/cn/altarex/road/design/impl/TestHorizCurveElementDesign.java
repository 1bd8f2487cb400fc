/*
 * Simulates line element design in memory with no native calls. Elements and the road begin point
 * are kept in static fields shared by all instances and set up when the class loads. The hook and
 * the curve ID are fixed to curve 2. getAll and getRoadBeginPoint wrap the stored data in status 1
 * results, while apply reports status 0.
 */
package cn.altarex.road.design.impl;

import cn.altarex.entity.ResultData;
import cn.altarex.road.design.AbsHorizontalCurveDesign;
import cn.altarex.road.entitiy.HorzCurveElement;
import cn.altarex.road.entitiy.LineElement;
import cn.altarex.road.entitiy.RoadBeginPoint;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class TestHorizCurveElementDesign extends AbsHorizontalCurveDesign<RoadBeginPoint, LineElement>{
	static List<LineElement> dataList = new ArrayList<LineElement>();
	static int id;
	static RoadBeginPoint beginPnt;
	
	static{
		// One element is seeded with ID 1, leaving the counter at 2, so the first added element
		// gets ID 2.
		id = 1;
		dataList.add(new LineElement(id++, 800, 1000, 0));
		
		beginPnt = new RoadBeginPoint();
		beginPnt.setX(84545.155);
		beginPnt.setY(5421.001);
		beginPnt.setAzimuth(25.555);
		beginPnt.setMileage(10545);
	}
	
	@Override
	protected void cutPointBeforeMethod(HorzCurveElement e) {
		e.setHorzCurveID(2);
	}

	@Override
	protected int getHorzCurveID() {
		return 2;
	}

	@Override
	public String addData(LineElement d) {
		d.setId(id++);
		dataList.add(d);
		return JSON.toJSONString(new ResultData(1, null));
	}

	@Override
	public String updateData(LineElement d) {
		int idx = indexOf(d.getId());
		dataList.set(idx, d);
		return JSON.toJSONString(new ResultData(1, null));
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
	public String deleteData(LineElement data) {
		return deleteData(data.getId());
	}

	@Override
	public String getAll() {
		JSONObject resultObj = new JSONObject();
		resultObj.put("data", dataList);
		return JSON.toJSONString(new ResultData(1, resultObj));
	}

	@Override
	public int getHorzCurveDesignMethod() {
		return 1;
	}

	@Override
	public String insertDataAfterAt(int id, LineElement d) {
		// Inserting after an element is handled as inserting before it.
		return insertDataBeforeAt(id, d);
	}

	@Override
	public String insertDataBeforeAt(int id, LineElement d) {
		cutPointBeforeMethod(d);
		int idx = indexOf(id);
		// An unknown ID inserts at the front, and the inserted element gets no new ID.
		if(idx == -1){
			idx = 0;
		}
		dataList.add(idx, d);
		return JSON.toJSONString(new ResultData(1, null));
	}

	@Override
	public String saveData(LineElement data) {
		// Stamps curve ID 2 before dispatch: ID 0 is added with a new ID, and any other ID
		// replaces the element holding that ID.
		cutPointBeforeMethod(data);
		return data.getId() == 0 ? addData(data) : updateData(data);
	}

	@Override
	public String updateBeginPoint(RoadBeginPoint pnt) {
		cutPointBeforeMethod(pnt);
		// The given object replaces the stored begin point, so later reads return it.
		beginPnt = pnt;
		return JSON.toJSONString(new ResultData(1, null));
	}

	@Override
	public String getRoadBeginPoint() {
		// The cast holds because fastjson's toJSON turns a bean into a JSONObject.
		return JSON.toJSONString(new ResultData(1, (JSONObject) JSON.toJSON(beginPnt)));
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
	public String applyDesignData() {
		return JSON.toJSONString(new ResultData(0, null));
	}
	
	@Override
	public String clearData() throws Exception {
		return null;
	}

	@Override
	protected String convertDesignData() {
		return null;
	}
}
