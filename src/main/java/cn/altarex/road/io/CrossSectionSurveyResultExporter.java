/*
 * Exports surveyed cross-section results as text, using the mileages queried with code 22. It
 * writes a mileage header line, then left and right header lines that each begin with the
 * point-count label. For each mileage it writes one mileage line, one left line and one right
 * line. Each side line holds the point count followed by every point's offset and elevation, built
 * through format with the separator. Points are split by the sign of the measured offset, and
 * their offsets are stored as absolute values.
 */
package cn.altarex.road.io;

import cn.altarex.io.AbsExporter;
import cn.altarex.io.Field;
import cn.altarex.io.IOUtil;
import cn.altarex.io.Writer;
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

public class CrossSectionSurveyResultExporter extends AbsExporter {
    private Field[] middleFields = new Field[]{
            new Field("mileage", FieldParserConfig.MileageToStakeNoFormatter.instance)
    };
    private Field[] sideFields = new Field[]{
            new Field("d_distance", FieldParserConfig.DoubleFormatter.instance),
            PointFields.Z
    };
    private RoadStakeResultManager resultMgr = new RoadStakeResultManagerImpl();
    
    protected String fieldSeparator;
    private Resources res;
    
    public CrossSectionSurveyResultExporter(Writer writer, String fieldSeparator) 
            throws Resources.ResourceNotFoundException, IOException {
        super(writer);
        this.fieldSeparator = fieldSeparator;
        this.res = new Resources("io");
    }

    @Override
    protected void onExport(JSONObject outObj) throws Exception {
        // A null list sets code -3 and writes nothing. An empty list writes only the header lines.
        List<Double> middleMileage = resultMgr.queryMileages(22);
        if (middleMileage == null) 
            setCode(outObj, -3);
        else {
            writer.writeln(IOUtil.getExportDataBodyHeader(middleFields, fieldSeparator, true));
            // The side header puts the point-count label ahead of the offset and elevation
            // headers, matching the count that leads each side line.
            String sideHeader = format(new String[]{res.getResource("pointCount"), 
                    IOUtil.getExportDataBodyHeader(sideFields, fieldSeparator, true)}, fieldSeparator).toString();
            writer.writeln(res.getResource("left") + ":" + sideHeader);
            writer.writeln(res.getResource("right") + ":" + sideHeader);
            for(Double mileage : middleMileage) {
                CrossSectionSurveyResult result = generateCrossSectionSurveyResult(mileage);
                if(result == null) continue;
                writeCrossSectionStakeResult(result);
            }
        }
    }
    
    /**
     * Writes three lines per mileage: mileage, left side, right side.
     */
    private void writeCrossSectionStakeResult(CrossSectionSurveyResult result) throws Exception {
        writer.writeln(getDataItem(middleFields, fieldSeparator, result).toString());// MILEAGE
        StringBuilder leftSideData = generateCrossSectionSideData(result.getLeftSide());
        StringBuilder rightSideData = generateCrossSectionSideData(result.getRightSide());
        writer.writeln(leftSideData.toString());
        writer.writeln(rightSideData.toString());
    }

    private StringBuilder generateCrossSectionSideData(List<CrossSectionSurveyResult.CrossSectionSurveySide> sideList) throws Exception {
        StringBuilder sideContent = new StringBuilder();
        if(sideList != null) {
            // An empty side is written as "0", while a null list yields an empty line.
            if(sideList.isEmpty()) sideContent = sideContent.append(0);
            else {
                int count = sideList.size();
                StringBuilder sidePoints = null;
                for(int i = 0; i < count; i ++) {
                    CrossSectionSurveyResult.CrossSectionSurveySide pointSide = sideList.get(i);
                    String sidePointContent = getDataItem(sideFields, fieldSeparator, pointSide).toString();
                    // The first point starts the text. Each later point rebuilds it by passing the
                    // text so far and the new point to format with the separator, so the points
                    // stay in list order.
                    if(i == 0) sidePoints = new StringBuilder(sidePointContent);
                    else {
                        String oldSidePoints = sidePoints.toString();
                        sidePoints.delete(0, sidePoints.length());
                        sidePoints.append(format(new String[]{oldSidePoints, sidePointContent}, fieldSeparator));
                    }
                }
                // The count is the list size, placed ahead of the points, so three points give a
                // line starting with 3.
                sideContent = format(new Object[]{count, sidePoints}, fieldSeparator);
            }
        }
        return sideContent;
    }
    
    private CrossSectionSurveyResult generateCrossSectionSurveyResult(double mileage) throws Exception {
        List<RoadStakeResult> sideList = resultMgr.querySurveySideData(mileage);
        if(sideList == null || sideList.isEmpty()) return null;
        
        Point middleStakePoint = sideList.get(0).getPilePoint();
        // A mileage whose first result has no pile point is skipped.
        if(middleStakePoint == null) return null;// 设计点没有
        return generateCrossSectionSurveyResult(mileage, middleStakePoint.getZ(), sideList);
    }
    
    private CrossSectionSurveyResult generateCrossSectionSurveyResult(
            double mileage, double middleDesignH, List<RoadStakeResult> sideList) throws Exception {
        if(sideList == null || sideList.isEmpty()) return null;
        List<CrossSectionSurveyResult.CrossSectionSurveySide> leftSideList = 
                new ArrayList<CrossSectionSurveyResult.CrossSectionSurveySide>();
        List<CrossSectionSurveyResult.CrossSectionSurveySide> rightSideList = 
                new ArrayList<CrossSectionSurveyResult.CrossSectionSurveySide>();
        for (int i = 0; i < sideList.size(); i++) {
            RoadStakeResult sideResult = sideList.get(i);
            View_feature_pointTO surveyPnt = sideResult.getSurveyPoint();
            // Unlike the stake exporter, side and distance come from the measured offset, not the
            // design offset.
            double xOffset = sideResult.getXOffset();
            double d_distance = Math.abs(sideResult.getXOffset());// 取正值
            double z = surveyPnt.getZ();
            CrossSectionSurveyResult.CrossSectionSurveySide side = new CrossSectionSurveyResult.CrossSectionSurveySide(
                    d_distance, z);
            // An offset of zero goes to the right list.
            if (xOffset < 0) {// 左
                leftSideList.add(side);
            } else rightSideList.add(side);
        }
        // The left list is reversed relative to query order.
        Collections.reverse(leftSideList);
        return new CrossSectionSurveyResult(mileage, leftSideList, rightSideList);
    }
}
