/*
 * Robolectric tests for the search screen, reached the way a user does, through the home's right
 * icon. setUp resets the app with TestSupport.freshApp, builds the home and runs its queued
 * main-looper work, then builds SearchActivity from the intent the click recorded. Each test types
 * through type(), which idles the looper before reading the result line, so the list and count
 * that follow a text change are in place when they are checked.
 */
package com.dorlerio.greapp.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dorlerio.gre3k.greapp.R;
import com.dorlerio.greapp.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {
	/**
	 * Rebuilt before every test, so typed text and results never carry over from one test to the
	 * next.
	 */
	private SearchActivity search;

	/** The home's right icon opens the search. */
	@Before
	public void setUp() throws Exception {
		TestSupport.freshApp();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Runs the tasks the home queued on the main looper, so its views are ready before the
		// icon is clicked.
		shadowOf(Looper.getMainLooper()).idle();
		main.findViewById(R.id.iv_right).performClick();
		search = Robolectric.buildActivity(SearchActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
	}

	/**
	 * Sets the search box, lets the looper process the change, and returns the count line, such as
	 * "共4个搜索结果" for four matches.
	 */
	private String type(String text) {
		((EditText) search.findViewById(R.id.et_search)).setText(text);
		shadowOf(Looper.getMainLooper()).idle();
		return ((TextView) search.findViewById(R.id.tv_result)).getText().toString();
	}

	@Test
	public void homeSearchListsPrefixMatchesClearsAndOpensDetail() {
		assertEquals("共4个搜索结果", type("ab"));
		ListView results = (ListView) search.findViewById(R.id.search_result_list);
		// getChildCount counts the rows laid out in the list, so all four matches are on screen
		// here.
		assertEquals(4, results.getChildCount());
		TextView first = (TextView) results.getChildAt(0).findViewById(R.id.tv_word_result);
		assertEquals("abate", first.getText().toString());

		// Tapping a result's word starts WordDetailActivity, and that screen shows the same word.
		first.performClick();
		WordDetailActivity detail = Robolectric.buildActivity(WordDetailActivity.class,
				shadowOf(search).getNextStartedActivity()).setup().get();
		assertEquals("abate", ((TextView) detail.findViewById(R.id.tv_content)).getText().toString());

		// The cancel control empties the box and makes the left search icon visible again.
		search.findViewById(R.id.wordlist_search_edit_cancle).performClick();
		assertEquals("", ((EditText) search.findViewById(R.id.et_search)).getText().toString());
		assertEquals(View.VISIBLE, search.findViewById(R.id.ll_search_icon_left).getVisibility());
	}

	@Test
	public void prefixMatchIsCaseSensitiveAndSkipsShorterWords() {
		assertEquals("共20个搜索结果", type("a"));
		// the start of the word, not a part inside it
		assertEquals("共0个搜索结果", type("bate"));
		// "ab" matches four words but "Ab" matches none, so the match is case sensitive.
		assertEquals("共0个搜索结果", type("Ab"));
		// longer than "abate": shorter words are passed over
		assertEquals("共0个搜索结果", type("abatement"));
		// A query equal to a whole word counts that word, giving exactly one result.
		assertEquals("共1个搜索结果", type("zealot"));
	}
}
