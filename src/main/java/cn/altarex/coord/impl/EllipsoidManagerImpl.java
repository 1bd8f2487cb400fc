/*
 * Loads the ellipsoid table once, at class initialisation, from a JSON array in the class-path
 * resource "ellipsoid" beside this class. The static list is shared by all instances, and lookups
 * scan a copy of it in order.
 */
package cn.altarex.coord.impl;

import cn.altarex.coord.api.EllipsoidManager;
import cn.altarex.coord.entity.Ellipsoid;
import cn.altarex.file.FileManager;

import com.alibaba.fastjson.JSON;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class EllipsoidManagerImpl implements EllipsoidManager {
	private static List<Ellipsoid> ellipsoidList = new ArrayList<Ellipsoid>();
	
	static{
		try {
			InputStream in = EllipsoidManagerImpl.class.getResourceAsStream("ellipsoid");
			String json = FileManager.getContent(in);
			// On an IOException the list stays empty, so getAll returns an empty list and lookups
			// return null.
			ellipsoidList.addAll(JSON.parseArray(json,Ellipsoid.class)); 
		} catch (IOException e) { 
			e.printStackTrace();
		}
	}

	@Override
	public List<Ellipsoid> getAll() {
		// Returns the shared static list itself, not a copy.
		return ellipsoidList;
	}

	@Override
	public Ellipsoid getEllipsoidById(int id) {
		Ellipsoid ellArr[] = new Ellipsoid[ellipsoidList.size()];
		ellipsoidList.toArray(ellArr);
		for(int i=0;i<ellArr.length;i++){
			Ellipsoid ellipsoid = ellArr[i];
			// The first element with a matching id wins; null is returned when none match.
			if(ellipsoid.getId() ==id){
				return ellipsoid;
			}
		} 
		return null;
	}
	

}
