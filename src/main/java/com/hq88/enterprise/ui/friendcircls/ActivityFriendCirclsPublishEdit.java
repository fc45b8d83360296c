/*
 * Collects a text mood plus up to nine photos and posts them to the publish URL from a background
 * AsyncTask. The photo list is the static selectedPaths list of ActivityMyGallerySelector, so the
 * gallery pages append to it while this page is covered and onResume redraws the grid from it. The
 * grid adapter shows one cell per photo plus a trailing add cell, capped at MAX_COUNT. The send
 * button runs AsyncPublishTask, which encodes each photo as a scaled Base64 JPEG, posts the form
 * and closes the page on code 1000. Code 1004 triggers secondaryLogin(1), whose callback
 * secondaryAction sends again.
 */
package com.hq88.enterprise.ui.friendcircls;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.hq88.enterprise.R;
import com.hq88.enterprise.adapter.base.AdapterBase;
import com.hq88.enterprise.diyview.emoji.EmojiParser;
import com.hq88.enterprise.model.bean.ModelResultInt;
import com.hq88.enterprise.ui.base.ActivityFrame;
import com.hq88.enterprise.ui.friendcircls.image.ActivityMyGallery;
import com.hq88.enterprise.ui.friendcircls.image.ActivityMyGallerySelector;
import com.hq88.enterprise.utility.JsonUtil;
import com.hq88.enterprise.utility.SimpleClient;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 发表心情：文字加最多 9 张图片（经 ActivityMyGallery 选择，路径在
 * ActivityMyGallerySelector.selectedPaths）。表单发往 mood_publish_url：uuid、ticket、content、
 * imageCount、image0..（JPEG 的 Base64）。成功后置 isRefreshFriendsCircls=2 让广场和我的学友圈
 * 各刷新一次，从个人主页打开时（"activity" 为 "ActivityMineHomePage"）另置 isRefreshFriendsCirclsMyPage=1。
 */
public class ActivityFriendCirclsPublishEdit extends ActivityFrame {

