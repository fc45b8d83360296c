package com.hq88.enterprise.diyview.emoji;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView whose setMText shows the emoji in the text as pictures.
 */
public class EmojiTextView extends TextView {
	private int imageSpanMode = ImageSpan.ALIGN_BASELINE;

	public EmojiTextView(Context context) {
		super(context);
	}

	public EmojiTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** How the emoji pictures align: ImageSpan.ALIGN_BOTTOM (0) or ALIGN_BASELINE (1). */
	public void setImageSapan_modle(int mode) {
		imageSpanMode = mode;
	}

	/** Sets the text, with its emoji shown as pictures. */
	public void setMText(CharSequence text) {
		SpannableStringBuilder b = new SpannableStringBuilder(text == null ? "" : text);
		EmojiParser.addEmojis(getContext(), b, (int) getTextSize(), imageSpanMode);
		setText(b);
	}
}
