/*
 * Robolectric tests that drive the study features from the home screen: choosing the mode, a study
 * session in RefreshWordActivity with its unit and list summaries, the practice quiz, and the
 * figures the home shows afterwards. Each test resets the app, seeds progress through ShareUtils
 * keys suffixed with the mode number (last_style, unit_pos_1, list_pos_1, isLuanXu_2) and
 * sometimes through DBManager rows, then walks from screen to screen with follow(). Checks read
 * view text, the resource ids that backgrounds were built from, and rows of gre_collect.
 */
package com.dorlerio.greapp.activity;

import static com.dorlerio.greapp.TestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dorlerio.gre3k.greapp.R;
import com.dorlerio.greapp.TestSupport;
import com.dorlerio.greapp.info.WordListInfo;
import com.dorlerio.greapp.util.ShareUtils;
import com.selbevio.DBManager;

import java.time.Duration;
import java.util.List;

import kankan.wheel.widget.WheelView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Choosing the study mode, studying, practising and the study figures, each started from the home screen. */
@RunWith(RobolectricTestRunner.class)
public class StudyJobsTest {
	/**
	 * Built on the application context; values saved here before a screen is built are the ones
	 * that screen starts from, and values saved by a screen are read back through it.
	 */
	private ShareUtils su;

	@Before
	public void setUp() throws Exception {
		TestSupport.freshApp();
		su = new ShareUtils(RuntimeEnvironment.getApplication());
	}

	/**
	 * Casts the found view to TextView, so the id must name a TextView under root.
	 */
	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/**
	 * Searches from the window's decor view, so any id in the activity's layout is found.
	 */
	private static String text(Activity activity, int id) {
		return text(activity.getWindow().getDecorView(), id);
	}

	/**
	 * Returns the drawable resource id that Robolectric records for the view's background, so a
	 * test can compare it with R.drawable constants.
	 */
	private static int background(View view) {
		return shadowOf(view.getBackground()).getCreatedFromResId();
	}

	/** Opens the screen that the activity started last. */
	private static <T extends Activity> ActivityController<T> follow(Activity from, Class<T> to) {
		// getNextStartedActivity removes the intent it returns, so each call follows a different
		// start.
		ActivityController<T> c = Robolectric.buildActivity(to, shadowOf(from).getNextStartedActivity()).setup();
		// Runs whatever the new screen queued during setup before the caller inspects it.
		idle();
		return c;
	}

	private static MainActivity home() {
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		idle();
		return home;
	}

	/**
	 * Clicks the home's enter button, which starts the study screen for the current mode.
	 */
	private static ActivityController<RefreshWordActivity> enter(MainActivity home) {
		home.findViewById(R.id.btn_go_word).performClick();
		return follow(home, RefreshWordActivity.class);
	}

	private static void swipe(Activity study, int page) {
		((ViewPager) study.findViewById(R.id.viewPager)).setCurrentItem(page);
		idle();
	}

	/**
	 * Uses the adapter's count rather than the laid-out children, so rows not yet drawn are
	 * counted too.
	 */
	private static int count(View page) {
		return ((ListView) page.findViewById(R.id.list_item)).getAdapter().getCount();
	}

	/**
	 * where is appended as is, so it must begin with a space and "and", as in " and isknow='1'".
	 */
	private static List<WordListInfo> words(String where) {
		return DBManager.getInstance(RuntimeEnvironment.getApplication())
				.query_gre("SELECT * FROM gre_collect where userid=0 and list=1 and unit=1" + where);
	}

