package com.hq88.enterprise.diyview;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.hq88.enterprise.R;

/**
 * The one loading dialog shared by the pages: createDialog shows it (closing any earlier one),
 * dismissProgressDialog closes it.
 */
public class CustomProgressDialog extends Dialog {
	private static CustomProgressDialog current;

	public CustomProgressDialog(Context context, String message) {
		super(context, R.style.loading_dialog);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER);
		int pad = (int) (20 * context.getResources().getDisplayMetrics().density);
		layout.setPadding(pad, pad, pad, pad);
		layout.addView(new ProgressBar(context));
		TextView text = new TextView(context);
		text.setText(message != null ? message : context.getString(R.string.waiting_loading));
		layout.addView(text);
		setContentView(layout);
	}

	/** Shows a loading dialog with the message, or the default waiting text when it is null. */
	public static void createDialog(Context context, String message, boolean cancelable) {
		dismissProgressDialog();
		current = new CustomProgressDialog(context, message);
		current.setCancelable(cancelable);
		current.setCanceledOnTouchOutside(false);
		current.show();
	}

	public static void dismissProgressDialog() {
		if (current != null && current.isShowing()) {
			try {
				current.dismiss();
			} catch (Exception e) { // the page's window is already gone
				e.printStackTrace();
			}
		}
		current = null;
	}
}
