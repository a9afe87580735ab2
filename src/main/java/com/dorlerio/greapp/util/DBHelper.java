/*
 * Creates the wordlist table on first open and fills it from the tab-separated asset in one
 * transaction, but only while the table is empty.
 */
package com.dorlerio.greapp.util;

import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * 词库数据库：表 wordlist，第一次使用时从 assets/wordlist.txt（制表符分隔，首行为列名）载入
 */
public class DBHelper extends SQLiteOpenHelper {
	private static final String DATABASE_NAME = "wordlist.db";
	private static final String ASSET_NAME = "wordlist.txt";
	private Context context;

	public DBHelper(Context context) {
		super(context, DATABASE_NAME, null, 1);
		this.context = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// order is quoted because it is an SQL keyword.
		db.execSQL("CREATE TABLE wordlist (id text, content text, simple text, complet text, fast text, list text, "
				+ "unit text, \"order\" text, model text, phonetic text, chinese text, english text)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * 表为空时从 asset 载入全部单词
	 */
	public void createDataBase() throws IOException {
		SQLiteDatabase db = getWritableDatabase();
		if (DatabaseUtils.queryNumEntries(db, "wordlist") > 0) {
			return;
		}
		BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open(ASSET_NAME), "UTF-8"));
		db.beginTransaction();
		try {
			reader.readLine();
			String line;
			while ((line = reader.readLine()) != null) {
				// split with limit -1 keeps trailing empty fields, so a line ending in tabs still
				// yields one value per column instead of dropping the last ones.
				db.execSQL("INSERT INTO wordlist VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)", line.split("\t", -1));
			}
			db.setTransactionSuccessful();
		} finally {
			// Without setTransactionSuccessful, for example after a failed insert, ending the
			// transaction rolls back every row and leaves the table empty, so the next call
			// reloads from scratch.
			db.endTransaction();
			reader.close();
		}
	}
}