	@Test
	public void learnStyleSetsModeListUnitAndShuffleOnHome() {
		MainActivity home = home();
		home.findViewById(R.id.home_rl_learnstyle).performClick();
		ActivityController<LearnStyleActivity> c = follow(home, LearnStyleActivity.class);
		LearnStyleActivity style = c.get();
		assertEquals("List1·Unit1", text(style, R.id.mTextView));
		// Choosing tv_big here is what makes the shuffle switch below set isLuanXu_1 and the home
		// show home_icon_big3k.
		style.findViewById(R.id.tv_big).performClick();
		style.findViewById(R.id.rl_choose).performClick();
		((WheelView) style.findViewById(R.id.wheel1)).setCurrentItem(6);
		((WheelView) style.findViewById(R.id.wheel2)).setCurrentItem(1);
		// The wheels are indexed from zero: items 6 and 1 read as List 7 and Unit 2.
		assertEquals("List7·Unit2", text(style, R.id.mTextView));
		style.findViewById(R.id.wiperSwitch1).performClick();
		// The right icon applies the choices and finishes the screen.
		style.findViewById(R.id.iv_right).performClick();
		assertTrue(style.isFinishing());
		c.pause().stop().destroy();
		idle();

		// Once the style screen is destroyed and the looper idled, the home's mode icon and
		// figures follow the choice; 62 units out of 310 is exactly 0.2, shown as 20%.
		assertEquals(R.drawable.home_icon_big3k, background(home.findViewById(R.id.home_iv_learnstyle)));
		// List 7 Unit 2 is unit 62 of 310
		assertEquals("7 2 20%", text(home, R.id.tv_list) + " " + text(home, R.id.tv_unit) + " " + text(home, R.id.tv_finish));
		assertTrue(su.getBoolean("isLuanXu_1", false));
	}

	@Test
	public void learnStyleKeepsModesProgressAndShowsEachModesShuffle() {
		// mode 2 left on the fifth card of List 1 Unit 10; mode 2 shuffles, mode 0 does not
		su.saveString("last_style", "2");
		su.saveInt("unit_pos_2", 10);
		su.saveInt("last_current_2", 4);
		su.saveBoolean("isLuanXu_2", true);
		MainActivity home = home();
		home.findViewById(R.id.home_rl_learnstyle).performClick();
		ActivityController<LearnStyleActivity> c = follow(home, LearnStyleActivity.class);
		LearnStyleActivity style = c.get();
		// mode 0's tab shows its switch off: a tap turns mode 0's shuffle on
		style.findViewById(R.id.tv_little).performClick();
		style.findViewById(R.id.wiperSwitch1).performClick();
		assertTrue(su.getBoolean("isLuanXu_0", false));
		// The back icon leaves without applying anything.
		style.findViewById(R.id.iv_back).performClick();
		c.pause().stop().destroy();
		// Mode 2's saved card position is unchanged by leaving the style screen.
		assertEquals(4, su.getInt("last_current_2", -1));
	}

