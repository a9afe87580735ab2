/*
 * Checks that WordList_PinAdapter fills the map it is handed with one entry per initial. Each
 * entry gives the position of the first word starting with that initial. The six words cover a
 * repeated initial, an upper-case initial, a digit and a single-word letter.
 */
package com.dorlerio.greapp.adapter;

import static org.junit.Assert.assertEquals;

import com.dorlerio.greapp.info.WordListInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WordList_PinAdapterTest {

	@Test
	public void letterIndexPointsAtFirstWordOfEachLetter() {
		List<WordListInfo> words = new ArrayList<WordListInfo>();
		for (String w : new String[] { "abate", "aberrant", "Banal", "belie", "3k", "zealot" }) {
			words.add(new WordListInfo("1", w, "", "", "", "1", "1", "0", "0", "", "", "", "", "0", "0", "1", 0));
		}
		HashMap<String, Integer> index = new HashMap<String, Integer>();
		new WordList_PinAdapter(RuntimeEnvironment.getApplication(), words, index);

		// capitals whatever the word's case, "#" for what is not a letter
		assertEquals(4, index.size());
		// aberrant at position 1 does not replace abate, so only the first word of a letter
		// counts.
		assertEquals(0, (int) index.get("A"));
		assertEquals(2, (int) index.get("B"));
		// "3k" starts with a digit and is filed under "#" at its own position, 4.
		assertEquals(4, (int) index.get("#"));
		assertEquals(5, (int) index.get("Z"));
	}
}
