/*
 * Template for exporting query results page by page. onExport calls writeData, which fetches the
 * field list once and hands it to writePageData. writePageData optionally writes a header, then
 * asks queryData for successive pages of 1000 and writes each record as one line joined with
 * fieldSeparator. Subclasses supply the query type, where and order-by clauses, the fields, and a
 * conversion from each queried record to the written type.
 */
package cn.altarex.result.io;

import cn.altarex.io.AbsExporter;
import cn.altarex.io.Field;
import cn.altarex.io.IOUtil;
import cn.altarex.io.Writer;

import com.AltaRex.framework.entity.PageModel;
import com.alibaba.fastjson.JSONObject;

import java.util.List;

public abstract class PageDataExporter<WriteType, QueryType> extends AbsExporter {
	protected String fieldSeparator;

	/**
	 * Defaults the field separator to a comma.
	 */
	public PageDataExporter(Writer writer) {
		this(writer, ",");
	}

	public PageDataExporter(Writer writer, String fieldSeparator) {
		super(writer);
		this.fieldSeparator = fieldSeparator;
	}

	@Override
	protected void onExport(JSONObject outObj) throws Exception {
		writeData();
	}

	protected void writeData() throws Exception {
		Field[] ioFields = getIOFields();
		writePageData(ioFields);
	}

	protected void writePageData(Field[] ioFields) throws Exception {
		if(isWriteHeader())
			writer.writeln(getHeader(ioFields, fieldSeparator));

		int pageNo = 1;
		// Pages start at 1. The stop test compares totalPage with pageNo only after the current
		// page has been written.
		for (;;pageNo++) {
			PageModel<QueryType> pageModel = queryData(
					getQueryDataType(), pageNo, 1000,
					getQueryPageDataWhere(),
					getQueryPageDataOrderBy());
			int totalPage = pageModel.getTotalPage();
			writeData(ioFields, pageModel.getData());

			if(totalPage < pageNo)
				break;
		}
	}

	/**
	 * A null or empty page is skipped, so a page past the end adds no lines.
	 */
	protected void writeData(Field[] ioFields, List<QueryType> dataList) throws Exception {
		if(dataList == null || dataList.size() == 0)
			return;
		int len = dataList.size();
		for(int i = 0; i < len; i++) {
			QueryType data = dataList.get(i);
			// Each record is converted first, then filtered by isWriteItem; by default every
			// converted item is written.
			WriteType t = onBeforeFormatting(data);
			if(!isWriteItem(t))
				continue;
			
			
            StringBuilder itemDataBuilder = getDataItem(ioFields, fieldSeparator, t);
            writer.writeln(itemDataBuilder.toString());
        }
	}
	
	protected boolean isWriteItem(WriteType data) {
		return true;
	}

	protected abstract String getQueryPageDataOrderBy();

	protected abstract String getQueryPageDataWhere();

	protected abstract PageModel<QueryType> queryData(Class<QueryType> clazz, int pageNo, int pageSize, String strWhere, String orderBy) throws Exception;

	protected abstract Class<QueryType> getQueryDataType();

	protected abstract Field[] getIOFields();

	protected String getHeader(Field[] fieldArr, String fieldSeparator) {
		return IOUtil.getExportDataBodyHeader(fieldArr, fieldSeparator, true);
	}

	protected boolean isWriteHeader() {
		return false;
	}

	/**
	 * Converts one queried record into the object whose fields getDataItem formats.
	 */
	protected abstract WriteType onBeforeFormatting(QueryType data);
}