	@Test
	public void studyUnitsInMode1ThenListSummaryAndNextList() {
		su.saveString("last_style", "1");
		// Mode 1 resumes at Unit 9, so the first summary leads to Unit 10 and the second is the
		// List summary.
		su.saveInt("unit_pos_1", 9);
		MainActivity home = home();
		// two words of Unit 10 were answered right in an earlier practice
		DBManager db = DBManager.getInstance(home);
		for (WordListInfo w : db.getWordList(1, 10, 1, 0).subList(0, 2)) {
			w.setIsknow("1");
			db.updateKnow(w);
		}

		// The title reads position over unit size: card 1 of 10.
		RefreshWordActivity study = enter(home).get();
		assertEquals("1/10 mendacious /menˈdeɪʃəs/", text(study, R.id.tv_title) + " "
				+ text(study, R.id.tv_refresh_item_content) + " " + text(study, R.id.tv_refresh_item_phonetic));
		ListView meanings = (ListView) study.findViewById(R.id.list_refresh_item_simple);
		View m = meanings.getAdapter().getView(0, null, meanings);
		assertEquals("adj. 说谎的，虚假的 【例】The report was mendacious. 这份报告是虚假的。 【反】truthful, honest 【近】lying, untruthful, deceitful",
				text(m, R.id.item_tv) + " " + text(m, R.id.item_web) + " " + text(m, R.id.tv_example) + text(m, R.id.tv_example1)
						+ " " + text(m, R.id.tv_f) + text(m, R.id.tv_f1) + " " + text(m, R.id.tv_j) + text(m, R.id.tv_j1));
		// played rises by one when the first card opens, when the voice icon is clicked and when
		// the pager moves to the next card.
		assertEquals(1, TestSupport.played);
		study.findViewById(R.id.iv_voice_r).performClick();
		assertEquals(2, TestSupport.played);
		View star = study.findViewById(R.id.iv_collect_r);
		// Starring the word changes the icon's background and sets collect=1 on exactly that
		// word's row.
		star.performClick();
		assertEquals(R.drawable.btn_favorite_selected, background(star));
		List<WordListInfo> favourites = db.query_gre("SELECT * FROM gre_collect where collect=1");
		assertEquals(1, favourites.size());
		assertEquals("mendacious", favourites.get(0).getContent());

		swipe(study, 1);
		assertEquals("2/10", text(study, R.id.tv_title));
		assertEquals(3, TestSupport.played);
		// Pages 0 to 9 hold the ten words, so page 10 is the unit summary.
		swipe(study, 10);
		assertEquals("Unit 小结", text(study, R.id.tv_title));
		// The next unit loads in the same activity, starting again at card 1 with Unit 10's first
		// word.
		study.findViewById(R.id.btn_next_unit).performClick();
		idle();
		assertEquals("1/10 paucity", text(study, R.id.tv_title) + " " + text(study, R.id.tv_refresh_item_content));

		swipe(study, 10);
		assertEquals("List小结", text(study, R.id.btn_next_unit));
		// At the last unit the button reads List小结 and leads to ListScoopActivity, finishing the
		// study screen.
		study.findViewById(R.id.btn_next_unit).performClick();
		assertTrue(study.isFinishing());
		ListScoopActivity scoop = follow(study, ListScoopActivity.class).get();
		assertEquals("List1 List2", text(scoop, R.id.tv_title) + " " + text(scoop, R.id.iv_right));
		ViewPager lists = (ViewPager) scoop.findViewById(R.id.word_viewPager);
		// page 0 the unknown words, page 1 the known ones, of all ten units
		assertEquals(98, count(lists.getChildAt(0)));
		assertEquals(2, count(lists.getChildAt(1)));
		// The right icon, labelled List2, opens the study screen at List 2, whose first word is
		// sagacious.
		scoop.findViewById(R.id.iv_right).performClick();
		assertTrue(scoop.isFinishing());
		assertEquals("sagacious", text(follow(scoop, RefreshWordActivity.class).get(), R.id.tv_refresh_item_content));
	}

	@Test
	public void nextUnitAfterTheLastUnitWithWordsOnlyTellsSo() {
		su.saveString("last_style", "1");
		// With no further unit, the summary's button only shows a toast and leaves the pager at
		// its 11 pages, ten cards plus the summary.
		su.saveInt("list_pos_1", 2);
		RefreshWordActivity study = enter(home()).get();
		swipe(study, 10);
		study.findViewById(R.id.btn_next_unit).performClick();
		idle();
		assertEquals("已经是最后一个Unit了！", ShadowToast.getTextOfLatestToast());
		assertEquals("Unit 小结", text(study, R.id.tv_title));
		assertEquals(11, ((ViewPager) study.findViewById(R.id.viewPager)).getAdapter().getCount());
	}

	/** The option text that answers a practice page's question, found from the word data. */
	private static String rightAnswer(View page, List<WordListInfo> unit) {
		// The prompt is either a word, answered by its Chinese meaning, or an English definition,
		// answered by the word; fromHtml strips the stored markup so it can be compared with the
		// shown text.
		String prompt = text(page, R.id.tv_practise_content);
		for (WordListInfo w : unit) {
			if (w.getContent().equals(prompt)) {
				return w.getChinese();
			}
			if (Html.fromHtml(w.getEnglish()).toString().equals(prompt)) {
				return w.getContent();
			}
		}
		// A prompt that matches no word of the unit fails the test, with the prompt as the
		// message.
		throw new AssertionError(prompt);
	}

