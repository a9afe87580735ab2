/*
 * Shows the words stored in the gre_collect table for the saved user id, on two ViewPager pages
 * that both list the same words_lists. Page 0 shows the words in query order, with seven side
 * buttons that scroll to the first word of a given list value. Page 1 hands the list and
 * alphaIndexer to a pin adapter, and a letter bar scrolls that list through the map. A search box
 * filters the same words by prefix and swaps the page area for a result list. onCreate must run
 * first, because it loads the words and binds every view that the click, text and page listeners
 * read later.
 */
package com.dorlerio.greapp.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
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

public class WordListActivity extends BaseActivity{
	private MyLetterListView pin_letterListView;
	/**
	 * Maps a letter to a row position in order_pin_list. It is created empty in onCreate and
	 * passed to WordList_PinAdapter, and LetterListViewListener reads it to scroll.
	 */
	private HashMap<String, Integer> alphaIndexer;
	private TextView tv_order_unit,tv_order_pin,tv_right_1,
	tv_right_2,tv_right_3,tv_right_4,tv_right_5,tv_right_6,tv_right_7,
	tv_cancle,tv_result;
	private ImageView iv_back,iv_right,iv_cancle,
	iv_order_unit_choosed,iv_order_pin_choosed;
	private LinearLayout wordlist_search_ll,ll_search_icon_left,
	wordlist_ll_order,wordlist_ll_search_result;
	private EditText et_search;
	private ListView order_unit_list,order_pin_list,
	search_result_list;
	private ViewPager word_viewPager;
	
	ShareUtils su;
	private DBManager databasemanager;
	/**
	 * Loaded once in onCreate and shared by both page lists, the prefix search and jumpToList.
	 * Positions passed to setSelection index into this list.
	 */
	private List<WordListInfo> words_lists;
	
	private ArrayList<View> pageview;
	/**
	 * Serves the two inflated views held in pageview. isViewFromObject can compare by identity
	 * because instantiateItem returns the page view itself. getCount reads pageview, so pageview
	 * must be filled before setAdapter is called.
	 */
	PagerAdapter mPagerAdapter = new PagerAdapter() {

		@Override
		public int getCount() {
			return pageview.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			
			((ViewPager) container).removeView(pageview.get(position));
		
		}

		@Override
		public Object instantiateItem(View container, int position) {

			((ViewPager) container).addView(pageview.get(position));

			return pageview.get(position);
		}
	};
	
