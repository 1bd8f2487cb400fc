/*
 * Builds cross-section design operations on the native GIS book library. Each item is stamped with
 * the current cross-section ID, serialized to JSON with fastjson and passed to a native call, and
 * the native JSON result string is returned unchanged. The current ID comes from the road manager.
 * When reading it throws, a new cross section is created and made current, so any call that asks
 * for the ID may create one as a side effect.
 */
package cn.altarex.road.design.impl;

import android.util.Log;

import cn.altarex.entity.ResultData;
import cn.altarex.road.design.CrossSectionDesign;
import cn.altarex.road.design.RoadManage;
import cn.altarex.road.entitiy.SectionElement;
import cn.altarex.road.entitiy.SectionItem;

import com.AltaRex.ilip.gisbook.AltaRexGisBookDll;
import com.alibaba.fastjson.JSON;

/**
 * 横断面设计实现
 */
public class CrossSectionDesignImpl implements CrossSectionDesign<SectionItem>{
    String TAG = "CrossSectionDesign";
	/**设计工具*/
	private RoadManage roadMgr = new RoadManageImpl();
	
	/**
	 * Hook run on each item before it is written; here it only assigns the section ID.
	 */
	protected void cutPointBeforeMethod(SectionElement e) {
		setSectionID(e);
	}
	
	/**将当前横断面ID设置SectionElement实例*/
	protected void setSectionID(SectionElement e) {
		e.setSectionID(getSectionID());
	}

	/**
	 * 获取当前数据所属横断面ID
	 * @return
	 */
	protected int getSectionID() {
		// If both reading the current ID and creating a new section fail, the creation failure
		// is thrown as an unchecked exception.
		int crossSectionID = 0;
		try {
			crossSectionID = roadMgr.getCrossSectionID();
		} catch (Exception e) {
			// There is no current ID, so a section is created, which also records it as current
			// for later calls.
			try {
				crossSectionID = createRoadCrossSection();
			} catch (Exception e1) {
				throw new RuntimeException("Cannot create road cross-section", e1);
			}
		}
		return crossSectionID;
	}
	
	/**
	 * 创建一个横断面，并成当前数据的横断面ID
	 * @return
	 * @throws Exception
	 */
	public final int createRoadCrossSection() throws Exception {
		int sectionID = roadMgr.createRoadCrossSection();
		// Recording the new ID makes later getSectionID calls return it instead of creating
		// another section.
		roadMgr.setCrossSectionID(sectionID);
		return sectionID;
	}

	@Override
	public String getAll() {
		return AltaRexGisBookDll.GetCrossSections(getSectionID());
	}

	@Override
	public String saveData(SectionItem data) {
		cutPointBeforeMethod(data);
		// ID 0 is sent to addData and any other ID to updateData; both stamp the section ID again.
		return (data.getId() == 0) ? addData(data) : updateData(data);
	}

	@Override
	public String addData(SectionItem data) {
		cutPointBeforeMethod(data);
		return AltaRexGisBookDll.AddCrossSection(JSON.toJSONString(data));
	}

	@Override
	public String updateData(SectionItem data) {
		cutPointBeforeMethod(data);
		return AltaRexGisBookDll.UpdateCrossSection(JSON.toJSONString(data));
	}

	@Override
	public String insertDataBeforeAt(int id, SectionItem data) {
		cutPointBeforeMethod(data);
		return AltaRexGisBookDll.InsertCrossSectionBeforeAt(id, JSON.toJSONString(data));
	}

	@Override
	public String insertDataAfterAt(int id, SectionItem data) {
		throw new RuntimeException("Not Support Method(CrossSectionDesignImpl.insertDataAfterAt)!");
	}

	@Override
	public String deleteData(int id) {
		return AltaRexGisBookDll.DeleteCrossSection(getSectionID(), id);
	}

	@Override
	public String deleteData(SectionItem data) {
		return deleteData(data.getId());
	}

    @Override
    public String applyDesignData() {
        String res = AltaRexGisBookDll.ApplyCrossSectionData(getSectionID());
        Log.d(TAG, "ApplyCrossSectionData()="+res);
        return res;
    }
	
	@Override
	public String clearData() throws Exception {
		// Starts over with a fresh section that becomes current; the status 1 result is built only
		// when creation did not throw.
		createRoadCrossSection();
		return JSON.toJSONString(new ResultData(1, null));
	}

}
