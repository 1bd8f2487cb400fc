/*
 * Stores header values in a package-private map keyed by integer codes.
 */
package cn.altarex.dxf.entity;

import java.util.HashMap;
import java.util.Map;

public class Header {
	Map<Integer, Object> headerValues = new HashMap<Integer, Object>(); 
	
}
