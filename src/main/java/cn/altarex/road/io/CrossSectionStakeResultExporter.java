/*
 * Exports stake-out cross-section results as text. It writes three header lines, then for each
 * mileage a middle line followed by paired left and right side lines. The side results for each
 * mileage are split by the sign of their design offset into left and right lists. The longer list
 * then drives the pairing by matching design offset, and a side with no match is written as an
 * empty line, so each pair keeps two lines. Mileages without side data or without a pile point are
 * skipped.
 */
package cn.altarex.road.io;

import cn.altarex.io.AbsExporter;
import cn.altarex.io.Field;
import cn.altarex.io.IOUtil;
import cn.altarex.io.Writer;
import cn.altarex.io.formatter.UTC2LocalDateFormatter;
import cn.altarex.resource.Resources;
import cn.altarex.result.io.PointFields;
import cn.altarex.road.result.RoadStakeResultManager;
import cn.altarex.road.result.RoadStakeResultManagerImpl;

import com.AltaRex.framework.entity.Point;
import com.AltaRex.framework.entity.RoadStakeResult;
import com.AltaRex.framework.entity.View_feature_pointTO;
import com.AltaRex.ilip.gisbook.importexport.FieldParserConfig;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CrossSectionStakeResultExporter extends AbsExporter {
    /**
     * The mileage is formatted as a stake number, and designH is written as a plain number.
     */
    private Field[] middleFields = new Field[]{
            new Field("mileage", FieldParserConfig.MileageToStakeNoFormatter.instance),
            new Field("designH", FieldParserConfig.DoubleFormatter.instance)
    };
    /**
     * The order of these fields is the column order of every side line and of the side header.
     */
    private Field[] sideFields = new Field[]{
            new Field("designDistance", FieldParserConfig.DoubleFormatter.instance),
            new Field("slop", FieldParserConfig.DoubleFormatter.instance),
            PointFields.NAME, PointFields.X, PointFields.Y, PointFields.Z, 
            new Field("starttime", UTC2LocalDateFormatter.instance),
            PointFields.XPRECISE, PointFields.YPRECISE, PointFields.RMS,
            new Field("d_distance", FieldParserConfig.DoubleFormatter.instance),
            new Field("dh", FieldParserConfig.DoubleFormatter.instance)
    };
    private RoadStakeResultManager resultMgr = new RoadStakeResultManagerImpl();
    
    protected String fieldSeparator;
    private Resources res;
    
    public CrossSectionStakeResultExporter(Writer writer, String fieldSeparator)
            throws Resources.ResourceNotFoundException, IOException {
        super(writer);
        this.fieldSeparator = fieldSeparator;
        // Supplies the localized "left" and "right" labels for the header lines.
        this.res = new Resources("io");
    }

    @Override
    protected void onExport(JSONObject outObj) throws Exception {
        // A null list sets code -3 and writes nothing. An empty list writes only the three header
        // lines.
        List<Double> middleMileage = resultMgr.queryMileages(23);
        if (middleMileage == null) 
            setCode(outObj, -3);
        else {
            writer.writeln(IOUtil.getExportDataBodyHeader(middleFields, fieldSeparator, true));
            String sideHeader = IOUtil.getExportDataBodyHeader(sideFields, fieldSeparator, true).toString();
            // Left and right share one header, marked only by the label before the colon.
            writer.writeln(res.getResource("left") + ":" + sideHeader);
            writer.writeln(res.getResource("right") + ":" + sideHeader);
            for(Double mileage : middleMileage) {
                CrossSectionStakeResult result = generateCrossSectionStakeResult(mileage);
                if(result == null) continue;
                writeCrossSectionStakeResult(result);
            }
        }
    }
    
    private void writeCrossSectionStakeResult(CrossSectionStakeResult result) throws Exception {
        writer.writeln(getDataItem(middleFields, fieldSeparator, result).toString());// MILEAGE, DESIGNH
        List<CrossSectionStakeResult.CrossSectionSide> leftSideList = result.getLeftSide();
        List<CrossSectionStakeResult.CrossSectionSide> rightSideList = result.getRightSide();
        
        // The longer list drives the loop, and when both lengths are equal the right list drives.
        // Take left offsets [5, 10, 15] and right offsets [5, 10]: left drives and writes pairs
        // (5,5), (10,10) and (15, empty line). Entries of the shorter list whose offset is absent
        // from the longer list are not written.
        if(leftSideList.size() > rightSideList.size()) {// 以leftSide为主遍历另一侧
            for(int i = 0; i < leftSideList.size(); i ++) {
                CrossSectionStakeResult.CrossSectionSide leftSide = leftSideList.get(i);
                CrossSectionStakeResult.CrossSectionSide rightSide = findSameOtherSide(leftSide.getDesignDistance(), rightSideList);
                writeCrossSectionSideData(leftSide);
                writeCrossSectionSideData(rightSide);
            }
        } else {// 以rightSide为主遍历另一侧
            for(int i = 0; i < rightSideList.size(); i ++) {
                CrossSectionStakeResult.CrossSectionSide rightSide = rightSideList.get(i);
                CrossSectionStakeResult.CrossSectionSide leftSide = findSameOtherSide(rightSide.getDesignDistance(), leftSideList);
                writeCrossSectionSideData(leftSide);
                writeCrossSectionSideData(rightSide);
            }
        }
    }
    
    private void writeCrossSectionSideData(CrossSectionStakeResult.CrossSectionSide crossSide) throws Exception {
        // An empty line stands in for a missing side, so the left and right lines of a pair stay
        // in step.
        if(crossSide == null) writer.writeln("");
        else writer.writeln(getDataItem(sideFields, fieldSeparator, crossSide).toString());
    }
    
    /**
     * 从sideList中找距离面设计偏距=designDistance的相同侧横断面
     * @param designDistance
     * @param sideList
     * @return
     */
    private CrossSectionStakeResult.CrossSectionSide findSameOtherSide(double designDistance, 
            List<CrossSectionStakeResult.CrossSectionSide> sideList) {
        for(CrossSectionStakeResult.CrossSectionSide side : sideList) {
            // Uses exact double equality, so 5.0 and 5.0000001 do not match. Only the first match
            // is returned.
            if(side.getDesignDistance() == designDistance) {
                return side;
            }
        }
        return null;
    }
    
    private CrossSectionStakeResult generateCrossSectionStakeResult(double mileage) throws Exception {
        List<RoadStakeResult> sideList = resultMgr.queryStakeSideData(mileage);
        if(sideList == null || sideList.isEmpty()) return null;
        
        // The design height is the Z of the first result's pile point.
        Point middleStakePoint = sideList.get(0).getPilePoint();
        if(middleStakePoint == null) return null;// 设计点没有
        return generateCrossSectionStakeResult(mileage, middleStakePoint.getZ(), sideList);
    }
    
    private CrossSectionStakeResult generateCrossSectionStakeResult(
            double mileage, double designH, List<RoadStakeResult> sideList) throws Exception {
        if(sideList == null || sideList.isEmpty()) return null;
        
        List<CrossSectionStakeResult.CrossSectionSide> leftSideList = 
                new ArrayList<CrossSectionStakeResult.CrossSectionSide>();
        List<CrossSectionStakeResult.CrossSectionSide> rightSideList = 
                new ArrayList<CrossSectionStakeResult.CrossSectionSide>();
        for(int i = 0; i < sideList.size(); i ++) {
            RoadStakeResult sideResult = sideList.get(i);
            View_feature_pointTO surveyPnt = sideResult.getSurveyPoint();
            // Taken as an absolute value, so offsets from both sides can be matched.
            double designDistance = Math.abs(sideResult.getDesignXOffset());
            // For example, a design offset of -5 and a measured offset of -5.3 give 5.3 - 5 = 0.3.
            double d_distance = Math.abs(sideResult.getXOffset()) - designDistance;// 测量偏距-设计偏距
            double dh = surveyPnt.getZ() - sideResult.getStakePoint().getZ();
            // For example, dh 0.2 over offset 5 gives 4.0. A zero design offset makes this
            // division yield an infinite or NaN value.
            double slop = (dh / designDistance) * 100;
            CrossSectionStakeResult.CrossSectionSide side = 
                    new CrossSectionStakeResult.CrossSectionSide(designDistance, slop,// designDistance取正值
                            surveyPnt.getName(), surveyPnt.getX(), surveyPnt.getY(), surveyPnt.getZ(), 
                            surveyPnt.getStarttime(), surveyPnt.getXprecise(), surveyPnt.getYprecise(), 
                            surveyPnt.getRms(), d_distance, dh);
            // An offset of zero goes to the right list.
            if(sideResult.getDesignXOffset() < 0) {// 左
                leftSideList.add(side);
            } else {
                rightSideList.add(side); 
            }
        }
        // The left list is reversed relative to query order.
        Collections.reverse(leftSideList);
        return new CrossSectionStakeResult(mileage, designH, leftSideList, rightSideList);
    }
}
