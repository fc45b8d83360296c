/*
 * Fills the shared tips layout with the network warning; the caller's listeners decide what the
 * two buttons do.
 */
package com.hq88.enterprise.diyview;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.hq88.enterprise.R;

/**
 * Asks before a video plays over a mobile (non-WiFi) network: cancel or play on.
 */
public class NetworkTipsDialog extends Dialog {

	public NetworkTipsDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The layout must be set before the views are looked up.
		setContentView(R.layout.diy_tips_dialog);
		((TextView) findViewById(R.id.diy_tips_message)).setText(R.string.diy_network_tips);
	}

	/**
	 * These calls replace the buttons' handlers and can be made any time after construction.
	 */
	public void setCancelListener(View.OnClickListener listener) {
		findViewById(R.id.diy_tips_cancel).setOnClickListener(listener);
	}

	public void setSureListener(View.OnClickListener listener) {
		findViewById(R.id.diy_tips_sure).setOnClickListener(listener);
	}
}
