/*
 * Keeps one process-wide IM session. Login creates an IM kit for the user when needed and logs in
 * through it. Logout asks the kit to log out and then forgets it, so the next login starts fresh.
 */
package com.hq88.enterprise.alim.helper;

import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.apkfuns.logutils.LogUtils;

/**
 * 即时通讯的登录与注销：持有当前用户的IMKit
 */
public class LoginSampleHelper {
	private static final LoginSampleHelper sInstance = new LoginSampleHelper();
	private YWIMKit mIMKit;
	private String mUserId;

	public static LoginSampleHelper getInstance() {
		return sInstance;
	}

	/** 为userId创建IMKit，之后getIMKit()才不为null */
	public void initIMKit(String userId, String appKey) {
		mUserId = userId;
		mIMKit = new YWIMKit();
	}

	public YWIMKit getIMKit() {
		return mIMKit;
	}

	/** 登录IM，换了用户时重新创建IMKit */
	public void login_Sample(String userId, String password, String appKey, IWxCallback callback) {
		// Example: logged in as user A, a login for user B builds a new kit, while a second login
		// for A reuses the existing kit.
		if (mIMKit == null || !userId.equals(mUserId)) {
			initIMKit(userId, appKey);
		}
		mIMKit.login(userId, password, callback);
	}

	/** 注销IM并丢弃IMKit */
	public void loginOut_Sample() {
		if (mIMKit == null) return;
		mIMKit.logout(new IWxCallback() {
			@Override
			public void onSuccess(Object... result) {
				LogUtils.tag("cxy").d("IM logout");
			}

			@Override
			public void onError(int code, String info) {
				LogUtils.e("IM logout failed: " + info);
			}

			@Override
			public void onProgress(int progress) {
			}
		});
		// The kit is dropped right after logout is requested, without waiting for the callback, so
		// getIMKit returns null at once.
		mIMKit = null;
		mUserId = null;
	}
}
