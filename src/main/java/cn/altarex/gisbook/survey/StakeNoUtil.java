/*
 * Converts between stake number strings and mileage in metres. Parsing matches an optional letter
 * prefix, optional kilometre digits and a signed metre part. Formatting writes kilometres, a sign
 * and the metres.
 */
package cn.altarex.gisbook.survey;

import cn.altarex.util.NumberFormatUtil;

import com.AltaRex.framework.util.TextUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 桩号处理方法集合
 *
 */
public class StakeNoUtil {
	
	private final static String STAKE_NO_PATTERN = "^(([a-z|A-Z])*(\\d*))?((\\+|\\-)?(\\d+\\.?\\d*)?)$"; //匹配格式 K20+000，K+00.000 , 20+000 , +00.000
	
	
	/**
	 * 根据桩号字符串获取对应的里程长度,单位为：米.如果桩号为空，返回0.
	 * @param stakeNo 桩号字符串,如：20+000,K20+000,K20,20
	 * @return 返回桩号字符串对应的里程长度
	 */
	public final static double getMileageByStakeNo(String stakeNo)throws Exception
	{
		if (TextUtil.isEmpty(stakeNo))
			return 0;
		
		//2：字母前缀（可能有） 3：数字（整数部分） 4：带符号的米数部分 5：“ +、-”
		String kLetter = null, kmStr = null, mStr = null , symbol = null;
		
		// The pattern is anchored at both ends, so there is at most one match; if nothing matches,
		// every group stays null and the whole string goes to Double.parseDouble.
		Pattern p = Pattern.compile(STAKE_NO_PATTERN);
	    Matcher ma = p.matcher(stakeNo);
	    while( ma.find( ) ){
	    	// Group 2 repeats, so only the last letter of the prefix is kept; it is used only to
	    	// tell the forms apart.
	    	kLetter = ma.group(2);
	    	kmStr = ma.group(3);
	    	mStr = ma.group(4);
	    	symbol = ma.group(5);
	      }
	    
	    int km = 0; double m = 0;
	    if (TextUtil.isEmpty(symbol))   //匹配的是：K20，20
	    {
			if (TextUtil.isEmpty(kLetter)) //匹配的是不带有字母的桩号（ 20）
			{
			  // A bare number is taken as metres: "20" gives 20, not 20000.
			  m = Double.parseDouble(stakeNo);
			} else   //匹配的是带字母的桩号（ K20）
			{
				km = Integer.parseInt(kmStr);
			}
		} else  //20+000
		{
			// A signed form with no km digits, such as "+500", is metres only.
			if (!TextUtil.isEmpty(kmStr)) {
				km = Integer.parseInt(kmStr);
			}
			// A metre part that will not parse leaves m at 0: "K20+" gives km 20, m 0, so 20000.
			try {
				 m = Double.parseDouble(mStr);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		// The sign of the metre part sets the sign of the whole result: "K20+500" gives
		// 20*1000+500 = 20500, and "20-100" gives -(20000+100) = -20100.
		int flag = m < 0 ? StakeConstants.MINUS_STAKE_FLAG : StakeConstants.PLUS_STAKE_FLAG;
	    return flag*(km*1000+Math.abs(m));
	}

	/**传入里程值，转化为桩号,格式为n+nnn.nnn
	 * @param mileage  里程值
	 * @return  传入里程值，转化为桩号的字符串
	 */
	public final static String getStakeNoByMileage(double mileage)
	{
		// Casting to int truncates toward zero: -20100 gives k = -20 and m = 100, written as "20-"
		// plus the formatted metres; 20500 gives k = 20, m = 500, "20+".
		double mil = mileage / 1000;
		int k = (int) mil;
		double m = Math.abs(mileage - k * 1000);
		return 	""+ Math.abs(k)  + (mileage >= 0 ? '+' : '-') + NumberFormatUtil.format(m, 3, 3);
	}
}
