/*
 * Static helpers that parse strings with fallbacks instead of exceptions, test for blank text and
 * normalize or format phone numbers.
 */
package com.dalmetia.ring.common.util;

import android.telephony.PhoneNumberUtils;

import java.util.HashSet;
import java.util.Set;

public final class NumberStringUtils
{
	private static Set mobilePrefixes = new HashSet();
	
	static
	{
		mobilePrefixes.add("010");
		mobilePrefixes.add("011");
		mobilePrefixes.add("016");
		mobilePrefixes.add("017");
		mobilePrefixes.add("018");
		mobilePrefixes.add("019");
	}
	
	/**
	 * Any parse failure, including a null value, returns nullv.
	 */
	public static float parseFloatOr(String value,float nullv)
	{
		float returnValue = nullv;
		try
		{
			returnValue = Float.parseFloat(value);
		}catch(Exception nle) { }
		return returnValue;
	}
	
	/**
	 * Returns 0 for null or unparsable input, so a parsed 0 cannot be told apart from a failure.
	 */
	public static int parseIntOr(String value)
	{
		int returnValue = 0;
		try
		{
			returnValue = Integer.parseInt(value);
		}catch(Exception nle) { }
		return returnValue;
	}
	
	/**
	 * Parses hex without an alpha prefix, e.g. "336699" gives 0x336699; on failure, or for values
	 * above 7fffffff such as "ff000000", it returns opaque black 0xff000000.
	 */
	public static int parseColor(String value)
	{
		int color = 0xff000000;
		try
		{
			color = Integer.valueOf(value,16);
		}catch(Exception nle) { }
		return color;
	}
	
	public static boolean isBlank(String value)
	{
		return value == null || value.trim().length() == 0;
	}
	
	public static String nullToEmpty(String value)
	{
		return value == null ? "" : value;
	}
	
	public static String normalizePhone(String phone)
	{
		if(phone == null){
			return "";
		}
		
		// Every "+82" occurrence becomes "0" and dashes are dropped, so a number written
		// "+82-10-…" comes out starting "010".
		if(phone.startsWith("+82")){
			return phone.replace("+82","0").replace("-","");
		}
		
		return phone.replace("-","");
	}
	
	public static String formatPhone(String phone){
		return PhoneNumberUtils.formatNumber(phone);
	}
}
