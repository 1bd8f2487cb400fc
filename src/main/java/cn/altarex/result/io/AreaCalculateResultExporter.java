/*
 * Writes an HTML report of an area calculation. A header row built from ioFields and one table row
 * per point have their cells joined with "</td><td>". These rows, plus the task name, area, scaled
 * area, perimeter and point count, are filled into a per-language area_calc_result.html template
 * with String.format. The finished page goes out in a single writeln call.
 */
package cn.altarex.result.io;

import cn.altarex.file.FileManager;
import cn.altarex.io.AbsExporter;
import cn.altarex.io.Field;
import cn.altarex.io.IOUtil;
import cn.altarex.io.Writer;
import cn.altarex.io.formatter.UTC2LocalDateFormatter;
import cn.altarex.resource.Resources;

import com.AltaRex.framework.entity.View_feature_pointTO;
import com.alibaba.fastjson.JSONObject;

import java.util.List;
import java.util.Locale;

/**
 * 面积计算结果导出
 */
public class AreaCalculateResultExporter extends AbsExporter {
    /**
     * No properties file is loaded here; the instance only opens the template stream with its
     * locale fallback.
     */
    private Resources resources = new Resources();

    private String taskName;
    private double area;
    private double perimeter;

    private List<View_feature_pointTO> points;

    private Field[] ioFields = {
            PointFields.NAME,
            PointFields.CODE,
            PointFields.X,
            PointFields.Y,
            new Field("starttime",UTC2LocalDateFormatter.instance)
    };

    public AreaCalculateResultExporter(String taskName,double area,double perimeter,List<View_feature_pointTO> points,Writer writer) {
        super(writer);

        this.taskName=taskName;
        this.area=area;
        this.perimeter=perimeter;
        this.points=points;
    }

    @Override
    protected void onExport(JSONObject outObj) throws Exception {
        // An absent or empty point list aborts the export with a message-less Exception before
        // anything is written.
        if(points == null || points.isEmpty()) {
            throw new Exception();
        }
        StringBuilder formattedData = new StringBuilder();
        // The header row uses the same cell separator as the data rows so the columns line up.
        StringBuilder dataBodyHeader = wrapRow(
                IOUtil.getExportDataBodyHeader(ioFields, "</td><td>", true));

        formattedData.append(dataBodyHeader);
        // len drives the row loop and is also passed as the point-count argument to the template.
        int len = points.size();
        for (int i = 0; i < len; i++) {
            View_feature_pointTO pnt = points.get(i);
            formattedData.append(wrapRow(getDataItem(ioFields, "</td><td>", pnt).toString()));
        }

        // "%;" in the template is masked so String.format does not treat it as a format specifier
        String temp=FileManager.getContent(resources.getInputStream("area_calc_result.html")).replaceAll("%;","#cq");
        //taskName,area,area*0.0015,perimeter,point count
        String data= String.format(Locale.ROOT,temp,taskName,area,area*0.0015,perimeter,len,formattedData).replaceAll("#cq","%;");
        // data was formatted with Locale.ROOT so numbers use '.' decimals whatever the default
        // locale. For area 2000.0 the third template argument is 2000.0 * 0.0015 = 3.0.
        writer.writeln(data);
    }

    /**
     * Wraps already-joined cells in one table row, e.g. "A</td><td>B" becomes
     * "<tr><td>A</td><td>B</td></tr>".
     */
    protected StringBuilder wrapRow(String subRow) {
        StringBuilder rowBuilder = new StringBuilder();
        rowBuilder.append("<tr><td>").append(subRow).append("</td></tr>");
        return rowBuilder;
    }
}
