/*
 * Holds the stake point currently in use as static state and fetches stake points from the server,
 * reporting each parsed point or an empty reply through GetPointCallback. nextPoint and upPoint
 * send the current point's id with a flag of 1 or -1, and nearPoint, queryPointById and
 * addElementPointToStakeStore each make their own request. setCurrentStakePoint and onDestroy work
 * as a pair: a temporary point with id 0 may replace a stored one, which is cached and put back
 * later. None of the fetch methods changes the current point, so callers set it themselves.
 */
package cn.altarex.igsm.mgr.survey;

import cn.altarex.gisbook.survey.StakeConstants;
import cn.altarex.igsm.http.ExecuteResultCallBack;
import cn.altarex.igsm.http.HttpUtil;
import cn.altarex.igsm.util.JSONUtil;
import cn.altarex.igsm.util.TextUtil;
import cn.altarex.igsm.web.StakePointManageAction;

import com.AltaRex.framework.entity.Stake_pointTO;
import com.AltaRex.framework.entity.View_feature_pointTO;
import com.AltaRex.framework.servlet.ParameterKeys;

import java.util.HashMap;
import java.util.Map;

public class PointStakeManager implements ParameterKeys, ParameterKeys.PK_STAKE,
		StakeConstants {
	
	/**
	 * Receives the parsed point for a non-empty server reply, or onFailed when the reply is empty.
	 */
	public interface GetPointCallback{
		
		public void onPoint(Stake_pointTO point);
		
		public void onFailed();
		
	}

	/**
	 * sCachePreviousPoint is the last point with a non-zero id that was replaced by an id-0 point;
	 * onDestroy restores it and resetManageData clears it.
	 */
	private static Stake_pointTO sCachePreviousPoint
	, sCurrentStakePoint;

	public static final Stake_pointTO getCurrentStakePoint(){
		return sCurrentStakePoint
	;
	}
	
	/**
	 * Example: current id 12, then a point with id 0 is set, so the cache holds 12; setting
	 * another id-0 point keeps 12, because the current id is then 0.
	 */
	public static final void setCurrentStakePoint(Stake_pointTO currentStakePoint){
		// Keep the last stored point when switching to a temporary point (id 0)
		if(currentStakePoint != null
				&& currentStakePoint.getId() == 0
				&& sCurrentStakePoint != null
				&& sCurrentStakePoint.getId() != 0){
			sCachePreviousPoint = sCurrentStakePoint;
		}
		
		sCurrentStakePoint = currentStakePoint
	;
	}
	
	public static final void nextPoint(GetPointCallback callback){
		// Sends flag 1 with the current point's id; upPoint does the same with -1.
		queryPoint(1, callback);
	}
	
	public static void nearPoint(final GetPointCallback callback) {
		// Sends no parameters; an empty reply goes to onFailed, and anything else is parsed as a
		// Stake_pointTO.
		HttpUtil.request(new StakePointManageAction("queryNearPoint")
		, new ExecuteResultCallBack() {
			
			@Override
			public void onResult(String data) {
				if(!TextUtil.isEmpty(data)){
					Stake_pointTO p = JSONUtil.parseObject(data, Stake_pointTO.class);
					callback.onPoint(p);
				}else{
					callback.onFailed();
				}
			}
		});
	}
	
	public static final void upPoint(GetPointCallback callback){
		queryPoint(-1, callback);
	}
	
	private static final void queryPoint(int flag, GetPointCallback callback){
		Stake_pointTO p = getCurrentStakePoint();
		// With no current point the id sent is 0, the same id a temporary point carries.
		int pid = 0;
		if(p != null){
			pid = p.getId();
		}
		
		queryPoint(pid, flag, callback);
	}
	
	private static final void queryPoint(int pid, int flag, final GetPointCallback callback){
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("flag", flag);
		params.put("id", pid);
		HttpUtil.request(new StakePointManageAction("queryResultByCurrent", params), new ExecuteResultCallBack() {
			
			@Override
			public void onResult(String data) {
				if(!TextUtil.isEmpty(data)){
					Stake_pointTO p = JSONUtil.parseObject(data, Stake_pointTO.class);
					callback.onPoint(p);
				}else{
					callback.onFailed();
				}
			}
		});
	}
	
	public static final void queryPointById(int id, final GetPointCallback callback){
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("id", id);
		HttpUtil.request(new StakePointManageAction("queryResultById", params), new ExecuteResultCallBack() {
			
			@Override
			public void onResult(String data) {
				if(!TextUtil.isEmpty(data)){
					Stake_pointTO p = JSONUtil.parseObject(data, Stake_pointTO.class);
					callback.onPoint(p);
				}else{
					callback.onFailed();
				}
			}
		});
	}
	
	/**
	 * Unlike the other queries, the raw reply goes straight to the caller's callback without
	 * parsing.
	 */
	public static final void queryPoint(String searchText, int pageNo, int pageSize
			, ExecuteResultCallBack callback){
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("pageNo", pageNo);
		params.put("pageSize", pageSize);
		params.put("searchText", searchText);
		HttpUtil.request(new StakePointManageAction("queryResults", params), callback);
	}
	
	public static final void addElementPointToStakeStore(View_feature_pointTO p
			, final GetPointCallback callback){
		Map<String, Object> params = new HashMap<String, Object>();
		// p must not be null; only its id is sent.
		params.put("id", p.getId());
		HttpUtil.request(new StakePointManageAction("addElementPointToStakePointStore", params), new ExecuteResultCallBack() {
			
			@Override
			public void onResult(String data) {
				if(!TextUtil.isEmpty(data)){
					Stake_pointTO p = JSONUtil.parseObject(data, Stake_pointTO.class);
					callback.onPoint(p);
				}else{
					callback.onFailed();
				}
			}
		});
	}
	
	/**
	 * Example: current id 0 with cache 12 gives current 12 and an empty cache; if nothing was
	 * cached, the current point becomes null.
	 */
	public static final void onDestroy() {
		// Restore the previously stored point if a temporary point was active
		if(sCurrentStakePoint != null && sCurrentStakePoint.getId() == 0){
			sCurrentStakePoint = sCachePreviousPoint;
			sCachePreviousPoint = null;
		}
	}

	public static void resetManageData() {
		// Passing null skips the caching branch in the setter, so both fields end up null.
		setCurrentStakePoint(null);
		sCachePreviousPoint = null;
	}

}
