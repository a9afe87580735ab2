/*
 * Checks CollectList_DateAdapter's ordering and its per-day headers, using word records built in
 * memory. words() turns content/date pairs into WordListInfo rows, with the date in the thirteenth
 * constructor argument. date() formats a Calendar as month-day without padding, the same shape as
 * those dates. The first test depends on the adapter reordering the list it is given. The second
 * renders every row and records which header text is shown.
 */
package com.dorlerio.greapp.adapter;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dorlerio.gre3k.greapp.R;
import com.dorlerio.greapp.info.WordListInfo;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CollectList_DateAdapterTest {
	private final Context context = RuntimeEnvironment.getApplication();

	/**
	 * Arguments come in pairs, content then date, so the count must be even for i + 1 to stay in
	 * range.
	 */
	private static List<WordListInfo> words(String... contentAndDate) {
		List<WordListInfo> words = new ArrayList<WordListInfo>();
		for (int i = 0; i < contentAndDate.length; i += 2) {
			words.add(new WordListInfo("1", contentAndDate[i], "", "", "", "1", "1", "0", "0", "", "", "",
					contentAndDate[i + 1], "1", "0", "1", 0));
		}
		return words;
	}

	private static String date(Calendar cal) {
		// MONTH is zero-based, hence the + 1. With no padding, March 5 becomes "3-5".
		return (cal.get(Calendar.MONTH) + 1) + "-" + cal.get(Calendar.DAY_OF_MONTH);
	}

	@Test
	public void newestDateFirstByCalendarNotByText() {
		// in the text order "ORDER BY date" hands them over
		List<WordListInfo> list = words("c", "10-11", "b", "10-2", "d", "3-5", "a", "9-30");
		// The adapter is discarded, and the assertion reads list afterwards. The test therefore
		// relies on the constructor sorting the caller's list in place.
		new CollectList_DateAdapter(context, list);
		String order = "";
		for (WordListInfo w : list) {
			order += w.getContent();
		}
		assertEquals("cbad", order);
	}

	@Test
	public void headersSayTodayYesterdayOrTheDateOncePerDay() {
		Calendar today = Calendar.getInstance();
		Calendar yesterday = Calendar.getInstance();
		yesterday.add(Calendar.DAY_OF_MONTH, -1);
		// Example: in June MONTH is 5, and (5 + 6) % 12 + 1 = 12 gives "12-5", six months away
		// from both today and yesterday.
		String other = ((today.get(Calendar.MONTH) + 6) % 12 + 1) + "-5"; // neither this month nor last
		CollectList_DateAdapter adapter = new CollectList_DateAdapter(context,
				words("t1", date(today), "y", date(yesterday), "o", other, "t2", date(today)));

		// each word's header ("" where hidden)
		Map<String, String> header = new HashMap<String, String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			View row = adapter.getView(i, null, new FrameLayout(context));
			TextView unit = (TextView) row.findViewById(R.id.tv_unit);
			// A hidden header is stored as "", so a header that is shown stays distinguishable
			// from one that is left out.
			header.put(((TextView) row.findViewById(R.id.tv_word)).getText().toString(),
					unit.getVisibility() == View.VISIBLE ? unit.getText().toString() : "");
		}
		assertEquals("今天", header.get("t1"));
		// t2 falls on t1's day, so only the first row of a day shows the header.
		assertEquals("", header.get("t2"));
		// 昨天 within the month; on the 1st the date itself
		boolean sameMonth = yesterday.get(Calendar.MONTH) == today.get(Calendar.MONTH);
		// On the 1st, yesterday lies in the previous month, and the date itself is expected in
		// place of 昨天.
		assertEquals(sameMonth ? "昨天" : date(yesterday), header.get("y"));
		assertEquals(other, header.get("o"));
	}
}
