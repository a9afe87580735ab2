/*
 * Shows one word list split across two swipeable pages, with header tabs, back and "next list"
 * buttons. onCreate reads two word lists, a flag_style and a list number from the intent extras,
 * then builds two pages from the same layout and gives each a WordListAdapter. Tab clicks and page
 * swipes both set the same highlight: tab clicks through navClickListener, swipes through
 * GuidePageChangeListener. The right-hand button closes this screen and opens RefreshWordActivity
 * for the next list number. It also resets a saved position counter chosen by flag_style.
 */
package com.dorlerio.greapp.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorlerio.gre3k.greapp.R;
import com.dorlerio.greapp.BaseActivity;
import com.dorlerio.greapp.adapter.WordListAdapter;
import com.dorlerio.greapp.info.WordListInfo;
import com.dorlerio.greapp.util.ShareUtils;

import java.util.ArrayList;
import java.util.concurrent.Executors;

public class ListScoopActivity extends BaseActivity
{
    /**
     * One listener serves both tabs, back and next; it compares the clicked view to the fields, so
     * onCreate must assign them before any click.
     */
    private View.OnClickListener navClickListener = new View.OnClickListener()
    {
        public void onClick(View v)
        {
            // 头部的两个按钮的点击跳转事件
            if (v == ll_unknow)
            {
                // 背不得
                tv_1.setTextColor(Color.WHITE);
                // The chosen tab gets white text and the other 0xffacaec0, the same pair
                // onPageSelected applies, so tapping and swiping look alike.
                tv_2.setTextColor(0xffacaec0);
                iv_1.setBackgroundResource(R.drawable.list_scoop_icon_choose);
                iv_2.setBackgroundResource(R.drawable.list_scoop_icon_unchoose);

                // Page 0 holds the adapter built from t_words_lists, read from the "notList"
                // extra.
                word_viewPager.setCurrentItem(0);
            }

            if (v == ll_know)
            {
                // 背得
                tv_1.setTextColor(0xffacaec0);
                tv_2.setTextColor(Color.WHITE);
                iv_1.setBackgroundResource(R.drawable.list_scoop_icon_unchoose);
                iv_2.setBackgroundResource(R.drawable.list_scoop_icon_choose);
                // When this changes the page, onPageSelected fires too and repeats the same
                // styling.
                word_viewPager.setCurrentItem(1);
            }
            if (v == iv_back)
            {
                ListScoopActivity.this.finish();
            }
            if (v == iv_right)
            {
                
                // The screen finishes before the limit check below, so it closes even when only
                // the toast is shown.
                ListScoopActivity.this.finish();
                
                Intent in = new Intent(ListScoopActivity.this,RefreshWordActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("flag_style", flag_style);
                // Sends the next list number, e.g. list_pos 5 becomes 6, with unit_pos fixed at 1.
                bundle.putInt("list_pos", list_pos+1);
                bundle.putInt("unit_pos", 1);
                in.putExtras(bundle);
                
                // With list_pos 31 the next number is 32, so only the toast runs; list_pos 30
                // still opens list 31.
                if(list_pos+1>31)
                {
                    Toast.makeText(ListScoopActivity.this, "已经是最后一个List了", Toast.LENGTH_LONG).show();
                }
                else
                {
                    ListScoopActivity.this.startActivity(in);
                }
                
                
                // Resets the "last_current_N" key matching flag_style to 0, even when the toast
                // was shown; any other flag_style leaves all three keys untouched.
                if ("0".equals(flag_style))
                {
                    su.saveInt("last_current_0", 0);
                }
                else if ("1".equals(flag_style))
                {
                    su.saveInt("last_current_1", 0);
                }
                else if ("2".equals(flag_style))
                {
                    su.saveInt("last_current_2", 0);
                }
            }

        }

    };

    /**
     * ll_unknow selects page 0 and ll_know page 1.
     */
    private LinearLayout ll_unknow, ll_know;

    /**
     * words_lists comes from extra "isList" and t_words_lists from "notList"; both stay null when
     * the intent has no extras.
     */
    private ArrayList<WordListInfo> words_lists, t_words_lists;

    /************************ 以下是ViewPager **************************/

    private ViewPager word_viewPager;// 对应的viewPager

    /** 下面方式导航，默认第一个选中 */
    private ImageView iv_1, iv_2;
    private TextView tv_1, tv_2;
    /** 章节条目 */
    private ListView list_item1, list_item2;

    /**
     * Two inflated pages indexed by ViewPager position; the adapter hands out these same objects.
     */
    private ArrayList<View> pageview;// 页面集合

    ShareUtils su;
    /************************ 以上是ViewPager **************************/

    /** 下面状态栏 */
    private ImageView iv_back;
    private TextView iv_right;
    private TextView tv_title;

    /**
     * Both come from the extras; list_pos stays 0 when there is no bundle or no "list_pos" key.
     */
    String flag_style;
    int list_pos;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.list_scoop);

