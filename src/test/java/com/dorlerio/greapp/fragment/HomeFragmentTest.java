/*
 * Tests the home screen shown by MainActivity, driven by the values it reads from ShareUtils
 * preferences. home() builds the activity and drains the main looper. figures() reduces the screen
 * to one string (icon resource id, List, Unit, percentage) so each state is checked in one
 * assertion. Preferences are written before home() builds the activity, and the "style_ok"
 * broadcasts then act on the live one.
 */
package com.dorlerio.greapp.fragment;

import static com.dorlerio.greapp.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.dorlerio.gre3k.greapp.R;
import com.dorlerio.greapp.TestSupport;
import com.dorlerio.greapp.activity.LearnStyleActivity;
import com.dorlerio.greapp.activity.MainActivity;
import com.dorlerio.greapp.util.ShareUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {
	/**
	 * Indexed by learning style 0 to 2, matching the suffix of the list_pos_ and unit_pos_ keys.
	 */
	private static final int[] ICONS = { R.drawable.home_icon_little3k, R.drawable.home_icon_big3k, R.drawable.home_icon_refresh };

	@Before
	public void setUp() throws Exception {
		TestSupport.freshApp();
	}

	private static MainActivity home() {
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Draining the looper runs work posted during setup before any view is read.
		shadowOf(Looper.getMainLooper()).idle();
		return home;
	}

	/** Mode icon, List, Unit and the share of the 310 units done. */
	private static String figures(MainActivity home) {
		// getCreatedFromResId returns the resource id the background was inflated from, so it
		// compares directly with ICONS.
		int icon = shadowOf(home.findViewById(R.id.home_iv_learnstyle).getBackground()).getCreatedFromResId();
		return icon + " " + text(home, R.id.tv_list) + " " + text(home, R.id.tv_unit) + " " + text(home, R.id.tv_finish);
	}

	/** Each mode from its own List and Unit: on start, after LearnStyle left unchanged, on "style_ok". */
	@Test
	public void eachModesListUnitAndPercentage() {
		ShareUtils su = new ShareUtils(RuntimeEnvironment.getApplication());
		int[][] positions = { { 4, 1 }, { 16, 5 }, { 31, 8 } };
		// These figures fit ten units per list out of 310: List 4 Unit 1 has 30 units before it,
		// 30/310 ≈ 10%; List 16 Unit 5 has 154, ≈ 50%; List 31 Unit 8 has 307, ≈ 99%.
		String[] expected = { ICONS[0] + " 4 1 10%", ICONS[1] + " 16 5 50%", ICONS[2] + " 31 8 99%" };
		for (int style = 0; style < 3; style++) {
			su.saveInt("list_pos_" + style, positions[style][0]);
			su.saveInt("unit_pos_" + style, positions[style][1]);
		}
		for (int style = 0; style < 3; style++) {
			// Only last_style changes between passes, so each pass shows that the screen reads the
			// positions stored under that style's own keys.
			su.saveString("last_style", style + "");
			MainActivity home = home();
			assertEquals(expected[style], figures(home));

			home.findViewById(R.id.home_rl_learnstyle).performClick();
			ActivityController<LearnStyleActivity> c = Robolectric
					.buildActivity(LearnStyleActivity.class, shadowOf(home).getNextStartedActivity()).setup();
			assertEquals("List" + positions[style][0] + "·Unit" + positions[style][1], text(c.get(), R.id.mTextView));
			c.get().findViewById(R.id.iv_back).performClick();
			// LearnStyle is destroyed without a choice being made, and the home figures must come
			// back unchanged.
			c.pause().stop().destroy();
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(expected[style], figures(home));

			int other = (style + 1) % 3;
			// The next style in turn (0→1, 1→2, 2→0) must bring up that style's stored figures.
			home.sendBroadcast(new Intent("style_ok").putExtra("flag_style", other + ""));
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(expected[other], figures(home));
		}

		// List 1 Unit 1: nothing done yet
		su.saveString("last_style", "0");
		// Only the list position is reset here; unit_pos_0 is still 1 from the loop.
		su.saveInt("list_pos_0", 1);
		assertEquals(ICONS[0] + " 1 1 0%", figures(home()));
	}

	/** A home that was closed no longer counts a session that ends later. */
	@Test
	public void sessionCountsOnceAfterAnEarlierHomeClosed() {
		ShareUtils su = new ShareUtils(RuntimeEnvironment.getApplication());
		// A first home is built and fully destroyed before the live one. If the closed home still
		// counted the broadcast, the total would come out as 6 instead of 3.
		Robolectric.buildActivity(MainActivity.class).setup().pause().stop().destroy();
		MainActivity home = home();
		home.sendBroadcast(new Intent("style_ok").putExtra("flag_style", "0").putExtra("word_num", 3));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("3", text(home, R.id.home_tv_wordnum));
		assertEquals(3, su.getInt("today_word_num", 0));
	}
}
