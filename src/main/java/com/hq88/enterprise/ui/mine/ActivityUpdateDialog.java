/*
 * Shows the update notes passed in the "activity" extra in a title-less dialog that taps outside
 * cannot close. Update now starts UpdateService and then calls onUpdateStarted, which closes the
 * dialog here; the other button closes it straight away. Subclasses change what follows the start
 * of the download by overriding onUpdateStarted.
 */
package com.hq88.enterprise.ui.mine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.hq88.enterprise.R;
import com.hq88.enterprise.service.UpdateService;

/**
 * 新版本提示（ActivityMain.updateApp打开，"activity"为更新说明）：立即更新则由UpdateService下载安装包，
 * 下载地址已存于AppLearn.getUpdateUrl()
 */
public class ActivityUpdateDialog extends Activity implements View.OnClickListener {
	/**
	 * Protected so the forced variant can disable it and change its text.
	 */
	protected TextView bt_update_now;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_update_dialog);
		setFinishOnTouchOutside(false);
		((TextView) findViewById(R.id.tv_update_msg)).setText(getIntent().getStringExtra("activity"));
		bt_update_now = (TextView) findViewById(R.id.bt_update_now);
		bt_update_now.setOnClickListener(this);
		findViewById(R.id.bt_update_later).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.bt_update_now) {
			startService(new Intent(this, UpdateService.class));
			onUpdateStarted();
		} else {
			finish();
		}
	}

	protected void onUpdateStarted() {
		finish();
	}
}
