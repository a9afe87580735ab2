package com.dorlerio.greapp.activity;

import static com.dorlerio.greapp.TestSupport.idle;
import static com.dorlerio.greapp.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.ListView;

import com.dorlerio.gre3k.greapp.R;
import com.dorlerio.greapp.TestSupport;
import com.dorlerio.greapp.info.WordListInfo;
import com.dorlerio.greapp.util.ShareUtils;
import com.selbevio.DBManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class RefreshWordActivityTest {
	private ShareUtils su;

	@Before
	public void setUp() throws Exception {
		TestSupport.freshApp();
		su = new ShareUtils(RuntimeEnvironment.getApplication());
	}

	/** Mode 0 at List 1 Unit 10, from the home's 进入, paged on to the unit summary. */
	private ActivityController<RefreshWordActivity> unitTenSummary() {
		su.saveInt("list_pos_0", 1);
		su.saveInt("unit_pos_0", 10);
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		idle();
		home.findViewById(R.id.btn_go_word).performClick();
		ActivityController<RefreshWordActivity> c = Robolectric
				.buildActivity(RefreshWordActivity.class, shadowOf(home).getNextStartedActivity()).setup();
		((ViewPager) c.get().findViewById(R.id.viewPager)).setCurrentItem(10);
		idle();
		return c;
	}

	private void leave(ActivityController<RefreshWordActivity> c) {
		c.get().findViewById(R.id.ll_back).performClick();
		c.pause().stop().destroy();
		idle();
	}

	@Test
	public void unitTenStepsToUnitOneOfTheNextList() {
		// leaving after Unit 10's summary resumes at List 2 Unit 1
		ActivityController<RefreshWordActivity> c = unitTenSummary();
		assertEquals("List小结", text(c.get(), R.id.btn_next_unit));
		leave(c);
		assertEquals(2, su.getInt("list_pos_0", 1));
		assertEquals(1, su.getInt("unit_pos_0", 1));

		// the practice summary of Unit 10 goes on to List 2 Unit 1, and leaving there resumes there
		c = unitTenSummary();
		c.get().findViewById(R.id.btn_practice).performClick();
		ViewPager pager = (ViewPager) c.get().findViewById(R.id.viewPager);
		pager.setCurrentItem(10);
		idle();
		assertEquals("下一个List", text(c.get(), R.id.tv_practise_next));
		c.get().findViewById(R.id.ll_practise_next).performClick();
		idle();
		assertEquals("sagacious", text(c.get(), R.id.tv_refresh_item_content));
		leave(c);
		assertEquals(2, su.getInt("list_pos_0", 1));
		assertEquals(1, su.getInt("unit_pos_0", 1));

		// with every word of List 1 known, the list summary shows them all as known
		DBManager db = DBManager.getInstance(RuntimeEnvironment.getApplication());
		for (WordListInfo w : db.getWordList(1, 1, 2, 0)) {
			w.setIsknow("1");
			db.updateKnow(w);
		}
		c = unitTenSummary();
		c.get().findViewById(R.id.btn_next_unit).performClick();
		Intent in = shadowOf(c.get()).getNextStartedActivity();
		ListScoopActivity scoop = Robolectric.buildActivity(ListScoopActivity.class, in).setup().get();
		assertEquals("List1", text(scoop, R.id.tv_title));
		assertEquals("List2", text(scoop, R.id.iv_right));
		ViewPager lists = (ViewPager) scoop.findViewById(R.id.word_viewPager);
		assertEquals(0, ((ListView) lists.getChildAt(0).findViewById(R.id.list_item)).getAdapter().getCount());
		assertEquals(100, ((ListView) lists.getChildAt(1).findViewById(R.id.list_item)).getAdapter().getCount());
	}
}
