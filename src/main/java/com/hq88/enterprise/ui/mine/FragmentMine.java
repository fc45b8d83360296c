/*
 * Shows the user's name, signature and avatar from preferences and opens the profile, play record,
 * cache and feedback pages. The header is refreshed in onResume and whenever the fragment is shown
 * again after being hidden, since the profile page writes these preferences. Logout only asks for
 * confirmation: the dialog is started from the hosting activity with REQUEST_LOGOUT, and that
 * activity acts on the answer.
 */
package com.hq88.enterprise.ui.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.hq88.enterprise.R;
import com.hq88.enterprise.ui.base.AlertDialog;
import com.hq88.enterprise.ui.base.FragmentBase;

/**
 * 我的（ActivityMain的第四个标签）：用户名与头像，个人资料、播放记录、课程缓存、意见反馈，退出登录
 */
public class FragmentMine extends FragmentBase implements View.OnClickListener {
	/** ActivityMain.onActivityResult确认后关闭所有页面并打开登录页（登录页清除登录状态） */
	public static final int REQUEST_LOGOUT = 40;
	private ImageView iv_mine_head;
	private TextView tv_mine_name, tv_mine_sign;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_mine, container, false);
		iv_mine_head = (ImageView) view.findViewById(R.id.iv_mine_head);
		tv_mine_name = (TextView) view.findViewById(R.id.tv_mine_name);
		tv_mine_sign = (TextView) view.findViewById(R.id.tv_mine_sign);
		for (int id : new int[]{R.id.rl_mine_data, R.id.rl_mine_record, R.id.rl_mine_cache,
				R.id.rl_mine_feedback, R.id.bt_mine_logout}) {
			view.findViewById(id).setOnClickListener(this);
		}
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		showUser();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// The null check skips the refresh when the views have not been created yet.
		if (!hidden && tv_mine_name != null) showUser();
	}

	/** 资料可能在个人资料页改过，每次显示时重新读取 */
	private void showUser() {
		String name = pref.getString("truename", "");
		// An empty truename falls back to the login username.
		tv_mine_name.setText(name.length() > 0 ? name : pref.getString("username", ""));
		tv_mine_sign.setText(pref.getString("sign", ""));
		myImageLoader.displayImage(pref.getString("imagePath", ""), iv_mine_head, options);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_mine_data:
			openActivity(ActivityPersonalData.class);
			break;
		case R.id.rl_mine_record:
			openActivity(ActivityRecord.class);
			break;
		case R.id.rl_mine_cache:
			openActivity(ActivityMyCourseCache.class);
			break;
		case R.id.rl_mine_feedback:
			openActivity(ActivityFeedBack.class);
			break;
		case R.id.bt_mine_logout:
			// 结果交给ActivityMain处理，所以由Activity而不是Fragment发起
			getActivity().startActivityForResult(new Intent(getActivity(), AlertDialog.class)
					.putExtra("msg", "确定退出登录吗？").putExtra("cancel", true), REQUEST_LOGOUT);
			break;
		}
	}

	@Override
	public int secondaryAction(int actionFlag) {
		return 0;
	}
}
