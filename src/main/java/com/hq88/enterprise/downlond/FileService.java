/*
 * Data access for the per-user download table, named downlog followed by the user id from the
 * "learn" preferences with hyphens stripped. Rows are found by download path (downPath), local
 * file path (savePath) or chapterUuid. The readers scan every matching row and return the last
 * one's value, or a default when none matches. The writers each run a single INSERT, UPDATE or
 * DELETE, and an UPDATE or DELETE that matches no row changes nothing. Every method is
 * synchronized on the instance, and the table name is fixed when the service is constructed.
 */
package com.hq88.enterprise.downlond;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.HashMap;
import java.util.Map;

public class FileService{

	private DBOpenHelper openHelper;

	/**
	 * Read from preferences only once, in the constructor, so a service built before the user
	 * changes keeps using the earlier user's table.
	 */
	private String uuid = "";

	public FileService(Context context) {
		// getinstance also creates the current user's table if needed, so the queries below can
		// find it.
		openHelper = DBOpenHelper.getinstance(context);
		SharedPreferences pref = context.getSharedPreferences("learn", Context.MODE_PRIVATE);
		uuid = pref.getString("uuid", "").replace("-", "");
	}

	/**
	 * 获取每条线程已经下载的文件长度
	 * @param path
	 */
	@SuppressLint("UseSparseArrays")
	public synchronized Map<Integer, Long> getData(String path){
		SQLiteDatabase db = openHelper.getReadableDatabase();
		Cursor cursor = db.rawQuery("select progressSize from downlog"+uuid+" where downPath=?", new String[]{path});
		Map<Integer, Long> data = new HashMap<Integer, Long>();
		while (cursor.moveToNext()) {
			// Every row is stored under key 1, so the map holds at most one entry: the
			// progressSize of the last matching row. It is empty when the path has no row.
			data.put(1, cursor.getLong(0));
		}
		cursor.close();
		return data;
	}
	
	
	/**
	 * 从数据库中获取本地存储文件的路径
	 * @param path
	 */
	@SuppressLint("UseSparseArrays")
	public synchronized String getSavePath(String path){
		SQLiteDatabase db = openHelper.getReadableDatabase();
		Cursor cursor = db.rawQuery("select savePath from downlog"+uuid+" where downPath=?", new String[]{path});
		// Stays null when no row has this downPath; with duplicate rows, the last one in cursor
		// order wins.
		String savePath = null;
		while (cursor.moveToNext()) {
			savePath = cursor.getString(0);
		}
		cursor.close();
		return savePath;
	}
	
	/**
	 * 从数据库中获取本地存储文件的路径
	 * @param chapterUuid
	 */
	@SuppressLint("UseSparseArrays")
	public synchronized String getSavePathWhereChapterUuid(String chapterUuid){
		SQLiteDatabase db = openHelper.getReadableDatabase();
		// Same lookup as getSavePath but by chapterUuid; it returns null when no row matches.
		Cursor cursor = db.rawQuery("select savePath from downlog"+uuid+" where chapterUuid=?", new String[]{chapterUuid});
		String savePath = null;
		while (cursor.moveToNext()) {
			savePath = cursor.getString(0);
		}
		cursor.close();
		return savePath;
	}

	/**
	 * 从数据库获取本地存储文件的加密状态
	 * @param savePath
	 */
	@SuppressLint("UseSparseArrays")
	public synchronized int getEncryptionState(String savePath){
		SQLiteDatabase db = openHelper.getReadableDatabase();
		Cursor cursor = db.rawQuery("select encryptionState from downlog"+uuid+" where savePath=?", new String[]{savePath});
		// 0 is returned both when the row is missing and when the stored state is 0.
		int encryptionState = 0;
		while (cursor.moveToNext()) {
			encryptionState = cursor.getInt(0);
		}
		cursor.close();
		return encryptionState;
	}
	
	/**
	 * 从数据库获取本地存储文件的加密状态
	 * @param downPath
	 */
	@SuppressLint("UseSparseArrays")
	public synchronized int getEncryptionStateWhereDownPath(String downPath){
		SQLiteDatabase db = openHelper.getReadableDatabase();
		Cursor cursor = db.rawQuery("select encryptionState from downlog"+uuid+" where downPath=?", new String[]{downPath});
		int encryptionState = 0;
		while (cursor.moveToNext()) {
			encryptionState = cursor.getInt(0);
		}
		cursor.close();
		return encryptionState;
	}
	
	/**
	 * 从数据库中获取文件的下载并播放状态
	 * @param captureUuid
	 */
	@SuppressLint("UseSparseArrays")
	public synchronized int getIsDownLoadingState(String captureUuid){
		// Reads by chapterUuid, while updatePlayorStop writes the same column by downPath.
		SQLiteDatabase db = openHelper.getReadableDatabase();
		Cursor cursor = db.rawQuery("select isDownloading from downlog"+uuid+" where chapterUuid=?", new String[]{captureUuid});
		int isDownloading = 0;
		while (cursor.moveToNext()) {
			isDownloading = cursor.getInt(0);
		}
		cursor.close();
		return isDownloading;
	}

