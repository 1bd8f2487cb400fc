/*
 * Exports point results category by category instead of through a single paged query. writeData
 * writes a header from getIOFields by default, then for each category returned by
 * ResultsManageImpl that isWriteCategoryData accepts, it pages through queryCategoryOfPoints in
 * pages of 1000. Each page goes through the inherited per-record writeData. getBase resolves a
 * point's base station against a lazily loaded, cached list of all base stations.
 */
package cn.altarex.result.io;

import cn.altarex.io.IOUtil;
import cn.altarex.io.Writer;
import cn.altarex.result.PointType;

import com.AltaRex.framework.entity.PageModel;
import com.AltaRex.framework.entity.PointCategory;
import com.AltaRex.framework.entity.View_feature_pointTO;
import com.AltaRex.ilip.gisbook.results.ResultsManage;
import com.AltaRex.ilip.gisbook.results.ResultsManageImpl;

import java.util.ArrayList;
import java.util.List;

public abstract class PointResultExporter<WriteType, QueryType> extends PageDataExporter<WriteType, QueryType> {
	protected ResultsManage resultsMgr = new ResultsManageImpl();

	public PointResultExporter(Writer writer, String fieldSeparator) {
		super(writer, fieldSeparator);
	}
	
	private List<View_feature_pointTO> allBaseList;
	
	/**
	 * Loads the list once. If the query throws, the error is printed and the empty list is kept;
	 * since the field is then non-null, it is not retried.
	 */
	private List<View_feature_pointTO> getAllBase() {
		if(allBaseList == null) {
			allBaseList = new ArrayList<View_feature_pointTO>();
			try {
				List<View_feature_pointTO> bases = resultsMgr.queryAllBaseStation();
				if(bases != null) {
					allBaseList.addAll(bases);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return allBaseList;
	}
	
	/**
	 * A point whose type is POINT_TYPE_BASE is its own base. Otherwise the cached bases are
	 * searched linearly for an id equal to getItsbase, and null is returned when none matches.
	 */
	protected View_feature_pointTO getBase(View_feature_pointTO pnt) {
		if(pnt == null)
			return null;
		if(pnt.getPointType() == PointType.POINT_TYPE_BASE)
			return pnt;
		List<View_feature_pointTO> allBase = getAllBase();
		int len = allBase.size();
		for(int i = 0; i < len; i++) {
			View_feature_pointTO base = allBase.get(i);
			if(base.getId() == pnt.getItsbase())
				return base;
		}
		return null;
	}
	
	@Override
	protected void writeData() throws Exception {
		if(isWriteHeader())
			writer.writeln(IOUtil.getExportDataBodyHeader(getIOFields(), fieldSeparator, true));
		writeCategoryData();
	}

	protected void writeCategoryData() throws Exception {
		List<PointCategory> pointCatList = resultsMgr.queryPointCategoryList();
		int catLen = pointCatList.size();
		for(int i = 0; i < catLen; i++) {
			PointCategory cat = pointCatList.get(i);

			if(!isWriteCategoryData(cat))
				continue;

			int pageNo = 1;
			for(;; pageNo++) {
				// Each category is queried by its point type and id; the stop test follows the
				// same rule as writePageData.
				PageModel<QueryType> pageModel = queryCategoryOfPoints(pageNo, 1000, cat.getPointType(), cat.getId());
				int totalPage = pageModel.getTotalPage();
				List<QueryType> dataList = pageModel.getData();
				// getIOFields is called again for each page, so it should return the same fields
				// every time.
				writeData(getIOFields(), dataList);

				if(totalPage < pageNo)
					break;
			}
		}
	}

	/**
	 * The cast is unchecked, so QueryType must match the element type ResultsManageImpl returns.
	 */
	protected PageModel<QueryType> queryCategoryOfPoints(int pageNo, int pageSize, int pointType, int id) throws Exception {
		return (PageModel<QueryType>) resultsMgr.queryCategoryOfPoints(pageNo, pageSize, pointType, id);
	}

	/**
	 * Package-private hook; the default accepts every category.
	 */
	boolean isWriteCategoryData(PointCategory category) {
		return true;
	}
	
	/**
	 * Header on by default, unlike PageDataExporter.
	 */
	@Override
	protected boolean isWriteHeader() {
		return true;
	}
}
