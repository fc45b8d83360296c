package com.hq88.enterprise.utility;

import android.content.Context;

public class CommonUtils {

	public static String getVersionInfo(Context context) {
		return Utils.getAppVersionName(context);
	}

	/**
	 * True when this app's version is lower than version, comparing dotted numbers part by part
	 * ("1.2" < "1.10"; missing parts count as 0). An empty version gives false.
	 */
	public static boolean getStrCompare(Context context, String version) {
		if (StringUtils.isEmpty(version)) {
			return false;
		}
		String[] mine = getVersionInfo(context).split("\\.");
		String[] other = version.trim().split("\\.");
		for (int i = 0; i < Math.max(mine.length, other.length); i++) {
			int a = i < mine.length ? toInt(mine[i]) : 0;
			int b = i < other.length ? toInt(other[i]) : 0;
			if (a != b) {
				return a < b;
			}
		}
		return false;
	}

	private static int toInt(String s) {
		try {
			return Integer.parseInt(s.replaceAll("\\D", ""));
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
