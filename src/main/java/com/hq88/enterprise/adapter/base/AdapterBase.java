/*
 * Generic base for Android list adapters. It holds a replaceable backing list, reports its size
 * and items by position, and prepares a layout inflater and the shared image loader for subclasses
 * that build the rows.
 */
package com.hq88.enterprise.adapter.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.List;

public abstract class AdapterBase<T> extends BaseAdapter {

	protected Context mContext;
	protected LayoutInflater mLayoutInflater;
	private List mList;
	protected ImageLoader myImageLoader;
	protected DisplayImageOptions options;

	public AdapterBase(Context pContext, List pList) {

		super();

		mContext = pContext;
		mList = pList;
		mLayoutInflater = LayoutInflater.from(mContext);

		ImageLoaderConfiguration configuration = ImageLoaderConfiguration
				.createDefault(mContext);
		myImageLoader = ImageLoader.getInstance();
		// Each construction initialises the process-wide loader singleton with a default
		// configuration.
		myImageLoader.init(configuration);

	}

	public List<T> getList() {

		return mList;
	}

	public void setList(List pList) {

		mList = pList;
	}

	public void addList(List pList) {
		if (pList != null) {
			// Appends to the current list in place, so this needs a non-null, mutable list; a null
			// argument is ignored. The view is not refreshed here.
			mList.addAll(pList);
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public int getCount() {
		// A null list yields zero rows instead of failing.
		return ((mList == null) ? 0 : mList.size());
	}

	@Override
	public Object getItem(int pPosition) {

		return mList.get(pPosition);
	}

	@Override
	public long getItemId(int pPosition) {

		// The position doubles as the id, so ids shift whenever the list changes.
		return pPosition;
	}

	public LayoutInflater getLayoutInflater() {

		return mLayoutInflater;
	}
}
