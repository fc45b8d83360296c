/*
 * Adds emoji pictures to the initial text once and again after each edit, each sized to the text
 * size and aligned to the bottom. Only spans are added; the characters are left unchanged.
 */
package com.hq88.enterprise.diyview.emoji;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * EditText that shows the emoji typed or set into it as pictures; its text keeps the characters.
 */
public class EmojiEditText extends EditText {

	public EmojiEditText(Context context) {
		this(context, null);
	}

	public EmojiEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// addEmojis first removes the old emoji spans, so after every edit the spans match
				// the current text.
				EmojiParser.addEmojis(getContext(), s, (int) getTextSize(), ImageSpan.ALIGN_BOTTOM);
			}
		});
		// Text set in the layout is applied by super before the watcher exists, so it is marked
		// here.
		EmojiParser.addEmojis(context, getText(), (int) getTextSize(), ImageSpan.ALIGN_BOTTOM);
	}
}
