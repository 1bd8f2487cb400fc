/*
 * Binds PageDataExporter's query hooks to line records. Each page request goes to a LineManageImpl
 * and the query type is fixed to LineTO. The where, order-by, field and conversion hooks are left
 * to subclasses such as KMLExporter's anonymous one.
 */
package cn.altarex.result.io;

import cn.altarex.io.Writer;

import com.AltaRex.framework.entity.LineTO;
import com.AltaRex.framework.entity.PageModel;
import com.AltaRex.ilip.gisbook.results.LineManage;
import com.AltaRex.ilip.gisbook.results.LineManageImpl;

public abstract class LineExporter<WriteType> extends PageDataExporter<WriteType, LineTO> {
	private LineManage lineMgr = new LineManageImpl();

	public LineExporter(Writer writer) {
		super(writer);
	}

	public LineExporter(Writer writer, String fieldSeparator) {
		super(writer, fieldSeparator);
	}

	@Override
	protected PageModel<LineTO> queryData(Class<LineTO> clazz, int pageNo, int pageSize, String strWhere, String orderBy) throws Exception {
		return lineMgr.queryData(clazz, pageNo, pageSize, strWhere, orderBy);
	}

	@Override
	protected Class<LineTO> getQueryDataType() {
		return LineTO.class;
	}
}
