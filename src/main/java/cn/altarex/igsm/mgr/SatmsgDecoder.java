/*
 * Keeps the latest satellite tracking list, decoded from JSON replies, in one static list shared
 * by all instances. getData parses a reply and, for status 1, replaces that list with the result's
 * sats array; callers read the list through getSatTrackingList rather than getData's return value.
 * getSatTrackingList works under the same lock and appends entries whose constellation display
 * flag is set to the caller's list.
 */
package cn.altarex.igsm.mgr;

import android.util.Log;

import cn.altarex.igsm.entity.SatTracking;
import cn.altarex.igsm.fragment.SkyViewFragment;
import cn.altarex.igsm.util.JSONUtil;
import cn.altarex.igsm.widget.Skyview;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** 
 * 描   述：卫星信息解析
 */
public class SatmsgDecoder {
	/** 卫星跟踪列表 */
	private static final ArrayList<SatTracking> satList =new ArrayList<SatTracking>();
	
	private static final String LOG_TAG = SatmsgDecoder.class.getSimpleName();
	
	public static ArrayList<SatTracking> getSatTrackingList(List<SatTracking> tracks) {
		// A null tracks list returns null without touching the shared list.
		if (tracks ==null)
			return null;

		SatTracking st;
		synchronized (satList) {
			// Iterates a snapshot array taken under the lock; the method returns the shared list
			// itself, not the snapshot.
			SatTracking[] satArray = new SatTracking[satList.size()];
			satList.toArray(satArray);
			for (int i = 0; i < satArray.length; i++) {
				st = satArray[i];
				if (isDisabled(st.sv)) {
					tracks.add(st);
				}
			}
			return satList;
		}
	}

	public ArrayList<SatTracking> getData(String rawdata) {
		decodeSatInfoFromJSON(rawdata);
		return null;
	}

	private void decodeSatInfoFromJSON(String res) {
		JSONObject obj = JSONUtil.parseObject(res);
		int status = obj.getIntValue("status");
		JSONObject resultObj = null;
		switch (status) {
		case 1:
			resultObj = obj.getJSONObject("result");
			getSatInfoListFromJSONObject(resultObj);
			break;
		default:
			// Any status other than 1 only logs and keeps the previous list.
			Log.w(LOG_TAG, "SatInfo Error,Error Status:" + status);
			break;
		}
	}

	private void getSatInfoListFromJSONObject(JSONObject resultObject) {
		getSatInfoList(resultObject.getJSONArray("sats"));
	}

	private void getSatInfoList(JSONArray sats) {
		List<SatTracking> tracks = JSONUtil.toJavaList(sats, SatTracking.class);
		synchronized (satList) {
			// Clear and refill happen under one lock so readers never see a half-filled list.
			satList.clear();
			satList.addAll(tracks);
		}
	}
	
	private static boolean isDisabled(String vkSV) {
		if (vkSV != null) {
			char svType = vkSV.charAt(0);
			// The first character of the sv id picks the system; the flag indices are 0 for GPS, 1
			// for COMPASS and 2 for GLONASS.
			if ((svType == Skyview.GPS && SkyViewFragment.satelliteDisplayArr[0])
					|| (svType == Skyview.GLONASS && SkyViewFragment.satelliteDisplayArr[2])
					|| (svType == Skyview.COMPASS && SkyViewFragment.satelliteDisplayArr[1])) {
				return true;
			}
		}
		return false;
	}
}