	/**
	 * 保存每条线程已经下载的文件长度
	 * @param path
	 * @param map
	 */
	public synchronized void save(String path, Map<Integer, Long> map){
		SQLiteDatabase db = openHelper.getWritableDatabase();
		// The inserts share one transaction. endTransaction in the finally block commits only if
		// setTransactionSuccessful was reached; otherwise it rolls all of them back.
		db.beginTransaction();
		try {
			for (Map.Entry<Integer, Long> entry : map.entrySet()) {
				// Each entry adds a new row holding only downPath and progressSize, with the other
				// columns null. The map key is not stored, and calling save again for the same
				// path adds another row rather than replacing the old one.
				db.execSQL("insert into downlog"+uuid+"(downPath, progressSize) values(?,?)",
							new Object[]{path, entry.getValue() });
			}
			db.setTransactionSuccessful();
		} finally{
            db.endTransaction();
		}
	}
	
	/**
	 * 实时更新每条线程已经下载的文件长度
	 * @param path
	 * @param threadId
	 * @param pos
	 */
	public synchronized void update(String path, int threadId, long pos){
		// progressSize and thread_01 both get pos in every row with this downPath. The statement
		// changes nothing unless save has inserted a row for the path first.
		SQLiteDatabase db = openHelper.getWritableDatabase();
		db.execSQL("update downlog"+uuid+" set progressSize=?, thread_01=?where downPath=?", 
						new Object[]{pos, pos, path});
	}

	/**
	 * 更新文件是否在播放的状态
	 * @param path
	 *
	 */
	public synchronized void updatePlayorStop(String path, int isPlay){
		SQLiteDatabase db = openHelper.getWritableDatabase();
		db.execSQL("update downlog"+uuid+" set isDownloading=?where downPath=?",
						new Object[]{isPlay, path});
	}

	/**
	 * 更新文件的加密状态
	 * @param downloadPath
	 *
	 */
	public synchronized void updateEncryptionState_downloadPath(String downloadPath, int encryptionState){
		SQLiteDatabase db = openHelper.getWritableDatabase();
		db.execSQL("update downlog"+uuid+" set encryptionState=?where downPath=?",
						new Object[]{encryptionState, downloadPath});
	}

	/**
	 * 更新文件的加密状态
	 * @param savePath
	 *
	 */
	public synchronized void updateEncryptionState_savePath(String savePath, int encryptionState){
		// Second setter for encryptionState, this one matched by local save path; it pairs with
		// getEncryptionState, while updateEncryptionState_downloadPath pairs with
		// getEncryptionStateWhereDownPath.
		SQLiteDatabase db = openHelper.getWritableDatabase();
		db.execSQL("update downlog"+uuid+" set encryptionState=?where savePath=?",
						new Object[]{encryptionState, savePath});
	}

	/**
	 * 更新下载的数据总大小
	 * @param path
	 * @param size
	 */
	public synchronized void updateTotalSize(String path, long size){
		SQLiteDatabase db = openHelper.getWritableDatabase();
		db.execSQL("update downlog"+uuid+" set totalSize=?where downPath=?",
				new Object[]{size, path});
	}

	/**
	 * 更新下载状态
	 * @param path
	 * @param state
	 */
	public synchronized void updateDownloadState(String path, int state){
		SQLiteDatabase db = openHelper.getWritableDatabase();
		db.execSQL("update downlog"+uuid+" set downlondState=?where downPath=?",
				new Object[]{state, path});
	}


	/**
	 * 更新文件本地存储的路径
	 * @param path
	 * @param savePath
	 */
	public synchronized void updateFileSavePath(String path,String savePath){
		// Fills savePath, which getSavePath, getEncryptionState and updateEncryptionState_savePath
		// later match on.
		SQLiteDatabase db = openHelper.getWritableDatabase();
		db.execSQL("update downlog"+uuid+" set savePath=?where downPath=?",
				new Object[]{savePath, path});
	}

	/**
	 * 删除对应的下载记录
	 * @param path
	 */
	public synchronized void delete(String path){
		SQLiteDatabase db = openHelper.getWritableDatabase();
		// SQLite column names ignore case, so downpath here matches the downPath column.
		db.execSQL("delete from downlog"+uuid+" where downpath=?", new Object[]{path});
	}

	/**
	 * 删除对应的下载记录
	 * @param chapterUuid
	 */
	public synchronized void deleteWhereChapterUuid(String chapterUuid){
		SQLiteDatabase db = openHelper.getWritableDatabase();
		// Removes every row for this chapter, duplicates included.
		db.execSQL("delete from downlog"+uuid+" where chapterUuid=?", new Object[]{chapterUuid});
	}
	
	
	/**
	 * 清空downlog表的数据
	 */
	public synchronized void clearTableData(){
		SQLiteDatabase db = openHelper.getWritableDatabase();
		// Deletes every row of the current user's table, since there is no where clause. The table
		// itself stays, and other users' tables are untouched.
		db.delete("downlog"+uuid, null, null);
	}

}
