package com.AltaRex.ilip.gisbook.analysis;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 分析记录的管理类, 任务分析过后，将记录
 */
public interface AnalyzedRecordManage {

	/**
	 * 添加多条分析记录，以任务编号作为区别
	 * 
	 * @param all
	 * @throws IOException
	 */
	public void addAll(List<TaskAnalyzedRecord> all) throws IOException;

	/**
	 * 添加一条分析记录，以任务编号作为区别
	 * 
	 * @param r
	 * @throws IOException
	 */
	public void add(TaskAnalyzedRecord r) throws IOException;

	/**
	 * 记录该任务在上次分析后被测量或被修改过
	 * 
	 * @param taskCord
	 *            任务编号
	 * @throws IOException
	 */
	public void recordTaskChanged(String taskCord) throws IOException;

	/**
	 * 
	 * @return 所有任务的分析记录
	 */
	public Map<String, TaskAnalyzedRecord> getTaskAnalyzedRecordAll();

	/**
	 * 清除任务变化记录
	 * 
	 * @throws IOException
	 */
	public void clearTaskRecord() throws IOException;

	/**
	 * 
	 * @return 返回所有记录在分析后已经发生变化的任务code
	 */
	public Set<String> getChangedTasks();

}
