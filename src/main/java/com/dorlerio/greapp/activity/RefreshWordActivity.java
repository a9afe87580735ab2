/*
 * Shows the words of one list and unit as pages in a ViewPager, in one of three modes chosen by
 * flag_style: "0" and "1" give detail pages with meanings, and "2" is a quick mode with one
 * tappable word per page that a timer moves forward through the Handler. onCreate reads the
 * position and mode and loads the words from DBManager. setView then builds one page per word plus
 * a unit summary page into pageview, which mPagerAdapter serves, so every rebuild clears pageview,
 * refills it and sets the adapter again. From the summary, nextUnit or the list summary screen
 * moves the user on, or practise swaps in four-choice quiz pages whose answers write isknow back
 * to the database. onDestroy moves the saved position past a finished unit, adds the word count
 * and elapsed time to the stored totals, and broadcasts the result.
 */
package com.dorlerio.greapp.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorlerio.gre3k.greapp.R;
import com.dorlerio.greapp.BaseActivity;
import com.dorlerio.greapp.adapter.ExamListAdapter;
import com.dorlerio.greapp.adapter.UnitScoopAdapter;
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
import java.util.Random;
import java.util.concurrent.Executors;

/**
 * Keeps all session state in fields: the position, the pages, maps from word index to per-page
 * views, and the timing counters. It also acts as the WiperSwitch listener, so the sound switch
 * state is saved.
 */
