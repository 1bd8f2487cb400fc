/*
 * Builds display strings and result point names for line staking from the cached
 * Line_stake_settingTO and line data. getTopStakeLineInfo formats a line's name and length,
 * switching to kilometres for long lines. One getStraightLineStakeGuideStr overload passes the
 * setting's direction and altitude guide values to PointStakeUtil. The other decodes a JSON guide
 * for the two-point distance method, rescales all six values together when PointStakeUtil asks for
 * kilometres, and fills a format resource. getStakePointResultName picks a name from the setting's
 * use_stake_point value and, for one value, from the current stake method.
 */
package cn.altarex.igsm.survey;

import cn.altarex.gisbook.survey.StakeNoUtil;
import cn.altarex.igsm.R;
import cn.altarex.igsm.SMApplication;
import cn.altarex.igsm.config.TemporaryCache;
import cn.altarex.igsm.entity.GuideInfo;
import cn.altarex.igsm.mgr.survey.LineStakeManager;
import cn.altarex.igsm.util.JSONUtil;
import cn.altarex.util.NumberFormatUtil;

import com.AltaRex.framework.entity.LineTO;
import com.AltaRex.framework.entity.Line_stake_settingTO;
import com.AltaRex.ilip.constant.CPlusJSONConstants;
import com.AltaRex.ilip.gisbook.results.StakeSettingConstants;
import com.AltaRex.ilip.gisbook.results.constant.StraightLineStakeMethod;
import com.alibaba.fastjson.JSONObject;

import java.util.Locale;

public class LineStakeUtil implements StakeSettingConstants.StakeDirectionGuide,
        StakeSettingConstants.AltitudeDisplayType, StakeSettingConstants.StakePointNameType,
        CPlusJSONConstants.CPlusJSONStakeConstants, StraightLineStakeMethod
{
    public static final String getTopStakeLineInfo(LineTO line)
    {
        // A null line gives an empty string, not null.
        StringBuffer buff = new StringBuffer();
        if (line == null)
        {
            return buff.toString();
        }

        String unit = SMApplication.getInstance().getString(
                R.string.unit_meter);

        double len = line.getLen();
        // Only lengths strictly above 10000 switch: 12500 becomes 12.5 with the kilometre unit,
        // while 10000 stays in metres.
        if (len > 10000)
        {
            len = len / 1000;
            unit = SMApplication.getInstance().getString(
                    R.string.unit_kilo_meter);
        }
        String lenStr = NumberFormatUtil.format(len, 3);
        return buff.append(line.getName()).append(" ").append(lenStr).append(unit).toString();
    }

    public static final String getStraightLineStakeGuideStr(GuideInfo guideInfo)
    {
        Line_stake_settingTO setting = TemporaryCache.getInstance().getLineStakeSetting();
        final int dirGuide = setting.getDirection_guide();
        final int altitudeGuide = setting.getAltitude_intercept_guide();
        return PointStakeUtil.getStakeGuideStr(guideInfo, dirGuide, altitudeGuide);
    }

    public static final String getStraightLineStakeGuideStr(LineTO currentLine, JSONObject guideInfoObj)
    {
        TwoPointDistanceMethodGuide guideInfo = JSONUtil.toJavaObject(guideInfoObj, TwoPointDistanceMethodGuide.class);

        // All six values go into one check, so the whole guide shares a single unit.
        boolean useKiloMeterUnit = PointStakeUtil.checkUseKiloMeterUnit(new double[]{
                guideInfo.refEndAltitudeIntercept,
                guideInfo.refEndDistance,
                guideInfo.refStartAltitudeIntercept,
                guideInfo.refStartDistance,
                guideInfo.xOffset,
                guideInfo.yOffset
        });

        String unit = PointStakeUtil.getUnit(useKiloMeterUnit);
        if (useKiloMeterUnit)
        {
            // Changes the newly decoded guide object in place; guideInfoObj itself keeps its
            // original values.
            changeUnitValueToKiloMeter(guideInfo);
        }

        String bName = currentLine.getBpname();
        String refStartDistanceStr = NumberFormatUtil.format(guideInfo.refStartDistance, 3);
        String refStartAltitudeInterceptStr = NumberFormatUtil.format(guideInfo.refStartAltitudeIntercept, 3);
        String eName = currentLine.getEpname();
        String refEndDistanceStr = NumberFormatUtil.format(guideInfo.refEndDistance, 3);
        String refEndAltitudeInterceptStr = NumberFormatUtil.format(guideInfo.refEndAltitudeIntercept, 3);
        String xOffsetStr = NumberFormatUtil.format(guideInfo.xOffset, 3);
        String yOffsetStr = NumberFormatUtil.format(guideInfo.yOffset, 3);
        // Fills the format resource with fourteen arguments in this order: start point name, start
        // distance and unit, start altitude intercept and unit, end point name, end distance and
        // unit, end altitude intercept and unit, then the x and y offsets, each followed by its
        // unit. Locale.ROOT keeps String.format from applying device-locale conventions.
        return String.format(Locale.ROOT, SMApplication.getInstance().getString(R.string.two_point_distance_line_stake_guide_str), bName, refStartDistanceStr, unit, refStartAltitudeInterceptStr, unit, eName, refEndDistanceStr, unit, refEndAltitudeInterceptStr, unit, xOffsetStr, unit, yOffsetStr, unit);
    }

    /**
     * Divides every field by 1000, so a distance of 2500 becomes 2.5; the unit label comes
     * separately from PointStakeUtil.getUnit.
     */
    private static void changeUnitValueToKiloMeter(TwoPointDistanceMethodGuide info)
    {
        int scale = 1000;
        info.refEndAltitudeIntercept /= scale;
        info.refEndDistance /= scale;
        info.refStartAltitudeIntercept /= scale;
        info.refStartDistance /= scale;
        info.xOffset /= scale;
        info.yOffset /= scale;
    }

    /**
     * Fastjson target for the guide JSON; its public field names have to match the JSON keys.
     */
    static class TwoPointDistanceMethodGuide
    {
        public double refEndAltitudeIntercept;
        public double refEndDistance;
        public double refStartAltitudeIntercept;
        public double refStartDistance;
        public double xOffset;
        public double yOffset;
    }

    public static final String getStakePointResultName(double targetMileage)
    {
        Line_stake_settingTO setting = TemporaryCache.getInstance().getLineStakeSetting();
        final int usePoint = setting.getUse_stake_point();
        String resultPointName = null;
        // Value 0 uses the last point name, 2 defers to the stake method, and any other value
        // leaves the name null.
        switch (usePoint)
        {
            case 0:
                resultPointName = TemporaryCache.getLast_point_name();
                break;
            case 2:
                resultPointName = getStakePointResultNameByMileageAndStakeMethod(targetMileage);
                break;
        }
        return resultPointName;
    }

    private static final String getStakePointResultNameByMileageAndStakeMethod(double targetMileage)
    {
        String resultPointName = null;
        final int method = LineStakeManager.getStakeMethod();
        // Methods 0 and 2 reuse the last point name, 1 and 3 through 5 derive a stake number from
        // the target mileage, and any other method gives null.
        switch (method)
        {
            case 0:
            case 2:
                resultPointName = TemporaryCache.getLast_point_name();
                break;
            case 1:
            case 3:
            case 4:
            case 5:
                resultPointName = StakeNoUtil.getStakeNoByMileage(targetMileage);
                break;
        }
        return resultPointName;
    }
}
