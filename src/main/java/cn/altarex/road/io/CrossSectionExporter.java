/*
 * Exports the stored cross-section design data as text, three lines per section: the mileage line,
 * then the left offset and slope, then the right offset and slope. The sections come from the
 * design service as JSON text. Its "data" array is parsed into SectionItem objects, and each line
 * is built by getDataItem using the configured separator. The writer is closed in a finally block,
 * whether the loop finishes or throws.
 */
package cn.altarex.road.io;

import cn.altarex.entity.ResultData;
import cn.altarex.io.AbsExporter;
import cn.altarex.io.Field;
import cn.altarex.io.Writer;
import cn.altarex.road.design.CrossSectionDesign;
import cn.altarex.road.design.impl.CrossSectionDesignImpl;
import cn.altarex.road.entitiy.SectionItem;
import cn.altarex.road.io.field.CrossSectionField;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.List;

public
class CrossSectionExporter extends AbsExporter implements CrossSectionField {
    /**
     * These three groups and their order set the row layout of each section, and
     * CrossSectionImporter reads the same arrays back. Changing a group here changes what the
     * importer expects.
     */
    public static Field[] MIDDLE_STAKE_FIELDS = new Field[] {MILEAGE};
    public static Field[] LEFT_SIDE_FIELDS = new Field[] {LEFT_DISTANCE, LEFT_SLOPE};
    public static Field[] RIGHT_SIDE_FIELDS = new Field[] {RIGHT_DISTANCE, RIGHT_SLOPE};
    
    protected String fieldSeparator;
    private CrossSectionDesign sectionDesign;
    
    public CrossSectionExporter(Writer writer) {
        // Comma is the default separator when none is given.
        this(writer, ",");
    }
    
    public CrossSectionExporter(Writer writer, String fieldSeparator) {
        super(writer);
        this.fieldSeparator = fieldSeparator;
        this.sectionDesign = new CrossSectionDesignImpl();
    }
    
    @Override
    protected void onExport(JSONObject outObj) throws Exception {
        try {
            List<SectionItem> sectionList = getSections();
            for (SectionItem item : sectionList) {
                writer.writeln(getDataItem(MIDDLE_STAKE_FIELDS, fieldSeparator, item).toString());// MILEAGE
                writer.writeln(getDataItem(LEFT_SIDE_FIELDS, fieldSeparator, item).toString());// LEFT_DISTANCE, LEFT_SLOPE
                writer.writeln(getDataItem(RIGHT_SIDE_FIELDS, fieldSeparator, item).toString());// RIGHT_DISTANCE, RIGHT_SLOPE
            }
        } finally {
            // Runs even when getSections or a write throws, so the writer is closed on both paths.
            writer.close();
        }
    }

    protected List<SectionItem> getSections() throws NotHaveDataException {
        // getAll returns JSON text that is parsed into ResultData. Its "data" array is then
        // written back to JSON text and parsed again as a list of SectionItem.
        ResultData resData = JSON.parseObject(sectionDesign.getAll(), ResultData.class);
        List<SectionItem> dataList = JSON.parseArray(resData.getData("data", JSONArray.class).toJSONString(), SectionItem.class);
        return dataList;
    }
}
