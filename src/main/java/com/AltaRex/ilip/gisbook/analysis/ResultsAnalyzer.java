package com.AltaRex.ilip.gisbook.analysis;

import java.util.Date;

/**
 * 整合分析
 */
public interface ResultsAnalyzer {

	/**
	 * 
	 * @return 最后一次整合分析的时间，如果没有进行过，返回null
	 * @throws Exception
	 */
	Date getLastAnalyzedTime() throws Exception;

	/**
	 * 分析测量结果，内部将区分已经分析过的数据，已经分析过的数据不再分析。
	 * 
	 * @param distanceLimit
	 *            a R-tree is build , search records in distance limit R-tree
	 *            to exclude duplicate records. 2.0 means 2 meters.
	 * 
	 * @param isSave
	 *            是否为保存，若为true 则分析后将分析结果保存至数据库以及磁盘文件。
	 * @return null if not have any task
	 * @throws Exception
	 */
	AnalyziedResult analyzeSurveyResult(double distanceLimit, boolean isSave)
			throws Exception;

	/**
	 * assume not have any task
	 */
	public class NotHaveTaskException extends Exception {

		/**
		 * Fixed so serialized instances stay compatible across class changes.
		 */
		private static final long serialVersionUID = 573326327251820673L;

		public NotHaveTaskException() {
			super();
		}

		public NotHaveTaskException(String message) {
			super(message);
		}

	}

}
