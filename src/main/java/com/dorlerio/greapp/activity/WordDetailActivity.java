/*
 * Shows one word, passed in the launching intent as a Parcelable WordListInfo under "word": its
 * text, its phonetic rendered from HTML through MxgsaTagHandler, and a list parsed from its
 * complet JSON. The star icon toggles collection on that same info object, writes it through
 * DBManager.updateCollect, adjusts a collect_num counter in ShareUtils and sends two broadcasts.
 * The right icon opens and closes a delay panel whose seek bar stores the auto-play delay in
 * ShareUtils. The voice icon plays a wav file named after the word's yinid.
 */
package com.dorlerio.greapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dorlerio.gre3k.greapp.R;
import com.dorlerio.greapp.BaseActivity;
import com.dorlerio.greapp.adapter.ExamListAdapter;
import com.dorlerio.greapp.https.JsonObjectUtils;
import com.dorlerio.greapp.info.PointItem;
import com.dorlerio.greapp.info.WordListInfo;
import com.dorlerio.greapp.myview.MxgsaTagHandler;
import com.dorlerio.greapp.util.ShareUtils;
import com.dorlerio.greapp.util.UserUtils;
import com.dorlerio.greapp.util.Utils;
import com.selbevio.DBManager;

import java.util.Calendar;
import java.util.List;

public class WordDetailActivity extends BaseActivity {
	private ListView list_simple;// 显示简单拼写
	private TextView tv_showword_time, tv_content, tv_phonetic;// 自动显示时间、单词、音标

	private ImageView iv_collect, iv_voice;// 收藏单词、发音
	private SeekBar myseekbar;

	private LinearLayout ll_showword_time;// 设置自动播放时间
	private LinearLayout ll_content;// 单词自动显示时间的提示条
	private ImageView ll_back;// 后退
	// 抽屉
	private ImageView iv_right;
	/**
	 * Mirrors the star icon. It is set from info.getCollect() in onCreate, and each toggle flips
	 * the icon, this flag and info together.
	 */
	private boolean flag_collect = false;// 收藏单词标记，初始没有收藏
	/**
	 * Tracks whether ll_showword_time is open; ll_content is shown and hidden in step with it.
	 */
	private boolean flag_time = false;// 自动播放时间设置是否展开，初始收起
	WordListInfo info;

