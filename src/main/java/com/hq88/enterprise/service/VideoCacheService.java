/*
 * Runs chapter downloads on background threads, one FileDownloader at a time. Every start command
 * calls stopDownloading and then start, each of which bumps generation; a worker only installs its
 * downloader if the generation it captured is still current, so a command arriving while an older
 * worker is still preparing makes that worker drop out. Progress goes through progressListener to
 * whatever listener a bound page has set, and onUnbind clears it; with no listener, a finished
 * chapter leads to nextQueued and another start when wifi is on.
 */
package com.hq88.enterprise.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import com.hq88.enterprise.downlond.DBOpenHelper;
import com.hq88.enterprise.downlond.DownloadProgressListener;
import com.hq88.enterprise.downlond.FileDownloader;
import com.hq88.enterprise.downlond.FileService;
import com.hq88.enterprise.utility.NetWorkHelper;
import com.hq88.enterprise.utility.Utils;

import java.io.File;

/**
 * 课程视频缓存服务：每次startService（extra "downPath"）停止当前任务并下载该章节，同一时间只下载一个；
 * 进度交给绑定页面设置的监听。没有页面绑定时，一章完成后在wifi下接着下载队列中的下一章（downlondState 1）。
 */
public class VideoCacheService extends Service {
	private static final String TAG = "VideoCacheService";
	private final MyBinder binder = new MyBinder();
	/**
	 * Volatile because worker threads read it while the main thread sets or clears it; readers
	 * copy it to a local before checking it for null.
	 */
	private volatile DownloadProgressListener listener;
	private FileDownloader downloader;
	/** 每次开始或停止加一；还在准备中的旧任务发现已过期就不再下载 */
	private int generation;
	private FileService fileService;

	public class MyBinder extends Binder {
		public VideoCacheService getService() {
			return VideoCacheService.this;
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
		fileService = new FileService(this);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public boolean onUnbind(Intent intent) {
		// Once no page listens, finished chapters chain on their own in onDownloadFinish instead
		// of being left to the page.
		listener = null;
		return false;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		String downPath = intent == null ? null : intent.getStringExtra("downPath");
		if (downPath != null) {
			// stopDownloading and start each bump generation, e.g. 4 becomes 5 then 6, and the new
			// worker captures 6, so any worker from before holds a stale value.
			stopDownloading();
			start(downPath);
		}
		// A killed process does not bring the service back with a null intent; the null check
		// above still covers any call that has one.
		return START_NOT_STICKY;
	}

	public void setDownloadProgressListener(DownloadProgressListener listener) {
		this.listener = listener;
	}

	/** 停止正在下载的章节，已下载的进度保留 */
	public synchronized void stopDownloading() {
		generation++;
		if (downloader != null) {
			downloader.exit();
			downloader = null;
		}
	}

	private synchronized void start(final String downPath) {
		final int gen = ++generation;
		// Marks the chapter with state 1 before the thread runs; a failed download sets it back to
		// 0 below.
		fileService.updatePlayorStop(downPath, 1);
		new Thread(new Runnable() {
			@Override
			public void run() {
				File dir = new File(Utils.getVolumePathsList(VideoCacheService.this)[0], "hq88Download");
				// Built before the lock is taken, so stopDownloading never waits on construction.
				FileDownloader d = new FileDownloader(getApplicationContext(), downPath, dir, 1);
				synchronized (VideoCacheService.this) {
					// If stopDownloading or another start ran in the meantime, gen no longer
					// matches, e.g. gen 6 against generation 7, and this worker quits without
					// downloading.
					if (gen != generation) return;
					downloader = d;
				}
				try {
					d.download(progressListener);
				} catch (Exception e) {
					Log.w(TAG, "download failed: " + downPath, e);
					fileService.updatePlayorStop(downPath, 0);
				}
				synchronized (VideoCacheService.this) {
					// Clears the field only if it still holds this worker's downloader, so one
					// installed by a later start is kept.
					if (downloader == d) downloader = null;
				}
			}
		}).start();
	}

	private final DownloadProgressListener progressListener = new DownloadProgressListener() {
		@Override
		public void onDownloadSize(String path, long size, long totalSize) {
			// Copied once so an unbind on the main thread cannot null it between the check and the
			// call.
			DownloadProgressListener l = listener;
			if (l != null) l.onDownloadSize(path, size, totalSize);
		}

		@Override
		public void onDownloadFinish(String path) {
			DownloadProgressListener l = listener;
			if (l != null) {
				l.onDownloadFinish(path); // 缓存页面打开时由它启动下一章
			} else if (NetWorkHelper.isWifiDataEnable(VideoCacheService.this)) {
				String next = nextQueued();
				// Called on the finishing worker's thread; start bumps generation without calling
				// stopDownloading, which is not needed because this downloader has just finished.
				if (next != null) start(next);
			}
		}
	};

	/** 队列中最早加入、尚未完成的章节 */
	private String nextQueued() {
		// The table name is downlog plus the saved uuid with dashes removed, e.g. uuid "ab-12"
		// gives downlogab12.
		String uuid = getSharedPreferences("learn", Context.MODE_PRIVATE).getString("uuid", "").replace("-", "");
		Cursor c = DBOpenHelper.getinstance(this).getReadableDatabase().rawQuery(
				"select downPath from downlog" + uuid + " where downlondState=? order by _id limit 1",
				new String[]{"1"});
		// Null when no row has state 1, which ends the chain.
		String next = c.moveToFirst() ? c.getString(0) : null;
		c.close();
		return next;
	}
}
