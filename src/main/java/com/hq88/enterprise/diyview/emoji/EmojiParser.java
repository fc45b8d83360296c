package com.hq88.enterprise.diyview.emoji;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.style.ImageSpan;

import com.hq88.enterprise.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Emoji in text. The server keeps no characters outside the basic plane, so emojiText writes each
 * such character as [e]hex[/e] before sending and demojizedText turns those codes back into the
 * characters. addEmojis shows the known emoji characters as pictures.
 */
public class EmojiParser {
	private static final int[] CODES = { 0x1F600, 0x1F602, 0x1F60D, 0x1F62D, 0x1F621, 0x1F44D, 0x2764, 0x1F339 };
	private static final int[] ICONS = { R.drawable.emoji_1, R.drawable.emoji_2, R.drawable.emoji_3,
			R.drawable.emoji_4, R.drawable.emoji_5, R.drawable.emoji_6, R.drawable.emoji_7, R.drawable.emoji_8 };
	private static final Pattern CODE = Pattern.compile("\\[e\\]([0-9a-fA-F]{1,6})\\[/e\\]");

	private static class EmojiSpan extends ImageSpan {
		EmojiSpan(Drawable d, int verticalAlignment) {
			super(d, verticalAlignment);
		}
	}

	/** The text to send: emoji characters become [e]hex[/e]. */
	public static String emojiText(String text) {
		if (text == null) return null;
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < text.length(); ) {
			int cp = text.codePointAt(i);
			if (Character.isSupplementaryCodePoint(cp)) sb.append("[e]").append(Integer.toHexString(cp)).append("[/e]");
			else sb.appendCodePoint(cp);
			i += Character.charCount(cp);
		}
		return sb.toString();
	}

	/** The received text with its [e]hex[/e] codes turned back into characters. */
	public static String demojizedText(String text) {
		if (text == null) return null;
		Matcher m = CODE.matcher(text);
		StringBuffer sb = new StringBuffer();
		while (m.find()) {
			int cp = Integer.parseInt(m.group(1), 16);
			m.appendReplacement(sb, Character.isValidCodePoint(cp) ? Matcher.quoteReplacement(new String(Character.toChars(cp))) : "$0");
		}
		m.appendTail(sb);
		return sb.toString();
	}

	/**
	 * Marks every known emoji character in the text with its picture, size pixels square, aligned
	 * as ImageSpan.ALIGN_BOTTOM (0) or ALIGN_BASELINE (1).
	 */
	public static void addEmojis(Context context, Spannable text, int size, int align) {
		for (EmojiSpan s : text.getSpans(0, text.length(), EmojiSpan.class)) text.removeSpan(s);
		for (int i = 0; i < text.length(); ) {
			int cp = Character.codePointAt(text, i), n = Character.charCount(cp);
			for (int k = 0; k < CODES.length; k++) {
				if (CODES[k] != cp) continue;
				Drawable d = context.getResources().getDrawable(ICONS[k]);
				d.setBounds(0, 0, size, size);
				text.setSpan(new EmojiSpan(d, align), i, i + n, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			i += n;
		}
	}
}
