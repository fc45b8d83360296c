/*
 * Binds each points record to a row of item_integral, showing a signed score, the item name and
 * the creation time, and reuses inflated rows through a view holder kept in the row's tag.
 */
package com.hq88.enterprise.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hq88.enterprise.R;
import com.hq88.enterprise.adapter.base.AdapterBase;
import com.hq88.enterprise.model.bean.IntegralList;

import java.util.List;

public class AdapterIntegral extends AdapterBase {

	public AdapterIntegral(Context pContext, List pList) {
		super(pContext, pList);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = mLayoutInflater.inflate(R.layout.item_integral, null);
			holder.tv_integral_number = (TextView) convertView.findViewById(R.id.tv_integral_number);
			holder.tv_integral_title = (TextView) convertView.findViewById(R.id.tv_integral_title);
			holder.tv_integral_time = (TextView) convertView.findViewById(R.id.tv_integral_time);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		IntegralList mIntegralList = (IntegralList) getItem(position);
		// A null item leaves whatever text a recycled row already held.
		if (mIntegralList != null) {
			// Only positive scores get an explicit plus sign: 5 shows "+5", while 0 shows "0" and
			// -3 keeps its own minus as "-3".
			if (mIntegralList.getScore() > 0) {
				holder.tv_integral_number.setText("+" + mIntegralList.getScore());
			} else {
				holder.tv_integral_number.setText(mIntegralList.getScore() + "");
			}

			holder.tv_integral_title.setText(mIntegralList.getScoreItemName());
			holder.tv_integral_time.setText(mIntegralList.getCreateTime());
		}

		return convertView;
	}

	private class Holder {
		TextView tv_integral_number;
		TextView tv_integral_title;
		TextView tv_integral_time;
	}

}
