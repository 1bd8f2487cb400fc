/*
 * Simulates cross-section design in memory with no native calls. Items live in a static list
 * shared by all instances, and IDs come from a static counter starting at 1. Writes answer with a
 * serialized status 1 result.
 */
package cn.altarex.road.design.impl;

import cn.altarex.entity.ResultData;
import cn.altarex.road.design.CrossSectionDesign;
import cn.altarex.road.entitiy.SectionItem;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class TestCrossSectionDesign implements CrossSectionDesign<SectionItem>{
	/**模拟数据*/
	private static List<SectionItem> sectionList = new ArrayList<SectionItem>();
	private static int id = 1;

	@Override
	public String getAll() {
		JSONObject resultObj = new JSONObject();
		resultObj.put("data", sectionList);
		return JSON.toJSONString(new ResultData(1, resultObj));
	}

	@Override
	public String saveData(SectionItem data) {
		return data.getId() == 0 ? addData(data) : updateData(data);
	}

	@Override
	public String addData(SectionItem d) {
		// The counter is read then incremented, so the first added item gets ID 1 and the next
		// gets 2.
		d.setId(id++);
		sectionList.add(d);
		return JSON.toJSONString(new ResultData(1, null));
	}

	@Override
	public String updateData(SectionItem d) {
		// An ID not in the list gives index -1, and set then throws IndexOutOfBoundsException.
		int idx = indexOf(d.getId());
		sectionList.set(idx, d);
		return JSON.toJSONString(new ResultData(1, null));
	}

	@Override
	public String insertDataBeforeAt(int id, SectionItem d) {
		int idx = indexOf(id);
		// An unknown ID puts the new item at the front; the item keeps whatever ID it already has.
		if(idx == -1){
			idx = 0;
		}
		sectionList.add(idx, d);
		return JSON.toJSONString(new ResultData(1, null));
	}

	@Override
	public String insertDataAfterAt(int id, SectionItem d) {
		return null;
	}

	@Override
	public String deleteData(int id) {
		int idx = indexOf(id);
		// Deleting an unknown ID changes nothing and still reports status 1.
		if(idx != -1){
			sectionList.remove(idx);
		}
		return JSON.toJSONString(new ResultData(1, null));
	}

	@Override
	public String deleteData(SectionItem data) {
		return deleteData(data.getId());
	}

	@Override
	public String applyDesignData() {
		return JSON.toJSONString(new ResultData(1, null));
	}
	
	@Override
	public String clearData() throws Exception {
		return null;
	}

	private int indexOf(int id){
		int idx = -1;
		for(int i = 0; i < sectionList.size(); i++){
			if(sectionList.get(i).getId() == id){
				idx = i;
				break;
			}
		}
		return idx;
	}

}
