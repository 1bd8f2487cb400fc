/*
 * Keeps, in one JSON file, each task's last analysis record keyed by task code, plus the set of
 * task codes changed since the last analysis. The static block reads the file once, when the class
 * loads, and splits it into analyzedRecordMap and taskRecordSet. Each method that changes data
 * updates the map or the set, puts it back into record under its key, and rewrites the whole file.
 * All state is static, so every instance shares the same map, set and file.
 */
package com.AltaRex.ilip.gisbook.analysis;

import cn.altarex.file.FileManager;
import cn.altarex.gisbook.config.Config;

import com.AltaRex.ilip.constant.SysConstant;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AnalyzedRecordManageImpl implements AnalyzedRecordManage {
	/**
	 * 任务记录载体
	 */
	static final String ANALYZED_RECORD = "analyzed_record";
	/**
	 * 记录哪些任务自从上次分析后有测量行为或被编辑
	 */
	static final String TASK_RECORD = "task_record";

	private static volatile JSONObject record = new JSONObject();

	private static File savedFile = new File(new File(Config.SDCARD,
			"/Sinognss/sm/system/"), "log");
	private static volatile Map<String, TaskAnalyzedRecord> analyzedRecordMap;
	private static volatile Set<String> taskRecordSet;

	static {
		if (!savedFile.exists()) {
			savedFile.mkdir();
		}
		// The directory is created first, and then savedFile is pointed at the data file inside
		// it, so every later read and write uses that file.
		savedFile = new File(savedFile, "ANALYZED_RECORD");
		if (savedFile.exists()) {
			try {
				String json = FileManager
						.getContent(new FileInputStream(savedFile));
				record = JSON.parseObject(json);
			} catch (FileNotFoundException e) {

				e.printStackTrace();
			} catch (IOException e) {

				e.printStackTrace();
			} catch (JSONException e) {

				e.printStackTrace();
			}

		} else {
			try {
				savedFile.createNewFile();
			} catch (IOException e) {

				e.printStackTrace();
			}
		}
		// If parsing yields null, an empty object takes its place, so the getJSONObject and
		// getJSONArray lookups below don't throw.
		if (record == null) {
			record = new JSONObject();
		}
		analyzedRecordMap = SysConstant
				.castJSONToMap(record.getJSONObject(ANALYZED_RECORD),
						TaskAnalyzedRecord.class);
		if (taskRecordSet == null) {
			taskRecordSet = new HashSet<String>();
		}
		if (analyzedRecordMap == null) {
			analyzedRecordMap = new HashMap<String, TaskAnalyzedRecord>();
		}
		if (record.getJSONArray(TASK_RECORD) != null) {
			// The stored array is cast to strings without a check and merged into the set.
			taskRecordSet.addAll((Collection<String>) (Collection) record
					.getJSONArray(TASK_RECORD));
		}
	}

	@Override
	public void add(TaskAnalyzedRecord r) throws IOException {
		analyzedRecordMap.put(r.getTaskCode(), r);
		record.put(ANALYZED_RECORD, analyzedRecordMap);
		save();
	}

	@Override
	public void recordTaskChanged(String taskCord) throws IOException {
		taskRecordSet.add(taskCord);
		record.put(TASK_RECORD, taskRecordSet);
		save();
	}

	@Override
	public void addAll(List<TaskAnalyzedRecord> all) throws IOException {
		if (all != null) {
			for (int i = 0; i < all.size(); i++) {
				TaskAnalyzedRecord r = all.get(i);
				analyzedRecordMap.put(r.getTaskCode(), r);
			}
			record.put(ANALYZED_RECORD, analyzedRecordMap);
			save();
		}
	}

	@Override
	public Map<String, TaskAnalyzedRecord> getTaskAnalyzedRecordAll() {
		return analyzedRecordMap;
	}

	/**
	 * Each call overwrites the file with the full record, so after a write completes the file
	 * matches what is in memory.
	 */
	private void save() throws IOException {
		FileOutputStream fos = new FileOutputStream(savedFile);
		FileManager.write(fos, record.toJSONString());
		fos.close();
	}

	@Override
	public void clearTaskRecord() throws IOException {
		taskRecordSet.clear();
		record.put(TASK_RECORD, taskRecordSet);
		save();
	}

	@Override
	public Set<String> getChangedTasks() {
		return taskRecordSet;
	}
}
