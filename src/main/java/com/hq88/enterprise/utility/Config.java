/*
 * Collects string action codes as constants. Most are two-digit codes, grouped by their first
 * digit (1x, 2x, 3x, 4x, 5x). One constant is a plain word code. Every value is distinct.
 */
package com.hq88.enterprise.utility;

/**
 * 配置文件
 * 
 */
public class Config {

	/**
	 * Codes 30 to 36 form one group.
	 */
	public static final String ACTION_KC = "30";
	public static final String ACTION_GWKC = "31";
	public static final String ACTION_ZPKC = "32";
	public static final String ACTION_TJKC = "33";
	public static final String ACTION_SQKC = "34";
	public static final String ACTION_ZZKC = "35";
	public static final String ACTION_CSKC = "36";

	/**
	 * Codes 11 to 14 form one group.
	 */
	public static final String ACTION_PXFA = "11";
	public static final String ACTION_PXLC = "12";
	public static final String ACTION_KHZD = "13";
	public static final String ACTION_FYZD = "14";
	/**
	 * Codes 21 and 22 form one group.
	 */
	public static final String ACTION_WDJH = "21";
	public static final String ACTION_ZPJH = "22";

	/**
	 * Code 41, followed by the 5x group from 51 to 58.
	 */
	public static final String ACTION_ZS = "41";
	public static final String ACTION_GRBB = "51";
	public static final String ACTION_GSPM = "52";
	public static final String ACTION_JF = "53";
	public static final String ACTION_JL = "54";
	public static final String ACTION_FX = "55";
	/**
	 * The only non-numeric code in this class.
	 */
	public static final String ACTION_UPDATA_CHAT = "updata_chat";
	public static final String ACTION_BJ = "56";

	public static final String ACTION_GSBB = "57";
	public static final String ACTION_BMBB = "58";

}
