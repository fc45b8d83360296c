/*
 * Binds a list of friend requests to rows that show an avatar, a name, a message and an accept
 * button whose text, colour and enabled state follow the request status. Taps on the button or the
 * avatar are passed to the NewFriendsCallBack given at construction. getView reuses rows through a
 * Holder kept in the view tag, then fills it from the request at that position. New listeners are
 * set on every bind, so each one captures the request currently shown in that row.
 */
package com.hq88.enterprise.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hq88.enterprise.R;
import com.hq88.enterprise.adapter.base.AdapterBase;
import com.hq88.enterprise.diyview.CircleImageView;
import com.hq88.enterprise.model.bean.ReqeustList;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

/**
 * Lint's NewApi check is silenced for the whole class; setBackground below is an API 16 call.
 */
@SuppressLint("NewApi")
public class AdapterNewFriendsRequest extends AdapterBase<ReqeustList> {
	/**
	 * Host that receives accept and avatar taps; the click listeners call it directly, so it must
	 * not be null when a tap arrives.
	 */
	private NewFriendsCallBack callback;

	public AdapterNewFriendsRequest(Context pContext, List pList,
			NewFriendsCallBack callback) {
		super(pContext, pList);
		this.callback = callback;
		// Avatars fall back to head_default_big for an empty or failing URL, and are cached in
		// memory and on disk as RGB_565 bitmaps with in-sample scaling.
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.head_default_big)
				.showImageOnFail(R.drawable.head_default_big)
				.cacheInMemory(true).cacheOnDisc(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		// Only a fresh row inflates the layout and looks up its views; a recycled row takes them
		// from its tag.
		if (convertView == null) {
			holder = new Holder();
			convertView = mLayoutInflater.inflate(
					R.layout.adapter_new_friends_request, parent, false);
			holder.avatar = (CircleImageView) convertView
					.findViewById(R.id.avatar);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.message = (TextView) convertView.findViewById(R.id.message);
			holder.tv_accept = (TextView) convertView.findViewById(R.id.tv_accept);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		final ReqeustList info = getList().get(position);
		// A null entry skips binding, so a recycled row keeps the text and listeners of the item
		// it showed before.
		if (info != null){
			// Any exception while binding is swallowed, which can leave the row partly filled.
			try {
				myImageLoader.displayImage(info.getImagePath(), holder.avatar,
						options);
				holder.name.setText(info.getUserName());
				holder.message.setText(info.getMessaegContent());
				// Status 0 gives a red, enabled accept button, 1 a gray disabled accepted label,
				// and 2 a gray disabled refused label. Any other value matches no case, so the
				// button keeps what the row's earlier item set.
				switch (info.getRequestStatus()) {
				case 0:
					holder.tv_accept.setText(mContext.getResources().getString(R.string.accept));
					holder.tv_accept.setBackground(mContext.getResources().getDrawable(R.drawable.btn_red_selector));
					holder.tv_accept.setEnabled(true);
					break;
				case 1:
					holder.tv_accept.setText(mContext.getResources().getString(R.string.accept_ed));
					holder.tv_accept.setBackground(mContext.getResources().getDrawable(R.drawable.btn_gray_shape));
					holder.tv_accept.setEnabled(false);
					break;
				case 2:
					holder.tv_accept.setText(mContext.getResources().getString(R.string.refuse));
					holder.tv_accept.setBackground(mContext.getResources().getDrawable(R.drawable.btn_gray_shape));
					holder.tv_accept.setEnabled(false);
					break;
					
				}
				// A disabled button (status 1 or 2) does not deliver this click, so only pending
				// requests reach onClickAcceptBtn.
				holder.tv_accept.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						callback.onClickAcceptBtn(v, info.getRequestUuid(), info.getUserUuid());
					}
				});
				holder.avatar.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						callback.onClickAvatarBtn(v, info.getUserUuid(), info.getUserName());
					}
				});
			} catch (Exception e) {
			}
		}
		return convertView;
	}

	/**
	 * Implemented by the host. Both methods receive the tapped view together with the ids taken
	 * from that row's request.
	 */
	public interface NewFriendsCallBack {
		public void onClickAcceptBtn(View v, String requestUuid,
				String userUuid);
		
		public void onClickAvatarBtn(View v, String userUuid, String UserName);
	}

	private class Holder {
		CircleImageView avatar;
		TextView message;
		TextView name;
		TextView tv_accept;
	}

}
