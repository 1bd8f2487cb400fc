/*
 * Converts angles between decimal degrees, degree-minute-second text, radians and gon. degreeToDMS
 * builds the canonical text, with degrees, minutes and seconds padded to two integer digits and
 * five decimals for the seconds. The degreeFormat* helpers rewrite that text with other
 * separators. DMSToDegree(String) parses several such text forms back through the numeric
 * DMSToDegree.
 */
package cn.altarex.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DegreeConvertUtil {
    
    public static double DMSToDegree(boolean negative, int d, int m, double s) {
        // Minutes and seconds are added as fractions before the sign is applied, so 10°30'36" with
        // negative set gives -(10 + 0.5 + 0.01) = -10.51.
        double du = d + m / 60D + s / 3600D;
        if (negative) {
            du = -du;
        }
        
        return du;
    }
    
    public static String formatDegreeLength(double degree) {
        // Pads the integer part to at least two digits with nine decimals, e.g. 5.5 becomes
        // "05.500000000".
        return NumberFormatUtil.format(degree, 2, 9);
    }
    
    public static StringBuffer degreeToDMS(double du) {
        int a, b;
        boolean bNeg = false;
        // The sign is removed first so that truncating to whole degrees and minutes works on a
        // positive value.
        if (du < 0) {
            du = 0 - du;
            bNeg = true;
        }
        
        // The 1E-11 nudge keeps a value such as 29.99999999999 from truncating a whole unit too
        // low.
        a = (int) (du + 1E-11);
        du = (du - a) * 60;
        
        if (du < 0) {
            du = 0D;
        }
        
        b = (int) (du + 1E-11);
        du = (du - b) * 60D;
        
        // Leftover seconds below 1E-11 are treated as exactly zero.
        if (Math.abs(du) < 1E-11) {
            du = 0D;
        }
        
        if (bNeg) {
            a = (0 - a);
            b = Math.abs(b);
            du = Math.abs(du);
        } else {
            du = Math.abs(du);
        }
        
        StringBuffer sb = new StringBuffer();
        // When the whole degrees are 0, the sign cannot ride on a, so "-" is written explicitly.
        // -0.5 becomes "-00°30'00.00000\"", while 10.25 becomes "10°15'00.00000\"".
        sb.append((bNeg && (a == 0) ? "-" : "")).append(NumberFormatUtil.format(a, 2)).append("\u00b0").append(NumberFormatUtil.format(b, 2)).append("'")
                .append(NumberFormatUtil.format(du, 2, 5)).append("\"");
        return sb;
    }
    
    public interface UnitType {
        int UNIT_DEGREE = 2;
        int UNIT_RADIAN = 3;
        int UNIT_GON = 4;
    }
    
    public static double DMSToDegree(String dms) {
        int d = 0;
        int m = 0;
        double s = 0;
        boolean negative = false;
        
        // Patterns are tried in order: separators @ ' ", then colons, then ° ' ", then semicolons.
        // Last comes a compact form of degrees, an optional separator, then up to two minute
        // digits, two second digits and further second decimals.
        String[] regs = { "^(-?)(\\d{1,3})@(\\d{1,2})'(\\d{1,2}.?\\d*)\"$", "^(-?)(\\d{1,3}):(\\d{1,2}):(\\d{1,2}.?\\d*)$",
            "^(-?)(\\d{1,3})°(\\d{1,2})'(\\d{1,2}.?\\d*)\"$", "^(-?)(\\d{1,3});(\\d{1,2});(\\d{1,2}.?\\d*)$", "^(-?)(\\d{1,3}).?(\\d{1,2})?(\\d{1,2})?(\\d*)$" };
        
        String reg = null;
        for (int i = 0; i < regs.length; i++) {
            if (dms.matches(regs[i])) {
                reg = regs[i];
                break;
            }
        }
        
        // If no pattern matches, d, m and s stay 0 and the result is 0.
        if (reg != null) {
            Pattern p = Pattern.compile(reg);
            Matcher ma = p.matcher(dms);
            while (ma.find()) {
                if (reg.equals(regs[4])) {// 如果是,则分秒可能为空
                    if (ma.group(3) == null) {
                        m = 0;
                    } else {
                        // In the compact form a single minute digit is read as tens, so "10.5"
                        // means 10°50'.
                        m = Integer.parseInt(ma.group(3)) * (ma.group(3).length() == 1 ? 10 : 1);
                    }
                    
                    if (ma.group(4) == null) {
                        s = 0;
                    } else {
                        // Second digits are rebuilt as text, with one digit padded to tens and the
                        // rest used as decimals. In "10.150000000" the groups are 15, 00 and
                        // 00000, giving m = 15 and s = 0.
                        s = Double.parseDouble(ma.group(4) + (ma.group(4).length() == 1 ? "0" : "") + "." + ma.group(5));
                    }
                } else {
                    m = Integer.parseInt(ma.group(3));
                    s = Double.parseDouble(ma.group(4));
                }
                negative = "-".equals(ma.group(1));
                d = Integer.parseInt(ma.group(2));
            }
        }
        return DMSToDegree(negative, d, m, s);
    }
    
    public static String degreeFormatToDMS(double d, String splitD, String splitM, String splitS) {
        // The decimal point is removed before the separators are replaced. With ".", "" and "" as
        // separators, 10.25 becomes "10.150000000", which is the compact form that
        // DMSToDegree(String) parses.
        return degreeToDMS(d).toString().replace(".", "").replace("\"", splitS).replace("'", splitM).replace("°", splitD);
    }
    
    public static String degreeFormatToDMSToC(double d) {
        // Replacing ° with @ gives the form matched by the first parse pattern.
        return degreeToDMS(d).toString().replace("°", "@");
    }
    
    public static String degreeFormatToDMS1(double d) {
        return degreeFormatToDMS(d, ".", "", "");
    }
    
    /**
     * 角度转换为弧度
     * 
     * @param deg
     * @return
     */
    public static double convertDegreeToRadian(double deg) {
        return Math.PI * deg / 180;
    }
    
    /**
     * 弧度转换为角度
     * 
     * @param radian
     * @return
     */
    public static double convertRadianToDegree(double radian) {
        return 180 * radian / Math.PI;
    }
    
    /**
     * gon转换为角度
     * 
     * @param gon
     * @return
     */
    public static double convertGonToDegree(double gon) {
        // A full turn is 400 gon, so 100 gon converts to 90 degrees.
        return gon / 400 * 360;
    }
    
    /**
     * 角度转换为gon
     * 
     * @param deg
     * @return
     */
    public static double convertDegreeToGon(double deg) {
        return deg / 360 * 400;
    }
    
    /**
     * 根据角度单位类型转换为角度值
     * 
     * @param unitType
     * @param value
     * @return
     */
    public static double convertToDegreeByUnitType(int unitType, double value) {
        // Degree values pass through unchanged. Codes other than the three UnitType values throw
        // IllegalArgumentException.
        switch (unitType) {
        case UnitType.UNIT_DEGREE:
            break;
        case UnitType.UNIT_GON:
            value = convertGonToDegree(value);
            break;
        case UnitType.UNIT_RADIAN:
            value = convertRadianToDegree(value);
            break;
        default:
            throw new IllegalArgumentException("Not support unit type " + unitType);
        }
        return value;
    }
    
}
