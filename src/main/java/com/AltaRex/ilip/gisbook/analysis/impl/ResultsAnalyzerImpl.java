/*
 * Totals the length of survey paths recorded since the last analysis, across the tasks that the
 * record manager reports as changed. The public entry finds the start time from the newest saved
 * record, or from the current task's creation date, and passes it to the worker overload. For each
 * task, the worker pages through matching points ordered by x,y and sums the distances between
 * consecutive points that reach the limit. It also collects point ids. When save is true, those
 * ids and the end time are stored per task, so later runs exclude those points and start after
 * that time.
 */
package com.AltaRex.ilip.gisbook.analysis.impl;

import android.util.Log;

import cn.altarex.database.JDBCExecutor;
import cn.altarex.database.JDBCExecutorFactory;
import cn.altarex.gisbook.config.Config;
import cn.altarex.math.CalculateUtils;
import cn.altarex.util.DateUtil;

import com.AltaRex.framework.entity.PageModel;
import com.AltaRex.framework.entity.View_feature_pointTO;
import com.AltaRex.framework.entity.View_taskManageTO;
import com.AltaRex.framework.util.db.DriverAdaptor;
import com.AltaRex.ilip.gisbook.analysis.AnalyzedRecordManage;
import com.AltaRex.ilip.gisbook.analysis.AnalyzedRecordManageImpl;
import com.AltaRex.ilip.gisbook.analysis.AnalyziedResult;
import com.AltaRex.ilip.gisbook.analysis.ResultsAnalyzer;
import com.AltaRex.ilip.gisbook.analysis.TaskAnalyzedRecord;
import com.AltaRex.ilip.gisbook.mission.missionManage.TaskManage;
import com.AltaRex.ilip.gisbook.mission.missionManage.TaskManagerImpl;
import com.AltaRex.ilip.gisbook.systemParam.SystemParamManage;
import com.AltaRex.ilip.gisbook.systemParam.SystemParamManageImpl;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ResultsAnalyzerImpl implements ResultsAnalyzer {
	private static final String TAG = "ResultsAnalyzer";
	private TaskManage taskMgr = new TaskManagerImpl();
	private SystemParamManage sysParaMgr = new SystemParamManageImpl();
	private AnalyzedRecordManage anaRecordMgr = new AnalyzedRecordManageImpl();

	@Override
	public AnalyziedResult analyzeSurveyResult(double distanceLimit, boolean save) throws Exception {
		Map<String, TaskAnalyzedRecord> record = anaRecordMgr.getTaskAnalyzedRecordAll();
		Date startTime = getLastAnalyzedTime();
		if (startTime == null) {
			// no earlier analysis: start from the creation of the current task
			startTime = taskMgr.queryCurrentTask().getCreateDate();
		}
		Date endTime = new Date();
		return analyzeSurveyResult(distanceLimit, save, record, startTime, endTime);
	}

	public AnalyziedResult analyzeSurveyResult(double distanceLimit, boolean save,
			Map<String, TaskAnalyzedRecord> recordMap, Date startTime, Date endTime) throws Exception, Exception {
		// An empty or null set of changed tasks stops the analysis with NotHaveTaskException, and
		// a failing task query is reported the same way.
		Set<String> taskCodes = anaRecordMgr.getChangedTasks();
		if (taskCodes == null || taskCodes.size() == 0) {
			throw new NotHaveTaskException("Not have task!");
		}
		List<View_taskManageTO> needTaskList = null;
		try {
			needTaskList = taskMgr.selectTasks(getTaskWhere(taskCodes).toString());
		} catch (Exception e) {
			throw new NotHaveTaskException();
		}
		double totalDistance = 0;
		long totalPnts = 0;
		List<TaskAnalyzedRecord> newRecordList = new ArrayList<TaskAnalyzedRecord>();
		for (int i = 0; i < needTaskList.size(); i++) {
			Set<Integer> taskResultsIdSet = new HashSet<Integer>();
			View_taskManageTO task = needTaskList.get(i);
			// ids of results already counted in earlier analyses
			Set<Integer> ids = getRecordedTaskResultIds(task.getCode(), recordMap);
			StringBuffer strWhere = getResultWhere(ids, startTime, endTime);
			if (ids != null) {
				taskResultsIdSet.addAll(ids);
			}
			// The path is Config.SDCARD/<dataPath>/<taskCode>/TASK.db. It is used only for tasks
			// that are not current; the current task goes through the executor from
			// getExecutor(true).
			File taskDB = new File(new File(new File(Config.SDCARD, sysParaMgr.getDataPath()), task.getCode()), "TASK.db");
			JDBCExecutor jdbcExt;
			if (task.isCurrentTask()) {
				jdbcExt = JDBCExecutorFactory.getExecutor(true);
			} else {
				jdbcExt = JDBCExecutorFactory.getExecutor(DriverAdaptor.getConnectionURL(taskDB.getPath()));
			}
			int pageSize = 1000;
			// totalPage starts at 1 so the first page is always fetched, then it is replaced by
			// the real count. pageNo is advanced inside the query call.
			int totalPage = 1;
			View_feature_pointTO lastPnt = null;// last point of the previous page
			for (int pageNo = 1; pageNo <= totalPage;) {
				PageModel<View_feature_pointTO> pageModel = jdbcExt.queryData(View_feature_pointTO.class, pageNo++,
						pageSize, strWhere.toString(), "x,y");
				totalPage = pageModel.getTotalPage();
				List<View_feature_pointTO> data = pageModel.getData();
				Log.d(TAG, "totalPage:" + totalPage);
				Log.d(TAG, "pageNo:" + pageNo);
				Log.d(TAG, "data:" + data);
				int len = data.size();
				// Pairs neighbouring points. When the previous page left lastPnt, the first pass
				// pairs it with data[0], and j-- makes the next pass start again at j=0. Example:
				// the previous page ended with P and this page is [A,B,C], so the pairs are (P,A),
				// (A,B) and (B,C), and C becomes lastPnt.
				for (int j = 0; j < len - 1; j++) {
					View_feature_pointTO p1;
					View_feature_pointTO p2;
					if (j == 0 && lastPnt != null) {
						p1 = lastPnt;
						lastPnt = null;
						p2 = data.get(j);
						j--;
					} else {
						p1 = data.get(j);
						p2 = data.get(j + 1);
					}
					taskResultsIdSet.add(p1.getId());
					// Keeps the page's last point so the segment that crosses into the next page
					// is measured there.
					if (len == j + 2) {
						lastPnt = p2;
					}
					double dis = CalculateUtils.calculatePlaneDistanceByTwoPoint(p1, p2);
					Log.d(TAG, "dis[" + p1 + "," + p2 + "]:" + dis);
					// With limit 0.5, a segment of 0.3 is skipped and one of 1.2 adds 1.2.
					// totalPnts counts accepted segments.
					if (dis < distanceLimit) {// segments shorter than the limit are not counted
						continue;
					} else {
						totalDistance += dis;
						totalPnts++;
					}
				}
			}
			// The record holds the earlier ids plus the ids collected now, stamped with endTime,
			// so the next run begins after it.
			TaskAnalyzedRecord r = new TaskAnalyzedRecord();
			Integer[] idArr = new Integer[taskResultsIdSet.size()];
			r.setIdSet(taskResultsIdSet.toArray(idArr));
			r.setTime(endTime);
			r.setTaskCode(task.getCode());
			newRecordList.add(r);
		}
		AnalyziedResult aRes = new AnalyziedResult();
		aRes.setStartTime(startTime);
		aRes.setEndTime(endTime);
		aRes.setTotalCount(totalPnts);
		aRes.setTotalDistance(totalDistance);
		Log.d(TAG, aRes.toString());
		Log.d(TAG, "save:" + save);
		// Without save, nothing is stored and the same points will be counted again next time.
		if (save) {
			anaRecordMgr.addAll(newRecordList);
		}
		return aRes;
	}

	/**
	 * Restricts points to pointType 4 or 0 and diffType 3, with time strictly between the bounds
	 * as formatted by DateUtil. Given ids {5,9}, it appends AND ID NOT IN(5,9).
	 */
	private StringBuffer getResultWhere(Set<Integer> ids, Date startTime, Date endTime) {
		StringBuffer whereBuff = new StringBuffer();
		whereBuff.append(" pointType IN(4,0)")
				.append(" AND diffType=3")
				.append(" AND time>'" + DateUtil.format(startTime) + "'")// > startTime
				.append(" AND time<'" + DateUtil.format(endTime) + "'");// < endTime
		if (ids != null && ids.size() > 0) {// skip results already analyzed
			whereBuff.append("AND ID NOT IN(");
			int i = 0;
			for (Iterator<Integer> it = ids.iterator(); it.hasNext();) {
				if (i != 0) {
					whereBuff.append(",");
				}
				whereBuff.append(it.next());
				i++;
			}
			whereBuff.append(")");
		}
		return whereBuff;
	}

	/**
	 * Builds CODE IN ('a','b') and doubles single quotes, so o'x becomes 'o''x'. A null or empty
	 * set yields an empty buffer.
	 */
	private StringBuffer getTaskWhere(Set<String> codes) {
		StringBuffer strBuff = new StringBuffer();
		if (codes == null || codes.size() == 0) {
			return strBuff;
		}
		int i = 0;
		strBuff.append("CODE IN (");
		for (Iterator<String> it = codes.iterator(); it.hasNext();) {
			if (i != 0) {
				strBuff.append(",");
			}
			String code = it.next();
			strBuff.append("'" + (code == null ? null : code.replace("'", "''")) + "'");
			i++;
		}
		strBuff.append(")");
		return strBuff;
	}

	private Set<Integer> getRecordedTaskResultIds(String taskCode, Map<String, TaskAnalyzedRecord> recordMap) {
		Set<Integer> set = null;
		if (recordMap != null && recordMap.containsKey(taskCode)) {
			TaskAnalyzedRecord r = recordMap.get(taskCode);
			set = r.getIdSet();
		}
		return set;
	}

	@Override
	public Date getLastAnalyzedTime() throws Exception {
		Map<String, TaskAnalyzedRecord> recordMap = anaRecordMgr.getTaskAnalyzedRecordAll();
		if (recordMap.isEmpty()) {
			return null;
		}
		Collection<TaskAnalyzedRecord> values = recordMap.values();
		Iterator<TaskAnalyzedRecord> it = values.iterator();
		TaskAnalyzedRecord r = it.next();
		while (it.hasNext()) {
			TaskAnalyzedRecord r1 = it.next();
			if (r.getTime().getTime() < r1.getTime().getTime()) {
				r = r1;
			}
		}
		return r.getTime();
	}
}
