/*
 * Opens student.db at version 1 and builds its single table of cached JSON answers, each row
 * holding a request URL, the answer body and an update time.
 */
package com.lorvirel.edu.student.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lorvirel.edu.student.provider.Provider;

/**
 * 本地数据库: the history JSON table that HistoryJsonProvider reads and writes.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "student.db";
	private static final int DATABASE_VERSION = 1;

	public DatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// _ID autoincrements, so each insert gets a new key; nothing here makes REQUEST_URL
		// unique.
		db.execSQL("CREATE TABLE " + Provider.HistoryJsonColumns.TABLE_NAME + " ("
				+ Provider.HistoryJsonColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ Provider.HistoryJsonColumns.REQUEST_URL + " TEXT,"
				+ Provider.HistoryJsonColumns.RESULT_JSON + " TEXT,"
				+ Provider.HistoryJsonColumns.UPDATE_TIME + " INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Any upgrade drops every cached answer and rebuilds the table empty.
		db.execSQL("DROP TABLE IF EXISTS " + Provider.HistoryJsonColumns.TABLE_NAME);
		onCreate(db);
	}
}
