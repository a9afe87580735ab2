/*
 * Starts MainActivity on a fresh app and checks the first-run home and menu figures, the 110
 * seeded words copied for userid 0, and that the left icon opens the sliding menu.
 */
package com.dorlerio.greapp.activity;

import static com.dorlerio.greapp.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dorlerio.gre3k.greapp.R;
import com.dorlerio.greapp.TestSupport;
import com.selbevio.DBManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.freshApp();
	}

	@Test
	public void firstStartShowsHomeFiguresSeedsWordsAndOpensMenu() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The main looper runs so that work posted during setup has filled in the figures before
		// they are read.
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals("登录/注册", text(activity, R.id.home_tv_nickname));
		assertEquals("0", text(activity, R.id.home_tv_dayNum));
		assertEquals("0", text(activity, R.id.home_tv_repeatNum));
		assertEquals("0", text(activity, R.id.home_tv_wordnum));
		assertEquals("0s", text(activity, R.id.home_tv_wordtime));
		assertEquals("1", text(activity, R.id.tv_list));
		assertEquals("1", text(activity, R.id.tv_unit));
		// A new user starts on List 1 Unit 1 with nothing done, so the progress reads 0%.
		assertEquals("0%", text(activity, R.id.tv_finish));
		// the menu's figures
		assertEquals("0", text(activity, R.id.tv_total_num));
		assertEquals("0", text(activity, R.id.left_tv_collectNum));
		// no user yet: the word list is copied for userid 0
		assertEquals(110, DBManager.getInstance(activity).query_gre("SELECT * FROM gre_collect where userid=0").size());

		// iv_left opens the sliding menu, and isMenuShowing confirms it is open.
		activity.findViewById(R.id.iv_left).performClick();
		assertTrue(activity.getSlidingMenu().isMenuShowing());
	}
}
