/*
 * Keeps one writable handle on the gre.db database, opened through MyDBHelper, and uses it to
 * insert, update, reset, read and drop per-user word rows in the gre_collect table. getInstance
 * shares one manager built on the application context, though the public constructor can still
 * make others. Each read turns every cursor row into a WordListInfo in the same field order.
 * query_word instead opens a separate wordlist database through DBHelper and returns rows with
 * blank progress fields and user id 0. Those rows fit the shape that add takes with a user id.
 */
package com.selbevio;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.dorlerio.greapp.info.WordListInfo;
import com.dorlerio.greapp.util.DBHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/*
 * 建立DBManager管理类，通过调用MyDBHelper类来实现 
 */
public class DBManager {

	/**
	 * Shared manager for getInstance; null until the first call builds it.
	 */
	private static DBManager instance = null;
	private MyDBHelper helper;
	/**
	 * Opened once in the constructor and used by every method here except query_word, until
	 * closeDB closes it.
	 */
	private SQLiteDatabase db;

	public DBManager(Context context) {
		helper = new MyDBHelper(context);
		// getWritableDatabase creates the file and runs MyDBHelper.onCreate on first use, so
		// gre_collect exists before any method below runs.
		db = helper.getWritableDatabase();
	}

	/**
	 * 获取单例对象
	 */
	public synchronized static DBManager getInstance(Context context) {
		if (null == instance) {
			// Holding the application context means the shared manager keeps no reference to the
			// calling activity or service.
			instance = new DBManager(context.getApplicationContext());
		}
		return instance;
	}

	// add测试，事务未标记成功，插入会被回滚
	public void add_test() {
		db.beginTransaction();
		try {
			db.execSQL("INSERT INTO gre_collect VALUES(null, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
					new Object[] { "context", "w.simple", "w.complet", "w.fast", "w.list", "w.unit", "w.order",
							"w.model", "w.phonetic", "w.chinese", "w.english", "w.date", "w.collect", "w.isknow",
							"yinid", "uid" });
		} finally {
			db.endTransaction(); // 处理完成
		}
	}

	/**
	 * add words for a user
	 * 
	 * @param word
	 * @param uid
	 */
	public void add(List<WordListInfo> word, int uid) {
		// Column order fixes the bind indexes below: index 2 is content and 17 is userid. The
		// word's own id goes into yinid, while _id becomes a new row id.
		String sql = "INSERT INTO gre_collect (_id,content,simple,complet,fast,list,unit,orders,model,phonetic,chinese,english,date,collect,isknow,yinid,userid) "
				+ "VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
		db.beginTransaction(); // 开始事务
		try {
			// The SQL is compiled once and rebound for each word inside one transaction, so it is
			// not parsed again per row. An empty list writes nothing and the empty transaction
			// still commits.
			SQLiteStatement stmt = db.compileStatement(sql); // 用于装入参数
			// 单词表插入，_id 不绑定，由数据库自增
			for (int i = 0; i < word.size(); i++) {
				// bindString throws on a null value, so any word with a null field stops the loop
				// before setTransactionSuccessful and the whole batch rolls back.
				stmt.bindString(2, word.get(i).content);
				stmt.bindString(3, word.get(i).simple);
				stmt.bindString(4, word.get(i).complet);
				stmt.bindString(5, word.get(i).fast);
				stmt.bindString(6, word.get(i).list);
				stmt.bindString(7, word.get(i).unit);
				stmt.bindString(8, word.get(i).order);
				stmt.bindString(9, word.get(i).model);
				stmt.bindString(10, word.get(i).phonetic);
				stmt.bindString(11, word.get(i).chinese);
				stmt.bindString(12, word.get(i).english);
				stmt.bindString(13, word.get(i).date);
				stmt.bindString(14, word.get(i).collect);
				stmt.bindString(15, word.get(i).isknow);
				// The source word's id is stored as yinid, not as _id.
				stmt.bindString(16, word.get(i).id);
				stmt.bindLong(17, uid);
				stmt.execute();
				// Clears every parameter so no value from this word carries into the next one.
				stmt.clearBindings();
			}
			stmt.close();

			// The rows commit only if this runs; an exception before it leaves the transaction to
			// roll back in endTransaction below.
			db.setTransactionSuccessful(); // 设置事务标志为成功，默认是提交不成功的
		} finally {
			db.endTransaction(); // 结束事务
		}

	}

