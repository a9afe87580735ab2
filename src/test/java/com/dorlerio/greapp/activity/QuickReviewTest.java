/*
 * Drives mode 2, in which RefreshFast shows a List's cards and steps to the next card on a timer.
 * A tapped card opens RefreshWordDetailActivity, and the end of a List opens RefreshQuickActivity.
 * State lives in the gre preferences: delay sets the step time, list_pos_2, unit_pos_2 and
 * last_current_2 hold the saved place, last_style holds the mode and quick_switch_button the
 * sound. Sounds are compared as DataSource values built from each asset's offset, while
 * TestSupport.played counts plays and lastPlayed records the last one. Activity hand-offs go
 * through controllers in the order Android uses, and the timer runs by sleeping real time and then
 * idling the main looper.
 */
package com.dorlerio.greapp.activity;

import static com.dorlerio.greapp.TestSupport.idle;
import static com.dorlerio.greapp.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dorlerio.gre3k.greapp.R;
import com.dorlerio.greapp.TestSupport;
import com.dorlerio.greapp.info.WordListInfo;
import com.selbevio.DBManager;

import java.io.IOException;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** Quick review (mode 2) in RefreshFast, RefreshWordDetailActivity and RefreshQuickActivity. */
@RunWith(RobolectricTestRunner.class)
public class QuickReviewTest {

	/**
	 * These are the gre preferences the screens read and write, fetched again in each setUp.
	 */
	private SharedPreferences gre;

	@Before
	public void setUp() throws Exception {
		TestSupport.freshApp();
		gre = RuntimeEnvironment.getApplication().getSharedPreferences("gre", Context.MODE_PRIVATE);
		// a sound is told from another by its offset in the packaged assets
		DataSource.setFileDescriptorTransform((fd, offset) -> String.valueOf(offset));
	}

	/**
	 * Builds the same string the transform makes for a played file, the asset's start offset, so
	 * the result can be compared with TestSupport.lastPlayed.
	 */
	private static DataSource sound(WordListInfo word) throws IOException {
		return DataSource.toDataSource(String.valueOf(
				RuntimeEnvironment.getApplication().getAssets().openFd(word.getYinid() + ".wav").getStartOffset()));
	}

	/** the cards RefreshFast shows from that List/Unit on (userid 0) */
	private ArrayList<WordListInfo> deck(int list, int unit) {
		return DBManager.getInstance(RuntimeEnvironment.getApplication()).getWordList(list, unit, 0, 0);
	}

	private ActivityController<RefreshFast> quickReview(int list, int unit) {
		Intent in = new Intent(RuntimeEnvironment.getApplication(), RefreshFast.class);
		// flag_style goes in as the string 2, while list_pos and unit_pos go in as ints.
		in.putExtra("flag_style", "2").putExtra("list_pos", list).putExtra("unit_pos", unit);
		return Robolectric.buildActivity(RefreshFast.class, in).setup();
	}

