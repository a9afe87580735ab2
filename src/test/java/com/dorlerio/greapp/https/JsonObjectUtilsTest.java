/*
 * Runs both JsonObjectUtils parsers over every row of wordlist.txt and over one hand-written
 * string. Each tab-separated row holds the word in column 1 and JSON in columns 2 to 4. Columns 2
 * and 4 go through getMyObject and column 3 through getMyObject_big3k, and the two parses of a
 * word must agree meaning by meaning. abstain is kept for exact checks after the loop.
 */
package com.dorlerio.greapp.https;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dorlerio.greapp.info.ChildrenInfo;
import com.dorlerio.greapp.info.PointItem;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Both parsers on the shipped word list (assets/wordlist.txt: simple, complet and fast JSON).
 */
@RunWith(RobolectricTestRunner.class)
public class JsonObjectUtilsTest {

	@Test
	public void parsesEveryShippedWordWithItsChildren() throws Exception {
		BufferedReader reader = new BufferedReader(new InputStreamReader(
				RuntimeEnvironment.getApplication().getAssets().open("wordlist.txt"), "UTF-8"));
		// Skips the first line, so only word rows are counted and parsed.
		reader.readLine();
		int words = 0;
		List<PointItem> abstain = null;
		String line;
		while ((line = reader.readLine()) != null) {
			// A limit of -1 keeps trailing empty fields, so f keeps its full length when the last
			// columns are empty.
			String[] f = line.split("\t", -1);
			words++;
			List<PointItem> simple = JsonObjectUtils.getMyObject(f[2]);
			List<PointItem> complet = JsonObjectUtils.getMyObject_big3k(f[3]);
			// The word is passed as the message, so a failure names the entry that broke.
			assertTrue(f[1], simple.size() > 0);
			assertTrue(f[1], JsonObjectUtils.getMyObject(f[4]).size() > 0);
			assertEquals(f[1], simple.size(), complet.size());
			for (int i = 0; i < simple.size(); i++) {
				assertEquals(f[1], simple.get(i).getFather(), complet.get(i).getFather());
				assertEquals(f[1], simple.get(i).getFatherContent(), complet.get(i).getFatherContent());
			}
			// the first meaning carries 例, 近 and 反, one child each
			List<ChildrenInfo> children = complet.get(0).getChild();
			assertEquals(f[1], 3, children.size());
			assertTrue(f[1], children.get(0).getExample().length() > 0);
			assertTrue(f[1], children.get(1).getChild_j().length() > 0);
			assertTrue(f[1], children.get(2).getChild_f().length() > 0);
			if ("abstain".equals(f[1])) {
				abstain = complet;
			}
		}
		reader.close();
		assertEquals(110, words);

		// abstain: two meanings, the second without children
		assertEquals(2, abstain.size());
		assertEquals("戒除", abstain.get(0).getFatherContent());
		assertEquals("弃权", abstain.get(1).getFatherContent());
		assertEquals(0, abstain.get(1).getChild().size());
		ChildrenInfo example = abstain.get(0).getChild().get(0);
		assertEquals("He abstained from alcohol for a year. 他戒酒一年了。", example.getExample());
		// Each child carries one kind only, so on the example child the synonym and antonym
		// getters return null.
		assertNull(example.getChild_j());
		assertNull(example.getChild_f());
		assertEquals("refrain, forgo, eschew", abstain.get(0).getChild().get(1).getChild_j());
		assertEquals("indulge, partake", abstain.get(0).getChild().get(2).getChild_f());
	}

	@Test
	public void keyCharacterInsideAnotherTextIsNoKey() {
		// an example that holds 反 has no 反 key
		List<PointItem> items = JsonObjectUtils.getMyObject_big3k("[{\"item1\":{\"father\":\"v.\",\"fatherContent\":\"反对\","
				+ "\"children\":[{\"例\":\"他反对。\"}]}},{\"item2\":{\"father\":\"n.\",\"fatherContent\":\"异议\",\"children\":[]}}]");
		// item2, whose children array is empty, still counts as a second meaning.
		assertEquals(2, items.size());
		assertEquals("他反对。", items.get(0).getChild().get(0).getExample());
		assertNull(items.get(0).getChild().get(0).getChild_f());
	}
}