	/**
	 * update collect-information
	 * 
	 * @param w
	 */
	public void updateCollect(WordListInfo w) {

		ContentValues cv = new ContentValues();
		cv.put("collect", w.collect);
		cv.put("date", w.date);
		// Matches on _id, so w.id must hold the gre_collect row id as read by query_gre or
		// getWordList, not the source id kept in yinid.
		db.update("gre_collect", cv, "_id = ?", new String[] { w.id });
	}

	/**
	 * update isknow-information
	 * 
	 * @param w
	 */
	public void updateKnow(WordListInfo w) {

		ContentValues cv = new ContentValues();
		cv.put("isknow", w.isknow);
		// Same _id rule as updateCollect; only isknow changes.
		db.update("gre_collect", cv, "_id = ?", new String[] { w.id });
	}

	/**
	 * update table
	 */
	public void updateTable(int uid) {

		ContentValues cv = new ContentValues();
		cv.put("isknow", "0");
		cv.put("collect", "0");
		cv.put("date", "");
		// Resets progress on every row of one user; for example uid 5 becomes "5" to match the
		// text userid column.
		db.update("gre_collect", cv, "userid = ?", new String[] { uid + "" });
	}

	/**
	 * delete table
	 */
	public void deletetable() {

		// SQLiteOpenHelper runs onCreate only for a new database file, so nothing here builds the
		// table again.
		db.execSQL("drop table if exists gre_collect");
	}

	/**
	 * query curr_gre
	 * @param sql
	 * @return
	 */
	public List<WordListInfo> query_gre(String sql) {
		ArrayList<WordListInfo> wlist = new ArrayList<WordListInfo>();
		WordListInfo word;
		
		// The sql runs as given with no bound arguments. It must return every gre_collect column
		// read below, or getColumnIndex gives -1 for the missing one.
		Cursor c = db.rawQuery(sql, null);
		while (c.moveToNext()) {
			word = new WordListInfo(
					c.getString(c.getColumnIndex("_id")), 
					c.getString(c.getColumnIndex("content")), 
					c.getString(c.getColumnIndex("simple")), 
					c.getString(c.getColumnIndex("complet")), 
					c.getString(c.getColumnIndex("fast")), 
					c.getString(c.getColumnIndex("list")), 
					c.getString(c.getColumnIndex("unit")), 
					c.getString(c.getColumnIndex("orders")), 
					c.getString(c.getColumnIndex("model")), 
					c.getString(c.getColumnIndex("phonetic")), 
					c.getString(c.getColumnIndex("chinese")), 
					c.getString(c.getColumnIndex("english")),
					c.getString(c.getColumnIndex("date")), 
					c.getString(c.getColumnIndex("collect")), 
					c.getString(c.getColumnIndex("isknow")), 
					c.getString(c.getColumnIndex("yinid")),
					c.getInt(c.getColumnIndex("userid")));
			wlist.add(word);
		}
		c.close();
		return wlist;
	}

