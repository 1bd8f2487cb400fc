package cn.altarex.igsm.edge.analytics;

import java.util.HashMap;
import java.util.Map;

/**
 * Attributes of one analytics event.
 */
public class AnalyticsEvent {

	public static Map<String, String> getEventMap(String key, String value) {
		Map<String, String> map = new HashMap<String, String>();
		map.put(key, value);
		return map;
	}
}
