/*
 * Hides the later button, ignores the back key and, instead of closing, disables the update button
 * and shows download text once UpdateService starts, so the prompt cannot be left.
 */
package com.hq88.enterprise.ui.mine;

import android.os.Bundle;
import android.view.View;

import com.hq88.enterprise.R;

/**
 * 强制更新（当前版本低于最低版本）：没有"以后再说"，返回键无效，开始下载后提示框一直保留
 */
public class ActivityUpdateDialogForce extends ActivityUpdateDialog {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		findViewById(R.id.bt_update_later).setVisibility(View.GONE);
	}

	@Override
	protected void onUpdateStarted() {
		bt_update_now.setEnabled(false);
		bt_update_now.setText("正在下载...");
	}

	@Override
	public void onBackPressed() {
	}
}