	/**
	 * query all words from the wordlist database, return list
	 * 
	 * @return List<WordListInfo>
	 */
	public List<WordListInfo> query_word(Context context) {

		// Uses a separate helper and database, not the shared db handle.
		DBHelper dbHelper = new DBHelper(context);// 建立dbhelper对象

		ArrayList<WordListInfo> list = new ArrayList<WordListInfo>();
		try {
			// If this throws IOException, the catch prints it and the empty list is returned.
			dbHelper.createDataBase();// 实现数据库的创建

			SQLiteDatabase dbs = dbHelper.getWritableDatabase();
			Cursor cursor = dbs.rawQuery("SELECT * FROM wordlist", null);
			WordListInfo word;
			while (cursor.moveToNext()) {
				word = new WordListInfo(
						cursor.getString(cursor.getColumnIndex("id")), 
						cursor.getString(cursor.getColumnIndex("content")),
						cursor.getString(cursor.getColumnIndex("simple")),
						cursor.getString(cursor.getColumnIndex("complet")),
						cursor.getString(cursor.getColumnIndex("fast")),
						cursor.getString(cursor.getColumnIndex("list")),
						cursor.getString(cursor.getColumnIndex("unit")),
						cursor.getString(cursor.getColumnIndex("order")),
						cursor.getString(cursor.getColumnIndex("model")),
						cursor.getString(cursor.getColumnIndex("phonetic")),
						cursor.getString(cursor.getColumnIndex("chinese")),
						cursor.getString(cursor.getColumnIndex("english")),
						"", "", "", "", 0);
				list.add(word);
			}
			cursor.close();
			// Closes only this helper's connection; the shared db stays open.
			dbs.close();
			return list;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return list;

	}

	/**
	 * 获取用户uid的单词表l_pos中的单词：
	 * w==0 时unit>=u_pos，w==1 时unit==u_pos，w==2 时整个单词表
	 * 
	 * @param l_pos
	 * @param u_pos
	 * @param w
	 * @param uid
	 * @return
	 */
	public ArrayList<WordListInfo> getWordList(int l_pos, int u_pos, int w, int uid) {
		ArrayList<WordListInfo> list = new ArrayList<WordListInfo>();
		WordListInfo word;
		Cursor cursor = null;
		// Bound values arrive as strings, but unit has integer affinity so SQLite compares it
		// numerically. For example l_pos 2, u_pos 3 and uid 5 give user 5's rows in list 2 with
		// unit 3 or higher.
		if (w == 0) {
			cursor = db.query("gre_collect", null, "userid=? and list=? and unit>=?", new String[] { uid + "", l_pos + "",
					u_pos + "" }, null, null, null);
		} else if (w == 1) {
			// Values are written straight into the SQL: l_pos 2, u_pos 3 and uid 5 give
			// "...userid=5 and list=2 and unit=3".
			String sql = "SELECT * FROM gre_collect where userid=" + uid + " and list=" + l_pos + " and unit=" + u_pos;
			cursor = db.rawQuery(sql, null);
		} else if (w == 2) {
			// Same as w 1 without the unit test, so the whole list is returned.
			String sql = "SELECT * FROM gre_collect where userid=" + uid + " and list=" + l_pos;
			cursor = db.rawQuery(sql, null);
		}

		while (cursor.moveToNext()) {
			word = new WordListInfo(cursor.getString(cursor.getColumnIndex("_id")),
					cursor.getString(cursor.getColumnIndex("content")),
					cursor.getString(cursor.getColumnIndex("simple")),
					cursor.getString(cursor.getColumnIndex("complet")),
					cursor.getString(cursor.getColumnIndex("fast")), cursor.getString(cursor.getColumnIndex("list")),
					cursor.getString(cursor.getColumnIndex("unit")), cursor.getString(cursor.getColumnIndex("orders")),
					cursor.getString(cursor.getColumnIndex("model")),
					cursor.getString(cursor.getColumnIndex("phonetic")),
					cursor.getString(cursor.getColumnIndex("chinese")),
					cursor.getString(cursor.getColumnIndex("english")), cursor.getString(cursor.getColumnIndex("date")),
					cursor.getString(cursor.getColumnIndex("collect")), cursor.getString(cursor.getColumnIndex("isknow")),
					cursor.getString(cursor.getColumnIndex("yinid")), cursor.getInt(cursor.getColumnIndex("userid")));
			list.add(word);
		}
		cursor.close();
		return list;
	}

	/**
	 * close database
	 */
	public void closeDB() {
		// Closes the handle shared by every caller of getInstance.
		db.close();
	}
}
