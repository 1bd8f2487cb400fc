/*
 * Loads the projection table once at class initialisation from the JSON resource "proj", resolved
 * relative to EllipsoidManagerImpl's package, into a static list. getAll snapshots that list under
 * its lock and keeps only projections whose ids appear in SUPPORT_PROJECTION_IDS.
 * getProjectionById searches the full list, so it can return projections that getAll leaves out.
 */
package cn.altarex.coord.impl;

import cn.altarex.coord.api.ProjectionManager;
import cn.altarex.coord.entity.Projection;
import cn.altarex.file.FileManager;

import com.alibaba.fastjson.JSON;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class ProjectionManagerImpl implements ProjectionManager {
	private volatile static List<Projection> projectionList = new ArrayList<Projection>();
	/**
	 * These are the ids getAll lets through. The result follows the order of the loaded list, not
	 * the order of this array.
	 */
	static int SUPPORT_PROJECTION_IDS[] = {2,6,7,35,16,17};
	static{
		try {
			InputStream in = EllipsoidManagerImpl.class.getResourceAsStream("proj");
			String json = FileManager.getContent(in);
			projectionList.addAll(JSON.parseArray(json,Projection.class));
		} catch (IOException e) {
			e.printStackTrace();
		} 
	}
	@Override
	public List<Projection> getAll() {
		List<Projection> supportProjectList = new ArrayList<Projection>();
		Projection arr[] ;
		// The copy is made under the list's monitor, so the filter loop below iterates a stable
		// snapshot.
		synchronized (projectionList) {
			arr = new Projection[projectionList.size()];
			projectionList.toArray(arr);
		} 
		for(int i=0;i<arr.length;i++){
			Projection proj = arr[i];
			for(int j=0;j<SUPPORT_PROJECTION_IDS.length;j++){
				if (proj.getId() == SUPPORT_PROJECTION_IDS[j]) {
					// Each projection is added once, because the id array holds no repeats.
					supportProjectList.add(proj);
				}
			}
		} 
		return supportProjectList;
	}
	@Override
	public Projection getProjectionById(int id) {
		Projection projArr[] = new Projection[projectionList.size()];
		projectionList.toArray(projArr); 
		for(int i=0;i<projArr.length;i++){
			Projection projection = projArr[i]; 
			// Returns the first projection with this id, or null; no support filter is applied
			// here.
			if(projection.getId() ==id){
				return projection;
			} 
		}
		return null;
	}

}
