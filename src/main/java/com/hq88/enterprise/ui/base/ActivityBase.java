/*
 * Subclasses must call the four abstract steps themselves from onCreate; in the pages shown
 * initVariable comes first, because it sets the layout that initView then searches.
 */
package com.hq88.enterprise.ui.base;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;

import com.hq88.enterprise.R;
import com.hq88.enterprise.utility.ToastHelper;

/**
 * 所有页面的基类：页面初始化的四个步骤由子类按需在onCreate中调用，以及提示和打开页面的公用方法
 */
public abstract class ActivityBase extends FragmentActivity {

	/** 读取参数、设置布局 */
	protected abstract void initVariable();

	/** 查找控件 */
	protected abstract void initView();

	/** 设置监听 */
	protected abstract void initListener();

	/** 加载数据 */
	protected abstract void bindData();

	public void showMsg(String msg) {
		// Both overloads pass 2000 as the ToastHelper duration and use the PopToast style.
		ToastHelper.makeText(this, msg, 2000).setAnimation(R.style.PopToast).show();
	}

	public void showMsg(int resId) {
		ToastHelper.makeText(this, resId, 2000).setAnimation(R.style.PopToast).show();
	}

	protected LayoutInflater getLayouInflater() {
		return LayoutInflater.from(this);
	}

	protected void openActivity(Class<?> pClass) {
		startActivity(new Intent(this, pClass));
		// Called right after startActivity, so the new page slides in from the right while this
		// one slides out to the left.
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
	}
}
