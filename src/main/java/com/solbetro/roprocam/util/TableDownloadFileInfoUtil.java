/*
 * Stores the downloaded key files in the onekey_file table of download.db. Each method opens the
 * database, does its one job and closes the helper, so an instance can be made per call.
 */
package com.solbetro.roprocam.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The key files downloaded from the camera.
 */
public class TableDownloadFileInfoUtil extends SQLiteOpenHelper {

	public TableDownloadFileInfoUtil(Context context) {
		super(context, "download.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Every column is TEXT, so size and time are kept exactly as the camera sent them.
		db.execSQL("CREATE TABLE onekey_file (name TEXT, time TEXT, size TEXT, localname TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public void insertOneKeyDownloadFile(String name, String time, String size, String localName) {
		ContentValues values = new ContentValues();
		values.put("name", name);
		values.put("time", time);
		values.put("size", size);
		values.put("localname", localName);
		getWritableDatabase().insert("onekey_file", null, values);
		close();
	}

	/** name + time of each downloaded key file. */
	public List<String> queryOneKey() {
		List<String> list = new ArrayList<String>();
		Cursor cursor = getReadableDatabase().rawQuery("SELECT name, time FROM onekey_file", null);
		while (cursor.moveToNext()) {
			// name and time are joined with no separator, matching the name + time keys
			// CheckOneKeyFile builds; for example, x.JPG and time t give "x.JPGt".
			list.add(cursor.getString(0) + cursor.getString(1));
		}
		cursor.close();
		close();
		return list;
	}
}
