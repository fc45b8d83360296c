package com.hq88.enterprise.ui.friendcircls;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.apkfuns.logutils.LogUtils;
import com.hq88.enterprise.R;
import com.hq88.enterprise.adapter.MainFragmentAdapter;
import com.hq88.enterprise.diyview.CustomProgressDialog;
import com.hq88.enterprise.model.bean.RemindInfo;
import com.hq88.enterprise.ui.base.FragmentBase;
import com.hq88.enterprise.ui.home.CourseReviewActivity;
import com.hq88.enterprise.utility.JsonUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;

import okhttp3.Call;

public class FragmentFriendCircls extends FragmentBase implements View.OnClickListener {

	private ViewPager vp_root;
	/**我的*/
	private TextView tv_friend_circls;
	/**广场*/
	private TextView tv_friend_circls_public;

	private FragmentFriendCirclsMine friendCirclsMine;
	private FragmentFriendCirclsSquare friendCirclsSquare;
	private int cuurtIndex;
	private int index;
	private ArrayList<Fragment> fragments;
	private ImageView iv_right_icon;
	private ImageView iv_messsage;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		LogUtils.tag("cxy").i("FragmentFriendCircls--》onCreateView()");
		View view = inflater.inflate(R.layout.fragment_friend_circls, null);
		initView(view);
		initListener();
		return view;
	}

	private void initListener() {
		tv_friend_circls.setOnClickListener(this);
		tv_friend_circls_public.setOnClickListener(this);
		iv_right_icon.setOnClickListener(this);
		vp_root.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int pageIndex) {
				cuurtIndex = pageIndex;
				updateButtonTextColor();
				if(pref.getBoolean("isRefreshDeletMood", false)){
					switch (cuurtIndex) {
					case 0:
						if (friendCirclsMine != null) {
							friendCirclsMine.refreshDeletMood();
						}
						break;

					case 1:

						if (friendCirclsSquare != null) {
							friendCirclsSquare.refreshDeletMood();
						}
						break;
					}
					editor.putBoolean("isRefreshDeletMood", false);
					editor.commit();
				}

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}

	private void initView(View view) {
		vp_root = (ViewPager) view.findViewById(R.id.vp_root);

		tv_friend_circls = (TextView) view.findViewById(R.id.tv_friend_circls);
		tv_friend_circls_public = (TextView) view.findViewById(R.id.tv_friend_circls_public);

		friendCirclsMine = new FragmentFriendCirclsMine();
		friendCirclsSquare = new FragmentFriendCirclsSquare();

		fragments = new ArrayList<Fragment>();
		fragments.add(friendCirclsMine);
		fragments.add(friendCirclsSquare);

		MainFragmentAdapter adapter = new MainFragmentAdapter(
				getActivity().getSupportFragmentManager(), fragments);
		vp_root.setAdapter(adapter);
		vp_root.setOffscreenPageLimit(2);
		iv_right_icon = (ImageView) view.findViewById(R.id.iv_right_icon);
		iv_messsage = (ImageView) view.findViewById(R.id.iv_messsage);
		iv_messsage.setOnClickListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		OkHttpUtils.get().url(getString(R.string.courseMessage_messageRemind))
		.addParams("uuid", pref.getString("uuid", ""))
		.addParams("ticket", pref.getString("ticket", ""))
		.build().execute(new StringCallback() {

			@Override
			public void onError(Call call, Exception e, int id) {
			}

			@Override
			public void onResponse(String response, int id) {
				try {
					RemindInfo mRemindInfo = JsonUtil.parseJson(response, RemindInfo.class);
					if (mRemindInfo != null) {
						if (mRemindInfo.getCode() == 1000) {

							if ("1".equals(mRemindInfo.getRemind())) {
								iv_messsage.setImageResource(R.drawable.message_img);
							} else {
								iv_messsage.setImageResource(R.drawable.btn_message);
							}

						} else if (mRemindInfo.getCode() == 1004) {
							showMsg(mRemindInfo.getMessage());
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					CustomProgressDialog.dismissProgressDialog();
				}
				CustomProgressDialog.dismissProgressDialog();
			}

		});

	}

	@Override
	public int secondaryAction(int flag) {
		return 0;
	}

	/**
	 * 功能: *更新按钮文字颜色*
	 */
	private void updateButtonTextColor() {
		clearSelectedState();
		switch (cuurtIndex) {
		case 0: {
			tv_friend_circls.setTextColor(getResources().getColor(R.color.all_red_text));
		}
			break;
		case 1: {
			tv_friend_circls_public.setTextColor(getResources().getColor(R.color.all_red_text));
		}
			break;
		}
	}

	/**
	 * 功能: *清空标题的选中效果*
	 */
	private void clearSelectedState() {
		tv_friend_circls.setTextColor(getResources().getColor(R.color.app_main_title_color));
		tv_friend_circls_public.setTextColor(getResources().getColor(R.color.app_main_title_color));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_friend_circls: {
			index = 0;
			clearSelectedState();
			tv_friend_circls.setTextColor(getResources().getColor(R.color.all_red_text));
			if (cuurtIndex != index) {
				vp_root.setCurrentItem(index);
			}
			cuurtIndex = index;
		}
			break;
		case R.id.tv_friend_circls_public: {
			index = 1;
			clearSelectedState();
			tv_friend_circls_public.setTextColor(getResources().getColor(R.color.all_red_text));
			if (cuurtIndex != index) {
				vp_root.setCurrentItem(index);
			}
			cuurtIndex = index;
		}
			break;
		case R.id.iv_messsage:
			openActivity(CourseReviewActivity.class);
			break;
		case R.id.iv_right_icon:
			openActivity(ActivityFriendCirclsPublishEdit.class);
			break;
		default:
			break;
		}

	}

}