	@Test
	public void quickReviewFromHomeStepsTapsSummarisesAndGoesOnToList2() throws Exception {
		// 学习方式 2 on List 1 Unit 10 (as LearnStyleActivity leaves it), cards every 0.5 s
		gre.edit().putString("last_style", "2").putInt("list_pos_2", 1).putInt("unit_pos_2", 10)
				.putLong("delay", 0L).commit();
		// The controller is kept so that home can be restarted when back is pressed on the card
		// screen.
		ActivityController<MainActivity> hc = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity home = hc.get();
		idle();
		home.findViewById(R.id.btn_go_word).performClick();
		// Home is paused and stopped, as it would be behind the new screen.
		hc.pause().stop();
		ActivityController<RefreshFast> fc = Robolectric.buildActivity(RefreshFast.class,
				shadowOf(home).getNextStartedActivity()).setup();
		RefreshFast fast = fc.get();
		ViewPager cards = (ViewPager) fast.findViewById(R.id.viewPager);
		assertEquals("List 1 - Unit 10", text(fast, R.id.tv_title));
		// Unit 10 of List 1 holds ten cards, at indices 0 to 9.
		assertEquals(10, cards.getAdapter().getCount());
		TestSupport.idleUntil(() -> cards.getCurrentItem() == 2);
		assertEquals(2, cards.getCurrentItem());
		// Three plays means one each for cards 0, 1 and 2.
		assertEquals(3, TestSupport.played);

		// tap the third card: its detail, the timer stops meanwhile
		String third = deck(1, 10).get(2).getContent();
		// The pager's children are matched by their word text, because a child's index is not its
		// page index.
		for (int i = 0; i < cards.getChildCount(); i++) {
			View card = cards.getChildAt(i);
			if (third.equals(((TextView) card.findViewById(R.id.tv_style_refreshword)).getText().toString())) {
				card.performClick();
			}
		}
		// Pause, build the detail, then stop: this is the order Android uses when one activity
		// covers another.
		fc.pause();
		ActivityController<RefreshWordDetailActivity> dc = Robolectric.buildActivity(
				RefreshWordDetailActivity.class, shadowOf(fast).getNextStartedActivity()).setup();
		fc.stop();
		RefreshWordDetailActivity detail = dc.get();
		assertEquals(2, ((ViewPager) detail.findViewById(R.id.viewPager)).getCurrentItem());
		assertEquals("List 1-Unit 10", text(detail, R.id.tv_title));
		// A delay of 0 shows as (0 + 5) / 10 = 0.5 s.
		assertEquals("0.5s", text(detail, R.id.tv_showword_time));
		// its sound button plays the card opened
		detail.findViewById(R.id.iv_voice_r).performClick();
		// The detail plays the opened card, index 2, not the one the pager last stepped to.
		assertEquals(sound(deck(1, 10).get(2)), TestSupport.lastPlayed);
		// 1.2 s covers two 0.5 s steps, so an unchanged index shows the timer is held while the
		// detail is in front.
		Thread.sleep(1200);
		idle();
		assertEquals(2, cards.getCurrentItem());

		// back: the same card, then on to the last one and the List's summary
		detail.findViewById(R.id.ll_back).performClick();
		// Going back to the cards, the detail pauses, the card screen restarts and resumes, and
		// only then is the detail stopped and destroyed.
		dc.pause();
		fc.restart().resume();
		dc.stop().destroy();
		idle();
		// The pager is still on the card that was opened.
		assertEquals(2, cards.getCurrentItem());
		TestSupport.idleUntil(() -> cards.getCurrentItem() == 9);
		// After the last card the summary screen is started, so the loop waits for its intent to
		// appear.
		TestSupport.idleUntil(() -> shadowOf(fast).peekNextStartedActivity() != null);
		assertEquals(9, cards.getCurrentItem());
		fc.pause();
		ActivityController<RefreshQuickActivity> qc = Robolectric.buildActivity(RefreshQuickActivity.class,
				shadowOf(fast).getNextStartedActivity()).setup();
		fc.stop();
		RefreshQuickActivity quick = qc.get();
		assertEquals("List1", text(quick, R.id.tv_title));
		// The right button names the List that comes next.
		assertEquals("List2", text(quick, R.id.iv_right));
		ViewPager tabs = (ViewPager) quick.findViewById(R.id.word_viewPager);
		ListView tapped = (ListView) tabs.getChildAt(0).findViewById(R.id.list_item);
		ListView all = (ListView) tabs.getChildAt(1).findViewById(R.id.list_item);
		// The first tab holds only the tapped card, and the second holds all ten.
		assertEquals(1, tapped.getAdapter().getCount());
		View row = tapped.getAdapter().getView(0, null, tapped);
		assertEquals(third, ((TextView) row.findViewById(R.id.tv_word)).getText().toString());
		assertEquals(10, all.getAdapter().getCount());

		// next List: List 2 Unit 1 from its first card, played once, the timer goes on
		int playedBefore = TestSupport.played;
		// Going on to the next List returns to the same RefreshFast, which now shows List 2 Unit
		// 1.
		quick.findViewById(R.id.iv_right).performClick();
		qc.pause();
		fc.restart().resume();
		qc.stop().destroy();
		idle();
		// Exactly one new sound plays, for the first card of the new deck.
		assertEquals(playedBefore + 1, TestSupport.played);
		assertEquals(sound(deck(2, 1).get(0)), TestSupport.lastPlayed);
		assertEquals("List 2 - Unit 1", text(fast, R.id.tv_title));
		assertEquals(0, cards.getCurrentItem());
		TestSupport.idleUntil(() -> cards.getCurrentItem() == 1);
		assertEquals(1, cards.getCurrentItem());
		// home button and back: the cards step on again
		fc.pause().stop();
		// The stop and restart stand in for the home button and coming back, and the timer has to
		// step again afterwards.
		fc.restart().resume();
		TestSupport.idleUntil(() -> cards.getCurrentItem() == 2);
		assertEquals(2, cards.getCurrentItem());

		// back home: mode 2 on List 2 Unit 1
		fast.findViewById(R.id.ll_back).performClick();
		// Back from the cards returns home, which then shows the List and Unit saved for mode 2.
		fc.pause();
		hc.restart().resume();
		fc.stop().destroy();
		idle();
		assertEquals("2", text(home, R.id.tv_list));
		assertEquals("1", text(home, R.id.tv_unit));
		assertEquals("3%", text(home, R.id.tv_finish));
		// last_style still holds mode 2.
		assertEquals("2", gre.getString("last_style", ""));
	}

