/*
 * Acts as the application object, which screens reach through the static getInstance set in
 * onCreate. It starts the shared image loader and holds values for the current session that many
 * screens read and write. clear resets them on logout, and exitCompanyBook closes the stacked
 * company-directory screens.
 */
package com.hq88.enterprise.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.hq88.enterprise.model.bean.UnReadMsgFriendCirclesCount;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 应用程序：初始化全局图片加载器，保存各页面共享的运行期数据
 */
public class AppLearn extends Application {
	/**
	 * Set in onCreate, so getInstance returns null before the application has been created.
	 */
	private static AppLearn instance;
	// 单位通讯录逐级打开的页面，返回时一起关闭
	public static List<Activity> companyListActivity = new ArrayList<Activity>();

	private String userName, passWord;
	private String updateUrl;
	private String appVersionId;
	private boolean hintUpdate;
	private int picGridViewLength;
	private UnReadMsgFriendCirclesCount unReadMsg;
	// 朋友圈评论草稿：动态uuid+评论uuid -> 草稿
	private final Map<String, String> commentDraftBox = new HashMap<String, String>();

	public static AppLearn getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		// Picture loading through ImageLoader fails until this init has run.
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}

	/**
	 * 退出登录：清除登录状态和本次登录的运行期数据，保留用户名以便再次登录
	 */
	public void clear() {
		// Only these four preference keys change, and commit writes them synchronously before
		// returning.
		getSharedPreferences("learn", Context.MODE_PRIVATE).edit().putBoolean("isLogin", false)
				.remove("password").remove("ticket").remove("isAlLogined").commit();
		userName = passWord = null;
		unReadMsg = null;
		commentDraftBox.clear();
		ImageLoader.getInstance().clearMemoryCache();
	}

	/** 关闭单位通讯录的所有层级 */
	public void exitCompanyBook() {
		// Screens that are already finishing are skipped, and the list is emptied afterwards so it
		// holds no finished screens.
		for (Activity a : companyListActivity) {
			if (a != null && !a.isFinishing()) a.finish();
		}
		companyListActivity.clear();
	}

	public Map<String, String> getCommentDraftBox() { return commentDraftBox; }
	public void setUserName(String userName) { this.userName = userName; }
	public void setPassWord(String passWord) { this.passWord = passWord; }
	public void setUpdateUrl(String updateUrl) { this.updateUrl = updateUrl; }
	public String getUpdateUrl() { return updateUrl; }
	public void setAppVersionId(String appVersionId) { this.appVersionId = appVersionId; }
	public String getAppVersionId() { return appVersionId; }
	public void setHintUpdate(boolean hintUpdate) { this.hintUpdate = hintUpdate; }
	public int getPicGridViewLength() { return picGridViewLength; }
	public void setPicGridViewLength(int length) { this.picGridViewLength = length; }
	public void setUnReadMsg(UnReadMsgFriendCirclesCount unReadMsg) { this.unReadMsg = unReadMsg; }
}
