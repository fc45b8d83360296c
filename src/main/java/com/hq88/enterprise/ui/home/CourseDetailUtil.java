/*
 * Static helpers for the course screens: opening and closing the soft keyboard, deciding from a
 * touch whether the keyboard should close, checking free space on the first storage volume, and
 * converting emoji text in course shares and their comments. Each method works only on its
 * arguments. The public static double-tap fields and the SQL column string are the only shared
 * values.
 */
package com.hq88.enterprise.ui.home;

import android.content.Context;
import android.os.IBinder;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.hq88.enterprise.diyview.emoji.EmojiParser;
import com.hq88.enterprise.model.bean.CourseShare;
import com.hq88.enterprise.utility.Utils;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class CourseDetailUtil {

	/**
	 * 控制屏幕全屏与非全屏
	 */
	public final static int SCREEN_FULL = 0;
	public final static int SCREEN_DEFAULT = 1;

	public static long lastTimeonDoubleTap = 0;// 上次点击
	public static final long CLICK_INTERVAL = 300L;// 双击的间隔判断

	/**
	 * 唤起软键盘
	 *
	 * @param mContext
	 * @param view
	 */
	public static void showSoftInput(final Context mContext,final EditText view) {
		// A new Timer is made on each call, and the keyboard request runs 100 ms later on that
		// Timer's background thread instead of on the caller's thread.
		Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				InputMethodManager inputManager = (InputMethodManager) mContext
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(view, InputMethodManager.SHOW_FORCED);
				inputManager.toggleSoftInput(InputMethodManager.SHOW_FORCED,
						InputMethodManager.HIDE_IMPLICIT_ONLY);
			}
		}, 100);
	}

	/**
	 * 判断点击位置是否在输入框及其右侧区域之外，是则应隐藏软键盘
	 */
	public static boolean isShouldHideInput(View v, MotionEvent event) {
		// Returns true only for an EditText when the touch lies outside both the field and a strip
		// 100 px wide and 60 px tall to its right, and all the bounds are strict. Example: left
		// 10, top 200, width 300 and height 50 give right 310 and bottom 250. A touch at (350,
		// 220) is in the strip and returns false, while (350, 270) fails y < 260 and returns true.
		if (v != null && (v instanceof EditText)) {
			int[] leftTop = { 0, 0 };
			// 获取输入框当前的location位置
			v.getLocationInWindow(leftTop);
			int left = leftTop[0];
			int top = leftTop[1];
			int bottom = top + v.getHeight();
			int right = left + v.getWidth();
			if (event.getX() > left && event.getX() < right
					&& event.getY() > top && event.getY() < bottom) {
				// 点击的是输入框区域，保留点击EditText的事件
				return false;
			} else if (event.getX() > right && event.getX() < right + 100
					&& event.getY() > top && event.getY() < top + 60) {
				// 输入框右侧区域，不隐藏键盘
				return false;
			} else {
				return true;
			}
		}
		return false;
	}

	/**
	 * 隐藏软键盘
	 *
	 * @param context
	 * @param token
	 */
	public static void hideSoftInput(Context context, IBinder token) {
		if (token != null) {
			InputMethodManager im = (InputMethodManager) context
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			im.hideSoftInputFromWindow(token,
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * 判断剩余空间大小
	 * @param context
	 * @return
	 */
	public static boolean hasEnoughSpace(Context context) {
		// Only the first volume path is checked, so the list must hold at least one entry. A value
		// strictly above 0.2, in whatever unit getstorageAvaliableSize returns, counts as enough,
		// and exactly 0.2 does not.
		String[] paths = Utils.getVolumePathsList(context);
		if (Utils.getstorageAvaliableSize(paths[0]) > 0.2F) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 表情符号处理
	 * @param list
	 * @return
	 */
	public static List<CourseShare> emojiDataChange(List<CourseShare> list) {
		// The share objects are changed in place and the same list is returned. Any exception,
		// such as a null comment list, is printed and swallowed, which leaves earlier items
		// converted and later ones as they were.
		try {
			// 解析表情符号
			for (int i = 0; i < list.size(); i++) {
				// 表情符号解析
				String viewPointContent = list.get(i).getContent();
				list.get(i).setContent(
						EmojiParser.demojizedText(viewPointContent));
				int commentCount = list.get(i).getCommendList().size();
				for (int j = 0; j < commentCount; j++) {
					String content = list.get(i).getCommendList().get(j)
							.getContent();
					list.get(i)
							.getCommendList()
							.get(j)
							.setContent(EmojiParser.demojizedText(content));
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	//数据库字段
	public static String createtable=" (_id integer primary key autoincrement,courseUuid, chapterTitle, chapterUuid, courseImagePath, downPath,isCompany, playTime," +
			"downlondState INTEGER, totalSize, progressSize, savePath, isDownloading, encryptionState, " +
			"thread_01, thread_02, thread_03, thread_04)";

}
