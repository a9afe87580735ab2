/*
 * Runs a quick-memory review of a word list passed in through the intent, with one word per
 * ViewPager page showing its phonetic, its meaning list and a favorite toggle. onCreate reads the
 * extras and builds every page up front in setView. It then hands the pages to the adapter and
 * opens at current_order. Paging onto a word updates the title, counts the word and can play its
 * sound, while paging past the last word opens RefreshQuickActivity with the same lists. A seek
 * bar and a switch store the display delay and the autoplay choice in ShareUtils, and onDestroy
 * adds the session's word count and elapsed time to stored totals and broadcasts them.
 */
package com.dorlerio.greapp.activity;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dorlerio.gre3k.greapp.R;
import com.dorlerio.greapp.BaseActivity;
import com.dorlerio.greapp.adapter.ExamListAdapter;
import com.dorlerio.greapp.https.JsonObjectUtils;
import com.dorlerio.greapp.info.PointItem;
import com.dorlerio.greapp.info.WordListInfo;
import com.dorlerio.greapp.myview.MxgsaTagHandler;
import com.dorlerio.greapp.myview.WiperSwitch;
import com.dorlerio.greapp.util.ShareUtils;
import com.dorlerio.greapp.util.UserUtils;
import com.dorlerio.greapp.util.Utils;
import com.selbevio.DBManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Executors;

/**
 * 快速记忆练习
 * 
 */
