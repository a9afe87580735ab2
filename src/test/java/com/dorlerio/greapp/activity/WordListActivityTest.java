/*
 * Drives the word list screen under Robolectric. It starts MainActivity, clicks the entry that
 * starts another activity, and builds WordListActivity from the intent MainActivity handed over.
 * It then checks three ways of browsing in a fixed order: the List/Unit page with its jump bar,
 * the letter page with its letter bar, and the search bar with its cancel button. Each step reads
 * the state the step before it left, so the steps cannot be reordered freely.
 */
package com.dorlerio.greapp.activity;

import static com.dorlerio.greapp.TestSupport.cell;
import static com.dorlerio.greapp.TestSupport.idle;
import static com.dorlerio.greapp.TestSupport.touchLetter;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.MotionEvent;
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
public class WordListActivityTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.freshApp();
	}

	@Test
	public void menuWordListByUnitAndLetterWithSearch() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		idle();
		main.findViewById(R.id.linear2).performClick();
		// The intent comes from main's shadow, so the activity is built with the same extras
		// MainActivity put into it.
		WordListActivity act = Robolectric.buildActivity(WordListActivity.class,
				shadowOf(main).getNextStartedActivity()).setup().get();
		idle();

		// by List/Unit: every word; the jump bar's first entry goes to the top
		ListView units = (ListView) act.findViewById(R.id.order_unit_list);
		assertEquals(110, units.getCount());
		assertEquals("List1", cell(units, 0, R.id.tv_listtitle).getText().toString());
		assertEquals("Unit1", cell(units, 0, R.id.tv_unit).getText().toString());
		// Row 60 is selected first, so the check below shows that the jump bar moved the selection
		// back to 0, not that the selection never moved.
		units.setSelection(60);
		act.findViewById(R.id.tv_right_1).performClick();
		assertEquals(0, units.getSelectedItemPosition());

		// by letter: the letter bar's D selects the first D word (dearth, the 41st)
		act.findViewById(R.id.tv_order_pin).performClick();
		idle();
		ListView pins = (ListView) act.findViewById(R.id.order_pin_list);
		View bar = act.findViewById(R.id.pin_MyLetterListView);
		// Entry 3 of the letter bar counts from A at 0, so it is D. The first D word sits at
		// position 40 because positions are zero-based.
		touchLetter(bar, MotionEvent.ACTION_DOWN, 3);
		assertEquals(40, pins.getSelectedItemPosition());

		// the search bar lists the prefix matches in place of the pages; 取消 brings them back
		act.findViewById(R.id.iv_right).performClick();
		((EditText) act.findViewById(R.id.et_search)).setText("v");
		// The prefix "v" yields 3 matches, and the ordered pages are hidden while the results
		// show.
		assertEquals("共3个搜索结果", ((TextView) act.findViewById(R.id.tv_result)).getText().toString());
		assertEquals(View.GONE, act.findViewById(R.id.wordlist_ll_order).getVisibility());
		act.findViewById(R.id.tv_cancle).performClick();
		assertEquals(View.GONE, act.findViewById(R.id.wordlist_search_ll).getVisibility());
		assertEquals(View.VISIBLE, act.findViewById(R.id.wordlist_ll_order).getVisibility());
	}
}
