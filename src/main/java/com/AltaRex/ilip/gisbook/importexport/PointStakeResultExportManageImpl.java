/*
 * Exports point stake-out results. Each surveyed feature point is paired with the stake point its
 * stake id refers to, and the planar distance and coordinate differences between the two are
 * computed. One row is written per point, holding the survey point, the stake point and the
 * computed result. getExportDataArray picks the fields of each of the three objects for the simple
 * or rich format, and getHTMLTemplateContent picks the matching template. onWriteData runs a batch
 * as query, realign, compute, write, so the three lists share one index.
 */
package com.AltaRex.ilip.gisbook.importexport;

import cn.altarex.math.CalculateUtils;

import com.AltaRex.framework.entity.PageModel;
import com.AltaRex.framework.entity.Stake_pointTO;
import com.AltaRex.framework.entity.View_feature_pointTO;
import com.AltaRex.framework.util.PersistentUtil;
import com.AltaRex.ilip.gisbook.results.StakePointManage;
import com.AltaRex.ilip.gisbook.results.StakePointManageImpl;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;

/**
 * 点放样结果导出管理
 * 
 */
public class PointStakeResultExportManageImpl extends StakeResultExportBase
		implements PointStakeResultExportManage, IOConstant, FileFormat,
		ContentFormat {

	private static final String SIMPLE_SURVEY_FIELDS[] = new String[] { "name",
			"code", "x", "y", "z" };

	/**
	 * Stake columns reuse the survey array, so they are name, code, x, y and z.
	 */
	private static final String SIMPLE_STAKE_FIELDS[] = SIMPLE_SURVEY_FIELDS;

	private static final String SIMPLE_RESULT_FIELDS[] = new String[] { "placeDistance" };

	private static final String RICH_SURVEY_FIELDS[] = new String[] { "name",
			"code", "x", "y", "z", "xprecise", "yprecise", "zprecise", "rms",
			"ant_height", "time" };

	/**
	 * The rich format keeps the simple stake columns; only the survey point gains xprecise through
	 * time, and the result gains dx, dy and dh.
	 */
	private static final String RICH_STAKE_FIELDS[] = SIMPLE_STAKE_FIELDS;

	private static final String RICH_RESULT_FIELDS[] = new String[] {
			"placeDistance", "dx", "dy", "dh" };

	private StakePointManage stakePointMgr;

	public PointStakeResultExportManageImpl() {
		super();
		this.stakePointMgr = new StakePointManageImpl();
	}

	/**
	 * 获取指定导出内容格式的导出的数据个数与数据字段数组
	 * 
	 * @param contentFormat
	 *            导出内容格式
	 * @return 数据个数与数据字段数组
	 */
	@Override
	protected ExportData<?>[] getExportDataArray(int contentFormat) {
		// Index order is fixed: 0 is the survey point, 1 the stake point and 2 the result,
		// matching the object order that writeData passes for each row.
		ExportData<?>[] exportArr = new ExportData<?>[] {
				new ExportData<View_feature_pointTO>(View_feature_pointTO.class),
				new ExportData<Stake_pointTO>(Stake_pointTO.class),
				new ExportData<PointStakeResult>(PointStakeResult.class) };

		// A format other than these two leaves fieldArr as the ExportData constructor set it.
		switch (contentFormat) {
		case FORMAT_SIMPLE: {
			exportArr[0].fieldArr = SIMPLE_SURVEY_FIELDS;
			exportArr[1].fieldArr = SIMPLE_STAKE_FIELDS;
			exportArr[2].fieldArr = SIMPLE_RESULT_FIELDS;
		}
			break;
		case FORMAT_RICH: {
			exportArr[0].fieldArr = RICH_SURVEY_FIELDS;
			exportArr[1].fieldArr = RICH_STAKE_FIELDS;
			exportArr[2].fieldArr = RICH_RESULT_FIELDS;
		}
			break;
		}

		return exportArr;
	}

	/**
	 * 导出数据至HTML文件
	 * 
	 * @param exportFile
	 *            导出文件
	 * @param contentFormat
	 *            导出内容格式
	 * @param appName
	 *            应用程序名
	 * @param appVersion
	 *            应用程序版本号
	 * @param exportDataArr
	 *            导出数据结构数组
	 * @throws Exception
	 */
	@Override
	protected void exportHTMLData(File exportFile, int contentFormat,
			String appName, String appVersion, ExportData<?>[] exportDataArr)
			throws Exception {

		BufferedWriter bw = new BufferedWriter(new FileWriter(exportFile));

		StringBuilder tempBuilder = getHTMLTemplateContent(contentFormat);
		// The template must contain the "<split/>" marker, because index 1 is read. Text before it
		// becomes the head and text after it the tail, and the data rows go between them.
		String tempArr[] = getFormattedTemplateInfo(tempBuilder.toString(),
				contentFormat, appName, appVersion).split("<split/>");
		String tempHead = tempArr[0];
		String tempEnd = tempArr[1];

		try {
			bw.write(tempHead);
			writeHTMLData(bw, exportDataArr);
			bw.write(tempEnd);
		} catch (Exception e) {
			throw e;
		} finally {
			// Closing in finally flushes the buffered text and releases the file whether or not
			// writing fails.
			if (bw != null)
				bw.close();
		}
	}

	/**
	 * 获取放样结果的个数
	 * 
	 * @return 放样结果总记录数
	 * @throws Exception
	 */
	@Override
	protected long getStakeResultConut() throws Exception {
		return resultsMgr.queryPointStakeResultCount();
	}

	/**
	 * 获取最终的HTML模板内容
	 * 
	 * @param contentFormat
	 *            导出的内容格式
	 * @return 结果导出HTML模板内容
	 * @throws Exception
	 */
	@Override
	protected StringBuilder getHTMLTemplateContent(int contentFormat)
			throws Exception {

		String fileName = "simple_point_stake_result.html";

		if (contentFormat == FORMAT_RICH) {
			fileName = "rich_point_stake_result.html";
		}

		return getTemplateContent(fileName);
	}

	protected void writeData(List<View_feature_pointTO> pointList,
			List<Stake_pointTO> stakePointList,
			List<PointStakeResult> resultList, String rowDataSplit,
			BufferedWriter bw, RowData rowData, ExportData<?>... exportData)
			throws Exception {
		// Relies on stakePointList and resultList having one entry per point at the same index,
		// which fillStakePoint and calcPointStakeResult build. Those entries can be null where a
		// point has no matching stake.
		int len = pointList.size();
		for (int i = 0; i < len; i++) {
			View_feature_pointTO p = pointList.get(i);
			Stake_pointTO sp = stakePointList.get(i);
			PointStakeResult psr = resultList.get(i);
			writeRowData(new Object[] { p, sp, psr }, rowDataSplit, bw,
					rowData, exportData);
		}
	}

	/**
	 * 写入实际数据
	 * 
	 * @param pointList
	 *            点列表
	 * @param rowDataSplit
	 *            行元素之间的分隔符
	 * @param bw
	 *            缓冲区定向的输出可用于对文本写入字符
	 * @param rowData
	 *            写入的数据回调函数
	 * @param exprtData
	 *            导出数据结构
	 * @throws Exception
	 */
	@Override
	protected void onWriteData(List<View_feature_pointTO> pointList,
			String rowDataSplit, BufferedWriter bw, RowData rowData,
			ExportData<?>[] exprtData) throws Exception {
		String idName = PersistentUtil.getIDFieldName(Stake_pointTO.class);
		// The callback gives each point's stake_pid to getStoreDataSelectWhere, which builds the
		// filter on the stake point id field for the query.
		String strWhere = getStoreDataSelectWhere(pointList, idName,
				new StakeIDCallback() {

					@Override
					public int getStoreElementId(View_feature_pointTO p) {
						return p.getStake_pid();

					}
				});
		List<Stake_pointTO> stakePointList = stakePointMgr.queryData(
				Stake_pointTO.class, strWhere, idName);
		// The query result is not indexed like pointList, so it is realigned into one entry per
		// point before results are computed.
		stakePointList = fillStakePoint(pointList, stakePointList);
		List<PointStakeResult> stakeResultList = calcPointStakeResult(
				pointList, stakePointList);
		writeData(pointList, stakePointList, stakeResultList, rowDataSplit, bw,
				rowData, exprtData);
	}

	private List<PointStakeResult> calcPointStakeResult(
			List<View_feature_pointTO> pointList,
			List<Stake_pointTO> stakePointList) {
		int len = pointList.size();
		List<PointStakeResult> pointStakeResultList = new ArrayList<PointStakeResult>(
				len);
		for (int i = 0; i < len; i++) {
			View_feature_pointTO p = pointList.get(i);
			Stake_pointTO sp = stakePointList.get(i);
			PointStakeResult r = calacPointStakeResult(p, sp);
			pointStakeResultList.add(i, r);
		}

		return pointStakeResultList;
	}

	private PointStakeResult calacPointStakeResult(View_feature_pointTO p,
			Stake_pointTO sp) {
		PointStakeResult r;
		// A point without a matching stake gets a null result rather than an exception.
		if (sp != null && p != null) {
			r = new PointStakeResult();
			r.placeDistance = CalculateUtils.calculatePlaneDistanceByTwoPoint(p,
					sp);
			// Differences are survey minus stake. For example, a survey x of 105.2 and a stake x
			// of 100.0 give a dx of 5.2; dh uses z the same way.
			r.dx = p.getX() - sp.getX();
			r.dy = p.getY() - sp.getY();
			r.dh = p.getZ() - sp.getZ();
		} else {
			r = null;
		}

		return r;
	}

	private List<Stake_pointTO> fillStakePoint(
			List<View_feature_pointTO> pointList,
			List<Stake_pointTO> stakePointList) {
		int len = pointList.size();
		int slen = stakePointList.size();
		List<Stake_pointTO> newList = new ArrayList<Stake_pointTO>(len);
		for (int i = 0; i < len; i++) {
			View_feature_pointTO p = pointList.get(i);
			Stake_pointTO sp = null;
			// Linear search in which the first stake with an equal id wins, and sp stays null when
			// none matches. For stake_pid values 7, 3, 7 and stakes [3, 7], the result is [s7, s3,
			// s7].
			for (int j = 0; j < slen; j++) {
				Stake_pointTO s = stakePointList.get(j);
				if (p.getStake_pid() == s.getId()) {
					sp = s;
					break;
				}
			}

			newList.add(i, sp);
		}

		return newList;
	}

	/**
	 * 导出数据
	 * 
	 * @param columns
	 *            导出的字段
	 * @param rowDataSplit
	 *            行元素之间的分隔符
	 * @param haveTitle
	 *            是否包含标题
	 * @param clazz
	 *            导出的数据所在 的库表对应的类型
	 * @param exportFile
	 *            导出文件
	 * @return 导出的文件名
	 */
	@Override
	protected <T> String exportData(String columns, String rowDataSplit,
			boolean haveTitle, Class<T> clazz, File exportFile) {
		// Adds nothing and passes straight to the base implementation.
		return super.exportData(columns, rowDataSplit, haveTitle, clazz,
				exportFile);
	}

	@Override
	<T> PageModel<T> queryData(Class<T> clazz, int pageNo, int pageSize,
			String strWhere, String orderby) throws Exception {
		// Ignores clazz and always queries point stake results, then casts without a check. The
		// caller's T must match what that query returns.
		return (PageModel<T>) resultsMgr.queryPointStakeResults(pageNo,
				pageSize, strWhere, orderby);
	}

	/**
	 * 点放样结果
	 * 
	 */
	public static class PointStakeResult {

		/**
		 * 平面距离
		 */
		double placeDistance;

		/**
		 * dx
		 */
		double dx;

		/**
		 * dy
		 */
		double dy;

		/**
		 * dh
		 */
		double dh;

	}

}
