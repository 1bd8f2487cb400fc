/*
 * Reads cross-section text in the three-rows-per-section layout that CrossSectionExporter writes,
 * and saves each section through the design service. A new road cross-section is created and its
 * ID is set on the road manager before any row is read. Rows are routed by the reader's row
 * number: a mileage row starts a new item, the left row fills the left fields, and the right row
 * fills the right fields and saves the item. After the last row it sets the success code, closes
 * the reader and applies the design data. Any exception sets the error code and closes the reader.
 */
package cn.altarex.road.io;

import cn.altarex.io.AbsImporter;
import cn.altarex.io.Field;
import cn.altarex.io.Reader;
import cn.altarex.road.design.CrossSectionDesign;
import cn.altarex.road.design.RoadManage;
import cn.altarex.road.design.impl.CrossSectionDesignImpl;
import cn.altarex.road.design.impl.RoadManageImpl;
import cn.altarex.road.entitiy.SectionItem;

import com.alibaba.fastjson.JSONObject;

public
class CrossSectionImporter extends AbsImporter {
    public static Field[] MIDDLE_STAKE_FIELDS = CrossSectionExporter.MIDDLE_STAKE_FIELDS;
    public static Field[] LEFT_SIDE_FIELDS = CrossSectionExporter.LEFT_SIDE_FIELDS;
    public static Field[] RIGHT_SIDE_FIELDS = CrossSectionExporter.RIGHT_SIDE_FIELDS;
    
    private RoadManage roadMgr = new RoadManageImpl();
    private String fieldSeparator;
    
    private CrossSectionDesign sectionDesign;
    
    public CrossSectionImporter(Reader reader, String fieldSeparator) {
        super(reader);
        this.fieldSeparator = fieldSeparator;
        this.sectionDesign = new CrossSectionDesignImpl();
    }
    
    @Override
    protected void onImport(JSONObject outObj) {
        try {
            String line;
            // These counters expect the first row to be numbered 1. Each handled row moves its
            // counter on by three. After the first group they stand at 4, 5 and 6, so rows 4, 5
            // and 6 form the second section.
            int middleStakeRowNumber = 1;
            int leftSideRowNumber = 2;
            int rightSideRowNumber = 3;
            int oneDataItemRows = 3;// 一组数据3行（桩号：里程。左侧：桩号偏距，边坡比；右侧：桩号偏距，边坡比）
            SectionItem item = null;
            // Must come before the loop, so the ID is already set when saveData runs for the first
            // item.
            this.roadMgr.setCrossSectionID(this.roadMgr.createRoadCrossSection());
            while (true) {
                if ((line = reader.readln()) == null)// 读最新行
                   break;
                int rowNumber = reader.getRowNumber();
                if (rowNumber == middleStakeRowNumber) {
                    item = new SectionItem();
                    // String.split treats the separator as a regular expression, so separators
                    // with regex meaning such as "|" match differently from plain text.
                    decodeDataItem(item, MIDDLE_STAKE_FIELDS, line.split(fieldSeparator));// MILEAGE
                    middleStakeRowNumber += oneDataItemRows;
                } else if (rowNumber == leftSideRowNumber) {
                    // Fills the item created on the preceding mileage row of the same group.
                    decodeDataItem(item, LEFT_SIDE_FIELDS, line.split(fieldSeparator));// LEFT_DISTANCE, LEFT_SLOPE
                    leftSideRowNumber += oneDataItemRows;
                } else if (rowNumber == rightSideRowNumber) {
                    decodeDataItem(item, RIGHT_SIDE_FIELDS, line.split(fieldSeparator));// RIGHT_DISTANCE, RIGHT_SLOPE
                    rightSideRowNumber += oneDataItemRows;
                    // An item is saved only when its right row arrives, so a trailing group
                    // without a right row is never saved.
                    this.sectionDesign.saveData(item);
                    // TODO 是否更新entitySide
                }
            }
            // The success code is set before applyDesignData runs. If that call throws, the catch
            // block then sets the error code over it.
            setSuccuessCode(outObj);
            reader.close();
            // TODO 是否能事务？
            this.sectionDesign.applyDesignData();
        } catch (Exception e) {
            e.printStackTrace();
            setErrorCode(outObj);
            try {
                reader.close();
            } catch (Exception closeError) {
                closeError.printStackTrace();
            }
        }
    }
}
