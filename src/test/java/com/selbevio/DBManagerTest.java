/*
 * Checks DBManager's word queries and its per-user rows, after each test resets the app's state.
 * add(list, userid) copies the words from query_word into rows for one user. getWordList(list,
 * unit, w, userid) then selects those rows by mode w. The second test shows that a failing add
 * leaves no rows behind.
 */
package com.selbevio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.content.Context;

import com.dorlerio.greapp.TestSupport;
import com.dorlerio.greapp.info.WordListInfo;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DBManagerTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.freshApp();
	}

	@Test
	public void getWordListFromUnitByUnitAndWholeListPerUser() {
		Context context = RuntimeEnvironment.getApplication();
		DBManager db = DBManager.getInstance(context);
		// Users 0 and 7 both get a full copy, so the update for user 7 below can be compared with
		// user 0's untouched row.
		db.add(db.query_word(context), 0);
		db.add(db.query_word(context), 7);

		// w 1: the unit itself
		List<WordListInfo> unit = db.getWordList(1, 10, 1, 0);
		assertEquals(10, unit.size());
		for (WordListInfo w : unit) {
			assertEquals("1", w.getList());
			assertEquals("10", w.getUnit());
		}
		assertEquals("paucity", unit.get(0).getContent());
		// w 0: this unit and the later ones of the list (unit 10 comes after unit 9)
		assertEquals(20, db.getWordList(1, 9, 0, 0).size());
		assertEquals(100, db.getWordList(1, 1, 0, 0).size());
		assertEquals(10, db.getWordList(2, 1, 0, 0).size());
		// w 2: the whole list, whatever the unit
		assertEquals(100, db.getWordList(1, 5, 2, 0).size());
		assertEquals(10, db.getWordList(2, 9, 2, 0).size());
		// List 3 holds no words, and the query returns an empty list rather than null.
		assertEquals(0, db.getWordList(3, 1, 2, 0).size());

		// each user has his own rows: a word known by user 7 stays unknown for user 0
		WordListInfo word = db.getWordList(2, 1, 1, 7).get(0);
		word.setIsknow("1");
		db.updateKnow(word);
		assertEquals("1", db.getWordList(2, 1, 1, 7).get(0).getIsknow());
		// User 0's row keeps the empty isknow it was copied with.
		assertEquals("", db.getWordList(2, 1, 1, 0).get(0).getIsknow());
		assertEquals(10, db.getWordList(2, 1, 2, 7).size());
	}

	@Test
	public void addStoppedByANullFieldKeepsNoneOfTheWords() {
		Context context = RuntimeEnvironment.getApplication();
		DBManager db = DBManager.getInstance(context);
		List<WordListInfo> words = db.query_word(context).subList(0, 2);
		// Only the second word gets a null field, so the first one would be written before add
		// fails.
		words.get(1).english = null;
		assertThrows(IllegalArgumentException.class, () -> db.add(words, 5));
		// Not even the valid first word is kept, so add must write all the words or none.
		assertEquals(0, db.query_gre("SELECT * FROM gre_collect where userid=5").size());
	}
}
