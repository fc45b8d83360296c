/*
 * Keeps one shared SQLiteOpenHelper for the download database and makes sure the current user's
 * table exists. getinstance builds the helper once. On every call it re-reads the user id from the
 * "learn" preferences, strips the hyphens, and runs onCreate, so the table named downlog plus that
 * id is created if it is absent. FileService gets its helper here and builds the same table name
 * on its own.
 */
package com.hq88.enterprise.downlond;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DBOpenHelper extends SQLiteOpenHelper {

	/**
	 * Created lazily by the first getinstance call and reused for every later context.
	 */
	private static DBOpenHelper dBOpenHelper;

	private SharedPreferences pref;
	private String uuid;

	private static final String DATABASE_NAME = "downloader_db";
	private static final int DATABASE_VERSION = 1;
	private static final String TABLE_NAME = "downlog";

	private DBOpenHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		pref = context.getSharedPreferences("learn", Context.MODE_PRIVATE);
		uuid = pref.getString("uuid", "").replace("-", "");
	}

	public DBOpenHelper(Context context, int version) {
		super(context, DATABASE_NAME, null, version);
	}

	public static DBOpenHelper getinstance(Context context){
		if(dBOpenHelper==null) {
			dBOpenHelper = new DBOpenHelper(context);
		}
		// The table is per user: the signed-in user may differ from the one the database was first made for.
		dBOpenHelper.uuid = dBOpenHelper.pref.getString("uuid", "").replace("-", "");
		// onCreate is called directly because SQLiteOpenHelper runs it only when the database file
		// is first created, so tables for users who sign in later would never appear. IF NOT
		// EXISTS makes the repeated calls harmless.
		dBOpenHelper.onCreate(dBOpenHelper.getWritableDatabase());
		return dBOpenHelper;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Only downlondState has a declared type; SQLite accepts the other columns without one.
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_NAME+uuid +
                " (_id integer primary key autoincrement, " +
                "courseUuid, chapterTitle, chapterUuid, courseImagePath, downPath, isCompany, playTime, downlondState INTEGER, totalSize, progressSize, savePath, isDownloading, encryptionState, thread_01, thread_02, thread_03, thread_04)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Only logs the version pair; tables are left unchanged on a version bump.
		Log.i("tag", "版本升级了    oldVersion = "+oldVersion+"    newVersion = "+newVersion);
	}

}
