/*
 * Lists a user's collected words from the gre_collect table, filtered by the user id kept in
 * ShareUtils, on three ViewPager pages: a date-ordered page, and two pages built from an
 * _id-ordered list, the last with a letter index bar. A tab click styles the three tab labels and
 * moves the pager, and a swipe restyles them in onPageSelected, so both paths keep tabs and pages
 * in step. The right icon opens a search bar; non-empty text swaps the tabs for a prefix-matched
 * result list. A receiver registered in onCreate and unregistered in onDestroy rebuilds all pages
 * on a "refresh" broadcast.
 */
package com.dorlerio.greapp.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dorlerio.gre3k.greapp.R;
import com.dorlerio.greapp.BaseActivity;
import com.dorlerio.greapp.adapter.CollectList_DateAdapter;
import com.dorlerio.greapp.adapter.ResultWordsAdapter;
import com.dorlerio.greapp.adapter.WordListAdapter;
import com.dorlerio.greapp.adapter.WordList_PinAdapter;
import com.dorlerio.greapp.info.WordListInfo;
import com.dorlerio.greapp.myview.MyLetterListView;
import com.dorlerio.greapp.util.ShareUtils;
import com.dorlerio.greapp.util.UserUtils;
import com.selbevio.DBManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Executors;

public class CollectionActivity extends BaseActivity
{
	private ImageView iv_back;
	private ImageView iv_right;
	private LinearLayout collect_search_ll;
	private EditText et_search;
	private ImageView collect_search_edit_cancle;
	private LinearLayout ll_search_icon_left;
	private TextView tv_cancle;
	private LinearLayout collect_ll_order;
	private TextView tv_order_date;
	private ImageView iv_order_date_choosed;
	private TextView tv_order_unit;
	private ImageView iv_order_unit_choosed;
	private TextView tv_order_pin;
	private ImageView iv_order_pin_choosed;
	