	@Test
	public void cardsStepEveryDelayPlusFiveTenthsAndStopWhileAway() throws Exception {
		Robolectric.buildActivity(MainActivity.class).setup();
		// A delay of 10 gives (10 + 5) × 100 ms = 1.5 s per step.
		gre.edit().putLong("delay", 10L).commit();
		ActivityController<RefreshFast> fc = quickReview(1, 10);
		ViewPager cards = (ViewPager) fc.get().findViewById(R.id.viewPager);
		// (10 + 5) x 100 ms: two steps in 3.75 s
		Thread.sleep(3750);
		// 3.75 s is past two steps (3.0 s) but short of three (4.5 s).
		idle();
		assertEquals(2, cards.getCurrentItem());
		// The screen stays paused for 2 s, longer than one step, yet the card does not move.
		fc.pause();
		Thread.sleep(2000);
		idle();
		assertEquals(2, cards.getCurrentItem());
	}

	private static void touch(View view, int action, float x) {
		// Down time and event time are the same instant, and the touch lands at x, halfway down
		// the view.
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, view.getHeight() / 2f, 0));
	}

	@Test
	public void detailSliderSavesTheDelayItShowsAndSoundSwitchSilencesTheCards() throws Exception {
		Robolectric.buildActivity(MainActivity.class).setup();
		Intent in = new Intent(RuntimeEnvironment.getApplication(), RefreshWordDetailActivity.class);
		// This opens a mode 0 detail on all of List 1 Unit 10, starting on card 0 with no tapped
		// cards.
		in.putExtra("flag_style", "0").putExtra("list_pos", 1).putExtra("unit_pos", 10).putExtra("current_order", 0);
		in.putExtra("word_list", deck(1, 10)).putExtra("list_t", new ArrayList<WordListInfo>());
		RefreshWordDetailActivity detail = Robolectric.buildActivity(RefreshWordDetailActivity.class, in).setup().get();
		// Progress 15 shows as (15 + 5) / 10 = 2.0 s.
		assertEquals("2.0s", text(detail, R.id.tv_showword_time));
		detail.findViewById(R.id.iv_right).performClick();
		idle();
		SeekBar bar = (SeekBar) detail.findViewById(R.id.myseekbar);
		// iv_right opens the slider, which starts at the same 15.
		assertEquals(15, bar.getProgress());
		// a touch on the thumb that leaves it at 15 keeps 15
		float at15 = bar.getPaddingLeft() + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) * 15f / bar.getMax();
		touch(bar, MotionEvent.ACTION_DOWN, at15);
		touch(bar, MotionEvent.ACTION_UP, at15);
		// Letting go saves the progress as delay.
		assertEquals(15L, gre.getLong("delay", -1L));
		assertEquals("2.0s", text(detail, R.id.tv_showword_time));
		// dragged to the left end: 0.5 s
		touch(bar, MotionEvent.ACTION_DOWN, at15);
		// Dragging to x 0 sets progress 0, which is saved as delay 0 and shown as 0.5 s.
		touch(bar, MotionEvent.ACTION_MOVE, 0f);
		touch(bar, MotionEvent.ACTION_UP, 0f);
		assertEquals(0L, gre.getLong("delay", -1L));
		assertEquals("0.5s", text(detail, R.id.tv_showword_time));

		// sound off: no card plays, the first one included
		detail.findViewById(R.id.voice_wiperSwitch2).performClick();
		// The sound switch saves quick_switch_button as false.
		assertFalse(gre.getBoolean("quick_switch_button", true));
		// played is reset so that any sound from the new screen would show up in the count.
		TestSupport.played = 0;
		ViewPager cards = (ViewPager) quickReview(1, 10).get().findViewById(R.id.viewPager);
		TestSupport.idleUntil(() -> cards.getCurrentItem() == 2);
		assertEquals(2, cards.getCurrentItem());
		assertEquals(0, TestSupport.played);
	}

	@Test
	public void swipedCardPlaysOpensOnTapAndSwipesBackAndForth() throws Exception {
		Robolectric.buildActivity(MainActivity.class).setup();
		// A delay of 100 makes each step take (100 + 5) × 100 ms = 10.5 s, so the timer never
		// moves the cards here and all paging is done by hand.
		gre.edit().putLong("delay", 100L).commit();
		RefreshFast fast = quickReview(1, 10).get();
		ViewPager cards = (ViewPager) fast.findViewById(R.id.viewPager);
		// a finished swipe: the pages out of reach are destroyed
		cards.setCurrentItem(9, false);
		cards.setCurrentItem(5, false);
		idle();
		WordListInfo sixth = deck(1, 10).get(5);
		assertEquals(sound(sixth), TestSupport.lastPlayed);
		for (int i = 0; i < cards.getChildCount(); i++) {
			View card = cards.getChildAt(i);
			if (sixth.getContent().equals(((TextView) card.findViewById(R.id.tv_style_refreshword)).getText().toString())) {
				card.performClick();
			}
		}
		// The tapped card's index goes to the detail as current_order.
		assertEquals(5, shadowOf(fast).getNextStartedActivity().getIntExtra("current_order", -1));
		// Paging on to the last card still works after the tap.
		cards.setCurrentItem(9, false);
		assertEquals(9, cards.getCurrentItem());
	}

	private String saved() {
		// The saved place is written as list, unit and card, for example 1 10 5.
		return gre.getInt("list_pos_2", -1) + " " + gre.getInt("unit_pos_2", -1) + " " + gre.getInt("last_current_2", -1);
	}

	@Test
	public void leftCardResumesInItsUnitAndTheLastCardGoesOnToTheNextList() throws Exception {
		Robolectric.buildActivity(MainActivity.class).setup();
		gre.edit().putLong("delay", 100L).commit();
		// List 1 from Unit 9: left on the sixth card of Unit 10
		ActivityController<RefreshFast> fc = quickReview(1, 9);
		((ViewPager) fc.get().findViewById(R.id.viewPager)).setCurrentItem(15);
		idle();
		fc.pause().stop().destroy();
		// Index 15 runs past Unit 9's ten cards to index 5 of Unit 10, which is what gets saved.
		assertEquals("1 10 5", saved());
		// Reopening List 1 Unit 10 starts on the saved card 5.
		fc = quickReview(1, 10);
		ViewPager cards = (ViewPager) fc.get().findViewById(R.id.viewPager);
		idle();
		assertEquals(5, cards.getCurrentItem());
		assertEquals("List 1 - Unit 10", text(fc.get(), R.id.tv_title));
		// Card 9 is the last card of the List's last Unit, so closing now saves the start of the
		// next List, 2 1 0.
		cards.setCurrentItem(9);
		idle();
		fc.pause().stop().destroy();
		assertEquals("2 1 0", saved());
	}

	@Test
	public void unitWithoutWordsOnlyTellsSoAndStartsNoTimer() throws Exception {
		Robolectric.buildActivity(MainActivity.class).setup();
		gre.edit().putLong("delay", 0L).commit();
		// List 5 Unit 3 has no words.
		RefreshFast fast = quickReview(5, 3).get();
		assertEquals("暂无单词，请重新选择unit！", ShadowToast.getTextOfLatestToast());
		// 1.2 s is more than two 0.5 s steps, yet nothing is started, so no timer is running.
		Thread.sleep(1200);
		idle();
		assertNull(shadowOf(fast).peekNextStartedActivity());
	}

	@Test
	public void nextListAfterTheLastOnlyTellsSoAndKeepsList2() throws Exception {
		Robolectric.buildActivity(MainActivity.class).setup();
		ActivityController<RefreshFast> fc = quickReview(2, 1);
		RefreshFast fast = fc.get();
		// The summary is built by hand from List 2's cards, with none tapped.
		Bundle summary = new Bundle();
		summary.putParcelableArrayList("list_all", deck(2, 1));
		summary.putParcelableArrayList("list_t", new ArrayList<WordListInfo>());
		fc.pause();
		ActivityController<RefreshQuickActivity> qc = Robolectric.buildActivity(RefreshQuickActivity.class,
				new Intent(fast, RefreshQuickActivity.class).putExtras(summary)).setup();
		fc.stop();
		// The right button names List3, one past the last List.
		assertEquals("List3", text(qc.get(), R.id.iv_right));
		qc.get().findViewById(R.id.iv_right).performClick();
		qc.pause();
		fc.restart().resume();
		qc.stop().destroy();
		idle();
		// A toast is all that happens, and the cards stay on List 2 Unit 1.
		assertEquals("这已经是最后一个List了", ShadowToast.getTextOfLatestToast());
		assertEquals("List 2 - Unit 1", text(fast, R.id.tv_title));
		assertEquals(10, ((ViewPager) fast.findViewById(R.id.viewPager)).getAdapter().getCount());
		fast.findViewById(R.id.ll_back).performClick();
		fc.pause().stop().destroy();
		// Closing keeps List 2 Unit 1 as the saved place.
		assertEquals(2, gre.getInt("list_pos_2", -1));
		assertEquals(1, gre.getInt("unit_pos_2", -1));
	}

	@Test
	public void detailOfEightCardsPagesOnBackAndOnAgainAndKeepsMode0Progress() {
		Robolectric.buildActivity(MainActivity.class).setup();
		// Mode 0's own place is set to List 3 Unit 4 beforehand.
		gre.edit().putInt("list_pos_0", 3).putInt("unit_pos_0", 4).commit();
		Intent in = new Intent(RuntimeEnvironment.getApplication(), RefreshWordDetailActivity.class);
		in.putExtra("flag_style", "0").putExtra("list_pos", 1).putExtra("unit_pos", 10).putExtra("current_order", 0);
		// Only the first eight cards of List 1 Unit 10 are passed in.
		in.putExtra("word_list", new ArrayList<WordListInfo>(deck(1, 10).subList(0, 8))).putExtra("list_t", new ArrayList<WordListInfo>());
		ActivityController<RefreshWordDetailActivity> dc = Robolectric.buildActivity(RefreshWordDetailActivity.class, in).setup();
		ViewPager cards = (ViewPager) dc.get().findViewById(R.id.viewPager);
		// The pager goes from the first page to the last, back to the first, then to the last
		// again.
		for (int page : new int[] { 7, 0, 7 }) {
			cards.setCurrentItem(page);
			idle();
		}
		assertEquals(7, cards.getCurrentItem());
		// closed: mode 0 keeps its own List and Unit
		dc.pause().stop().destroy();
		// The detail showed List 1 Unit 10, yet mode 0's saved List and Unit are left untouched.
		assertEquals(3, gre.getInt("list_pos_0", -1));
		assertEquals(4, gre.getInt("unit_pos_0", -1));
	}
}