public class RefreshWordDetailActivity extends BaseActivity implements
		WiperSwitch.OnChangedListener {
	private ViewPager viewPager;
	/**
	 * Holds one view per word plus a trailing blank page; it is filled once in setView and served
	 * by index through mPagerAdapter.
	 */
	private ArrayList<View> pageview;
	private ArrayList<WordListInfo> words_lists;
	LayoutInflater inflater;
	View view1;
	View view2;
	ShareUtils shareUtils;
	ImageView icon_boolean1;
	ImageView icon_boolean2;
	ImageView icon_boolean3;
	ImageView icon_boolean4;
	private DBManager databasemanager;
	private TextView tv_back_refresh;
	WiperSwitch voice_wiperSwitch1;

	private SeekBar myseekbar;
	private TextView tv_showword_time;
	private LinearLayout ll_showword_time;
	private RelativeLayout rl_voice;
	private boolean flag_voice = false;

	private boolean flag_ll_voice = false;

	RelativeLayout rl_practise_1;
	RelativeLayout rl_practise_2;
	RelativeLayout rl_practise_3;
	RelativeLayout rl_practise_4;
	BroadcastReceiver mReceiver;
	ImageView iv_practise_collect;

	/**
	 * Holds the last seek bar value seen by onProgressChanged; the saved delay is written from the
	 * bar itself.
	 */
	int progress;
	/**
	 * Index of the word on screen; it is sent back as rr_arg0 in return_refresh broadcasts.
	 */
	int current_order;
	int list_pos = 1;
	int unit_pos = 1;
	String flag_style = "0";

	private ImageView iv_collect;
	private ImageView iv_voice;
	private ImageView iv_right;
	private ImageView ll_back;

	private TextView tv_title;
	private TextView view1_tv_content;
	private TextView view1_tv_phonetic;
	private ListView view1_tv_simple;

	/**
	 * Both maps are keyed by word index: the favorite button of each page, and whether that word
	 * is collected. collectChange keeps the two in step.
	 */
	HashMap<Integer, View> collectViews = new HashMap<Integer, View>();
	HashMap<Integer, Boolean> collectStateMap = new HashMap<Integer, Boolean>();
	Date s_current = new Date();
	Date e_current = new Date();
	long startTime;
	long endTime;
	int number;
	/**
	 * Starts at 1 for the word shown on opening and grows on every selection of a word page,
	 * revisits included; onDestroy adds it to the stored total_num.
	 */
	int word_num = 1;
	int repeateNum = 0;
	int total_time = 0;
	int total_num = 0;
	int currentId = 1;

	ArrayList<WordListInfo> t_words_lists;

	/**
	 * Tracks whether the delay panel is shown; iv_right toggles it and the page back button clears
	 * it.
	 */
	private boolean flag_time = false;
	int current_pos = 0;
	boolean unusedFlag = false;
	
	int question_style ;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.refreshworddetail_main);
		databasemanager = DBManager.getInstance(this);
		shareUtils = new ShareUtils(this);

		// 获取从前个界面传递过来的参数
		Bundle bundle = getIntent().getExtras();// 获取基本包
		if (bundle != null) {
			flag_style = bundle.getString("flag_style");
			list_pos = bundle.getInt("list_pos");
			unit_pos = bundle.getInt("unit_pos");
			current_order = bundle.getInt("current_order");
			current_pos = current_order;
			words_lists = bundle.getParcelableArrayList("word_list");
			t_words_lists = bundle.getParcelableArrayList("list_t");
		}

		voice_wiperSwitch1 = (WiperSwitch) findViewById(R.id.voice_wiperSwitch2);
		voice_wiperSwitch1.setOnChangedListener(this);

		tv_showword_time = (TextView) findViewById(R.id.tv_showword_time);
		myseekbar = (SeekBar) findViewById(R.id.myseekbar);
		ll_showword_time = (LinearLayout) findViewById(R.id.ll_showword_time);

		startTime = System.currentTimeMillis();
		// The switch defaults to on when no choice is stored, the same default used when deciding
		// to autoplay.
		voice_wiperSwitch1.setChecked(shareUtils.getBoolean(
				"quick_switch_button", true));

		// The stored delay is shown as (value + 5) / 10 seconds, so the default 15 displays 2.0s
		// and 0 displays 0.5s.
		long p = shareUtils.getLong("delay", 15);
		myseekbar.setProgress((int) p);
		tv_showword_time.setText(((5 + p) / 10f) + "s");
		voice_wiperSwitch1.setOnChangedListener(this);

		rl_voice = (RelativeLayout) findViewById(R.id.rl_voice);

		tv_title = (TextView) findViewById(R.id.tv_title);

		iv_right = (ImageView) findViewById(R.id.iv_right);
		ll_back = (ImageView) findViewById(R.id.ll_back);

		iv_right.setOnClickListener(controlClickListener);
		ll_back.setOnClickListener(controlClickListener);

		myseekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// Saves the bar's own value: a touch that leaves it in place calls no
				// onProgressChanged.
				shareUtils.saveLong("delay", seekBar.getProgress());
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// The parameter shadows the field, so the field is set through the qualified this.
				RefreshWordDetailActivity.this.progress = progress;
				tv_showword_time.setText(((progress + 5) / 10f) + "s");
			}
		});

		viewPager = (ViewPager) findViewById(R.id.viewPager);
		pageview = new ArrayList<View>();
		inflater = getLayoutInflater();

		// With no words, no pages are built, so the pager below gets an empty adapter and only the
		// toast appears.
		if (words_lists.size() > 0) {
			setView(inflater);
			if (shareUtils.getBoolean("quick_switch_button", true)) {
				Utils.playWav(
						RefreshWordDetailActivity.this,
						words_lists.get(current_order).getYinid() +
								".wav");
			}
		} else {
			Toast.makeText(RefreshWordDetailActivity.this, "暂无单词，请重新选择unit！",
					Toast.LENGTH_SHORT).show();
		}
		
		viewPager.setAdapter(mPagerAdapter);
		// Opens on the word the caller chose; pages for every word already exist, so any index
		// below the word count is valid here.
		viewPager.setCurrentItem(current_order);
		viewPager.setOnPageChangeListener(new GuidePageChangeListener());
		Executors.newSingleThreadScheduledExecutor();
	}

	/**
	 * 配置单词条目
	 * 
	 * @param inflater
	 */
	private void setView(LayoutInflater inflater) {
		tv_title.setText("List " + words_lists.get(0).getList() + "-Unit "
				+ words_lists.get(0).getUnit());
		for (int i = 0; i < words_lists.size(); i++) {
			List<PointItem> piList = JsonObjectUtils.getMyObject(words_lists
					.get(i).getSimple());
		
			view1 = inflater.inflate(R.layout.refresh_main_item, null);
			tv_back_refresh = (TextView) view1
					.findViewById(R.id.tv_back_refresh);
			tv_back_refresh.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// When the delay panel is open, the first press only closes it; otherwise the
					// screen reports current_order and closes.
					if (ll_showword_time.isShown()) {
						ll_showword_time.setVisibility(View.GONE);
						flag_time = false;
					} else {

						Intent in = new Intent(
								"return_refresh");
						in.putExtra("rr_arg0", current_order);
						sendBroadcast(in);
						finish();

					}
				}

			});

			iv_collect = (ImageView) view1.findViewById(R.id.iv_collect_r);
			// The tag holds this page's index, so the listener below finds its own word even
			// though iv_collect is reassigned on each pass of the loop.
			iv_collect.setTag(i);
			collectViews.put(i, iv_collect);
			if ("1".equals(words_lists.get(i).getCollect())) {

				collectViews.get(i).setBackgroundResource(
						R.drawable.btn_favorite_selected);
				collectStateMap.put(i, true);
			} else {
				collectViews.get(i).setBackgroundResource(
						R.drawable.btn_favorite);
				collectStateMap.put(i, false);
			}
			iv_collect.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The loop toggles the word only when the tag matches an index inside the
					// list.
					for (int ii = 0; ii < words_lists.size(); ii++) {
						if ((Integer) v.getTag() == ii) {
							collectChange(collectViews, collectStateMap,
									(Integer) v.getTag());
							break;
						}
					}
				}
			});

			iv_voice = (ImageView) view1.findViewById(R.id.iv_voice_r);
			// Plays the word at current_pos, the page in view, rather than the index i captured
			// when the page was built.
			iv_voice.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Utils.playWav(
							RefreshWordDetailActivity.this,
							words_lists.get(current_pos).getYinid() + ".wav");
				}
			});

			view1_tv_content = (TextView) view1
					.findViewById(R.id.tv_refresh_item_content);
			view1_tv_phonetic = (TextView) view1
					.findViewById(R.id.tv_refresh_item_phonetic);
			view1_tv_simple = (ListView) view1
					.findViewById(R.id.list_refresh_item_simple);

			// The phonetic text is HTML, rendered with the custom tag handler.
			view1_tv_phonetic.setText(Html.fromHtml(
					(words_lists.get(i).getPhonetic()), null,
					new MxgsaTagHandler(this)));
			view1_tv_content.setText(words_lists.get(i).getContent());

			// Meaning items parsed from the word's simple JSON above feed the list; flag_style is
			// passed through to the adapter.
			ExamListAdapter adapter = new ExamListAdapter(
					RefreshWordDetailActivity.this, piList, flag_style);
			view1_tv_simple.setAdapter(adapter);

			pageview.add(view1);
		}
		view2 = inflater.inflate(R.layout.refresh_null_item, null);
		pageview.add(view2);

	}

	/** 收藏状态选择 */
	private void collectChange(HashMap<Integer, View> viewMap,
			HashMap<Integer, Boolean> stateMap, int i) {

		// Flips the word's favorite state: the icon, the state map and the word object change
		// together, and the stored collect_num moves by one either way. The date is kept as
		// month-day, and Calendar.MONTH is zero-based, so March 5 gives 3-5.
		if (!stateMap.get(i)) {
			viewMap.get(i).setBackgroundResource(R.drawable.btn_favorite_selected);
			stateMap.put(i, true);

			// 获取当前时间
			Calendar cal = Calendar.getInstance();
			int m = cal.get(Calendar.MONTH) + 1;
			int d = cal.get(Calendar.DATE);
			words_lists.get(i).setDate(m + "-" + d);
			words_lists.get(i).setCollect("1");
			int num = shareUtils.getInt("collect_num", 0);
			shareUtils.saveInt("collect_num", num + 1);
		} else {
			viewMap.get(i).setBackgroundResource(R.drawable.btn_favorite);
			stateMap.put(i, false);
			words_lists.get(i).setDate(null);
			words_lists.get(i).setCollect("0");
			int num = shareUtils.getInt("collect_num", 0);
			shareUtils.saveInt("collect_num", num - 1);
		}

		// Both branches store the same update through DBManager.
		if (UserUtils.isUserName(RefreshWordDetailActivity.this) == 0) {// 未登录
			databasemanager.updateCollect(words_lists.get(i));
		} else {// 已登录

			databasemanager.updateCollect(words_lists.get(i));

		}

		// Tells listeners that the favorite count changed.
		Intent intent = new Intent("collect_number");
		sendBroadcast(intent);

	}

	@Override
	protected void onDestroy() {
		// Session time runs from the startTime set in onCreate; a 90-second session adds 90000 ms
		// to total_time.
		endTime = System.currentTimeMillis();
		total_num = shareUtils.getInt("total_num", 0);
		shareUtils.saveInt("total_num", total_num + word_num);
		total_time = shareUtils.getInt("total_time", 0);
		shareUtils.saveInt("total_time", total_time
				+ (int) (endTime - startTime));

		Intent in = new Intent("collect_number");
		sendBroadcast(in);

		// Reports the session to listeners: style, List and Unit positions, duration in
		// milliseconds and the number of words viewed.
		Intent intent = new Intent("style_ok");
		intent.putExtra("flag_style", flag_style);
		intent.putExtra("list_pos", list_pos);
		intent.putExtra("unit_pos", unit_pos);
		intent.putExtra("refresh_time", (endTime - startTime));
		intent.putExtra("word_num", word_num);
		sendBroadcast(intent);

		// This screen belongs to quick review, so its List and Unit go to style 2's keys and
		// style 0's saved progress stays.
		shareUtils.saveInt("list_pos_2", list_pos);
		shareUtils.saveInt("unit_pos_2", unit_pos);
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Sends the current position before the default handling closes the screen.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			endTime = System.currentTimeMillis();
			Intent in_rr = new Intent("return_refresh");
			in_rr.putExtra("rr_arg0", current_order);
			sendBroadcast(in_rr);
		}
		return super.onKeyDown(keyCode, event);
	}

	private View.OnClickListener controlClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The back icon closes the screen and reports current_order the same way as the
			// hardware back key.
			if (v == ll_back) {

				finish();
				endTime = System.currentTimeMillis();
				Intent in_rr = new Intent("return_refresh");
				in_rr.putExtra("rr_arg0", current_order);
				sendBroadcast(in_rr);

			}
			// The top-right icon shows or hides the delay panel, and flag_time mirrors its
			// visibility.
			if (v == iv_right) {
				if (flag_time == false) {

					ll_showword_time.setVisibility(View.VISIBLE);
					flag_time = true;
				} else {
					ll_showword_time.setVisibility(View.GONE);
					flag_time = false;
				}
			}
			if (v == iv_voice) {
				if (flag_voice == false) {

					iv_voice.setBackgroundResource(R.drawable.btn_voice_pressed);
					flag_voice = true;
				} else {
					iv_voice.setBackgroundResource(R.drawable.btn_voice);
					flag_voice = false;
				}
			}

		}
	};

	/**
	 * 指引页面Adapter
	 */
	PagerAdapter mPagerAdapter = new PagerAdapter() {

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// instantiateItem returns the page view itself, so an identity check matches a page to
			// its object.
			return arg0 == arg1;
		}

		@Override
		public int getCount() {
			// The count is the number of words plus one for the trailing blank page.
			return pageview.size();
		}

		@Override
		public void destroyItem(View container, int position, Object object) {

			((ViewPager) container).removeView((View) object);
		}

		@Override
		public Object instantiateItem(View container, int position) {

			((ViewPager) container).addView(pageview.get(position));
			// Pages are reused, not created here; destroyItem only detaches them from the pager.
			return pageview.get(position);
		}
	};

	@Override
	public void OnChanged(WiperSwitch wiperSwitch, boolean checkState) {
		// This choice is read in onCreate and on each page change to decide whether to autoplay.
		shareUtils.saveBoolean("quick_switch_button", checkState);
	}

	class GuidePageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int postion, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int load_pos) {
			 // Hides any open voice panel on a page change.
			 if (rl_voice != null && rl_voice.isShown()) {
					rl_voice.setVisibility(View.GONE);
					flag_ll_voice = false;
				}
				if (load_pos < words_lists.size()) {
					// Selecting the word whose id is 3072 raises the stored repeateNum counter by
					// one.
					if (words_lists.get(load_pos).getId().equals("3072")) {
						repeateNum = shareUtils.getInt("repeateNum", 0);
						repeateNum++;
						shareUtils.saveInt("repeateNum", repeateNum);
					}
				}
				// An index equal to the word count is the blank page. With 20 words, pages 0 to 19
				// are words, and selecting page 20 opens RefreshQuickActivity with both lists and
				// closes this screen.
				if (load_pos == words_lists.size()) {
					Intent in = new Intent(RefreshWordDetailActivity.this,
							RefreshQuickActivity.class);
					Bundle b = new Bundle();
					b.putParcelableArrayList("list_all", words_lists);
					b.putParcelableArrayList("list_t", t_words_lists);
					in.putExtras(b);
					startActivity(in);
					finish();
				} else {
					tv_title.setText("List " + words_lists.get(load_pos).getList()
							+ "-Unit " + words_lists.get(load_pos).getUnit());
					// Both position fields follow the page, so the sound button and the return
					// broadcasts use the word now on screen.
					word_num++;
					current_pos = load_pos;
					current_order = load_pos;
					if (shareUtils.getBoolean("quick_switch_button", true)) {

						Utils.playWav(
								RefreshWordDetailActivity.this,
								words_lists.get(load_pos).getYinid()
										+ ".wav");
					}
				}
		}
	}
}
