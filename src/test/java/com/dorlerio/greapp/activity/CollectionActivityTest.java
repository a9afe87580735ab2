/*
 * Stars words in the local gre_collect table for userid 0, then checks how CollectionActivity
 * lists them by date, by List/Unit and by letter, along with its search bar and jump bars.
 * Favourites are written straight through DBManager before the screen opens. Un-starring a word in
 * WordDetailActivity has to reach lists that are already open. The second test sends the refresh
 * broadcast before switching to the unit page, to check that the jump bar still finds List 5 after
 * a reload.
 */
package com.dorlerio.greapp.activity;

import static com.dorlerio.greapp.TestSupport.cell;
import static com.dorlerio.greapp.TestSupport.idle;
import static com.dorlerio.greapp.TestSupport.touchLetter;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dorlerio.gre3k.greapp.R;
import com.dorlerio.greapp.TestSupport;
import com.dorlerio.greapp.info.WordListInfo;
import com.selbevio.DBManager;

import java.util.Calendar;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CollectionActivityTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.freshApp();
	}

	/** Collects the word on the date, as the app's stars save it. */
	private static void collect(DBManager db, String content, String date) {
		// Only rows whose content matches exactly are changed, and a word that is not among them
		// is skipped without notice.
		for (WordListInfo w : db.query_gre("SELECT * FROM gre_collect where userid=0")) {
			if (w.getContent().equals(content)) {
				w.setCollect("1");
				w.setDate(date);
				db.updateCollect(w);
			}
		}
	}

	@Test
	public void menuFavouritesByDateUnitAndLetterWithSearch() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		idle();
		DBManager db = DBManager.getInstance(main);
		Calendar cal = Calendar.getInstance();
		// Dates are written as month-day with no zero padding, and Calendar.MONTH counts from 0,
		// so 7 March gives 3-7.
		String today = (cal.get(Calendar.MONTH) + 1) + "-" + cal.get(Calendar.DAY_OF_MONTH);
		// This adds 6 months: in March MONTH is 2 and (2 + 6) % 12 + 1 = 9, so abate is dated 9-5;
		// in December (11 + 6) % 12 + 1 = 6.
		String other = ((cal.get(Calendar.MONTH) + 6) % 12 + 1) + "-5"; // neither this month nor last
		collect(db, "abate", other);
		collect(db, "banal", today);
		collect(db, "zealot", today);

		// linear1 is the menu's favourites entry, and its started intent is handed to a new
		// CollectionActivity.
		main.findViewById(R.id.linear1).performClick();
		CollectionActivity act = Robolectric.buildActivity(CollectionActivity.class,
				shadowOf(main).getNextStartedActivity()).setup().get();
		idle();

		// by date: today's two under one 今天, then the other date; a word opens its detail
		ListView dates = (ListView) act.findViewById(R.id.order_date_list);
		// There is one row per favourite: banal and zealot under today, then abate under its own
		// date.
		assertEquals(3, dates.getChildCount());
		assertEquals("今天", cell(dates, 0, R.id.tv_unit).getText().toString());
		// Only the first row of a date group shows the label; later rows in the group set it
		// INVISIBLE.
		assertEquals(View.INVISIBLE, cell(dates, 1, R.id.tv_unit).getVisibility());
		assertEquals(other, cell(dates, 2, R.id.tv_unit).getText().toString());
		// Row 2 is abate, so its detail opens on that word, and this detail is used again further
		// down.
		cell(dates, 2, R.id.tv_word).performClick();
		WordDetailActivity detail = Robolectric.buildActivity(WordDetailActivity.class,
				shadowOf(act).getNextStartedActivity()).setup().get();
		assertEquals("abate", ((TextView) detail.findViewById(R.id.tv_content)).getText().toString());

		// by List/Unit; the jump bar's first entry goes to the top
		act.findViewById(R.id.tv_order_unit).performClick();
		idle();
		ListView units = (ListView) act.findViewById(R.id.order_unit_list);
		// Row labels follow the seeded List and Unit of each starred word.
		assertEquals("Unit3", cell(units, 1, R.id.tv_unit).getText().toString());
		assertEquals("List2", cell(units, 2, R.id.tv_listtitle).getText().toString());
		// Selecting row 2 first gives the jump bar a position to move away from.
		units.setSelection(2);
		act.findViewById(R.id.tv_right_1).performClick();
		assertEquals(0, units.getSelectedItemPosition());

		// by letter; the letter bar's Z selects zealot
		act.findViewById(R.id.tv_order_pin).performClick();
		idle();
		ListView pins = (ListView) act.findViewById(R.id.order_pin_list);
		View bar = act.findViewById(R.id.pin_MyLetterListView);
		// Index 25 is the bar's last letter, and sorting abate, banal and zealot puts zealot at
		// row 2.
		touchLetter(bar, MotionEvent.ACTION_DOWN, 25);
		assertEquals(2, pins.getSelectedItemPosition());

		// the search bar looks among the favourites only; 取消 closes it
		act.findViewById(R.id.iv_right).performClick();
		((EditText) act.findViewById(R.id.et_search)).setText("a");
		// Results are drawn from the favourites alone, and their count appears in tv_result.
		assertEquals("共1个搜索结果", ((TextView) act.findViewById(R.id.tv_result)).getText().toString());
		act.findViewById(R.id.tv_cancle).performClick();
		// Cancelling the search shows the order bar again.
		assertEquals(View.VISIBLE, act.findViewById(R.id.collect_ll_order).getVisibility());

		// abate un-starred in its detail leaves every page; Z now selects zealot at row 1
		detail.findViewById(R.id.iv_collect).performClick();
		// The detail opened earlier still shows abate, and running the looper lets the un-starring
		// reach the open lists before they are counted.
		idle();
		// Both the date list and the unit list drop to two rows without the screen being reopened.
		assertEquals(2, dates.getAdapter().getCount());
		assertEquals(2, units.getAdapter().getCount());
		// An UP ends the earlier touch before a new DOWN on the same letter is read.
		touchLetter(bar, MotionEvent.ACTION_UP, 25);
		touchLetter(bar, MotionEvent.ACTION_DOWN, 25);
		assertEquals(1, pins.getSelectedItemPosition());
	}

	@Test
	public void jumpBarAfterARefreshGoesToTheListOnTheUnitPage() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		idle();
		DBManager db = DBManager.getInstance(main);
		Calendar cal = Calendar.getInstance();
		// abate gets a date six months away, as in the first test.
		collect(db, "abate", ((cal.get(Calendar.MONTH) + 6) % 12 + 1) + "-5");
		// a List 5 word starred today comes first by date, last by unit
		List<WordListInfo> five = db.query_gre("SELECT * FROM gre_collect where userid=0 and content='zealot'");
		five.get(0).list = "5";
		five.get(0).setCollect("1");
		five.get(0).setDate((cal.get(Calendar.MONTH) + 1) + "-" + cal.get(Calendar.DAY_OF_MONTH));
		db.add(five, 0);

		CollectionActivity act = Robolectric.buildActivity(CollectionActivity.class).setup().get();
		// The refresh broadcast arrives before the unit page is shown, so the page is built from
		// the reloaded data.
		act.sendBroadcast(new Intent("refresh"));
		act.findViewById(R.id.tv_order_unit).performClick();
		idle();
		ListView units = (ListView) act.findViewById(R.id.order_unit_list);
		// tv_right_2 is the jump bar's second entry, and after the reload it selects the row
		// titled List5.
		act.findViewById(R.id.tv_right_2).performClick();
		idle();
		assertEquals("List5", cell(units, units.getSelectedItemPosition(), R.id.tv_listtitle).getText().toString());
	}
}
