package com.dorlerio.greapp.activity;

import static com.dorlerio.greapp.TestSupport.idle;
import static com.dorlerio.greapp.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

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
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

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

	/** Opens this screen in the style at that List/Unit, after the home has filled the words in and sql has run. */
	private ActivityController<RefreshWordActivity> study(String style, int list, int unit, String... sql) {
		Robolectric.buildActivity(MainActivity.class).setup();
		idle();
		for (String s : sql) {
			RuntimeEnvironment.getApplication().openOrCreateDatabase("gre.db", 0, null).execSQL(s);
		}
		Intent in = new Intent(RuntimeEnvironment.getApplication(), RefreshWordActivity.class);
		in.putExtra("flag_style", style).putExtra("list_pos", list).putExtra("unit_pos", unit);
		return Robolectric.buildActivity(RefreshWordActivity.class, in).setup();
	}

	@Test
	public void unitOfEightWordsPagesOnBackAndOnAgain() {
		ActivityController<RefreshWordActivity> c = study("0", 1, 1,
				"DELETE FROM gre_collect WHERE list=1 AND unit=1 AND orders IN ('8','9')");
		ViewPager pager = (ViewPager) c.get().findViewById(R.id.viewPager);
		for (int page : new int[] { 7, 0, 7 }) {
			pager.setCurrentItem(page);
			idle();
		}
		assertEquals("8/8", text(c.get(), R.id.tv_title));
	}

	/** Style 2 here: the timer steps the cards, a tapped card opens its detail, "next_list" loads the next List. */
	@Test
	public void quickModeOpensTheShownCardAndGoesOnToList2() throws Exception {
		su.saveLong("delay", 100L);
		ActivityController<RefreshWordActivity> c = study("2", 1, 9);
		RefreshWordActivity quick = c.get();
		ViewPager cards = (ViewPager) quick.findViewById(R.id.viewPager);
		// Units 9 and 10: swiped to the fourth card of Unit 10 and tapped, that word is recorded and opened
		cards.setCurrentItem(13);
		idle();
		ArrayList<WordListInfo> deck = DBManager.getInstance(quick).getWordList(1, 9, 0, 0);
		for (int i = 0; i < cards.getChildCount(); i++) {
			View card = cards.getChildAt(i);
			if (deck.get(13).getContent().equals(((TextView) card.findViewById(R.id.tv_style_refreshword)).getText().toString())) {
				card.performClick();
			}
		}
		c.pause();
		Intent in = shadowOf(quick).getNextStartedActivity();
		assertEquals(deck.get(13).getContent(), in.<WordListInfo>getParcelableArrayListExtra("list_t").get(0).getContent());
		RefreshWordDetailActivity detail = Robolectric.buildActivity(RefreshWordDetailActivity.class, in).setup().get();
		assertEquals(13, ((ViewPager) detail.findViewById(R.id.viewPager)).getCurrentItem());
		c.stop().restart().resume();
		Intent next = new Intent("next_list");
		assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(next).size());

		// next List: List 2 from its first unit, and the cards step on after another visit away
		su.saveLong("delay", 0L);
		quick.sendBroadcast(next);
		idle();
		assertEquals("List2-Unit1", text(quick, R.id.tv_title));
		c.pause().resume();
		TestSupport.idleUntil(() -> cards.getCurrentItem() == 1);
		assertEquals(1, cards.getCurrentItem());

		// no List after List 2: only the toast, the cards stay
		quick.sendBroadcast(next);
		idle();
		assertEquals("这已经是最后一个List了", ShadowToast.getTextOfLatestToast());
		assertEquals(11, cards.getAdapter().getCount());
		c.pause().stop().destroy();
		assertEquals(0, shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(next).size());
		assertEquals(2, su.getInt("list_pos_2", -1));
	}

	@Test
	public void quickModeOnAListWithoutWordsStartsNoTimer() throws Exception {
		su.saveLong("delay", 0L);
		RefreshWordActivity quick = study("2", 5, 1).get();
		Thread.sleep(1200);
		idle();
		assertEquals(null, shadowOf(quick).peekNextStartedActivity());
	}
}
