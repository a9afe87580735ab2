/*
 * Creates and opens gre.db at schema version 1 for DBManager. On the first open it builds the
 * gre_collect table with an autoincrement _id, an Integer unit column and text for the rest,
 * userid included.
 */
package com.selbevio;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

//建立SQLiteOpenHelper的子类MyDBHelper
public class MyDBHelper extends SQLiteOpenHelper{
	//声明静态常量
	private static final String DATABASE_NAME = "gre.db";
	/**
	 * Raising this makes SQLiteOpenHelper call onUpgrade on existing files instead of onCreate.
	 */
	private static final int DATABASE_VERSION = 1;
	Context context;
	//创建构造函数
	public MyDBHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		this.context = context;
	}

	
	@Override
	public void onCreate(SQLiteDatabase db) {
		//count who is to be collect
		db.execSQL("CREATE TABLE IF NOT EXISTS gre_collect" +
			   "(_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
			   "content text, " +
			   "simple text, " +
			   "complet text, " +
			   "fast text, " +
			   "list text, " +
			   "unit Integer, " +
			   "orders text, " +
			   "model text, " +
			   "phonetic text, " +
			   "chinese text, " +
			   "english text, " +
			   "date text, " +
			   "collect text, " +
			   "isknow text, " +
			   "yinid text, " +
			   "userid text)");
	}
	
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Adds a column named other to the existing table; rows already stored are kept.
		db.execSQL("ALTER TABLE gre_collect ADD COLUMN other STRING");
	}
}
