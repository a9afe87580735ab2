package com.dorlerio.greapp.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorlerio.gre3k.greapp.R;
import com.dorlerio.greapp.BaseActivity;
import com.dorlerio.greapp.adapter.WordListAdapter;
import com.dorlerio.greapp.info.WordListInfo;
import com.dorlerio.greapp.util.ShareUtils;

import java.util.ArrayList;
import java.util.concurrent.Executors;

public class RefreshQuickActivity extends BaseActivity {
	private ImageView iv_back;
	private TextView iv_right;
	private TextView tv_title;
	private ImageView iv_1;
	private TextView tv_1;
	private ImageView iv_2;
	private TextView tv_2;
	/**
	 * Shown on page 1, the second tab, and also the source of the list number used for the title
	 * and the next-list request.
	 */
	private ArrayList<WordListInfo> words_lists;
	/**
	 * Shown on page 0, the first tab.
	 */
	private ArrayList<WordListInfo> t_words_lists;
	ShareUtils su;
	private ViewPager word_viewPager;
	private ArrayList<View> pageview;
	private ListView list_item1, list_item2;
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.refresh_bylist_scoop);
		su=new ShareUtils(this);
		// Both lists arrive as parcelable extras under "list_all" and "list_t"; the steps below
		// read element 0 of words_lists, so that list must be present and non-empty.
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			words_lists = bundle.getParcelableArrayList("list_all");
			t_words_lists = bundle.getParcelableArrayList("list_t");
		}
		iv_back = (ImageView) this.findViewById(R.id.iv_back);
		tv_title = (TextView) this.findViewById(R.id.tv_title);
		// The title is built from the first entry's list value, e.g. "5" gives "List5".
		tv_title.setText("List" + words_lists.get(0).getList());

		iv_right = (TextView) this.findViewById(R.id.iv_right);
		// The right button names the next list: parseInt("5") + 1 gives "List6"; a value that is
		// not an integer makes parseInt throw NumberFormatException.
		iv_right.setText("List"
				+ (Integer.parseInt(words_lists.get(0).getList()) + 1));
		iv_back.setOnClickListener(clickListener);
		iv_right.setOnClickListener(clickListener);
		iv_1 = (ImageView) this.findViewById(R.id.iv_1);
		tv_1 = (TextView) this.findViewById(R.id.tv_1);
		iv_2 = (ImageView) this.findViewById(R.id.iv_2);
		tv_2 = (TextView) this.findViewById(R.id.tv_2);
		tv_1.setOnClickListener(clickListener);
		tv_2.setOnClickListener(clickListener);
		word_viewPager = (ViewPager) findViewById(R.id.word_viewPager);

		pageview = new ArrayList<View>();

		// 绘制界面
		LayoutInflater inflater = getLayoutInflater();
		// Both pages inflate the same layout, and each gets its own list_item ListView below.
		View view1_3 = inflater.inflate(R.layout.refresh_bylist_item, null);
		View view2_3 = inflater.inflate(R.layout.refresh_bylist_item, null);

		// 将view存入到ArrayList中
		pageview.add(view1_3);
		pageview.add(view2_3);
		// 绘制viewpager
		word_viewPager.setAdapter(mPagerAdapter);
		word_viewPager.setOnPageChangeListener(new GuidePageChangeListener());

		Executors.newSingleThreadScheduledExecutor();

		list_item1 = (ListView) view1_3.findViewById(R.id.list_item);
		WordListAdapter mAdapter1 = new WordListAdapter(RefreshQuickActivity.this,
				t_words_lists);
		list_item1.setAdapter(mAdapter1);

		list_item2 = (ListView) view2_3.findViewById(R.id.list_item);
		WordListAdapter mAdapter2 = new WordListAdapter(RefreshQuickActivity.this,
				words_lists);
		list_item2.setAdapter(mAdapter2);

	}

	/**
	 * One listener serves four views and picks its action by comparing the clicked view's
	 * identity.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v == iv_back) {

				RefreshQuickActivity.this.finish();
				// Also closes the activity held in RefreshFast.rf_activity, so leaving this screen
				// leaves both.
				RefreshFast.rf_activity.finish();
			}
			if (v == iv_right) {
				RefreshQuickActivity.this.finish();
				// Sends an "next_list" broadcast carrying the next list number, e.g. 6 when the
				// current list is 5, for a receiver elsewhere to act on.
				Intent in = new Intent("next_list");
				in.putExtra("next_list",
						(Integer.parseInt(words_lists.get(0).getList()) + 1));
				sendBroadcast(in);
			}
			if (v == tv_1) {
				tv_1.setTextColor(Color.WHITE);
				// The chosen tab gets white text and the choose icon, and the other tab gets the
				// rgb(172, 174, 192) colour and the unchoose icon.
				tv_2.setTextColor(Color.rgb(0xac, 0xae, 0xc0));
				iv_1.setBackgroundResource(R.drawable.list_scoop_icon_choose);
				iv_2.setBackgroundResource(R.drawable.list_scoop_icon_unchoose);
				// If the page actually changes, onPageSelected applies the same styling again.
				word_viewPager.setCurrentItem(0);
			}
			if (v == tv_2) {
				tv_1.setTextColor(Color.rgb(0xac, 0xae, 0xc0));
				tv_2.setTextColor(Color.WHITE);
				iv_1.setBackgroundResource(R.drawable.list_scoop_icon_unchoose);
				iv_2.setBackgroundResource(R.drawable.list_scoop_icon_choose);
				word_viewPager.setCurrentItem(1);
			}

		}
	};

	/**
	 * Pages come from the fixed pageview list, and each page's View is its own key object, so
	 * isViewFromObject compares by identity.
	 */
	PagerAdapter mPagerAdapter = new PagerAdapter() {

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public int getCount() {
			return pageview.size();
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(pageview.get(position));
		}

		// Adds the prebuilt view for this position to the pager instead of inflating a new one.
		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(pageview.get(position));
			return pageview.get(position);
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		// Back closes both this screen and RefreshFast.rf_activity, as iv_back does, and the event
		// still goes on to super, whose result is returned.
		case KeyEvent.KEYCODE_BACK:
			RefreshQuickActivity.this.finish();
			RefreshFast.rf_activity.finish();
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	// 指引页面更改事件监听器
	class GuidePageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int position) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {
			// With two pages, every position other than 0 means page 1, the second tab.
			if (position == 0) {
				tv_1.setTextColor(Color.WHITE);
				tv_2.setTextColor(Color.rgb(0xac, 0xae, 0xc0));
				iv_1.setBackgroundResource(R.drawable.list_scoop_icon_choose);
				iv_2.setBackgroundResource(R.drawable.list_scoop_icon_unchoose);

			} else {
				tv_1.setTextColor(Color.rgb(0xac, 0xae, 0xc0));
				tv_2.setTextColor(Color.WHITE);
				iv_1.setBackgroundResource(R.drawable.list_scoop_icon_unchoose);
				iv_2.setBackgroundResource(R.drawable.list_scoop_icon_choose);

			}
		}

	}
	
	@Override
	protected void onDestroy() {
		
		// Each time this screen is destroyed, 0 is stored under "last_current_2" through
		// ShareUtils.
		su.saveInt("last_current_2", 0);
		super.onDestroy();
	}
}