	private ViewPager word_viewPager;
	/**
	 * Read for the "userid" int in every collection query, so it must be created in onCreate
	 * before the first query.
	 */
	ShareUtils shareUtils = null;
	private ArrayList<View> pageview;
	private LinearLayout collect_ll_search_result;
	private TextView tv_result;
	private ListView search_result_list;
	private ListView order_date_list;
	private ListView order_unit_list;
	private ListView order_pin_list;
	private List<WordListInfo> words_lists_unit;
	private MyLetterListView c_pin_letterListView;
	private DBManager databasemanager;
	/**
	 * The same map instance is handed to WordList_PinAdapter and read by LetterListViewListener,
	 * which uses the stored value as a row position in order_pin_list; the receiver clears it
	 * before passing it to a new adapter, so entries from the previous list are not kept.
	 */
	private HashMap<String, Integer> alphaIndexer;
	private List<WordListInfo> words_lists;
	private TextView tv_right_1;
	private TextView tv_right_2;
	private TextView tv_right_3;
	private TextView tv_right_4;
	private TextView tv_right_5;
	private TextView tv_right_6;
	private TextView tv_right_7;
	/**
	 * Kept as a field so onDestroy can unregister the same instance registered at the end of
	 * onCreate.
	 */
	BroadcastReceiver mReceiver;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.collection_main);
		shareUtils = new ShareUtils(this);
		databasemanager = DBManager.getInstance(this);
		alphaIndexer = new HashMap<String, Integer>();
		
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(clickListener);
		iv_right = (ImageView) findViewById(R.id.iv_right);
		iv_right.setOnClickListener(clickListener);
		
		collect_search_ll = (LinearLayout) findViewById(R.id.collect_search_ll);
		
		et_search = (EditText) findViewById(R.id.et_search);
		// The watcher reads ll_search_icon_left and collect_ll_search_result, which are looked up
		// further down in onCreate; it relies on running only for text changes made after those
		// lookups.
		et_search.addTextChangedListener(new TextWatcher() 
		{
			public void onTextChanged(CharSequence s, int start, int before, int count) 
			{
				List<WordListInfo> rusultList = new ArrayList<WordListInfo>();
				// Non-empty text hides the left search icon and the tab bar and shows the result
				// panel; empty text, including the clearing done by the cancel buttons, restores
				// the tab bar and hides the results.
				if(et_search.getText().toString().length()>0)
				{
					ll_search_icon_left.setVisibility(View.GONE);
					collect_ll_search_result.setVisibility(View.VISIBLE);
					collect_ll_order.setVisibility(View.GONE);
					// collect the words that start with the typed text
					for(int i = 0;i < words_lists.size();i++)
					{
						// Words shorter than the typed text are skipped, so the substring call
						// below never goes out of range.
						if(words_lists.get(i).getContent().length() >= et_search.getText().toString().length())
						{
							String word = words_lists.get(i).getContent();
							String substr = word.substring(0,et_search.getText().toString().length());
							// Matching is exact and case-sensitive: typing "ab" keeps "abandon",
							// skips "a" as too short, and drops "Abate" because its prefix "Ab"
							// differs.
							if(et_search.getText().toString().equals(substr))
							{
								rusultList.add(words_lists.get(i));
							}
						}
					}
					// The label shows the match count, and a new ResultWordsAdapter replaces the
					// previous one on every text change.
					tv_result.setText("共"+rusultList.size()+"个搜索结果");
					ResultWordsAdapter resultAdapter = new ResultWordsAdapter(CollectionActivity.this,rusultList);
					search_result_list.setAdapter(resultAdapter);
				}
				else
				{
					ll_search_icon_left.setVisibility(View.VISIBLE);
					collect_ll_order.setVisibility(View.VISIBLE);
					collect_ll_search_result.setVisibility(View.GONE);
				}
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) 
			{
			}

			public void afterTextChanged(Editable s)
			{
			}
		});
		
		ll_search_icon_left = (LinearLayout) findViewById(R.id.ll_search_icon_left);
		collect_search_edit_cancle = (ImageView) findViewById(R.id.collect_search_edit_cancle);
		collect_search_edit_cancle.setOnClickListener(clickListener);
		
		tv_cancle = (TextView) findViewById(R.id.tv_cancle);
		tv_cancle.setOnClickListener(clickListener);
		
		collect_ll_order = (LinearLayout) findViewById(R.id.collect_ll_order);
		tv_order_date = (TextView) findViewById(R.id.tv_order_date);
		tv_order_date.setOnClickListener(clickListener);
		iv_order_date_choosed = (ImageView) findViewById(R.id.iv_order_date_choosed);
		tv_order_unit = (TextView) findViewById(R.id.tv_order_unit);
		tv_order_unit.setOnClickListener(clickListener);
		iv_order_unit_choosed = (ImageView) findViewById(R.id.iv_order_unit_choosed);
		tv_order_pin = (TextView) findViewById(R.id.tv_order_pin);
		tv_order_pin.setOnClickListener(clickListener);
		iv_order_pin_choosed = (ImageView) findViewById(R.id.iv_order_pin_choosed);
		
		word_viewPager = (ViewPager) findViewById(R.id.word_viewPager);
		collect_ll_search_result = (LinearLayout) findViewById(R.id.collect_ll_search_result);
		tv_result = (TextView) findViewById(R.id.tv_result);
		search_result_list = (ListView) findViewById(R.id.search_result_list);
		
		if(UserUtils.isUserName(this) == 0)
		{
			// words_lists (by date) feeds the date page and the search. words_lists_unit (by _id)
			// feeds the unit and pin pages and jumpToList. A missing userid reads as 0.
			words_lists = databasemanager.query_gre("SELECT * FROM gre_collect where collect=1 and userid="+shareUtils.getInt("userid", 0)+" ORDER BY date");
			words_lists_unit = databasemanager.query_gre("SELECT * FROM gre_collect where collect=1 and userid="+shareUtils.getInt("userid", 0)+" ORDER BY _id");
		}
		else
		{
			words_lists = databasemanager.query_gre("SELECT * FROM gre_collect where collect=1 and userid="+shareUtils.getInt("userid", 0)+" ORDER BY date");
			words_lists_unit = databasemanager.query_gre("SELECT * FROM gre_collect where collect=1 and userid="+shareUtils.getInt("userid", 0)+" ORDER BY _id");
		}
		// The three pages are inflated once and kept in pageview; mPagerAdapter adds and removes
		// these same View objects, and their order sets pager positions 0 (date), 1 (unit) and 2
		// (pin).
		pageview = new ArrayList<View>();
		
		LayoutInflater inflater = getLayoutInflater();
		
		View view1 = inflater.inflate(R.layout.order_date, null);
		View view2 = inflater.inflate(R.layout.order_unit, null);
		View view3 = inflater.inflate(R.layout.order_pin, null);
		
		pageview.add(view1);
		pageview.add(view2);
		pageview.add(view3);
		
		word_viewPager.setAdapter(mPagerAdapter);
		// onPageSelected restyles the tab labels after a swipe; a tab click styles them itself and
		// then calls setCurrentItem, which also leads here when the page changes.
		word_viewPager.setOnPageChangeListener(new GuidePageChangeListener());
		
		Executors.newSingleThreadScheduledExecutor();
		
		order_date_list = (ListView) view1.findViewById(R.id.order_date_list);
		
		CollectList_DateAdapter date_adapter = new CollectList_DateAdapter(CollectionActivity.this,words_lists);
		order_date_list.setAdapter(date_adapter);
		
		// On the unit page, tv_right_1 goes to the top row, and tv_right_2 to tv_right_7 go to the
		// first word whose list is "5", "10", "15", "20", "25" or "30".
		tv_right_1 = (TextView) view2.findViewById(R.id.tv_right_1);
		tv_right_2 = (TextView) view2.findViewById(R.id.tv_right_2);
		tv_right_3 = (TextView) view2.findViewById(R.id.tv_right_3);
		tv_right_4 = (TextView) view2.findViewById(R.id.tv_right_4);
		tv_right_5 = (TextView) view2.findViewById(R.id.tv_right_5);
		tv_right_6 = (TextView) view2.findViewById(R.id.tv_right_6);
		tv_right_7 = (TextView) view2.findViewById(R.id.tv_right_7);
		tv_right_1.setOnClickListener(clickListener);
		tv_right_2.setOnClickListener(clickListener);
		tv_right_3.setOnClickListener(clickListener);
		tv_right_4.setOnClickListener(clickListener);
		tv_right_5.setOnClickListener(clickListener);
		tv_right_6.setOnClickListener(clickListener);
		tv_right_7.setOnClickListener(clickListener);
		
		order_unit_list = (ListView) view2.findViewById(R.id.order_unit_list);
		WordListAdapter adapter = new WordListAdapter(CollectionActivity.this,words_lists_unit);
		order_unit_list.setAdapter(adapter);
		
		c_pin_letterListView = (MyLetterListView) view3.findViewById(R.id.pin_MyLetterListView);
		c_pin_letterListView.setOnTouchingLetterChangedListener(new LetterListViewListener());
		order_pin_list = (ListView) view3.findViewById(R.id.order_pin_list);
		WordList_PinAdapter pAdapter = new WordList_PinAdapter(CollectionActivity.this,words_lists_unit,alphaIndexer);
		order_pin_list.setAdapter(pAdapter);
		
		mReceiver = new BroadcastReceiver()
		{
			
			@Override
			public void onReceive(Context context, Intent intent)
			{
				// On a "refresh" broadcast all three pages are rebuilt from the reloaded words, which
				// come by _id. The date adapter sorts words_lists in place, so the unit and pin pages
				// and jumpToList take a copy made before it.
				if(UserUtils.isUserName(CollectionActivity.this) == 0)
				{
					// Unlike the onCreate queries this one has no ORDER BY, so both lists follow
					// the order the table returns.
					words_lists = databasemanager.query_gre("SELECT * FROM gre_collect where collect=1 and userid="+shareUtils.getInt("userid", 0));
				}
				else
				{
					words_lists = databasemanager.query_gre("SELECT * FROM gre_collect where collect=1 and userid="+shareUtils.getInt("userid", 0));
				}
				words_lists_unit = new ArrayList<WordListInfo>(words_lists);
				CollectList_DateAdapter date_adapter = new CollectList_DateAdapter(CollectionActivity.this,words_lists);
				order_date_list.setAdapter(date_adapter);
				date_adapter.notifyDataSetChanged();
				
				WordListAdapter adapter = new WordListAdapter(CollectionActivity.this,words_lists_unit);
				order_unit_list.setAdapter(adapter);
				adapter.notifyDataSetChanged();
				
				alphaIndexer.clear();
				WordList_PinAdapter pAdapter = new WordList_PinAdapter(CollectionActivity.this,words_lists_unit,alphaIndexer);
				order_pin_list.setAdapter(pAdapter);
				pAdapter.notifyDataSetChanged();
			}
		};
		// Any broadcast with the action "refresh" triggers a full reload; onDestroy must
		// unregister it so the activity is not held after it ends.
		IntentFilter intentFilter = new IntentFilter("refresh");
		registerReceiver(mReceiver, intentFilter);
	}
	// position of the first word in the given list, or 0 if none
	private int jumpToList(String key)
	{
		// Example: with lists "1","1","5","5" the key "5" gives 2. A match at index 0 and no match
		// both yield 0, and string equality means "5" does not match "05".
		int pos = 0;
		for(int i = 0;i < words_lists_unit.size();i++)
		{
			if(words_lists_unit.get(i).getList().equals(key))
			{
				pos = i;
				break;
			}
		}
		return pos;
	}
	@Override
	public void onDestroy()
	{
		// Pairs with the registerReceiver call in onCreate, done before super.onDestroy.
		unregisterReceiver(mReceiver);
		super.onDestroy();
	}
	class GuidePageChangeListener implements ViewPager.OnPageChangeListener
	{
		public void onPageScrollStateChanged(int arg0)
		{
		}
		public void onPageScrolled(int arg0, float arg1, int arg2)
		{
		}
		/**
		 * Positions 0 and 1 select the date and unit tabs; any other position, which with three
		 * pages is only 2, selects pin. The chosen label turns white and shows its marker, the
		 * others turn grey and hide theirs.
		 */
		public void onPageSelected(int pos)
		{
			if(pos == 0)
			{
				tv_order_date.setTextColor(0xffffffff);
				tv_order_unit.setTextColor(0xffacaec0);
				tv_order_pin.setTextColor(0xffacaec0);
				iv_order_date_choosed.setVisibility(View.VISIBLE);
				iv_order_unit_choosed.setVisibility(View.GONE);
				iv_order_pin_choosed.setVisibility(View.GONE);
			}
			else if(pos == 1)
			{
				tv_order_date.setTextColor(0xffacaec0);
				tv_order_unit.setTextColor(0xffffffff);
				tv_order_pin.setTextColor(0xffacaec0);
				iv_order_date_choosed.setVisibility(View.GONE);
				iv_order_unit_choosed.setVisibility(View.VISIBLE);
				iv_order_pin_choosed.setVisibility(View.GONE);
			}
			else
			{
				tv_order_date.setTextColor(0xffacaec0);
				tv_order_unit.setTextColor(0xffacaec0);
				tv_order_pin.setTextColor(0xffffffff);
				iv_order_date_choosed.setVisibility(View.GONE);
				iv_order_unit_choosed.setVisibility(View.GONE);
				iv_order_pin_choosed.setVisibility(View.VISIBLE);
			}
		}
	}
	/**
	 * Serves the prebuilt views in pageview; getCount follows that list's size.
	 */
	PagerAdapter mPagerAdapter = new PagerAdapter() 
	{
		public boolean isViewFromObject(View arg0, Object arg1) 
		{
			// Identity works because instantiateItem returns the page view itself as the key
			// object.
			return arg0 == arg1;
		}
		public int getCount() 
		{
			return pageview.size();
		}
		// The view is detached from the pager but stays in pageview, so the same view is added
		// back when the page returns.
		public void destroyItem(View container, int position, Object object) 
		{
			((ViewPager) container).removeView(pageview.get(position));
		}
		public Object instantiateItem(View container, int position) 
		{
			((ViewPager) container).addView(pageview.get(position));
			return pageview.get(position);
		}
	};
	private View.OnClickListener clickListener = new View.OnClickListener()
	{
		public void onClick(View v)
		{
			// Separate ifs rather than else-if; the clicked view equals at most one of these
			// fields, so one branch runs.
			if(v == tv_order_date)
			{
				tv_order_date.setTextColor(0xffffffff);
				tv_order_unit.setTextColor(0xffacaec0);
				tv_order_pin.setTextColor(0xffacaec0);
				iv_order_date_choosed.setVisibility(View.VISIBLE);
				iv_order_unit_choosed.setVisibility(View.GONE);
				iv_order_pin_choosed.setVisibility(View.GONE);
				word_viewPager.setCurrentItem(0);
			}
			if(v == tv_order_unit)
			{
				tv_order_date.setTextColor(0xffacaec0);
				tv_order_unit.setTextColor(0xffffffff);
				tv_order_pin.setTextColor(0xffacaec0);
				iv_order_date_choosed.setVisibility(View.GONE);
				iv_order_unit_choosed.setVisibility(View.VISIBLE);
				iv_order_pin_choosed.setVisibility(View.GONE);
				word_viewPager.setCurrentItem(1);
			}
			if(v == tv_order_pin)
			{
				tv_order_date.setTextColor(0xffacaec0);
				tv_order_unit.setTextColor(0xffacaec0);
				tv_order_pin.setTextColor(0xffffffff);
				iv_order_date_choosed.setVisibility(View.GONE);
				iv_order_unit_choosed.setVisibility(View.GONE);
				iv_order_pin_choosed.setVisibility(View.VISIBLE);
				word_viewPager.setCurrentItem(2);
			}
			if(v == iv_back)
			{
				finish();
			}
			if(v == iv_right)
			{
				// Only shows the search bar; the result panel appears once text is typed.
				collect_search_ll.setVisibility(View.VISIBLE);
			}
			if(v == tv_cancle)
			{
				// Clearing the text runs the watcher's empty branch first; the lines after it also
				// hide the search bar and the soft keyboard.
				et_search.setText("");
				collect_search_ll.setVisibility(View.GONE);
				collect_ll_search_result.setVisibility(View.GONE);
				collect_ll_order.setVisibility(View.VISIBLE);
				
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE); 
				imm.hideSoftInputFromWindow(et_search.getWindowToken(), 0);
			}
			if(v == collect_search_edit_cancle)
			{
				// Clears the query but leaves the search bar open, unlike tv_cancle.
				et_search.setText("");
				ll_search_icon_left.setVisibility(View.VISIBLE);
			}
			if(v == tv_right_1)
			{
				order_unit_list.setSelection(0);
			}
			if(v == tv_right_2)
			{
				// If no word belongs to the given list, jumpToList returns 0 and the list scrolls
				// to the top.
				order_unit_list.setSelection(jumpToList("5"));
			}
			if(v == tv_right_3)
			{
				order_unit_list.setSelection(jumpToList("10"));
			}
			if(v == tv_right_4)
			{
				order_unit_list.setSelection(jumpToList("15"));
			}
			if(v == tv_right_5)
			{
				order_unit_list.setSelection(jumpToList("20"));
			}
			if(v == tv_right_6)
			{
				order_unit_list.setSelection(jumpToList("25"));
			}
			if(v == tv_right_7)
			{
				order_unit_list.setSelection(jumpToList("30"));
			}
		}
	};
	private class LetterListViewListener implements MyLetterListView.OnTouchingLetterChangedListener
	{
		public void onTouchingLetterChanged(final String s)
		{
			// Letters with no entry in alphaIndexer are ignored, leaving the list where it is.
			if(alphaIndexer.get(s)!=null)
			{
				int position = alphaIndexer.get(s);
				order_pin_list.setSelection(position);
			}
		}
	}
}