	ShareUtils su;
	private DBManager databasemanager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.worddetail_main);
		su = new ShareUtils(this);
		databasemanager = DBManager.getInstance(this);
		Bundle bundle = getIntent().getExtras();
		// Callers must supply a WordListInfo under "word"; the code below reads info without
		// checking it.
		if (bundle != null) {
			info = (WordListInfo) bundle.getParcelable("word");
		}

		ll_content = (LinearLayout) findViewById(R.id.ll_content);
		ll_content.setOnClickListener(l);
		tv_showword_time = (TextView) findViewById(R.id.tv_showword_time);
		myseekbar = (SeekBar) findViewById(R.id.myseekbar);
		ll_showword_time = (LinearLayout) findViewById(R.id.ll_showword_time);
		iv_right = (ImageView) findViewById(R.id.iv_right);
		ll_back = (ImageView) findViewById(R.id.ll_back);
		ll_back.setOnClickListener(l);
		iv_right.setOnClickListener(l);

		tv_content = (TextView) findViewById(R.id.tv_content);

		iv_voice = (ImageView) findViewById(R.id.iv_voice);
		iv_voice.setOnClickListener(l);
		tv_phonetic = (TextView) findViewById(R.id.tv_phonetic);
		iv_collect = (ImageView) findViewById(R.id.iv_collect);
		iv_collect.setOnClickListener(l);
		list_simple = (ListView) findViewById(R.id.list_simple);
		tv_content.setText(info.getContent());
		tv_phonetic.setText(Html.fromHtml(info.getPhonetic(), null,
				new MxgsaTagHandler(WordDetailActivity.this)));
		// The parsed list is kept in piList, declared further down, and fed to ExamListAdapter
		// along with the literal "1".
		piList = JsonObjectUtils.getMyObject_big3k(info.getComplet());
		ExamListAdapter adapter = new ExamListAdapter(this, piList, "1");
		list_simple.setAdapter(adapter);

		// Only the exact string "1" counts as collected; any other value, null included, leaves
		// the unstarred default and flag_collect false.
		if ("1".equals(info.getCollect())) {
			iv_collect.setBackgroundResource(R.drawable.btn_favorite_selected);
			flag_collect = true;
		}

		myseekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// Only multiples of 10 are shown and saved, with seconds = progress / 20. For
				// example, 30 shows "1.5s" and 40 shows "2.0s". The raw progress, not the seconds,
				// is stored under "delay".
				if (progress % 10 == 0) {
					tv_showword_time.setText((progress / 20f) + "s");
					su.saveLong("delay", progress);
				}

			}
		});
	}

	/**
	 * Filled once in onCreate from info.getComplet().
	 */
	List<PointItem> piList = null;

	private View.OnClickListener l = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			//隐藏自动播放控件
			if (v == ll_content) {
				// Tapping the hint bar closes the panel only if it is on screen, and resets
				// flag_time so the next iv_right tap opens it again.
				if (ll_showword_time.isShown()) {
					ll_showword_time.setVisibility(View.GONE);
					flag_time = false;
					ll_content.setVisibility(View.GONE);
				}
			}
			//展开或收起自动播放时间设置
			if (v == iv_right) {
				if (!flag_time) {
					ll_showword_time.setVisibility(View.VISIBLE);
					flag_time = true;
					ll_content.setVisibility(View.VISIBLE);
				} else {
					ll_showword_time.setVisibility(View.GONE);
					flag_time = false;
					ll_content.setVisibility(View.GONE);
				}
			}
			if (v == ll_back) {
				finish();
			}
			//星标收藏单词
			if (v == iv_collect) {
				if (!flag_collect) {
					iv_collect
							.setBackgroundResource(R.drawable.btn_favorite_selected);
					flag_collect = true;
					// Calendar.MONTH is zero-based, hence the +1. The stored date is month-day
					// with no year or padding, so 5 March becomes "3-5".
					Calendar cal = Calendar.getInstance();
					int m = cal.get(Calendar.MONTH) + 1;
					int d = cal.get(Calendar.DAY_OF_MONTH);
					info.setDate(m + "-" + d);
					info.setCollect("1");
					// collect_num is a running total kept in ShareUtils apart from the database:
					// plus one here, minus one on uncollect.
					int num = su.getInt("collect_num", 0);
					su.saveInt("collect_num", num + 1);
				} else {
					iv_collect
							.setBackgroundResource(R.drawable.btn_favorite);
					flag_collect = false;
					// Uncollecting clears the date to null and sets collect to "0", the state
					// written back below.
					info.setDate(null);
					info.setCollect("0");
					int num = su.getInt("collect_num", 0);
					su.saveInt("collect_num", num - 1);
				}
				// The changed info is written back through updateCollect on both sides of the
				// login check.
				if (UserUtils.isUserName(WordDetailActivity.this) == 0) {
					databasemanager.updateCollect(info);
				} else {
					databasemanager.updateCollect(info);
				}
				// Receivers of "collect_number" can refresh their counts, and of "refresh" their lists, after each toggle.
				Intent intent = new Intent("collect_number");
				sendBroadcast(intent);
				sendBroadcast(new Intent("refresh"));
			}
			//播放单词
			if (v == iv_voice) {
				// The file name is the word's yinid plus ".wav"; for example, yinid 12 plays
				// "12.wav".
				Utils.playWav(WordDetailActivity.this,
						info.getYinid() + ".wav");
			}
		}
	};
}
