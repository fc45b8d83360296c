/*
 * Blank and email checks on strings.
 */
package com.hq88.enterprise.utility;

import java.util.regex.Pattern;

public class StringUtils {
	/**
	 * The local part allows word characters, dots, plus and minus. The domain needs at least one
	 * dot.
	 */
	private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");

	/** null, "" or only blanks */
	public static boolean isEmpty(String input) {
		return input == null || input.trim().length() == 0;
	}

	public static boolean isEmail(String email) {
		return email != null && EMAIL.matcher(email.trim()).matches();
	}
}
