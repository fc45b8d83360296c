package com.hq88.enterprise.utility;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.StatFs;

import java.io.File;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

public class Utils {

	/** versionName of this app, "" when unknown */
	public static String getAppVersionName(Context context) {
		try {
			String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
			return name == null ? "" : name;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	/** 32 lowercase hex digits of the MD5 of the UTF-8 bytes */
	public static String getMD5Str(String str) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** One app directory per mounted storage volume, the primary first; the internal files dir when none is mounted. */
	public static String[] getVolumePathsList(Context context) {
		List<String> paths = new ArrayList<String>();
		File[] dirs = context.getExternalFilesDirs(null);
		if (dirs != null) {
			for (File dir : dirs) {
				if (dir != null) {
					paths.add(dir.getAbsolutePath());
				}
			}
		}
		if (paths.isEmpty()) {
			paths.add(context.getFilesDir().getAbsolutePath());
		}
		return paths.toArray(new String[paths.size()]);
	}

	/** free space of the volume holding path, in GB with two decimals */
	public static float getstorageAvaliableSize(String path) {
		return toGB(new StatFs(path).getAvailableBytes());
	}

	/** size of the volume holding path, in GB with two decimals */
	public static float getStorageTotalSize(String path) {
		return toGB(new StatFs(path).getTotalBytes());
	}

	private static float toGB(long bytes) {
		return Math.round(bytes * 100f / (1024f * 1024f * 1024f)) / 100f;
	}

	public static boolean isCheckNetAvailable(Context context) {
		return NetWorkHelper.isNetworkAvailable(context);
	}
}
