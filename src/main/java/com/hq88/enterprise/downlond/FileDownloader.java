package com.hq88.enterprise.downlond;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Downloads a URL into a folder, as the URL's last path segment, with threadNum threads that each
 * fetch their own byte range of the file. The bytes each thread has done are saved through
 * FileService under the URL, so a later FileDownloader for the same URL resumes from there.
 * Creating one only prepares the record (save path, total size); download() transfers.
 */
public class FileDownloader {
	private static final String TAG = "FileDownloader";
	private final FileService fileService;
	private final String downloadUrl;
	private final File saveFile;
	private final int threadNum;
	/** thread id (1..threadNum) -> bytes done in that thread's range */
	private final Map<Integer, Long> data = new ConcurrentHashMap<Integer, Long>();
	private long fileSize;
	private long lastReport;
	private volatile boolean exit;

	public FileDownloader(Context context, String downloadUrl, File fileSaveDir, int threadNum) {
		this.fileService = new FileService(context);
		this.downloadUrl = downloadUrl;
		this.threadNum = Math.max(1, threadNum);
		fileSaveDir.mkdirs();
		saveFile = new File(fileSaveDir, downloadUrl.substring(downloadUrl.lastIndexOf('/') + 1));
		fileService.updateFileSavePath(downloadUrl, saveFile.getPath());
		Map<Integer, Long> saved = fileService.getData(downloadUrl);
		// saved progress counts only with one entry per thread and the partial file still there
		if (saved.size() == this.threadNum && saveFile.exists()) {
			data.putAll(saved);
		}
		try {
			fileSize = requestSize();
			fileService.updateTotalSize(downloadUrl, fileSize);
		} catch (IOException e) {
			Log.w(TAG, "size unknown for " + downloadUrl, e);
		}
	}

	/**
	 * Transfers what is still missing and blocks until done, a thread fails (IOException, the
	 * progress kept) or exit() is called. When complete the record's downlondState becomes 2 and
	 * isDownloading 0, and the listener hears onDownloadFinish. Returns the bytes done.
	 */
	public long download(final DownloadProgressListener listener) throws IOException {
		if (fileSize <= 0) {
			fileSize = requestSize();
			fileService.updateTotalSize(downloadUrl, fileSize);
		}
		RandomAccessFile raf = new RandomAccessFile(saveFile, "rw");
		raf.setLength(fileSize);
		raf.close();
		long block = (fileSize + threadNum - 1) / threadNum;
		final IOException[] failure = new IOException[1];
		Thread[] threads = new Thread[threadNum];
		for (int i = 1; i <= threadNum; i++) {
			final int id = i;
			final long start = (i - 1) * block;
			final long end = Math.min(i * block, fileSize);
			if (!data.containsKey(id)) {
				data.put(id, 0L);
			}
			threads[i - 1] = new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						fetch(id, start, end, listener);
					} catch (IOException e) {
						Log.w(TAG, "thread " + id + " failed for " + downloadUrl, e);
						failure[0] = e;
					}
				}
			});
			threads[i - 1].start();
		}
		for (Thread t : threads) {
			try {
				t.join();
			} catch (InterruptedException e) {
				exit = true;
				Thread.currentThread().interrupt();
			}
		}
		if (failure[0] != null) {
			throw failure[0];
		}
		long done = downloadedSize();
		if (!exit && done >= fileSize) {
			fileService.updateDownloadState(downloadUrl, 2);
			fileService.updatePlayorStop(downloadUrl, 0);
			if (listener != null) {
				listener.onDownloadFinish(downloadUrl);
			}
		}
		return done;
	}

	/** Stops the running download after the current buffer; its progress stays saved. */
	public void exit() {
		exit = true;
	}

	/** Writes bytes [start + done, end) of the file. */
	private void fetch(int id, long start, long end, DownloadProgressListener listener) throws IOException {
		long from = start + data.get(id);
		if (from >= end) {
			return;
		}
		HttpURLConnection conn = open();
		RandomAccessFile out = new RandomAccessFile(saveFile, "rwd");
		try {
			conn.setRequestProperty("Range", "bytes=" + from + "-" + (end - 1));
			int code = conn.getResponseCode();
			if (code != HttpURLConnection.HTTP_PARTIAL && code != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + code + " from " + downloadUrl);
			}
			InputStream in = conn.getInputStream();
			// a server that ignores Range sends the whole file: skip to this range
			for (long skip = code == HttpURLConnection.HTTP_OK ? from : 0; skip > 0; ) {
				long n = in.skip(skip);
				if (n <= 0) {
					throw new IOException("short body from " + downloadUrl);
				}
				skip -= n;
			}
			out.seek(from);
			byte[] buf = new byte[8192];
			while (!exit && from < end) {
				int n = in.read(buf, 0, (int) Math.min(buf.length, end - from));
				if (n == -1) {
					throw new IOException("short body from " + downloadUrl);
				}
				out.write(buf, 0, n);
				from += n;
				data.put(id, from - start);
				progress(id, false, listener);
			}
			in.close();
		} finally {
			progress(id, true, listener);
			out.close();
			conn.disconnect();
		}
	}

	/** Saves thread id's progress and tells the listener the total, at most twice a second unless forced. */
	private synchronized void progress(int id, boolean force, DownloadProgressListener listener) {
		long now = System.currentTimeMillis();
		if (!force && now - lastReport < 500) {
			return;
		}
		lastReport = now;
		fileService.update(downloadUrl, id, data.get(id));
		if (listener != null) {
			listener.onDownloadSize(downloadUrl, downloadedSize(), fileSize);
		}
	}

	private long downloadedSize() {
		long sum = 0;
		for (long done : data.values()) {
			sum += done;
		}
		return sum;
	}

	private long requestSize() throws IOException {
		HttpURLConnection conn = open();
		try {
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK || conn.getContentLengthLong() <= 0) {
				throw new IOException("HTTP " + conn.getResponseCode() + ", no length, from " + downloadUrl);
			}
			return conn.getContentLengthLong();
		} finally {
			conn.disconnect();
		}
	}

	private HttpURLConnection open() throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(downloadUrl).openConnection();
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(20000);
		return conn;
	}
}
