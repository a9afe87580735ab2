/*
 * Robolectric test that opens a word's detail the way a user does, from the home through the word
 * list to the first word, then checks the word's text, its sound, the star and the delay slider.
 * Starring writes the word's row in gre_collect with today's date, and the home's collect count,
 * read from the still-open home activity, follows each change. The slider stores its progress
 * under ShareUtils key "delay".
 */
package com.dorlerio.greapp.activity;

import static com.dorlerio.greapp.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dorlerio.gre3k.greapp.R;
import com.dorlerio.greapp.TestSupport;
import com.dorlerio.greapp.info.WordListInfo;
import com.dorlerio.greapp.util.ShareUtils;
import com.selbevio.DBManager;

import java.util.Calendar;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WordDetailActivityTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.freshApp();
	}

	@Test
	public void detailShowsWordPlaysSoundStarsAndSetsDelay() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		// linear2 on the home opens WordListActivity, whose first row is abate.
		main.findViewById(R.id.linear2).performClick();
		WordListActivity list = Robolectric.buildActivity(WordListActivity.class,
				shadowOf(main).getNextStartedActivity()).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		((ListView) list.findViewById(R.id.order_unit_list)).getChildAt(0).findViewById(R.id.tv_word).performClick();
		WordDetailActivity detail = Robolectric.buildActivity(WordDetailActivity.class,
				shadowOf(list).getNextStartedActivity()).setup().get();
		shadowOf(Looper.getMainLooper()).idle();

		// word, phonetic, meaning
		assertEquals("abate", text(detail, R.id.tv_content));
		assertEquals("/əˈbeɪt/", text(detail, R.id.tv_phonetic));
		View meaning = ((ListView) detail.findViewById(R.id.list_simple)).getChildAt(0);
		assertEquals("减弱，减轻", ((TextView) meaning.findViewById(R.id.item_web)).getText().toString());

		detail.findViewById(R.id.iv_voice).performClick();
		// played is 1 after one click on the voice icon.
		assertEquals(1, TestSupport.played);

		// the star collects the word today and the menu's count follows; again removes it
		Calendar cal = Calendar.getInstance();
		String sql = "SELECT * FROM gre_collect where collect=1 and userid=0";
		detail.findViewById(R.id.iv_collect).performClick();
		// Idles the looper so the star's effects, including the home's count, are done before they
		// are checked.
		shadowOf(Looper.getMainLooper()).idle();
		List<WordListInfo> starred = DBManager.getInstance(detail).query_gre(sql);
		assertEquals("abate", starred.get(0).getContent());
		// The date is month-day without padding, and MONTH is counted from zero, hence the +1: the
		// fifth of March is "3-5".
		assertEquals((cal.get(Calendar.MONTH) + 1) + "-" + cal.get(Calendar.DAY_OF_MONTH), starred.get(0).getDate());
		assertEquals("1", text(main, R.id.left_tv_collectNum));
		detail.findViewById(R.id.iv_collect).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// A second tap on the star removes the word from the collected rows and the home's count
		// returns to 0.
		assertEquals(0, DBManager.getInstance(detail).query_gre(sql).size());
		assertEquals("0", text(main, R.id.left_tv_collectNum));

		// the right icon shows the slider, which sets the delay
		detail.findViewById(R.id.iv_right).performClick();
		assertEquals(View.VISIBLE, detail.findViewById(R.id.ll_showword_time).getVisibility());
		((SeekBar) detail.findViewById(R.id.myseekbar)).setProgress(30);
		// Progress 30 is shown as 1.5s and saved as delay 30; the 15 passed to getLong applies
		// only when no delay has been saved.
		assertEquals("1.5s", text(detail, R.id.tv_showword_time));
		assertEquals(30L, (long) new ShareUtils(detail).getLong("delay", 15L));
	}
}
