package com.hq88.enterprise.utility;

import android.icu.text.Transliterator;

/** Spells names in Latin letters (Chinese as pinyin, through the platform's ICU) for sorting by first letter. */
public class NameParser {
	private static NameParser instance;
	private final Transliterator toLatin = Transliterator.getInstance("Han-Latin; Latin-ASCII");

	public static synchronized NameParser getInstance() {
		if (instance == null) {
			instance = new NameParser();
		}
		return instance;
	}

	/** "张三" gives "zhang san"; Latin text stays as it is, null gives "". */
	public String getSelling(String chs) {
		return chs == null ? "" : toLatin.transliterate(chs.trim());
	}
}
