/*
 * A dialog-styled Activity whose result tells the opener which button was pressed. canCancel, read
 * once from the intent, decides both whether the cancel button shows and whether Back closes the
 * dialog.
 */
package com.hq88.enterprise.ui.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.hq88.enterprise.R;

/**
 * 确认对话框（以startActivityForResult打开）。extras：msg 提示内容；cancel 是否显示取消按钮；
 * titleIsCancel 为true时不显示标题。点确定返回RESULT_OK，取消或返回键返回RESULT_CANCELED。
 */
public class AlertDialog extends Activity implements View.OnClickListener {
	private boolean canCancel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.alert_dialog);
		// Touches outside do not close it, so the only ways out are the buttons and, when cancel
		// is allowed, Back.
		setFinishOnTouchOutside(false);
		canCancel = getIntent().getBooleanExtra("cancel", false);
		((TextView) findViewById(R.id.tv_alert_msg)).setText(getIntent().getStringExtra("msg"));
		if (getIntent().getBooleanExtra("titleIsCancel", false)) {
			findViewById(R.id.tv_alert_title).setVisibility(View.GONE);
		}
		View cancel = findViewById(R.id.bt_alert_cancel);
		cancel.setVisibility(canCancel ? View.VISIBLE : View.GONE);
		cancel.setOnClickListener(this);
		findViewById(R.id.bt_alert_ok).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Any other click, which here can only come from the cancel button, gives RESULT_CANCELED.
		setResult(v.getId() == R.id.bt_alert_ok ? RESULT_OK : RESULT_CANCELED);
		finish();
	}

	// 没有取消按钮时只能点确定关闭
	@Override
	public void onBackPressed() {
		// Back on a cancellable dialog finishes with no result set, which the opener receives as
		// RESULT_CANCELED.
		if (canCancel) super.onBackPressed();
	}
}
