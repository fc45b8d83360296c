/*
 * Resets the launcher badge count to zero, and does nothing when no IM kit exists yet.
 */
package com.hq88.enterprise.alim.helper;

import com.alibaba.mobileim.YWIMKit;

/**
 * IM消息通知的初始化：登录IM前调用，清除桌面图标上的未读数
 */
public class NotificationInitSampleHelper {

	public static void init() {
		YWIMKit kit = LoginSampleHelper.getInstance().getIMKit();
		if (kit != null) {
			kit.setShortcutBadger(0);
		}
	}
}