        su = new ShareUtils(this);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null)
        {

            words_lists = bundle.getParcelableArrayList("isList");
            t_words_lists = bundle.getParcelableArrayList("notList");
            flag_style = bundle.getString("flag_style");
            list_pos = bundle.getInt("list_pos");

        }

        

        ll_unknow = (LinearLayout) findViewById(R.id.ll_unknow);
        ll_know = (LinearLayout) findViewById(R.id.ll_know);
        ll_unknow.setOnClickListener(navClickListener);
        ll_know.setOnClickListener(navClickListener);
        
        
        iv_back = (ImageView) findViewById(R.id.iv_back);

        tv_title = (TextView) findViewById(R.id.tv_title);
        // Title shows the current list and the right button the next, e.g. list_pos 5 gives
        // "List5" and "List6".
        tv_title.setText("List" + list_pos);

        iv_right = (TextView) findViewById(R.id.iv_right);
        iv_right.setText("List" + (list_pos + 1));

        iv_back.setOnClickListener(navClickListener);
        iv_right.setOnClickListener(navClickListener);

        iv_1 = (ImageView) findViewById(R.id.iv_1);
        tv_1 = (TextView) findViewById(R.id.tv_1);
        iv_2 = (ImageView) findViewById(R.id.iv_2);
        tv_2 = (TextView) findViewById(R.id.tv_2);

        word_viewPager = (ViewPager) findViewById(R.id.word_viewPager);

        pageview = new ArrayList<View>();

        LayoutInflater inflater = getLayoutInflater();

        // Both pages use the same layout, so each ListView is looked up inside its own page view
        // rather than the activity.
        View view1 = inflater.inflate(R.layout.refresh_bylist_item, null);
        View view2 = inflater.inflate(R.layout.refresh_bylist_item, null);

        pageview.add(view1);
        pageview.add(view2);

        // 数据适配器
        word_viewPager.setAdapter(mPagerAdapter);
        // Keeps the header tabs in step when the user swipes instead of tapping.
        word_viewPager.setOnPageChangeListener(new GuidePageChangeListener());

        Executors.newSingleThreadScheduledExecutor();

        list_item1 = (ListView) view1.findViewById(R.id.list_item);
        // The left page (index 0) gets t_words_lists and the right page gets words_lists.
        WordListAdapter adapter1 = new WordListAdapter(this, t_words_lists);
        list_item1.setAdapter(adapter1);

        list_item2 = (ListView) view2.findViewById(R.id.list_item);
        WordListAdapter adapter2 = new WordListAdapter(this, words_lists);
        list_item2.setAdapter(adapter2);

        
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }

    /**
     * Serves the two prebuilt views from pageview and returns each view as its own key, which is
     * why isViewFromObject compares by identity.
     */
    PagerAdapter mPagerAdapter = new PagerAdapter()
    {

        public int getCount()
        {
            return pageview.size();
        }

        public boolean isViewFromObject(View arg0, Object arg1)
        {
            return arg0 == arg1;
        }

        // Only detaches the view; it stays in pageview and is added again by instantiateItem when
        // the page comes back into range.
        public void destroyItem(View arg0, int arg1, Object arg2)
        {
            ((ViewPager) arg0).removeView(pageview.get(arg1));
        }

        public Object instantiateItem(View arg0, int arg1)
        {
            ((ViewPager) arg0).addView(pageview.get(arg1));
            return pageview.get(arg1);
        }

    };

    class GuidePageChangeListener implements ViewPager.OnPageChangeListener
    {

        public void onPageScrollStateChanged(int arg0)
        {

        }

        public void onPageScrolled(int arg0, float arg1, int arg2)
        {

        }

        /**
         * Any position other than 0 is treated as the second tab.
         */
        public void onPageSelected(int arg0)
        {
            // 页面切换之后，和头部导航连锁切换
            if (arg0 == 0)
            {
                tv_1.setTextColor(Color.WHITE);
                tv_2.setTextColor(0xffacaec0);
                iv_1.setBackgroundResource(R.drawable.list_scoop_icon_choose);
                iv_2.setBackgroundResource(R.drawable.list_scoop_icon_unchoose);

            }
            else
            {
                tv_1.setTextColor(0xffacaec0);
                tv_2.setTextColor(Color.WHITE);
                iv_1.setBackgroundResource(R.drawable.list_scoop_icon_unchoose);
                iv_2.setBackgroundResource(R.drawable.list_scoop_icon_choose);

            }
        }

    }
}
