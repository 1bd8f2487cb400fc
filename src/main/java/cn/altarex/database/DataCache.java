/*
 * Keeps objects in a plain map keyed by integer id and returns null for absent ids. get casts to
 * whatever type the caller expects, so a type mismatch surfaces only where the value is used.
 */
package cn.altarex.database;

import java.util.HashMap;
import java.util.Map;

public class DataCache {
	private Map<Integer,Object> cache = new HashMap<Integer,Object>();
	
	@SuppressWarnings("unchecked")
	public <T> T get(int id){
		 return (T) cache.get(id);
	}
	
	public void remove(int id){
		cache.remove(id);
	}
	
	public <T> void put(int id,T data){
		cache.put(id, data);
	}

}
