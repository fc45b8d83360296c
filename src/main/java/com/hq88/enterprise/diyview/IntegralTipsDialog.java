/*
 * Fills the shared tips layout as a points-help dialog with a title, the message and a single OK
 * button; the second button is hidden.
 */
package com.hq88.enterprise.diyview;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.hq88.enterprise.R;

/**
 * Help on how points are earned, closed by its one button.
 */
public class IntegralTipsDialog extends Dialog {

	public IntegralTipsDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// requestWindowFeature must come before setContentView, and the views below exist only
		// after it.
		setContentView(R.layout.diy_tips_dialog);
		((TextView) findViewById(R.id.diy_tips_title)).setText(R.string.diy_integral_title);
		((TextView) findViewById(R.id.diy_tips_message)).setText(R.string.diy_integral_tips);
		((Button) findViewById(R.id.diy_tips_cancel)).setText(R.string.diy_tips_ok);
		findViewById(R.id.diy_tips_sure).setVisibility(View.GONE);
	}

	/**
	 * Replaces the click handling of the visible button; the views exist from construction, so
	 * this can be called at any time.
	 */
	public void setCancelListener(View.OnClickListener listener) {
		findViewById(R.id.diy_tips_cancel).setOnClickListener(listener);
	}
}
