/*
 * Shows training plans with a name and a start-to-end period, and opens a plan when its row is
 * tapped. getView binds the texts through a cached Holder and attaches a fresh click listener that
 * captures that row's plan.
 */
package com.hq88.enterprise.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hq88.enterprise.R;
import com.hq88.enterprise.adapter.base.AdapterBase;
import com.hq88.enterprise.model.bean.PlanDetailsInfo;
import com.hq88.enterprise.ui.home.PlanNameActivity;

import java.util.List;

/**
 * 培训计划列表：计划名与起止时间，点击打开该计划（PlanNameActivity，extra "planUuid"）
 */
public class AdapterTrainPlain extends AdapterBase {

	public AdapterTrainPlain(Context pContext, List pList) {
		super(pContext, pList);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = mLayoutInflater.inflate(R.layout.item_train_plain, parent, false);
			holder.tv_plan_name = (TextView) convertView.findViewById(R.id.tv_plan_name);
			holder.tv_plan_time = (TextView) convertView.findViewById(R.id.tv_plan_time);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		final PlanDetailsInfo plan = (PlanDetailsInfo) getItem(position);
		holder.tv_plan_name.setText(plan.getPlanName());
		// The two time texts are joined with 至 exactly as stored, with no formatting; a null time
		// prints as the word null.
		holder.tv_plan_time.setText(plan.getStartTime() + " 至 " + plan.getEndTime());
		// The listener is replaced on every bind, so a recycled row opens the plan it now shows,
		// not the one it showed before.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mContext.startActivity(new Intent(mContext, PlanNameActivity.class).putExtra("planUuid", plan.getPlanUuid()));
				((FragmentActivity) mContext).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			}
		});
		return convertView;
	}

	private class Holder {
		TextView tv_plan_name;
		TextView tv_plan_time;
	}
}