	/**
	 * Longest side, in pixels, a photo may keep after sampling; encodeImage doubles the sample
	 * size until the decoded size fits.
	 */
	private static final int MAX_SIDE = 1280;
	private EditText et_content;
	private GridView gv_photos;
	private TextView tv_right_title;
	private AdapterBase photoAdapter;
	/**
	 * Same list object as ActivityMyGallerySelector.selectedPaths, not a copy, so removals here
	 * and additions made on the gallery pages are seen by both.
	 */
	private final List<String> photos = ActivityMyGallerySelector.selectedPaths;
	private String content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Clearing here drops photos left by an earlier instance of this page that never
		// published, so each new mood starts empty.
		photos.clear();
		initVariable();
		initView();
		initListener();
		bindData();
	}

	@Override
	protected void onStart() {
		super.onStart();
		setTitleText("发表心情");
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Photos picked in the gallery were appended to the shared list while this page was
		// hidden; the grid is redrawn so they appear.
		photoAdapter.notifyDataSetChanged();
	}

	@Override
	protected void initVariable() {
		setContentView(R.layout.activity_friend_circls_publish_edit);
	}

	@Override
	protected void initView() {
		et_content = (EditText) findViewById(R.id.et_content);
		gv_photos = (GridView) findViewById(R.id.gv_photos);
		tv_right_title = (TextView) findViewById(R.id.tv_right_title);
	}

	@Override
	protected void initListener() {
		tv_right_title.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				content = et_content.getText().toString().trim();
				// Empty text with no photos is refused; text alone or photos alone is enough to
				// send.
				if (content.length() == 0 && photos.isEmpty()) {
					showMsg(getString(R.string.message_on_sign));
				} else {
					// Stays disabled until onPostExecute, so a second tap cannot start a duplicate
					// post.
					tv_right_title.setEnabled(false);
					new AsyncPublishTask().execute();
				}
			}
		});
		gv_photos.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The last cell is the add button while fewer than 9 photos are chosen; a photo
				// cell removes that photo.
				if (position == photos.size()) {
					openActivity(new Intent(mContext, ActivityMyGallery.class));
				} else {
					// Cells before the add cell map one-to-one to the list, so position is a valid
					// photo index here.
					photos.remove(position);
					photoAdapter.notifyDataSetChanged();
				}
			}
		});
	}

	@Override
	protected void bindData() {
		photoAdapter = new AdapterBase(this, photos) {
			@Override
			public int getCount() {
				// Photos plus the add cell, capped at 9: with 3 photos the grid has 4 cells; with
				// 9 photos min(10, 9) = 9, so the add cell disappears and no position equals
				// photos.size().
				return Math.min(photos.size() + 1, ActivityMyGallerySelector.MAX_COUNT);
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				ImageView iv = (ImageView) (convertView != null ? convertView
						: mLayoutInflater.inflate(R.layout.item_mood_picture, parent, false));
				if (position == photos.size()) {
					// A recycled view may still have a photo load pending; cancelling it stops
					// that load from replacing the add icon later.
					myImageLoader.cancelDisplayTask(iv);
					iv.setImageResource(R.drawable.icon_mood_image_add);
				} else {
					myImageLoader.displayImage("file://" + photos.get(position), iv);
				}
				return iv;
			}
		};
		gv_photos.setAdapter(photoAdapter);
	}

	/** Reads a picture scaled so its longer side is at most MAX_SIDE, as Base64 JPEG. */
	private static String encodeImage(String path) {
		BitmapFactory.Options o = new BitmapFactory.Options();
		// The first decode reads only the dimensions into outWidth and outHeight, so no pixels are
		// allocated.
		o.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, o);
		o.inSampleSize = 1;
		// Power-of-two sampling. For a 4000x3000 picture the loop tries 4000/1 = 4000, then 4000/2
		// = 2000, then 4000/4 = 1000, and stops at inSampleSize 4, about 1000x750.
		while (Math.max(o.outWidth, o.outHeight) / o.inSampleSize > MAX_SIDE) {
			o.inSampleSize *= 2;
		}
		o.inJustDecodeBounds = false;
		Bitmap bitmap = BitmapFactory.decodeFile(path, o);
		// A file that cannot be decoded gives null, which doInBackground skips without counting
		// it.
		if (bitmap == null) {
			return null;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
		// Recycling right after compressing frees the bitmap's memory before the next photo is
		// decoded.
		bitmap.recycle();
		return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
	}

	private final class AsyncPublishTask extends AsyncTask<Void, Void, String> {
		@Override
		protected String doInBackground(Void... params) {
			try {
				List<NameValuePair> pairs = new ArrayList<NameValuePair>();
				pairs.add(new BasicNameValuePair("uuid", pref.getString("uuid", "")));
				pairs.add(new BasicNameValuePair("ticket", pref.getString("ticket", "")));
				pairs.add(new BasicNameValuePair("content", EmojiParser.emojiText(content)));
				// n counts only photos that encoded, so the keys stay consecutive (image0, image1,
				// ...) even when a file fails, and imageCount matches them.
				int n = 0;
				for (String path : photos) {
					String image = encodeImage(path);
					if (image != null) {
						pairs.add(new BasicNameValuePair("image" + n++, image));
					}
				}
				pairs.add(new BasicNameValuePair("imageCount", String.valueOf(n)));
				return SimpleClient.doPost(getString(R.string.mood_publish_url), pairs);
			} catch (Exception e) {
				e.printStackTrace();
				// Any exception while encoding or posting gives null instead of a response string.
				return null;
			}
		}

		@Override
		protected void onPostExecute(String result) {
			// Re-enabled on every outcome, so a failed post can be tried again.
			tv_right_title.setEnabled(true);
			try {
				ModelResultInt info = JsonUtil.parseJson(result, ModelResultInt.class);
				if (info.getCode() == 1000) {
					showMsg(info.getMessage());
					editor.putInt("isRefreshFriendsCircls", 2);
					if ("ActivityMineHomePage".equals(getIntent().getStringExtra("activity"))) {
						editor.putInt("isRefreshFriendsCirclsMyPage", 1);
					}
					editor.commit();
					// Clearing before finishing leaves the shared list empty for the next mood.
					photos.clear();
					finishActivityByBtn();
				} else if (info.getCode() == 1004) {
					// After the new login, secondaryAction(1) sends the same content and the
					// current photo list again.
					secondaryLogin(1);
				} else {
					showMsg(info.getMessage());
				}
			} catch (Exception e) {
				showMsg(getString(R.string.message_connection_network_false));
			}
		}
	}

	@Override
	public int secondaryAction(int flag) {
		if (flag == 1) {
			// Reuses the content captured at the first tap and re-reads the shared photo list.
			new AsyncPublishTask().execute();
		}
		return 0;
	}
}