public class RefreshWordActivity extends BaseActivity implements
		WiperSwitch.OnChangedListener {
	private LinearLayout ll_back;
	private ImageView iv_right;
	private ViewPager viewPager;
	
	private TextView tv_title;
	private RelativeLayout rl_voice;
	
	/**
	 * Created on the first resume in quick mode and null in other modes; onDestroy unregisters it
	 * only when it is set.
	 */
	BroadcastReceiver mReceiver;
	/**
	 * Shared-settings wrapper. It supplies the user id, the sound switches, the shuffle flags and
	 * the delay, and it stores the running counters and the saved position for each mode.
	 */
	ShareUtils su;
	private ImageView iv_collect;
	private ImageView iv_voice;
	/**
	 * Reassigned on every pass of the setView loop, so after a build it holds the last word page.
	 */
	View view1;
	/**
	 * The summary page appended after the last word page in setView.
	 */
	View view2;
	private RelativeLayout rl_refreshword;
	private TextView tv_style_refreshword;
	private TextView tv_back_refresh;

	/**
	 * Pages in pager order: word pages at indexes 0 to size-1 and one summary page at index size.
	 * Each rebuild clears it and then fills it again.
	 */
	private ArrayList<View> pageview;

	/**
	 * Words of the unit on screen. An index here is also the page position and the key in hm,
	 * b_hm, radoms and the quiz view maps.
	 */
	private ArrayList<WordListInfo> words_lists;
	
	LayoutInflater inflater;
	private TextView view1_tv_content;
	private TextView view1_tv_phonetic;
	private ListView view1_tv_simple;
	private Button btn_next_unit;
	private Button btn_practice;
	/**
	 * Raw rows used for the known and unknown split; isList gets the words whose isknow is "1" and
	 * notList gets the rest.
	 */
	List<WordListInfo> knowList;
	ArrayList<WordListInfo> isList;
	ArrayList<WordListInfo> notList;
	/**
	 * Words tapped on quick-mode pages, in tap order with repeats kept. They are passed to the
	 * detail screen and to RefreshQuickActivity, and cleared when a new list loads.
	 */
	ArrayList<WordListInfo> t_words_lists = new ArrayList<WordListInfo>();
	private DBManager databasemanager;
	
	/**
	 * Only decides which voice icon background shows next; one flag is shared by all pages.
	 */
	private boolean flag_voice = false;
	/**
	 * Read from settings per mode. When true, modes "0" and "1" show the words after
	 * Utils.luanXun, and nextUnit does the same for later units.
	 */
	boolean flag_luanxu;
	WiperSwitch voice_wiperSwitch1;
	/**
	 * Mirrors whether the rl_voice panel is visible, so iv_right can toggle it.
	 */
	private boolean flag_ll_voice = false;
	/**
	 * True once quiz pages have replaced the word pages. It changes the titles and the summary
	 * handling in onPageSelected; nextUnit sets it back to false.
	 */
	private boolean flag_practice = false;
	
	/**
	 * Current list, starting at 1 unless extras give another. Together with unit_pos it is the
	 * position saved per mode in onDestroy.
	 */
	int list_pos = 1;
	int unit_pos = 1;
	// 刷词模式标记
	String flag_style = "0";
	/**
	 * Page index the quick-mode Handler moves forward from. Swipes also set it, and a tap reads it
	 * to pick the word.
	 */
	private int currentItem = 0;
	
	/**
	 * Maps each word index to that page's favorite icon (hm) and its collected state (b_hm).
	 * collectChange reads and flips both.
	 */
	HashMap<Integer,View> hm = new HashMap<Integer,View>();
	HashMap<Integer,Boolean> b_hm = new HashMap<Integer,Boolean>();
	
	Date s_current = new Date();
	Date e_current = new Date();
	/**
	 * Wall-clock milliseconds; onDestroy adds endTime minus startTime to the stored total_time.
	 */
	long startTime;
	long endTime;
	/**
	 * Starts at 1 for the first page, which is on screen before any selection event.
	 * onPageSelected adds one for each word page selected.
	 */
	int word_num = 1;
	int repeateNum = 0;
	int total_time = 0;
	int total_num = 0;
	int currentId= 1;
	
	ImageView iv_practise_collect;
	RelativeLayout rl_practise_1;
	RelativeLayout rl_practise_2;
	RelativeLayout rl_practise_3;
	RelativeLayout rl_practise_4;
	ImageView icon_boolean1;
	ImageView icon_boolean2;
	ImageView icon_boolean3;
	ImageView icon_boolean4;
	int number;
	int question_style;
	/**
	 * Index of the word page last selected in normal mode; the voice icon plays this word.
	 */
	int current_pos = 0;
	
	/**
	 * Maps each word index to the option, 1 to 4, that holds the right answer. It is sized when
	 * practice starts, filled by practise, and read by clickAnswer1 to 4 and answerShow.
	 */
	int[] radoms;
	View view_practise;
	TextView tv_practise_isknow;
	TextView tv_practise_notknow;
	TextView tv_1;
	TextView tv_2;
	TextView tv_3;
	TextView tv_4;
	TextView tv_5;
	TextView tv_6;
	TextView tv_7;
	TextView tv_8;
	TextView tv_9;
	TextView tv_10;
	ListView practise_list;
	View view_practise_scoop;
	
	/**
	 * Set when the summary page is selected. If it is true at onDestroy, the saved position is
	 * moved past this unit.
	 */
	boolean listOrUnit_over=false;
	// 定时器是否已由下一个List的广播启动
	boolean timerStarted = false;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.refresh_word_main);
		// One shared database manager for all reads and the updateCollect and updateKnow writes.
		databasemanager = DBManager.getInstance(this);
		
		su=new ShareUtils(RefreshWordActivity.this);
		
		// With no extras, the defaults stay: mode "0", list 1 and unit 1. With extras, a missing
		// int key gives 0, as Bundle.getInt does.
		Bundle bundle = getIntent().getExtras();
		if(bundle != null){
			flag_style = bundle.getString("flag_style");
			list_pos = bundle.getInt("list_pos");
			unit_pos = bundle.getInt("unit_pos");
		}
		
		// The shuffle setting is stored per mode under isLuanXu_ plus the mode; any other mode
		// leaves it false.
		if("0".equals(flag_style)){
			flag_luanxu = su.getBoolean("isLuanXu_0", false);
		}else if("1".equals(flag_style)){
			flag_luanxu = su.getBoolean("isLuanXu_1", false);
		}else if("2".equals(flag_style)){
			flag_luanxu = su.getBoolean("isLuanXu_2", false);
		}
		
		
		//开始记录
		startTime = System.currentTimeMillis();
		
		voice_wiperSwitch1 = (WiperSwitch) findViewById(R.id.voice_wiperSwitch1);
		// The switch starts from switch_button, default true. OnChanged saves each change, and
		// setView and onPageSelected read it before playing a sound.
		voice_wiperSwitch1.setChecked(su.getBoolean("switch_button", true));
		voice_wiperSwitch1.setOnChangedListener(this);
		
		rl_voice = (RelativeLayout) findViewById(R.id.rl_voice);
		
		tv_title = (TextView) findViewById(R.id.tv_title);
		
		iv_right = (ImageView) findViewById(R.id.iv_right);
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		
		iv_right.setOnClickListener(clickListener);
		ll_back.setOnClickListener(clickListener);

		viewPager = (ViewPager) findViewById(R.id.viewPager);
		// Quick mode passes 0 as the third query argument where the other modes pass 1, and it
		// never shuffles.
		if("2".equals(flag_style)){
			words_lists = databasemanager.getWordList(list_pos, unit_pos, 0, su.getInt("userid", 0));
		}else{
			if(flag_luanxu){
				words_lists = Utils.luanXun(databasemanager.getWordList(list_pos, unit_pos, 1, su.getInt("userid", 0)));
			}else{
				words_lists = databasemanager.getWordList(list_pos, unit_pos, 1, su.getInt("userid", 0));
			}
		}
		
		pageview = new ArrayList<View>();

		//获取布局加载器实例
		inflater = getLayoutInflater();

		
		// setView reads the first word, so it only runs for a non-empty unit. For an empty one,
		// pageview stays empty and the pager shows no pages.
		if(words_lists.size()>0){
			setView(inflater);
		}else{
			Toast.makeText(this, "暂无单词，请重新选择unit！", Toast.LENGTH_SHORT).show();
		}
		
		// Set only after pageview is filled. The adapter holds no own copy, so every later rebuild
		// sets it again to make the pager count the pages afresh.
		viewPager.setAdapter(mPagerAdapter);
		viewPager.setOnPageChangeListener(new GuidePageChangeListener());
		Executors.newSingleThreadScheduledExecutor();
		
	}

	/**
	 * Appends the pages for words_lists to pageview; callers clear pageview first. It plays the
	 * first word when sound is on and sets the title, for example "1/10" for ten words. It needs a
	 * non-empty list.
	 */
	private void setView(LayoutInflater inflater) {
		//播放声音
		if(su.getBoolean("switch_button", true)){
			// Only the first word is played here; onPageSelected plays each word as its page is
			// selected.
			Utils.playWav(this, words_lists.get(0).getYinid()+".wav");
		}
		tv_title.setText("1"+"/"+words_lists.size());
		
	for (int i = 0; i < words_lists.size(); i++) {
		List<PointItem> piList = null;
		// Meaning data comes from a different field per mode: getSimple for "0", getComplet
		// through the big3k parser for "1", getFast for "2". Any other mode leaves piList null.
		if("0".equals(flag_style)){
			piList = JsonObjectUtils.getMyObject(words_lists.get(i).getSimple());
		}else if("1".equals(flag_style)){
			piList = JsonObjectUtils.getMyObject_big3k(words_lists.get(i).getComplet());
		}else if("2".equals(flag_style)){
			Utils.startTimer(handler, su.getLong("delay", 15L));
			piList = JsonObjectUtils.getMyObject(words_lists.get(i).getFast());
		}
		
			if ("2".equals(flag_style)) {
				//快速刷词
				iv_right.setVisibility(View.GONE);
				// Quick-mode title comes from the first word's fields, for example "List3-Unit2";
				// onPageSelected updates it per page.
				tv_title.setText("List"+words_lists.get(0).getList()+"-Unit"+words_lists.get(0).getUnit());
				view1 = inflater.inflate(R.layout.refresh_main_item_refresh, null);
				rl_refreshword = (RelativeLayout) view1.findViewById(R.id.rl_refreshword);
				tv_style_refreshword = (TextView) view1.findViewById(R.id.tv_style_refreshword);
				tv_style_refreshword.setText(words_lists.get(i).getContent());
				// A tap records the word on screen and opens its detail page.
				rl_refreshword.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Uses currentItem, the page shown (the timer's or the user's), not the loop
						// index. The list collected here is handed to RefreshQuickActivity at the end.
						t_words_lists.add(words_lists.get(currentItem));
						
						Intent in = new Intent(RefreshWordActivity.this, RefreshWordDetailActivity.class);
						// The whole list, mode "0", the list and unit parsed from the word's
						// string fields, its index and the tapped words so far all go to the
						// detail screen.
						in.putExtra("word_list", words_lists);
						in.putExtra("flag_style", "0");
						in.putExtra("list_pos", Integer.parseInt(words_lists.get(currentItem).getList()));
						in.putExtra("unit_pos", Integer.parseInt(words_lists.get(currentItem).getUnit()));
						in.putExtra("current_order", currentItem);
						in.putExtra("list_t", t_words_lists);
						startActivity(in);
					}
				});
			}else {
			view1 = inflater.inflate(R.layout.refresh_main_item, null);
				tv_back_refresh = (TextView) view1.findViewById(R.id.tv_back_refresh);
				// Touching the back text hides the voice panel if it is shown. Returning false
				// leaves the touch unconsumed, so the text's other handling still runs.
				tv_back_refresh.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						if(event.getAction() == MotionEvent.ACTION_DOWN&&rl_voice.isShown()){
							rl_voice.setVisibility(View.GONE);
							flag_ll_voice = false;
						}
						return false;
					}
				});
				// The icon is tagged with its word index and stored in hm, and its first look and
				// b_hm entry follow getCollect being "1".
				iv_collect = (ImageView) view1.findViewById(R.id.iv_collect_r);
				iv_collect.setTag(i);
				hm.put(i, iv_collect);
				if ("1".equals(words_lists.get(i).getCollect())) {
					hm.get(i).setBackgroundResource(R.drawable.btn_favorite_selected);	
					b_hm.put(i, true);
				} else {
					hm.get(i).setBackgroundResource(R.drawable.btn_favorite);
					b_hm.put(i, false);
				}
				iv_collect.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The tag tells the listener which word this icon belongs to, and that
						// index goes to collectChange.
						if(((Integer)v.getTag()==0)){
							collectChange(hm,b_hm,(Integer)v.getTag());
						}else if(((Integer)v.getTag()==1)){
							collectChange(hm,b_hm,(Integer)v.getTag());
						}else if(((Integer)v.getTag()==2)){
							collectChange(hm,b_hm,(Integer)v.getTag());
						}else if(((Integer)v.getTag()==3)){
							collectChange(hm,b_hm,(Integer)v.getTag());
						}else if(((Integer)v.getTag()==4)){
							collectChange(hm,b_hm,(Integer)v.getTag());
						}else if(((Integer)v.getTag()==5)){
							collectChange(hm,b_hm,(Integer)v.getTag());
						}else if(((Integer)v.getTag()==6)){
							collectChange(hm,b_hm,(Integer)v.getTag());
						}else if(((Integer)v.getTag()==7)){
							collectChange(hm,b_hm,(Integer)v.getTag());
						}else if(((Integer)v.getTag()==8)){
							collectChange(hm,b_hm,(Integer)v.getTag());
						}else if(((Integer)v.getTag()==9)){
							collectChange(hm,b_hm,(Integer)v.getTag());
						}
					}
				});
				// The field is reassigned on each page. Each listener plays the word at
				// current_pos, the last selected page, and swaps the shared flag_voice icon state.
				iv_voice = (ImageView) view1.findViewById(R.id.iv_voice_r);
				iv_voice.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Utils.playWav(RefreshWordActivity.this, words_lists.get(current_pos).getYinid()+".wav");
						if (!flag_voice) {
							v.setBackgroundResource(R.drawable.btn_voice_pressed);
							flag_voice = true;
						} else {
							v.setBackgroundResource(R.drawable.btn_voice);
							flag_voice = false;
						}
					}
				});
				
				view1_tv_content = (TextView) view1.findViewById(R.id.tv_refresh_item_content);
				view1_tv_phonetic = (TextView) view1.findViewById(R.id.tv_refresh_item_phonetic);
				view1_tv_simple = (ListView) view1.findViewById(R.id.list_refresh_item_simple);
				
				// Phonetic text is HTML, rendered with MxgsaTagHandler for tags that Html does not
				// handle itself.
				view1_tv_phonetic.setText(Html.fromHtml(words_lists.get(i).getPhonetic(), null,new MxgsaTagHandler(RefreshWordActivity.this)));
				view1_tv_content.setText(words_lists.get(i).getContent());
				
				// Lists the meaning entries parsed above for this word, shown by mode.
				ExamListAdapter adapter = new ExamListAdapter(RefreshWordActivity.this, piList,flag_style);
				view1_tv_simple.setAdapter(adapter);

			}
			// Added in loop order, so page i is word i.
			pageview.add(view1);
			
			// After the last word comes the summary page, at index words_lists.size().
			if(i==words_lists.size()-1){
				view2 = inflater.inflate(R.layout.unit_scoop, null);
				ListView unit_scoop_list = (ListView) view2.findViewById(R.id.unit_scoop_list);
				btn_practice = (Button) view2.findViewById(R.id.btn_practice);
				btn_next_unit = (Button) view2.findViewById(R.id.btn_next_unit);
				// Lists every word of the unit on the summary page.
				UnitScoopAdapter uadapter = new UnitScoopAdapter(this, words_lists,databasemanager);
				unit_scoop_list.setAdapter(uadapter);
				
				btn_next_unit.setOnClickListener(clickListener);
				btn_practice.setOnClickListener(clickListener);
				// On list 31 past unit 8 only a toast shows and the button keeps its layout text.
				// Unit 10 is labeled as the list summary, since the button opens that screen
				// there, and other units as the next unit.
				if (list_pos == 31 && unit_pos > 8) {
					Toast.makeText(this, "已经是最后一个Unit了！", Toast.LENGTH_SHORT).show();
				} else {
					if (unit_pos == 10) {
						btn_next_unit.setText("List小结");
					} else {
						btn_next_unit.setText("下一个Unit");
					}
				}
				pageview.add(view2);
			}
			
		}
	}
	
	@Override
	protected void onResume() {
		// Quick mode only. A "next_list" broadcast loads the following list from its first unit
		// and restarts the timer. The receiver is registered on the first resume only; onDestroy
		// unregisters it.
		if("2".equals(flag_style)&&mReceiver==null){
			// Handles next_list broadcasts while this screen is alive.
			mReceiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
						// Queried first: a list without words only shows the toast, and the pages,
						// words and list_pos stay.
						ArrayList<WordListInfo> next_words = databasemanager.getWordList(list_pos + 1, 1,0, su.getInt("userid", 0));
						
						if (next_words.size()>0) {
							// Old pages, words and quiz answers are dropped before the new list
							// replaces them, so no stale page stays in pageview.
							if (pageview != null)
								pageview.clear();
							if (words_lists.size() > 0) {
								words_lists.clear();
							}
							if (radoms != null&&radoms.length>0) {
								radoms = null;
							}
							// The next list starts at unit 1 without shuffling, matching the
							// quick-mode query in onCreate.
							list_pos++;
							unit_pos = 1;
							words_lists = next_words;
							currentItem = 0;
							t_words_lists.clear();
							setView(inflater);
							// Setting the adapter again makes the pager reread the new pageview
							// from page 0.
							viewPager.setAdapter(mPagerAdapter);
						} else {
							Toast.makeText(getApplication(), "这已经是最后一个List了", Toast.LENGTH_LONG)
									.show();
						}
						// Marks the timer as started by the broadcast, so an onResume that follows
						// does not start a second one.
						timerStarted = true;
						Utils.startTimer(handler,su.getLong("delay", 15L));
					}
			};
			IntentFilter intentFilter = new IntentFilter("next_list");
			registerReceiver(mReceiver, intentFilter);
		}
		// Starts auto-advance on a resume in quick mode only when the broadcast has not started it
		// and there are words to advance through.
		if ("2".equals(flag_style)&&!timerStarted&&words_lists.size()>0) {
			Utils.startTimer(handler,su.getLong("delay", 15L));
		}
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		// Stops auto-advance while the screen is not in front. timerStarted is cleared, so onResume
		// starts it again in quick mode, unless a "next_list" broadcast has done so first.
		Utils.closeTimer(handler);
		timerStarted = false;
		super.onPause();
	}
	@Override
	protected void onStop() {
		// The timer is also closed on stop.
		Utils.closeTimer(handler);
		super.onStop();
	}

	// 自定义viewPager适配器
	PagerAdapter mPagerAdapter = new PagerAdapter() {

		// Counts the prebuilt pages in pageview. Pages are never inflated here: instantiateItem
		// attaches the stored view for a position and destroyItem detaches it. The default
		// getItemPosition means changes to pageview show only after setAdapter is called again.
		@Override
		public int getCount() {
			return pageview.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
		@Override
		public void destroyItem(View container, int position,
				Object object) {
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(pageview.get(position));
			return pageview.get(position);
		}
	};

	/**
	 * One listener for back, the panel toggle, the voice icon, next unit and practice. It compares
	 * v with the fields, so the button fields must point at the views on the latest summary page.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			if (v == ll_back) {
				// onDestroy posts "style_ok" with the elapsed time and word_num.
				finish();
			}
			// Shows or hides the voice settings panel and keeps flag_ll_voice in step.
			if (v == iv_right) {
				if (!flag_ll_voice) {
					rl_voice.setVisibility(View.VISIBLE);
					flag_ll_voice = true;
				} else {
					rl_voice.setVisibility(View.GONE);
					flag_ll_voice = false;
				}
			}
			if (v == iv_voice) {
				if (!flag_voice) {
					iv_voice.setBackgroundResource(R.drawable.btn_voice_pressed);
					flag_voice = true;
				} else {
					iv_voice.setBackgroundResource(R.drawable.btn_voice);
					flag_voice = false;
				}
			}
			if (v == btn_next_unit) {
				// Fresh lists on each click, so a repeated click does not add to an earlier split.
				isList = new ArrayList<WordListInfo>();
				notList = new ArrayList<WordListInfo>();
				// Checked first, so on list 31 units 9 and 10 only get the toast, while unit 8
				// reaches the branch below.
				if (list_pos == 31 && unit_pos > 8) {
					Toast.makeText(RefreshWordActivity.this, "已经是最后一个Unit了！", Toast.LENGTH_SHORT).show();
				} else if (list_pos < 31 && unit_pos == 10) {
					// End of a list before 31: every word in the list is split into known and
					// unknown by isknow "1". Both lists are passed to the list summary, which
					// replaces this screen.
					knowList = databasemanager.getWordList(list_pos, unit_pos, 2, su.getInt("userid", 0));
					for (int n = 0; n < knowList.size(); n++) {
						if ("1".equals(knowList.get(n).getIsknow())) {
							isList.add(knowList.get(n));
						} else {
							notList.add(knowList.get(n));
						}
					}
						Intent in = new Intent(RefreshWordActivity.this, ListScoopActivity.class);
						Bundle b = new Bundle();
						b.putParcelableArrayList("isList", isList);
						b.putParcelableArrayList("notList", notList);
						b.putString("flag_style", flag_style);
						b.putInt("list_pos", list_pos);
						in.putExtras(b);
						startActivity(in);
						finish();
				} else if (list_pos == 31&&unit_pos==8) {
					// Same split for the final list, but this screen is not finished, so returning
					// comes back here.
					knowList = databasemanager.getWordList(list_pos, unit_pos, 2, su.getInt("userid", 0));
					for (int n = 0; n < knowList.size(); n++) {
						if ("1".equals(knowList.get(n).getIsknow())) {
							isList.add(knowList.get(n));
						} else {
							notList.add(knowList.get(n));
						}
					}
					Intent in = new Intent(RefreshWordActivity.this, ListScoopActivity.class);
					Bundle b = new Bundle();
					b.putParcelableArrayList("isList", isList);
					b.putParcelableArrayList("notList", notList);
					b.putString("flag_style", flag_style);
					b.putInt("list_pos", list_pos);
					in.putExtras(b);
					startActivity(in);
				}else {
					unit_pos++;
					nextUnit();
				}
			}
			// The word pages are replaced with quiz pages. radoms has to exist before practise
			// writes radoms[i], and the adapter is set again so the pager shows the new pages.
			if (v == btn_practice) {
				if (pageview != null) {
					pageview.clear();
				}
				flag_practice = true;
				tv_title.setText("巩固练习");
				radoms = new int[words_lists.size()];
				practise();
				viewPager.setAdapter(mPagerAdapter);
			}
		}
	};

	/**
	 * Flips the favorite state of word i: the icon, b_hm, the word's date and collect field, and
	 * the stored collect_num counter, which goes up by one or down by one. It then saves the word
	 * with updateCollect and broadcasts collect_number. Both maps must hold index i, or unboxing
	 * the state fails.
	 */
	private void collectChange(HashMap<Integer, View> h1,
			HashMap<Integer, Boolean> h2, int i) {
		if (!h2.get(i)) {
			h1.get(i).setBackgroundResource(R.drawable.btn_favorite_selected);
			h2.put(i, true);
			// Calendar.MONTH counts from 0, so one is added; for example March 7 is stored as
			// "3-7".
			Calendar cal = Calendar.getInstance();
			int m = (cal.get(Calendar.MONTH) + 1);
			int d = cal.get(Calendar.DAY_OF_MONTH);
			words_lists.get(i).setDate(m+"-"+d);
			words_lists.get(i).setCollect("1");
			int num = su.getInt("collect_num", 0);
			su.saveInt("collect_num", num+1);
		}else {
			h1.get(i).setBackgroundResource(R.drawable.btn_favorite);
			h2.put(i, false);
			words_lists.get(i).setDate(null);
			words_lists.get(i).setCollect("0");
			int num = su.getInt("collect_num", 0);
			su.saveInt("collect_num", num-1);
		}
		// Both branches save the word in the same way.
		if (UserUtils.isUserName(RefreshWordActivity.this) == 0) {
			databasemanager.updateCollect(words_lists.get(i));
		}else {
			databasemanager.updateCollect(words_lists.get(i));
		}
		Intent intent = new Intent("collect_number");
		sendBroadcast(intent);
	}

	/**
	 * what 1 moves quick mode on one page. At the last word it instead opens RefreshQuickActivity
	 * with all words and the tapped ones, and currentItem stays on the last page.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				if (currentItem < words_lists.size() - 1) {
					currentItem++;
				} else {
					Intent in = new Intent(RefreshWordActivity.this, RefreshQuickActivity.class);
					Bundle b = new Bundle();
					b.putParcelableArrayList("list_all", words_lists);
					b.putParcelableArrayList("list_t", t_words_lists);
					in.putExtras(b);
					startActivity(in);
				}
				// ViewPager calls onPageSelected only when the page changes, and that call plays
				// the word and counts it.
				viewPager.setCurrentItem(currentItem);
				break;
			}
		}
	};
	
	@Override
	protected void onDestroy() {
		//计算方法
		if(listOrUnit_over){
			// Moves the saved position only when the summary was reached. For example 4-3 becomes
			// 4-4, 4-10 becomes 5-1, and on list 31 units below 10 other than 8 go up by one.
			if(list_pos<31&&unit_pos<10){
				unit_pos++;
			}else if(list_pos<31&&unit_pos==10){
				list_pos++;
				unit_pos = 1;
			}else if(list_pos==31&&unit_pos==8){
				//这里已经是最后一个Unit了，list_pos和unit_pos都不变
			}else if(list_pos==31&&unit_pos<10){
				unit_pos++;
			}
		}
		
		endTime = System.currentTimeMillis();
		// Adds this session's word count and elapsed milliseconds to the stored totals before
		// broadcasting.
		total_num = su.getInt("total_num", 0);
		su.saveInt("total_num", total_num+word_num);
		total_time = su.getInt("total_time", 0);
		su.saveInt("total_time", total_time+(int)(endTime-startTime));
		Intent in = new Intent("collect_number");
		sendBroadcast(in);
		
		// Reports the mode, the position after the step above, the elapsed time and the word count
		// to any style_ok receiver.
		Intent intent = new Intent("style_ok");
		intent.putExtra("flag_style", flag_style);
		intent.putExtra("list_pos", list_pos);
		intent.putExtra("unit_pos",unit_pos);
		intent.putExtra("refresh_time",endTime-startTime);
		intent.putExtra("word_num",word_num);
		sendBroadcast(intent);
		
		// The position is saved under keys ending in the mode, so each mode resumes on its own.
		if("0".equals(flag_style)){
			su.saveInt("list_pos_0", list_pos);
			su.saveInt("unit_pos_0", unit_pos);
		}else if("1".equals(flag_style)){
			su.saveInt("list_pos_1", list_pos);
			su.saveInt("unit_pos_1", unit_pos);
		}else if("2".equals(flag_style)){
			su.saveInt("list_pos_2", list_pos);
			su.saveInt("unit_pos_2", unit_pos);
		}
		// Only a quick-mode session has registered a receiver.
		if(mReceiver!=null){
			unregisterReceiver(mReceiver);
		}
		super.onDestroy();
	}
	
	/**
	 * Reacts to each page the user or the Handler selects: hides the panel, sets the title, counts
	 * words and fills the summary.
	 */
	class GuidePageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			if (rl_voice.isShown()) {
				rl_voice.setVisibility(View.GONE);
				flag_ll_voice = false;
			}
			
			// Only word pages are checked. A word whose id is "3072" adds one to the stored
			// repeateNum counter.
			if(position<words_lists.size()){
				
				if(words_lists.get(position).getId().equals("3072")){
				repeateNum = su.getInt("repeateNum", 0);
				repeateNum++;
				su.saveInt("repeateNum", repeateNum);
				}
			}
			// Default title such as "3/10"; the branches below overwrite it in most cases.
			tv_title.setText((position+1)+"/"+words_lists.size());
			// Position size is the summary page.
			if (position == words_lists.size()) {
				//判断结束
				listOrUnit_over = true;
				// In practice the unit is read from the database again, so answers saved by
				// clickAnswer1 to 4 are counted. isList and notList were created by practise for
				// its last page.
				if (flag_practice) {
					//巩固练习	
					tv_title.setText("巩固练习小结");
					if (knowList != null) {
						knowList.clear();
					}
					if (isList.size() > 0) {
						isList.clear();
					}
					if (notList.size() > 0) {
						notList.clear();
					}
					knowList = databasemanager.getWordList(list_pos, unit_pos, 1, su.getInt("userid", 0));
					for (int n = 0; n < knowList.size(); n++) {
						if ("1".equals(knowList.get(n).getIsknow())) {
							isList.add(knowList.get(n));
						} else {
							notList.add(knowList.get(n));
						}
					}
					tv_practise_isknow.setText(String.valueOf(isList.size()));
					tv_practise_notknow.setText(String.valueOf(notList.size()));
					// Up to ten known words go into tv_1 to tv_10; unknown words go into
					// practise_list.
					setIsknow(tv_1, tv_2, tv_3, tv_4, tv_5, tv_6, tv_7, tv_8,
							tv_9, tv_10, isList);
					UnitScoopAdapter uadapter = new UnitScoopAdapter(
							RefreshWordActivity.this, notList,
							databasemanager);
					practise_list.setAdapter(uadapter);
				}else {
					//正常刷词的小结
					tv_title.setText("Unit 小结");
				}
				// The panel toggle is hidden on any summary page.
				iv_right.setVisibility(View.GONE);
			}else {
				//刷词明细
				
				word_num++;
				if("2".equals(flag_style)){
					// A swipe moves currentItem too, so taps and the timer go on from this page.
					currentItem = position;
					//判断用户是否选择快速刷词听音发声
					if(su.getBoolean("quick_switch_button", true)){
						Utils.playWav(RefreshWordActivity.this, words_lists.get(position).getYinid()+".wav");
					}
					tv_title.setText("List"+words_lists.get(position).getList()+"-Unit"+words_lists.get(position).getUnit());
					iv_right.setVisibility(View.GONE);
				}else {
					// Quiz pages play no sound and keep the panel toggle hidden.
					if (flag_practice) {
						//巩固练习
						iv_right.setVisibility(View.GONE);
						tv_title.setText("巩固练习");
					}else {
						//正常刷词
						current_pos = position;
						if(su.getBoolean("switch_button", true)){
							Utils.playWav(RefreshWordActivity.this, words_lists.get(position).getYinid()+".wav");
						}
						tv_title.setText((position+1)+"/"+words_lists.size());
						iv_right.setVisibility(View.VISIBLE);
					}
				}
			}
		}
	}
	
	/**
	 * Loads words for the current list_pos and unit_pos and rebuilds the pages. Each empty
	 * result moves to unit 1 of the next list and tries again, until some unit returns words.
	 * The lists end at 31: when none of them has words left, only a toast shows and the pages stay.
	 */
	private void nextUnit() {
		int next_list = list_pos;
		int next_unit = unit_pos;
		// Both callers increment unit_pos first, so this first queries the unit after the one on
		// screen.
		ArrayList<WordListInfo> next_words = databasemanager.getWordList(next_list, next_unit,1, su.getInt("userid", 0));
		// Each empty result moves to unit 1 of the next list, up to list 31. For example, from
		// list 30 unit 11 an empty result leads to list 31 unit 1.
		while (next_words.size() == 0 && next_list < 31) {
			next_list ++ ;
			next_unit = 1;
			next_words = databasemanager.getWordList(next_list, next_unit,1, su.getInt("userid", 0));
		}
		if (next_words.size() == 0) {
			Toast.makeText(RefreshWordActivity.this, "已经是最后一个Unit了！", Toast.LENGTH_SHORT).show();
			return;
		}
		// The position is committed only once words are found.
		list_pos = next_list;
		unit_pos = next_unit;
		// Brings titles and summary handling back to normal word pages.
		flag_practice = false;
		// The new unit's summary is not reached yet.
		listOrUnit_over = false;
		// Old pages, words and quiz answers are dropped before the rebuild.
		if (pageview != null)
			pageview.clear();
		if (words_lists.size() > 0) {
			words_lists.clear();
		}
		if (radoms != null&&radoms.length>0) {
			radoms = null;
		}
		
		// The shuffle setting read in onCreate applies to each later unit too.
		if (flag_luanxu){
			words_lists = Utils.luanXun(next_words);
		}else{
			words_lists = next_words;
		}
		
		// setView appends to the cleared pageview, and setting the adapter again shows the new
		// pages from page 0.
		setView(inflater);
		viewPager.setAdapter(mPagerAdapter);
	}
	
	/**
	 * Builds one quiz page per word plus a practice summary page into the cleared pageview, and
	 * writes the right option for each word into radoms. It needs radoms to be as long as
	 * words_lists.
	 */
	private void practise(){
		
		// The old word pages are gone, so the favorite maps are refilled for the quiz pages. The
		// option maps below are overwritten key by key.
		if (hm!=null) {
			hm.clear();
		}
		if (b_hm!=null) {
			b_hm.clear();
		}
		for (int i = 0; i < words_lists.size(); i++) {
		//巩固练习
			view_practise = inflater.inflate(R.layout.refresh_practise_view,null);
			
			iv_practise_collect = (ImageView) view_practise.findViewById(R.id.iv_p_collect);
			iv_practise_collect.setTag(i);
			hm.put(i, iv_practise_collect);
			if ("1".equals(words_lists.get(i).getCollect())) {
				hm.get(i).setBackgroundResource(R.drawable.btn_favorite_selected);
				b_hm.put(i, true);
			} else {
				hm.get(i).setBackgroundResource(R.drawable.btn_favorite);
				b_hm.put(i, false);
			}
			iv_practise_collect.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if(((Integer)v.getTag()==0)){
						collectChange(hm,b_hm,(Integer)v.getTag());
					}else if(((Integer)v.getTag()==1)){
						collectChange(hm,b_hm,(Integer)v.getTag());
					}else if(((Integer)v.getTag()==2)){
						collectChange(hm,b_hm,(Integer)v.getTag());
					}else if(((Integer)v.getTag()==3)){
						collectChange(hm,b_hm,(Integer)v.getTag());
					}else if(((Integer)v.getTag()==4)){
						collectChange(hm,b_hm,(Integer)v.getTag());
					}else if(((Integer)v.getTag()==5)){
						collectChange(hm,b_hm,(Integer)v.getTag());
					}else if(((Integer)v.getTag()==6)){
						collectChange(hm,b_hm,(Integer)v.getTag());
					}else if(((Integer)v.getTag()==7)){
						collectChange(hm,b_hm,(Integer)v.getTag());
					}else if(((Integer)v.getTag()==8)){
						collectChange(hm,b_hm,(Integer)v.getTag());
					}else if(((Integer)v.getTag()==9)){
						collectChange(hm,b_hm,(Integer)v.getTag());
					}
				}
			});

			TextView tv_practise_content = (TextView) view_practise.findViewById(R.id.tv_practise_content);
			rl_practise_1 = (RelativeLayout) view_practise.findViewById(R.id.rl_practise_1);
			rl_practise_2 = (RelativeLayout) view_practise.findViewById(R.id.rl_practise_2);
			rl_practise_3 = (RelativeLayout) view_practise.findViewById(R.id.rl_practise_3);
			rl_practise_4 = (RelativeLayout) view_practise.findViewById(R.id.rl_practise_4);
			// Each row is tagged with its word index and stored per option, so clickAnswer1 to 4
			// and answerShow can find the rows on page i.
			rl_practise_1.setTag(i);
			rl_practise_2.setTag(i);
			rl_practise_3.setTag(i);
			rl_practise_4.setTag(i);
			hm_r1.put(i, rl_practise_1);
			hm_r2.put(i, rl_practise_2);
			hm_r3.put(i, rl_practise_3);
			hm_r4.put(i, rl_practise_4);
			
			icon_boolean1 = (ImageView) view_practise.findViewById(R.id.iv_practise_icon_boolean1);
			icon_boolean2 = (ImageView) view_practise.findViewById(R.id.iv_practise_icon_boolean2);
			icon_boolean3 = (ImageView) view_practise.findViewById(R.id.iv_practise_icon_boolean3);
			icon_boolean4 = (ImageView) view_practise.findViewById(R.id.iv_practise_icon_boolean4);
			hm_i1.put(i, icon_boolean1);
			hm_i2.put(i, icon_boolean2);
			hm_i3.put(i, icon_boolean3);
			hm_i4.put(i, icon_boolean4);
			
			TextView tv_practise_1 = (TextView) view_practise.findViewById(R.id.tv_practise_1);
			TextView tv_practise_2 = (TextView) view_practise.findViewById(R.id.tv_practise_2);
			TextView tv_practise_3 =(TextView) view_practise.findViewById(R.id.tv_practise_3);
			TextView tv_practise_4 = (TextView) view_practise.findViewById(R.id.tv_practise_4);
			LinearLayout ll_next = (LinearLayout) view_practise.findViewById(R.id.ll_next);
			ll_next.setTag(i);
			hm_next.put(i, ll_next);
			// Next goes to page tag plus one, for example from page 0 to page 1. After the last
			// word it leads to the summary page.
			ll_next.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if(((Integer)v.getTag())==0){
						viewPager.setCurrentItem(1);
					}else if(((Integer)v.getTag())==1){
						viewPager.setCurrentItem(2);
					}else if(((Integer)v.getTag())==2){
						viewPager.setCurrentItem(3);
					}else if(((Integer)v.getTag())==3){
						viewPager.setCurrentItem(4);
					}else if(((Integer)v.getTag())==4){
						viewPager.setCurrentItem(5);
					}else if(((Integer)v.getTag())==5){
						viewPager.setCurrentItem(6);
					}else if(((Integer)v.getTag())==6){
						viewPager.setCurrentItem(7);
					}else if(((Integer)v.getTag())==7){
						viewPager.setCurrentItem(8);
					}else if(((Integer)v.getTag())==8){
						viewPager.setCurrentItem(9);
					}else if(((Integer)v.getTag())==9){
						viewPager.setCurrentItem(10);
					}
				}
			});
			// Each option row passes its word index to the clickAnswer method for its own slot.
			rl_practise_1.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if(((Integer)v.getTag()==0)){
						clickAnswer1((Integer)v.getTag());
					}else if(((Integer)v.getTag()==1)){
						clickAnswer1((Integer)v.getTag());
					}else if(((Integer)v.getTag()==2)){
						clickAnswer1((Integer)v.getTag());
					}else if(((Integer)v.getTag()==3)){
						clickAnswer1((Integer)v.getTag());
					}else if(((Integer)v.getTag()==4)){
						clickAnswer1((Integer)v.getTag());
					}else if(((Integer)v.getTag()==5)){
						clickAnswer1((Integer)v.getTag());
					}else if(((Integer)v.getTag()==6)){
						clickAnswer1((Integer)v.getTag());
					}else if(((Integer)v.getTag()==7)){
						clickAnswer1((Integer)v.getTag());
					}else if(((Integer)v.getTag()==8)){
						clickAnswer1((Integer)v.getTag());
					}else if(((Integer)v.getTag()==9)){
						clickAnswer1((Integer)v.getTag());
					}
				}
			});
			
			rl_practise_2.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(((Integer)v.getTag()==0)){
						clickAnswer2((Integer)v.getTag());
					}else if(((Integer)v.getTag()==1)){
						clickAnswer2((Integer)v.getTag());
					}else if(((Integer)v.getTag()==2)){
						clickAnswer2((Integer)v.getTag());
					}else if(((Integer)v.getTag()==3)){
						clickAnswer2((Integer)v.getTag());
					}else if(((Integer)v.getTag()==4)){
						clickAnswer2((Integer)v.getTag());
					}else if(((Integer)v.getTag()==5)){
						clickAnswer2((Integer)v.getTag());
					}else if(((Integer)v.getTag()==6)){
						clickAnswer2((Integer)v.getTag());
					}else if(((Integer)v.getTag()==7)){
						clickAnswer2((Integer)v.getTag());
					}else if(((Integer)v.getTag()==8)){
						clickAnswer2((Integer)v.getTag());
					}else if(((Integer)v.getTag()==9)){
						clickAnswer2((Integer)v.getTag());
					}
				}
			});
			
			rl_practise_3.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(((Integer)v.getTag()==0)){
						clickAnswer3((Integer)v.getTag());
					}else if(((Integer)v.getTag()==1)){
						clickAnswer3((Integer)v.getTag());
					}else if(((Integer)v.getTag()==2)){
						clickAnswer3((Integer)v.getTag());
					}else if(((Integer)v.getTag()==3)){
						clickAnswer3((Integer)v.getTag());
					}else if(((Integer)v.getTag()==4)){
						clickAnswer3((Integer)v.getTag());
					}else if(((Integer)v.getTag()==5)){
						clickAnswer3((Integer)v.getTag());
					}else if(((Integer)v.getTag()==6)){
						clickAnswer3((Integer)v.getTag());
					}else if(((Integer)v.getTag()==7)){
						clickAnswer3((Integer)v.getTag());
					}else if(((Integer)v.getTag()==8)){
						clickAnswer3((Integer)v.getTag());
					}else if(((Integer)v.getTag()==9)){
						clickAnswer3((Integer)v.getTag());
					}
				}
			});
			
			rl_practise_4.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(((Integer)v.getTag()==0)){
						clickAnswer4((Integer)v.getTag());
					}else if(((Integer)v.getTag()==1)){
						clickAnswer4((Integer)v.getTag());
					}else if(((Integer)v.getTag()==2)){
						clickAnswer4((Integer)v.getTag());
					}else if(((Integer)v.getTag()==3)){
						clickAnswer4((Integer)v.getTag());
					}else if(((Integer)v.getTag()==4)){
						clickAnswer4((Integer)v.getTag());
					}else if(((Integer)v.getTag()==5)){
						clickAnswer4((Integer)v.getTag());
					}else if(((Integer)v.getTag()==6)){
						clickAnswer4((Integer)v.getTag());
					}else if(((Integer)v.getTag()==7)){
						clickAnswer4((Integer)v.getTag());
					}else if(((Integer)v.getTag()==8)){
						clickAnswer4((Integer)v.getTag());
					}else if(((Integer)v.getTag()==9)){
						clickAnswer4((Integer)v.getTag());
					}
				}
			});
				//判断正确答案出处
				number = new Random().nextInt(4) + 1;
				// Style 1 asks for the meaning of the shown word; style 2 shows the English text
				// and asks for the word.
				question_style = new Random().nextInt(2) + 1;
				// number, from 1 to 4, is the slot that holds word i, and answers are checked
				// against it.
				radoms[i] = number;
				// The first three entries are used as word indexes for the other three options.
				List<Integer> randomlist = Utils.myRandom(i);
				// The right word goes in slot number, and the other slots take randomlist entries
				// 0, 1 and 2 in order. For example, number 3 gives slots 1 and 2 entries 0 and 1,
				// slot 3 word i, and slot 4 entry 2.
				switch (number) {
				case 1:
					if (question_style == 1) {
						tv_practise_1.setText(words_lists.get(i).getChinese());
						tv_practise_2.setText(words_lists.get(randomlist.get(0)).getChinese());
						tv_practise_3.setText(words_lists.get(randomlist.get(1)).getChinese());
						tv_practise_4.setText(words_lists.get(randomlist.get(2)).getChinese());
					}else if(question_style == 2){
						tv_practise_1.setText(words_lists.get(i).getContent());
						tv_practise_2.setText(words_lists.get(randomlist.get(0)).getContent());
						tv_practise_3.setText(words_lists.get(randomlist.get(1)).getContent());
						tv_practise_4.setText(words_lists.get(randomlist.get(2)).getContent());
					}
					break;
				case 2:
					if (question_style == 1) {
						tv_practise_1.setText(words_lists.get(randomlist.get(0)).getChinese());
						tv_practise_2.setText(words_lists.get(i).getChinese());
						tv_practise_3.setText(words_lists.get(randomlist.get(1)).getChinese());
						tv_practise_4.setText(words_lists.get(randomlist.get(2)).getChinese());
					}else if(question_style == 2){
						tv_practise_1.setText(words_lists.get(randomlist.get(0)).getContent());
						tv_practise_2.setText(words_lists.get(i).getContent());
						tv_practise_3.setText(words_lists.get(randomlist.get(1)).getContent());
						tv_practise_4.setText(words_lists.get(randomlist.get(2)).getContent());
					}
					break;
				case 3:
					if (question_style == 1) {
						tv_practise_1.setText(words_lists.get(randomlist.get(0)).getChinese());
						tv_practise_2.setText(words_lists.get(randomlist.get(1)).getChinese());
						tv_practise_3.setText(words_lists.get(i).getChinese());
						tv_practise_4.setText(words_lists.get(randomlist.get(2)).getChinese());
					}else if(question_style == 2){
						tv_practise_1.setText(words_lists.get(randomlist.get(0)).getContent());
						tv_practise_2.setText(words_lists.get(randomlist.get(1)).getContent());
						tv_practise_3.setText(words_lists.get(i).getContent());
						tv_practise_4.setText(words_lists.get(randomlist.get(2)).getContent());
					}
					break;
				case 4:
					if (question_style == 1) {
						tv_practise_1.setText(words_lists.get(randomlist.get(0)).getChinese());
						tv_practise_2.setText(words_lists.get(randomlist.get(1)).getChinese());
						tv_practise_3.setText(words_lists.get(randomlist.get(2)).getChinese());
						tv_practise_4.setText(words_lists.get(i).getChinese());
					}else if(question_style == 2){
						tv_practise_1.setText(words_lists.get(randomlist.get(0)).getContent());
						tv_practise_2.setText(words_lists.get(randomlist.get(1)).getContent());
						tv_practise_3.setText(words_lists.get(randomlist.get(2)).getContent());
						tv_practise_4.setText(words_lists.get(i).getContent());
					}
					break;
				default:
					break;
				}
				
				// The prompt matches the option type: the word content for Chinese options, or
				// HTML English text for content options.
				if (question_style == 1) {
					tv_practise_content.setText(words_lists.get(i).getContent());
				}else if(question_style == 2){
					tv_practise_content.setText(Html.fromHtml(words_lists.get(i).getEnglish(),null,new MxgsaTagHandler(RefreshWordActivity.this)));
				}

				if ("0".equals(flag_style)) {
					JsonObjectUtils.getMyObject(words_lists.get(i).getSimple());
				}else if ("1".equals(flag_style)) {
					JsonObjectUtils.getMyObject_big3k(words_lists.get(i).getComplet());
				}else if("2".equals(flag_style)){
					JsonObjectUtils.getMyObject(words_lists.get(i).getFast());
				}
				// Quiz page i takes pager position i, keeping it in step with the word and map
				// index.
				pageview.add(view_practise);
				// After the last word come new isList and notList and the practice summary page;
				// onPageSelected fills them once that page is selected.
				if (i==words_lists.size()-1) {
					isList = new ArrayList<WordListInfo>();
					notList = new ArrayList<WordListInfo>();
					view_practise_scoop = inflater.inflate(R.layout.practise_scoop, null);
					tv_practise_isknow = (TextView) view_practise_scoop.findViewById(R.id.tv_practise_isknow);
					tv_practise_notknow = (TextView) view_practise_scoop.findViewById(R.id.tv_practise_notknow);
					tv_1 = (TextView) view_practise_scoop.findViewById(R.id.tv_isknow_1);
					tv_2 = (TextView) view_practise_scoop.findViewById(R.id.tv_isknow_2);
					tv_3 = (TextView) view_practise_scoop.findViewById(R.id.tv_isknow_3);
					tv_4 = (TextView) view_practise_scoop.findViewById(R.id.tv_isknow_4);
					tv_5 = (TextView) view_practise_scoop.findViewById(R.id.tv_isknow_5);
					tv_6 = (TextView) view_practise_scoop.findViewById(R.id.tv_isknow_6);
					tv_7 = (TextView) view_practise_scoop.findViewById(R.id.tv_isknow_7);
					tv_8 = (TextView) view_practise_scoop.findViewById(R.id.tv_isknow_8);
					tv_9 = (TextView) view_practise_scoop.findViewById(R.id.tv_isknow_9);
					tv_10 = (TextView) view_practise_scoop.findViewById(R.id.tv_isknow_10);
					LinearLayout ll_practise_next = (LinearLayout) view_practise_scoop.findViewById(R.id.ll_practise_next);
					ll_practise_next.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// The check sees the unit being moved to. unit_pos is incremented only
							// when nextUnit() follows, since it queries that unit.
							if (list_pos == 31 && unit_pos + 1 > 8) {
								Toast.makeText(RefreshWordActivity.this, "已经是最后一个Unit了！", Toast.LENGTH_SHORT).show();
							}else {
								unit_pos++;
								nextUnit();
							}
						}
					});
					
					TextView tv_practise_next = (TextView) view_practise_scoop.findViewById(R.id.tv_practise_next);
					practise_list = (ListView) view_practise_scoop.findViewById(R.id.practise_list);
					// Same labeling as the unit summary, except that unit 10 reads as the next
					// list.
					if (list_pos == 31 && unit_pos > 8) {
						Toast.makeText(RefreshWordActivity.this, "已经是最后一个Unit了！", Toast.LENGTH_SHORT).show();
					} else {
						if(unit_pos == 10){
							tv_practise_next.setText("下一个List");
						}else{
							tv_practise_next.setText("下一个Unit");
						}
					}
					pageview.add(view_practise_scoop);
				}
			}
	}
	
	/**
	 * Maps from word index to the four option rows (r), their result icons (i) and the next link
	 * on each quiz page; practise fills them.
	 */
	HashMap<Integer,View> hm_r1 = new HashMap<Integer,View>();
	HashMap<Integer,View> hm_r2 = new HashMap<Integer,View>();
	HashMap<Integer,View> hm_r3 = new HashMap<Integer,View>();
	HashMap<Integer,View> hm_r4 = new HashMap<Integer,View>();
	HashMap<Integer,View> hm_i1 = new HashMap<Integer,View>();
	HashMap<Integer,View> hm_i2 = new HashMap<Integer,View>();
	HashMap<Integer,View> hm_i3 = new HashMap<Integer,View>();
	HashMap<Integer,View> hm_i4 = new HashMap<Integer,View>();
	HashMap<Integer,View> hm_next = new HashMap<Integer,View>();
	
	/**
	 * Marks the right option on page p with the true background and icon. It is called after a
	 * wrong pick, so both answers show.
	 */
	private void answerShow(int p){
		switch (radoms[p]) {
		case 1:
			hm_r1.get(p).setBackgroundResource(R.drawable.practise_true_bg);
			hm_i1.get(p).setBackgroundResource(R.drawable.practise_icon_true);
			hm_i1.get(p).setVisibility(View.VISIBLE);
			break;
		case 2:
			hm_r2.get(p).setBackgroundResource(R.drawable.practise_true_bg);
			hm_i2.get(p).setBackgroundResource(R.drawable.practise_icon_true);
			hm_i2.get(p).setVisibility(View.VISIBLE);
			break;
		case 3:
			hm_r3.get(p).setBackgroundResource(R.drawable.practise_true_bg);
			hm_i3.get(p).setBackgroundResource(R.drawable.practise_icon_true);
			hm_i3.get(p).setVisibility(View.VISIBLE);
			break;
		case 4:
			hm_r4.get(p).setBackgroundResource(R.drawable.practise_true_bg);
			hm_i4.get(p).setBackgroundResource(R.drawable.practise_icon_true);
			hm_i4.get(p).setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Handles a pick of option 1 on page tag. It sets isknow "1" and true styling when radoms says
	 * 1, or isknow "0", false styling and the right answer otherwise. It then disables the other
	 * three rows and saves the word with updateKnow.
	 */
	private void clickAnswer1(int tag){
		hm_i1.get(tag).setVisibility(View.VISIBLE);
		if (radoms[tag] == 1) {
			words_lists.get(tag).setIsknow("1");
			hm_i1.get(tag).setBackgroundResource(R.drawable.practise_icon_true);
			hm_r1.get(tag).setBackgroundResource(R.drawable.practise_true_bg);
		}else {
			words_lists.get(tag).setIsknow("0");
			hm_i1.get(tag).setBackgroundResource(R.drawable.practise_icon_false);
			hm_r1.get(tag).setBackgroundResource(R.drawable.practise_false_bg);
			answerShow(tag);
		}
		hm_r2.get(tag).setClickable(false);
		hm_r3.get(tag).setClickable(false);
		hm_r4.get(tag).setClickable(false);
		if (UserUtils.isUserName(RefreshWordActivity.this) == 0) {
			databasemanager.updateKnow(words_lists.get(tag));
		} else {
			databasemanager.updateKnow(words_lists.get(tag));
		}
	}
	
	/**
	 * Same as clickAnswer1 for option 2: right only when radoms[tag] is 2, and rows 1, 3 and 4 are
	 * disabled.
	 */
	private void clickAnswer2(int tag){
		hm_i2.get(tag).setVisibility(View.VISIBLE);
		if (radoms[tag] == 2) {
			words_lists.get(tag).setIsknow("1");
			hm_i2.get(tag).setBackgroundResource(R.drawable.practise_icon_true);
			hm_r2.get(tag).setBackgroundResource(R.drawable.practise_true_bg);
		}else {
			words_lists.get(tag).setIsknow("0");
			hm_i2.get(tag).setBackgroundResource(R.drawable.practise_icon_false);
			hm_r2.get(tag).setBackgroundResource(R.drawable.practise_false_bg);
			answerShow(tag);
		}
		hm_r1.get(tag).setClickable(false);
		hm_r3.get(tag).setClickable(false);
		hm_r4.get(tag).setClickable(false);
		if (UserUtils.isUserName(RefreshWordActivity.this) == 0) {
			databasemanager.updateKnow(words_lists.get(tag));
		} else {
			databasemanager.updateKnow(words_lists.get(tag));
		}
	}
	
	/**
	 * Same as clickAnswer1 for option 3: right only when radoms[tag] is 3, and rows 1, 2 and 4 are
	 * disabled.
	 */
	private void clickAnswer3(int tag){
		hm_i3.get(tag).setVisibility(View.VISIBLE);
		if (radoms[tag] == 3) {
			words_lists.get(tag).setIsknow("1");
			hm_i3.get(tag).setBackgroundResource(R.drawable.practise_icon_true);
			hm_r3.get(tag).setBackgroundResource(R.drawable.practise_true_bg);
		}else {
			words_lists.get(tag).setIsknow("0");
			hm_i3.get(tag).setBackgroundResource(R.drawable.practise_icon_false);
			hm_r3.get(tag).setBackgroundResource(R.drawable.practise_false_bg);
			answerShow(tag);
		}
		hm_r1.get(tag).setClickable(false);
		hm_r2.get(tag).setClickable(false);
		hm_r4.get(tag).setClickable(false);
		if (UserUtils.isUserName(RefreshWordActivity.this) == 0) {
			databasemanager.updateKnow(words_lists.get(tag));
		} else {
			databasemanager.updateKnow(words_lists.get(tag));
		}
	}
	
	/**
	 * Same as clickAnswer1 for option 4: right only when radoms[tag] is 4, and rows 1, 2 and 3 are
	 * disabled.
	 */
	private void clickAnswer4(int tag){
		hm_i4.get(tag).setVisibility(View.VISIBLE);
		if (radoms[tag] == 4) {
			words_lists.get(tag).setIsknow("1");
			hm_i4.get(tag).setBackgroundResource(R.drawable.practise_icon_true);
			hm_r4.get(tag).setBackgroundResource(R.drawable.practise_true_bg);
		}else {
			words_lists.get(tag).setIsknow("0");
			hm_i4.get(tag).setBackgroundResource(R.drawable.practise_icon_false);
			hm_r4.get(tag).setBackgroundResource(R.drawable.practise_false_bg);
			answerShow(tag);
		}
		hm_r1.get(tag).setClickable(false);
		hm_r2.get(tag).setClickable(false);
		hm_r3.get(tag).setClickable(false);
		if (UserUtils.isUserName(RefreshWordActivity.this) == 0) {
			databasemanager.updateKnow(words_lists.get(tag));
		} else {
			databasemanager.updateKnow(words_lists.get(tag));
		}
	}
	
	/**
	 * Puts word i of the list into view t(i+1) and makes it visible, so three known words fill t1
	 * to t3. Words past the tenth are not shown, and unused views keep their layout state.
	 */
	private void setIsknow(TextView t1,TextView t2,TextView t3,TextView t4,TextView t5,
			TextView t6,TextView t7,TextView t8,TextView t9,TextView t10,
			ArrayList<WordListInfo> list){
		for(int i=0;i<list.size();i++){
			switch (i+1) {
			case 1:
				t1.setText(list.get(i).getContent());
				t1.setVisibility(View.VISIBLE);
				break;
			case 2:
				t2.setText(list.get(i).getContent());
				t2.setVisibility(View.VISIBLE);
				break;
			case 3:
				t3.setText(list.get(i).getContent());
				t3.setVisibility(View.VISIBLE);
				break;
			case 4:
				t4.setText(list.get(i).getContent());
				t4.setVisibility(View.VISIBLE);
				break;
			case 5:
				t5.setText(list.get(i).getContent());
				t5.setVisibility(View.VISIBLE);
				break;
			case 6:
				t6.setText(list.get(i).getContent());
				t6.setVisibility(View.VISIBLE);
				break;
			case 7:
				t7.setText(list.get(i).getContent());
				t7.setVisibility(View.VISIBLE);
				break;
			case 8:
				t8.setText(list.get(i).getContent());
				t8.setVisibility(View.VISIBLE);
				break;
			case 9:
				t9.setText(list.get(i).getContent());
				t9.setVisibility(View.VISIBLE);
				break;
			case 10:
				t10.setText(list.get(i).getContent());
				t10.setVisibility(View.VISIBLE);
				break;

			default:
				break;
			}
		}
	}

	/**
	 * Saves the sound switch, which setView and onPageSelected read before playing a word.
	 */
	@Override
	public void OnChanged(WiperSwitch wiperSwitch, boolean checkState) {
		su.saveBoolean("switch_button", checkState);
	}
}