	@Test
	public void practiceMarksAnswersSavesIsknowAndGoesOn() {
		RefreshWordActivity study = enter(home()).get();
		swipe(study, 10);
		// The practice button on the unit summary switches the same activity to the quiz.
		study.findViewById(R.id.btn_practice).performClick();
		idle();
		assertEquals("巩固练习", text(study, R.id.tv_title));

		List<WordListInfo> unit = words("");
		int[] options = { R.id.tv_practise_1, R.id.tv_practise_2, R.id.tv_practise_3, R.id.tv_practise_4 };
		int[] icons = { R.id.iv_practise_icon_boolean1, R.id.iv_practise_icon_boolean2,
				R.id.iv_practise_icon_boolean3, R.id.iv_practise_icon_boolean4 };
		for (int i = 0; i < 10; i++) {
			// The parent of each entry in hm_r1 is taken as that question's page.
			View page = (View) study.hm_r1.get(i).getParent();
			String answer = rightAnswer(page, unit);
			int right = 0;
			// Walks the four options until the right answer's text is found; right ends between 0
			// and 3.
			while (!answer.equals(text(page, options[right]))) {
				right++;
			}
			// the first seven are answered right, the last three wrong
			int pick = i < 7 ? right : (right + 1) % 4;
			// The click target is the option's parent row, not the text view.
			View picked = (View) page.findViewById(options[pick]).getParent();
			picked.performClick();
			assertEquals(i < 7 ? R.drawable.practise_true_bg : R.drawable.practise_false_bg, background(picked));
			assertEquals(i < 7 ? R.drawable.practise_icon_true : R.drawable.practise_icon_false,
					background(page.findViewById(icons[pick])));
			// Whatever was picked, the right option's row gets the right-answer background and its
			// icon is shown.
			assertEquals(R.drawable.practise_true_bg, background((View) page.findViewById(options[right]).getParent()));
			assertEquals(View.VISIBLE, page.findViewById(icons[right]).getVisibility());
			page.findViewById(R.id.ll_next).performClick();
			idle();
		}
		// Each answer is saved at once as isknow '1' or '0' for the word, giving 7 and 3 over the
		// unit's ten words.
		assertEquals(7, words(" and isknow='1'").size());
		assertEquals(3, words(" and isknow='0'").size());

		assertEquals("巩固练习小结 7 3", text(study, R.id.tv_title) + " " + text(study, R.id.tv_practise_isknow) + " "
				+ text(study, R.id.tv_practise_notknow));
		// The summary lists only the three words answered wrong.
		assertEquals(3, ((ListView) study.findViewById(R.id.practise_list)).getAdapter().getCount());
		assertEquals("下一个Unit", text(study, R.id.tv_practise_next));
		// From the practice summary the next unit opens at Unit 2, whose first word is
		// anachronism.
		study.findViewById(R.id.ll_practise_next).performClick();
		idle();
		assertEquals("1/10 anachronism", text(study, R.id.tv_title) + " " + text(study, R.id.tv_refresh_item_content));
	}

	@Test
	@Config(instrumentedPackages = "com.dorlerio.greapp.activity")
	public void studySessionShowsTodayAndTotalFigures() {
		MainActivity home = home();
		ActivityController<RefreshWordActivity> c = enter(home);
		RefreshWordActivity study = c.get();
		study.findViewById(R.id.iv_collect_r).performClick();
		// Swiping through pages 1 to 10 views all ten words and ends on the unit summary.
		for (int page = 1; page <= 10; page++) {
			swipe(study, page);
		}
		// instrumented, the activity reads the looper's clock
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(65));
		study.findViewById(R.id.ll_back).performClick();
		c.pause().stop().destroy();
		idle();

		// Ten words viewed, and 65 seconds shown as 1m5s; the totals match today's because the app
		// started empty, and the one starred word gives a count of 1.
		assertEquals("10 1m5s", text(home, R.id.home_tv_wordnum) + " " + text(home, R.id.home_tv_wordtime));
		assertEquals("10 1m5s 1", text(home, R.id.tv_total_num) + " " + text(home, R.id.tv_total_time) + " "
				+ text(home, R.id.left_tv_collectNum));
		// the unit was finished: the home goes on to Unit 2
		assertEquals("2", text(home, R.id.tv_unit));
	}
}
