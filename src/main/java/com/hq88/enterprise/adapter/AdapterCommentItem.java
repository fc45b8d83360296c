/*
 * Renders comment rows as one EmojiTextView each, using HTML. Each row shows a red author name,
 * then either "回复" and a red replied-to name or nothing, then a colon and the content. Every user
 * value is HTML-escaped before Html.fromHtml parses the markup.
 */
package com.hq88.enterprise.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;

import com.hq88.enterprise.R;
import com.hq88.enterprise.adapter.base.AdapterBase;
import com.hq88.enterprise.diyview.emoji.EmojiTextView;
import com.hq88.enterprise.model.bean.MoodReply;

import java.util.List;

/**
 * 评论
 */
public class AdapterCommentItem extends AdapterBase {
	public AdapterCommentItem(Context pContext, List<MoodReply> pList) {
		super(pContext, pList);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.listview_item_comment, null);
			holder = new Holder();
			holder.tv = (EmojiTextView) convertView.findViewById(R.id.tv_item_comment);
			holder.tv.setImageSapan_modle(ImageSpan.ALIGN_BOTTOM);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// The last item is shown blank when its truename is empty. getTruename() must not return
		// null, since equals is called on it.
		if (((MoodReply) getList().get(position)).getTruename().equals("") && position == getList().size() - 1) {
			holder.tv.setText("");
		} else {
			MoodReply mo = (MoodReply) getList().get(position);
			// A non-empty back name selects the reply form; a null or empty one selects the plain
			// form.
			if (mo.getBackTruename() != null && (!"".equals(mo.getBackTruename()))) {
				holder.tv.setMText(Html.fromHtml("<font color=#e5321e>" + htmlText(mo.getTruename())
						+ "</font>回复<font color=#e5321e>" + htmlText(mo.getBackTruename()) + "</font>:" + htmlText(mo.getContent())));
			} else {
				holder.tv.setMText(Html.fromHtml("<font color=#e5321e>" + htmlText(mo.getTruename())
						+ "</font>:" + htmlText(mo.getContent())));
			}
		}
		return convertView;
	}

	/**
	 * String.valueOf turns null into "null", and htmlEncode escapes markup characters, so "a<b"
	 * becomes "a&lt;b" and user text cannot add tags to the fromHtml input.
	 */
	private static String htmlText(String value) {
		return TextUtils.htmlEncode(String.valueOf(value));
	}

	private class Holder {
		EmojiTextView tv;
	}
}