	int sWidth;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wordlist_main);
		su=new ShareUtils(this);
		databasemanager=DBManager.getInstance(this);
		alphaIndexer = new HashMap<String, Integer>();
		DisplayMetrics dm=new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		sWidth=dm.widthPixels;
		
		if(UserUtils.isUserName(this)==0){
			// The user id comes from ShareUtils and falls back to 0 when none is stored. It is
			// concatenated straight into the SQL text.
			words_lists=databasemanager.query_gre("SELECT * FROM gre_collect where userid="+su.getInt("userid", 0));
		}else{
			words_lists=databasemanager.query_gre("SELECT * FROM gre_collect where userid="+su.getInt("userid", 0));
		}
		
		wordlist_ll_order=(LinearLayout) findViewById(R.id.wordlist_ll_order);
		wordlist_ll_search_result=(LinearLayout) findViewById(R.id.wordlist_ll_search_result);
		iv_right=(ImageView) findViewById(R.id.iv_right);
		iv_right.setOnClickListener(clickListener);
		tv_cancle=(TextView) findViewById(R.id.tv_cancle);
		tv_cancle.setOnClickListener(clickListener);
		iv_cancle=(ImageView) findViewById(R.id.wordlist_search_edit_cancle);
		iv_cancle.setOnClickListener(clickListener);
		wordlist_search_ll=(LinearLayout) findViewById(R.id.wordlist_search_ll);
		ll_search_icon_left=(LinearLayout) findViewById(R.id.ll_search_icon_left);
		iv_back=(ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(clickListener);
		tv_result=(TextView) findViewById(R.id.tv_result);
		search_result_list=(ListView) findViewById(R.id.search_result_list);
		et_search=(EditText) findViewById(R.id.et_search);
		et_search.setOnFocusChangeListener(focusChangeListener);
		et_search.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) {
				List<WordListInfo> rusultList=new ArrayList<WordListInfo>();
					if(et_search.getText().toString().length()>0){
						ll_search_icon_left.setVisibility(View.GONE);
						wordlist_ll_search_result.setVisibility(View.VISIBLE);
						wordlist_ll_order.setVisibility(View.GONE);
						for(int i=0;i<words_lists.size();i++){
								// Words shorter than the query are skipped, which keeps
								// substring(0, n) inside the word's bounds.
								if(words_lists.get(i).getContent().length()>=et_search.getText().toString().length()){
								String word= words_lists.get(i).getContent();
								String substr=word.substring(0,et_search.getText().toString().length());
								if(et_search.getText().toString().equals(substr)){
									rusultList.add(words_lists.get(i));
								}
							}
						}
						// Shows the number of matches in the result header.
						tv_result.setText("共"+rusultList.size()+"个搜索结果");
							ResultWordsAdapter resultAdapter=new ResultWordsAdapter(WordListActivity.this, rusultList);
							search_result_list.setAdapter(resultAdapter);
					}else{
						// An empty box restores the search icon and the ordered pages and hides
						// the results. This also runs when a cancel button clears the text.
						ll_search_icon_left.setVisibility(View.VISIBLE);
						wordlist_ll_order.setVisibility(View.VISIBLE);
						wordlist_ll_search_result.setVisibility(View.GONE);
					}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		
		tv_order_unit=(TextView) findViewById(R.id.tv_order_unit);
		tv_order_unit.setOnClickListener(clickListener);
		iv_order_unit_choosed=(ImageView) findViewById(R.id.iv_order_unit_choosed);
		tv_order_pin=(TextView) findViewById(R.id.tv_order_pin);
		tv_order_pin.setOnClickListener(clickListener);
		iv_order_pin_choosed=(ImageView) findViewById(R.id.iv_order_pin_choosed);
	
		word_viewPager=(ViewPager) findViewById(R.id.word_viewPager);
		// The order of this list fixes the page indices: 0 is the unit-order view and 1 is the
		// pin-order view. setCurrentItem in clickListener and onPageSelected both depend on this
		// order.
		pageview=new ArrayList<View>();
		LayoutInflater inflater =getLayoutInflater();
		View view1 = inflater.inflate(R.layout.order_unit, null);
		View view2 = inflater.inflate(R.layout.order_pin, null);
		
		pageview.add(view1);
	    pageview.add(view2);
		
		word_viewPager.setAdapter(mPagerAdapter);
		word_viewPager.setOnPageChangeListener(new GuidePageChangeListener());
		
		Executors.newSingleThreadScheduledExecutor();
		
		// view1 and view2 are not attached to the window yet, so their child views are looked up
		// on the inflated views and not through the activity's findViewById.
		order_unit_list=(ListView) view1.findViewById(R.id.order_unit_list);
		pin_letterListView=(MyLetterListView) view2.findViewById(R.id.pin_MyLetterListView);
		pin_letterListView.setOnTouchingLetterChangedListener(new LetterListViewListener());
		
		WordListAdapter adapter=new WordListAdapter(this, words_lists);
		order_unit_list.setAdapter(adapter);
		
		tv_right_1=(TextView) view1.findViewById(R.id.tv_right_1);
		tv_right_2=(TextView) view1.findViewById(R.id.tv_right_2);
		tv_right_3=(TextView) view1.findViewById(R.id.tv_right_3);
		tv_right_4=(TextView) view1.findViewById(R.id.tv_right_4);
		tv_right_5=(TextView) view1.findViewById(R.id.tv_right_5);
		tv_right_6=(TextView) view1.findViewById(R.id.tv_right_6);
		tv_right_7=(TextView) view1.findViewById(R.id.tv_right_7);
		tv_right_1.setOnClickListener(clickListener);
		tv_right_2.setOnClickListener(clickListener);
		tv_right_3.setOnClickListener(clickListener);
		tv_right_4.setOnClickListener(clickListener);
		tv_right_5.setOnClickListener(clickListener);
		tv_right_6.setOnClickListener(clickListener);
		tv_right_7.setOnClickListener(clickListener);
		
		order_pin_list=(ListView) view2.findViewById(R.id.order_pin_list);
		// Receives the same word list and the same alphaIndexer instance that the letter listener
		// reads.
		WordList_PinAdapter pAdapter=new WordList_PinAdapter(this, words_lists,alphaIndexer);
		order_pin_list.setAdapter(pAdapter);
	}

	private View.OnFocusChangeListener focusChangeListener=new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				
			}
		};
		
		/**
		 * One listener serves every clickable view and finds the clicked one by reference
		 * comparison. A view that matches no branch does nothing. Tab clicks set the highlight and
		 * move the pager, and onPageSelected then applies the same highlight again.
		 */
		private View.OnClickListener clickListener=new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(v==tv_order_pin){
					tv_order_unit.setTextColor(0xffacaec0);
					tv_order_pin.setTextColor(0xffffffff);
					iv_order_unit_choosed.setVisibility(View.GONE);
					iv_order_pin_choosed.setVisibility(View.VISIBLE);
					word_viewPager.setCurrentItem(1);
				}
				if(v==tv_order_unit){
					tv_order_unit.setTextColor(0xffffffff);
					tv_order_pin.setTextColor(0xffacaec0);
					iv_order_unit_choosed.setVisibility(View.VISIBLE);
					iv_order_pin_choosed.setVisibility(View.GONE);
					word_viewPager.setCurrentItem(0);
				}
				if(v==iv_back){
					finish();
				}
				// Clearing the text fires the text watcher with an empty string, which already
				// restores the icon and the ordered pages.
				if(v==iv_cancle){
					et_search.setText("");
					ll_search_icon_left.setVisibility(View.VISIBLE);
				}
				// Closes the search bar, clears the query and hides the soft keyboard that editing
				// the search field brings up.
				if(v==tv_cancle){
					et_search.setText("");
					wordlist_search_ll.setVisibility(View.GONE);
					wordlist_ll_search_result.setVisibility(View.GONE);
					wordlist_ll_order.setVisibility(View.VISIBLE);
					//隐藏软键盘
					InputMethodManager imm = (InputMethodManager) WordListActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(et_search.getWindowToken(), 0);
				}
				// Only shows the search bar. The results appear once text is typed.
				if(v==iv_right){
					wordlist_search_ll.setVisibility(View.VISIBLE);
				}
				// The first button always scrolls to the top. The others scroll to the first word
				// whose list value is "5", "10", and so on up to "30". For example, tv_right_3
				// goes to the first word with list "10".
				if(v==tv_right_1){
					order_unit_list.setSelection(0);
				}
				if(v==tv_right_2){
					order_unit_list.setSelection(jumpToList("5"));
				}
				if(v==tv_right_3){
					order_unit_list.setSelection(jumpToList("10"));
				}
				if(v==tv_right_4){
					order_unit_list.setSelection(jumpToList("15"));
				}
				if(v==tv_right_5){
					order_unit_list.setSelection(jumpToList("20"));
				}
				if(v==tv_right_6){
					order_unit_list.setSelection(jumpToList("25"));
				}
				if(v==tv_right_7){
					order_unit_list.setSelection(jumpToList("30"));
				}
			}
		};
		
	/**
	 * Scans words_lists in order and returns the index of the first word whose getList() equals
	 * str. If nothing matches, or the list is empty, it returns 0, so the list scrolls to the top
	 * just as the first button does. The search is a plain linear pass each time it is called.
	 */
	private int jumpToList(String str){
		int pos=0;
		for(int i=0;i<words_lists.size();i++){
			if((words_lists.get(i).getList()).equals(str)){
				pos=i;
				break;
			}
		}
		return pos;
	}
	/**
	 * Keeps the tab highlight in step when the user swipes instead of tapping a tab. Position 0
	 * marks the unit tab, and any other position marks the pin tab.
	 */
	class GuidePageChangeListener implements ViewPager.OnPageChangeListener {

	    @Override
	    public void onPageScrollStateChanged(int arg0) {
	         
	    }

	    @Override
	    public void onPageScrolled(int arg0, float arg1, int arg2) {
	    } 

	    @Override
	    public void onPageSelected(int position) {
	    	if(position==0){
	    		tv_order_unit.setTextColor(0xffffffff);
	    		tv_order_pin.setTextColor(0xffacaec0);
	    		iv_order_unit_choosed.setVisibility(View.VISIBLE);
	    		iv_order_pin_choosed.setVisibility(View.GONE);
	    	}else{
	    		tv_order_unit.setTextColor(0xffacaec0);
	    		tv_order_pin.setTextColor(0xffffffff);
	    		iv_order_unit_choosed.setVisibility(View.GONE);
	    		iv_order_pin_choosed.setVisibility(View.VISIBLE);
	    	}
	    }

	} 
	 /**
	  * Scrolls the pin list to the row stored for the touched letter. Letters with no entry in
	  * alphaIndexer are ignored.
	  */
	 private class LetterListViewListener implements MyLetterListView.OnTouchingLetterChangedListener{

		         @Override
		         public void onTouchingLetterChanged(final String s) {
		           // The null check is needed because unboxing a missing Integer would throw a
		           // NullPointerException.
		           if(alphaIndexer.get(s)!=null){
		        	    int position = alphaIndexer.get(s);
			        	order_pin_list.setSelection(position);
		           }
		         }
		        }

}
