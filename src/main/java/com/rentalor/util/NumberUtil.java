/*
 * Null-tolerant number parsing plus two rounding helpers.
 */
package com.rentalor.util;

public class NumberUtil {
	/**
	 * Null, empty or unparsable input returns defaultValue unchanged; the float and double
	 * variants widen their long default the same way.
	 */
	public static int parseInt(String intStr,int defaultValue) {
		if(intStr!=null&&intStr.length()!=0) try{
			defaultValue=Integer.parseInt(intStr);
		}catch(Exception e){
			
		}
		return defaultValue;
	}
	
	public static long parseLong(String intStr,long defaultValue) {
		if(intStr!=null&&intStr.length()!=0) try{
			defaultValue=Long.parseLong(intStr);
		}catch(Exception e){
			
		}
		return defaultValue;
	}
	
	public static float parseFloat(String floatStr,long defaultValue) {
		float temp = defaultValue;
		if(floatStr!=null&&floatStr.length()!=0) try{
			temp=Float.parseFloat(floatStr);
		}catch(Exception e){
		}
		return temp;
	}
	
	public static double parseDouble(String doubleStr,long defaultValue) {
		double temp = defaultValue;
		if(doubleStr!=null&&doubleStr.length()!=0) try{
			temp=Double.parseDouble(doubleStr);
		}catch(Exception e){
		}
		return temp;
	}

	//四舍五入
	public static int round(float f) {
		// Fixed-point rounding: scale by 2^24, add half (2^23), shift back, giving floor(f + 0.5);
		// 2.5 gives 41943040 + 8388608 = 50331648, shifted right 24 is 3, and -2.5 rounds to -2.
		long v = (long)(f * (256.0f * 65536.0f));
		v += 256 * 32768;
        v >>= 24;
		return (int)v;
	}
	
	/**
	 * Rows needed for a count split into columns, rounded up: 7 items in 3 columns gives 7/3 = 2
	 * plus 1 for the remainder, so 3. A count of 0 returns 0 before dividing; otherwise column
	 * must not be 0.
	 */
	public static int getListRoundNumber(int childListItemCount,int column) {
		int roundRenderViewCount=childListItemCount;
		if(roundRenderViewCount!=0) {
			float div=roundRenderViewCount/column;
			if(childListItemCount%column>0) div++;
			roundRenderViewCount=(int) (div);
		}
		return roundRenderViewCount;
	}
	


}
