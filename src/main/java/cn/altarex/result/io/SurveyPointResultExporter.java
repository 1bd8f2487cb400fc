/*
 * Turns each queried feature-point record into a SurveyPoint row and writes the rows in the column
 * order of ioFields. onBeforeFormatting copies the record into a new SurveyPoint and, when getBase
 * finds a base point, fills in the offsets and the distance to that base. It also puts "?" in
 * place of a missing code. writeData first writes an optional header with some labels renamed,
 * then hands off to writeCategoryData. Through the filter hooks, only categories of point type 6
 * or -1 are written, and base points are left out.
 */
package cn.altarex.result.io;

import cn.altarex.io.Field;
import cn.altarex.io.IOUtil;
import cn.altarex.io.Writer;
import cn.altarex.math.CalculateUtils;
import cn.altarex.result.PointType;

import com.AltaRex.framework.entity.PageModel;
import com.AltaRex.framework.entity.PointCategory;
import com.AltaRex.framework.entity.View_feature_pointTO;
import com.AltaRex.ilip.gisbook.importexport.FieldParserConfig;
import com.alibaba.fastjson.JSON;

public class SurveyPointResultExporter extends PointResultExporter<SurveyPoint, View_feature_pointTO> implements PointFields {

    public SurveyPointResultExporter(Writer writer,String fieldSeparator) {
        super(writer, fieldSeparator);
    }

    //region Override methods
    @Override
    protected PageModel<View_feature_pointTO> queryData(Class<View_feature_pointTO> clazz, int pageNo, int pageSize, String strWhere, String orderBy) {
        return null;
    }

    @Override protected Class<View_feature_pointTO> getQueryDataType() {
        return null;
    }

    @Override
    protected String getQueryPageDataWhere() {
        return null;
    }

    @Override
    protected String getQueryPageDataOrderBy() {
        return null;
    }

    /**
     * The array order is the column order of both the header and the rows. Shared constants from
     * PointFields are mixed with fields defined here, and each carries its own value formatter.
     * The array is static, so every exporter instance uses the same one.
     */
    public static Field[] ioFields={
        NAME,CODE,X,Y,Z,new Field("echoHeight", FieldParserConfig.DoubleFormatter.instance),
        XPRECISE,YPRECISE,ZPRECISE,RMS,PDOP,new Field("used_sat",FieldParserConfig.IntegerFormatter.instance),ELEVATION_CUTOFF_ANGLE,
        new Field("endtime",new FieldParserConfig.DatetimeFormatter("yyyy'Y'MM'M'dd'D'HH'H'mm'M'ss'S'")),
        B,L,H,
        new Field("toBaseX",FieldParserConfig.DoubleFormatter.instance),
        new Field("toBaseY",FieldParserConfig.DoubleFormatter.instance),
        new Field("toBaseH",FieldParserConfig.DoubleFormatter.instance),
        new Field("toBase",FieldParserConfig.DoubleFormatter.instance),
        ANT_HEIGHT,SURVEY_COUNT,DIFF_TYPE,new Field("diffDelayed",FieldParserConfig.IntegerFormatter.instance)
    };

    @Override protected Field[] getIOFields(){return ioFields;}
    @Override
    protected SurveyPoint onBeforeFormatting(View_feature_pointTO data) {
        // The JSON round trip builds a new SurveyPoint from the properties whose names match.
        // Setting values on pnt therefore leaves the source record unchanged.
        SurveyPoint pnt=JSON.parseObject(JSON.toJSONString(data),SurveyPoint.class);
        View_feature_pointTO base=getBase(data);
        // Without a base, the four toBase values stay at whatever the JSON copy produced.
        if(base!=null){
            double toBaseDis= CalculateUtils.calculateLengthByTwoPoint(pnt,base);
            pnt.setToBase(toBaseDis);
            // Each offset is this point minus the base. For example, x 105 against a base x of 100
            // gives toBaseX 5.
            pnt.setToBaseX(pnt.getX()-base.getX());
            pnt.setToBaseY(pnt.getY()-base.getY());
            pnt.setToBaseH(pnt.getZ()-base.getZ());
        }
        // Both null and "" become "?". A code such as "A1" is kept as it is.
        pnt.setCode(pnt.getCode()!=null && !"".equals(pnt.getCode())?pnt.getCode():"?");
        return pnt;
    }

    @Override boolean isWriteCategoryData(PointCategory category) {
        int ptype=category.getPointType();
        // A category with any other point type is skipped entirely.
        return ptype==6||ptype==-1;
    }

    @Override
    protected boolean isWriteItem(SurveyPoint data) {
        // A base point is always dropped, whatever the parent class would decide. Every other
        // point defers to the parent's rule.
        return data.getPointType()==PointType.POINT_TYPE_BASE?false:super.isWriteItem(data);
    }

    @Override
    protected void writeData()throws Exception {
        if(isWriteHeader()){
            // The labels are built with ",\t" between them. Each replace changes only text that
            // matches exactly, so labels generated in any other form pass through unchanged.
            String header= IOUtil.getExportDataBodyHeader(getIOFields(),",\t",true)
                    .replace("\tx,\ty,\th","\tX,\tY,\tHeight")
                    .replace("\tEcho height","\tEchoHeight");
            writer.writeln(header);
        }
        // Rows follow the header, so the header must be written before this call.
        writeCategoryData();
    }

    //endregion
}
