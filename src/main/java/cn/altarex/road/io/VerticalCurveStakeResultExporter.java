/*
 * Exports vertical curve stake results page by page through the given writer. Rows of point type
 * 21 are read as RoadStakeResult through a road stake result manager. Each row is turned into a
 * VerticalCurveStakeResult that carries the surveyed height, the design height and their
 * difference. Those values are then written in the order of the field array built in the
 * constructor, after a header line made from the same fields.
 */
package cn.altarex.road.io;

import cn.altarex.io.Field;
import cn.altarex.io.IOUtil;
import cn.altarex.io.Writer;
import cn.altarex.io.formatter.UTC2LocalDateFormatter;
import cn.altarex.result.io.PageDataExporter;
import cn.altarex.result.io.PointFields;
import cn.altarex.road.result.RoadStakeResultManager;
import cn.altarex.road.result.RoadStakeResultManagerImpl;

import com.AltaRex.framework.entity.PageModel;
import com.AltaRex.framework.entity.Point;
import com.AltaRex.framework.entity.RoadStakeResult;
import com.AltaRex.framework.entity.View_feature_pointTO;
import com.AltaRex.ilip.gisbook.importexport.FieldParserConfig;

public class VerticalCurveStakeResultExporter extends PageDataExporter<VerticalCurveStakeResult, RoadStakeResult> {
    
    private RoadStakeResultManager resultMgr;
    private Field[] exportFields;
    
    public VerticalCurveStakeResultExporter(Writer writer) {
        super(writer);
        
        this.resultMgr = new RoadStakeResultManagerImpl();
        // Column order here sets both the header and the value order of each line: name, height,
        // start time, height precision, stake number from mileage, design height and height
        // difference.
        this.exportFields = new Field[] { PointFields.NAME, PointFields.Z, new Field("starttime", UTC2LocalDateFormatter.instance),
            PointFields.ZPRECISE, new Field("mileage", FieldParserConfig.MileageToStakeNoFormatter.instance),
            new Field("designH", FieldParserConfig.DoubleFormatter.instance), new Field("dh", FieldParserConfig.DoubleFormatter.instance) };
    }
    @Override
    protected PageModel<RoadStakeResult> queryData(Class<RoadStakeResult> clazz, int pageNo, int pageSize, String strWhere,
            String orderBy) throws Exception {
        // Calls the manager's generic paged query with the class, so the symbol-setting overrides
        // in the manager implementation are not on this path.
        return this.resultMgr.queryData(clazz, pageNo, pageSize, strWhere, orderBy);
    }
    @Override
    protected Class<RoadStakeResult> getQueryDataType() {
        return RoadStakeResult.class;
    }
    @Override
    protected String getQueryPageDataWhere() {
        // vertical curve survey points
        return "pointType=21";
    }
    @Override
    protected String getQueryPageDataOrderBy() {
        // Passes no ordering to the query.
        return null;
    }
    @Override
    protected Field[] getIOFields() {
        return this.exportFields;
    }
    @Override
    protected VerticalCurveStakeResult onBeforeFormatting(RoadStakeResult data) {
        View_feature_pointTO surveyPnt = data.getSurveyPoint();
        Point stakePnt = data.getStakePoint();
        // When no stake point is attached, the design height falls back to 0, so dh equals the
        // surveyed height. With a surveyed Z of 102.35 and a stake Z of 102.00, dh is 0.35. The
        // survey point is dereferenced without a check, so every exported row must carry one.
        double designH = stakePnt == null ? 0 : stakePnt.getZ();
        double dh = surveyPnt.getZ() - designH;
        VerticalCurveStakeResult result = new VerticalCurveStakeResult(surveyPnt.getName(), data.getMileage(), surveyPnt.getZ(), surveyPnt.getZprecise(),
                surveyPnt.getStarttime(), designH, dh);
        return result;
    }
    @Override
    protected boolean isWriteHeader() {
        return true;
    }
    @Override
    protected String getHeader(Field[] fieldArr, String fieldSeparator) {
        // The header comes from the same field array and separator as the rows, so the column
        // titles line up with the values.
        return IOUtil.getExportDataBodyHeader(fieldArr, fieldSeparator, true);
    }
}
