/*
 * Shows one word card per word of a List/Unit, read from DBManager, in a ViewPager, and records
 * progress in ShareUtils. A handler does the stepping: message 1 moves to the next card, or to the
 * saved position under "last_current_2", and message 2 plays the card's sound and sets the title;
 * Utils.startTimer and Utils.closeTimer are given this handler. In style "2", two broadcasts act
 * on the open screen: "next_list" loads a new deck and "return_refresh" jumps to a card. onDestroy
 * adds the elapsed time and the word count to stored totals, moves to the next unit when the deck
 * was finished, and announces the result with a "style_ok" broadcast.
 */
package com.dorlerio.greapp.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorlerio.gre3k.greapp.R;
import com.dorlerio.greapp.BaseActivity;
import com.dorlerio.greapp.info.WordListInfo;
import com.dorlerio.greapp.myview.WiperSwitch;
import com.dorlerio.greapp.util.ShareUtils;
import com.dorlerio.greapp.util.Utils;
import com.selbevio.DBManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.Executors;

public class RefreshFast extends BaseActivity{

	LayoutInflater inflater,inflater1;
	long startTime,endTime;
	/**
	 * Static field that points at the latest created instance; it is set in onCreate.
	 */
	public static Activity rf_activity;
	
	private DBManager databasemanager;
	private ImageView iv_right;
	boolean flag_luanxu;
	private LinearLayout ll_back;
	/**
	 * Both start at 1, are overwritten by the intent extras, and follow the current card, so
	 * onDestroy computes the next unit from the card last shown.
	 */
	int list_pos = 1,unit_pos = 1;
	/**
	 * Only "2" enables the receivers, the timer and the sound and title update on page change.
	 */
	String flag_style = "0";
	ImageView iv_practise_collect;
	private ViewPager viewPager;  
    private ArrayList<View> pageview;
    View view1, view2, view_practise_scoop, view_practise;
    RelativeLayout rl_practise_1,rl_practise_2,rl_practise_3,rl_practise_4;
    ImageView icon_boolean1,icon_boolean2,icon_boolean3,icon_boolean4;
    int question_style;
    WiperSwitch voice_wiperSwitch1;//语音开关
    
    private TextView tv_title;
    private ArrayList<WordListInfo> words_lists;
    ShareUtils su;
    BroadcastReceiver mReceiver,mReceiver_rr;
    private RelativeLayout rl_refreshword;
    private TextView tv_style_refreshword;
    
    private int currentItem = 0;
    
    Date s_current = new Date();
    Date e_current = new Date();
    
    /**
     * Starts at 1 because the first card is shown without a page change.
     */
    int word_num = 1;//记录单词的个数，通过ViewPager监听器获取
    int repeateNum = 0;//记录重复单词的个数
    
    int total_time = 0;
    int total_num = 0;
    int currentId = 1;
    /**
     * Set once the last card is selected; it decides whether onDestroy advances the unit and
     * clears the saved position.
     */
    boolean listOrUnit_over=false;
    private Handler handler = new Handler(){
    	public void handleMessage(Message msg) {
    		switch (msg.what) {
			case 1:
				if(su.getInt("last_current_2", 0) == 0){//没有保存的进度
					// For a deck of 20 cards, currentItem 18 steps to 19, and at 19
					// RefreshQuickActivity opens with the full deck and the tapped words.
					if(currentItem<words_lists.size()-1){
						currentItem++;
						viewPager.setCurrentItem(currentItem);
						list_pos=Integer.parseInt(words_lists.get(currentItem).getList());
						unit_pos=Integer.parseInt(words_lists.get(currentItem).getUnit());
					}else{
						Intent in = new Intent(RefreshFast.this, RefreshQuickActivity.class);
						Bundle b = new Bundle();
						b.putParcelableArrayList("list_all", words_lists);
						b.putParcelableArrayList("list_t", t_words_lists);
						in.putExtras(b);
						startActivity(in);
					}
				}else{
					//适配每一个List或Unit的进度
					currentItem = su.getInt("last_current_2", 0);
					su.saveInt("last_current_2", 0);//读取进度后将进度归零
					viewPager.setCurrentItem(currentItem);
					list_pos=Integer.parseInt(words_lists.get(currentItem).getList());
					unit_pos=Integer.parseInt(words_lists.get(currentItem).getUnit());
				}
				break;
			case 2:
				// Sound and title update only in style "2"; a nonzero saved position replaces
				// currentItem first and is then cleared.
				if("2".equals(flag_style)){
					if(su.getBoolean("quick_switch_button", true)){
						if(su.getInt("last_current_2", 0) != 0){//有保存的进度
							currentItem = su.getInt("last_current_2", 0);
							su.saveInt("last_current_2", 0);//获取进度后将进度归零
						}
						Utils.release();//防止不断累加声音
						Utils.playWav(RefreshFast.this,words_lists.get(currentItem).getYinid()+".wav");
					}
					tv_title.setText("List " + words_lists.get(currentItem).getList()+" - Unit "+ words_lists.get(currentItem).getUnit());
				}
				break;
			default:
				break;
			}
		};
	};
	
	/**
	 * Holds the words whose detail page was opened; it goes to the detail and quick screens and is
	 * cleared when "next_list" swaps the deck.
	 */
	ArrayList<WordListInfo> t_words_lists = new ArrayList<WordListInfo>();//点击查看详情的单词
	
	protected void onCreate(Bundle savedInstanceState) {  
        super.onCreate(savedInstanceState);
        this.getWindow().addFlags(//防止锁屏
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.refresh_word_main);
        rf_activity = this;
        databasemanager = DBManager.getInstance(this);
        su=new ShareUtils(this);
        Bundle bundle = this.getIntent().getExtras();//得到传过来的bundle
		// Without extras the defaults "0", List 1 and Unit 1 are used.
		if (bundle != null) {
			flag_style = bundle.getString("flag_style");
			list_pos = bundle.getInt("list_pos");
			unit_pos = bundle.getInt("unit_pos");
		}
		flag_luanxu = su.getBoolean("isLuanXu_2", false);
		// Start of the elapsed time that onDestroy adds to "total_time" and sends as
		// "refresh_time".
		startTime = System.currentTimeMillis();
		iv_right = (ImageView )findViewById(R.id.iv_right);
		iv_right.setVisibility(View.GONE);
		tv_title = (TextView) findViewById(R.id.tv_title);
		ll_back = (LinearLayout)findViewById(R.id.ll_back);
		ll_back.setOnClickListener(backClickListener);
		viewPager = (ViewPager) findViewById(R.id.viewPager);//滚动卡片布局
		words_lists = databasemanager.getWordList(list_pos, unit_pos, 0,su.getInt("userid", 0));
		pageview = new ArrayList<View>(); 
		inflater = getLayoutInflater();
		// setView reads index 0, so it runs only for a non-empty deck; an empty deck leaves the
		// pager with no pages.
		if(words_lists.size()>0)//判断一下，以防出错
		setView(inflater);
		else
			Toast.makeText(this, "暂无单词，请重新选择unit！", Toast.LENGTH_SHORT).show();
		viewPager.setAdapter(mPagerAdapter); 
        viewPager.setOnPageChangeListener(new GuidePageChangeListener());
        
		Executors.newSingleThreadScheduledExecutor();
		// Restores the saved card position, which is 0 when nothing was stored.
		viewPager.setCurrentItem(su.getInt("last_current_2", 0));
	}  
	
	/**
	 * Appends one card per word to pageview, so callers must clear pageview first, as the
	 * "next_list" receiver does.
	 */
	private void setView(LayoutInflater inflater) {
		// The first word plays only on a fresh start with no saved position, and only while
		// "quick_switch_button" (the quick review's sound switch, as for the other cards) is not off.
		if(su.getInt("last_current_2", 0) == 0&&su.getBoolean("quick_switch_button", true)){//判断是否静音
			Utils.playWav(RefreshFast.this,words_lists.get(0).getYinid()+".wav");
		}
		tv_title.setText("List " + words_lists.get(0).getList()+" - Unit "+ words_lists.get(0).getUnit());
		for(int i=0;i<words_lists.size();i++){
			view1 = inflater.inflate(R.layout.refresh_main_item_refresh, null);
			rl_refreshword = (RelativeLayout) view1.findViewById(R.id.rl_refreshword);
			tv_style_refreshword = (TextView) view1.findViewById(R.id.tv_style_refreshword);
			tv_style_refreshword.setText(words_lists.get(i).getContent());
			rl_refreshword.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The timer stops before the detail screen opens; the card tapped is taken as
					// currentItem, not the card's own loop index.
					Utils.closeTimer(handler);
					// Each tap appends, so a word opened twice is listed twice.
					t_words_lists.add(words_lists.get(currentItem));
					Intent in = new Intent(RefreshFast.this, RefreshWordDetailActivity.class);
					in.putExtra("word_list", words_lists);
					in.putExtra("flag_style", "0");
					in.putExtra("list_pos", Integer.parseInt(words_lists.get(currentItem).getList()));
					in.putExtra("unit_pos", Integer.parseInt(words_lists.get(currentItem).getUnit()));
					in.putExtra("current_order", currentItem);
					in.putExtra("list_t", t_words_lists);
					startActivity(in);//打开单词详情页面
				}
			});
            pageview.add(view1);  
        }
	}

	@Override
	protected void onResume() {
		// The receivers and the timer exist only in style "2", and the timer only with words to step.
		// The receivers are made and registered on the first resume only; onDestroy unregisters them.
		if("2".equals(flag_style)&&mReceiver==null){
			mReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                	Bundle bundle = intent.getExtras();
                	if (bundle == null) {
                		return;
                	}
                	// "next_list" replaces the whole deck with Unit 1 of the given List and resets
                	// to the first card; a List without words only shows the toast, deck and position stay.
                	ArrayList<WordListInfo> next_words = databasemanager.getWordList(bundle.getInt("next_list"), 1, 0,su.getInt("userid", 0));
                	if(next_words.size()>0){
                		list_pos = bundle.getInt("next_list");
                		unit_pos = 1;
                		// The old cards are cleared before setView rebuilds them; otherwise the
                		// new cards would follow the old ones in pageview.
                		pageview.clear();
                		currentItem =0;
                		listOrUnit_over=false;
                		words_lists = next_words;
                		t_words_lists.clear();
                		inflater1 = getLayoutInflater();
                		setView(inflater1);
                		// The adapter is set again so that the pager rebuilds its pages from the
                		// new pageview.
                		viewPager.setAdapter(mPagerAdapter); 
                        mPagerAdapter.notifyDataSetChanged();
                	}else{
						Toast.makeText(getApplication(), "这已经是最后一个List了", Toast.LENGTH_LONG).show();
					}
                	// Set so the onResume that may follow this broadcast starts no second timer.
                	timerStarted = true;
                	Utils.startTimer(handler,su.getLong("delay", 15L));
                };
			};
			IntentFilter intentFilter = new IntentFilter("next_list");
            registerReceiver(mReceiver, intentFilter);
            
            mReceiver_rr = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                	Bundle bundle = intent.getExtras();
                	if (bundle == null) {
                		return;
                	}
                	int rr_arg0 = bundle.getInt("rr_arg0");
                	// An index outside the deck is ignored; with 20 words, 20 and -1 both return
                	// early.
                	if (rr_arg0 < 0 || rr_arg0 >= words_lists.size()) {
                		return;
                	}
                	
                	// The position is also stored under "last_current_2", so the next handler
                	// message jumps there again and then clears it.
                	su.saveInt("last_current_2", rr_arg0);
					currentItem = su.getInt("last_current_2", 0);
					viewPager.setCurrentItem(currentItem);
					list_pos=Integer.parseInt(words_lists.get(currentItem).getList());
					unit_pos=Integer.parseInt(words_lists.get(currentItem).getUnit());
					timerStarted = true;
                	Utils.startTimer(handler,su.getLong("delay", 15L));
                };
			};
			IntentFilter intentFilter_rr = new IntentFilter("return_refresh");
            registerReceiver(mReceiver_rr, intentFilter_rr);
		}
		if("2".equals(flag_style)&&!timerStarted&&words_lists.size()>0)
			Utils.startTimer(handler,su.getLong("delay", 15L));
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		// The timer stops whenever the screen leaves the foreground. timerStarted is cleared, so it
		// starts again on resume, or from a "return_refresh"/"next_list" broadcast if that comes first.
		Utils.closeTimer(handler);
		timerStarted = false;
		super.onPause();
	}
	
	@Override
	protected void onStop() {
		// The timer is closed here too, in addition to onPause.
		Utils.closeTimer(handler);
		super.onStop();
	}
	
	private View.OnClickListener backClickListener = new View.OnClickListener() {
		public void onClick(View v) {
            if(v == ll_back)
            {
            	// onDestroy sends "style_ok" with the elapsed time and word_num.
            	finish();
            }
        }

	};

	/**
	 * Once the last card was reached, move to the next unit: units run 1–10 per List up to List 31, and
	 * List 31 Unit 8 stays as is. Examples: List 3 Unit 4 becomes Unit 5; List 5 Unit 10 becomes
	 * List 6 Unit 1.
	 */
	protected void onDestroy() {
		if(listOrUnit_over){
			// Unit 10 of List 31 changes nothing, because no branch matches it.
			if(list_pos<31&&unit_pos<10){
				unit_pos++;
			}else if(list_pos<31&&unit_pos==10){
				list_pos++;unit_pos=1;
			}else if(list_pos==31&&unit_pos==8){
				
			}else if(list_pos==31&&unit_pos<10){
				unit_pos++;
			}
			su.saveInt("last_current_2", 0);//List或Unit的单词都刷完了，进度归零
		}
		endTime = System.currentTimeMillis(); 
		// Totals accumulate across visits; for example 90 s adds 90000 to "total_time", since the
		// time is stored in milliseconds cast to int.
		total_num = su.getInt("total_num", 0);
		su.saveInt("total_num", total_num+word_num);
		total_time = su.getInt("total_time", 0);
		su.saveInt("total_time", total_time+(int)(endTime - startTime));
		// Sent with no extras, before "style_ok".
		Intent in = new Intent("collect_number");
		sendBroadcast(in);
		Intent intent = new Intent("style_ok");
		intent.putExtra("flag_style", flag_style);
		intent.putExtra("list_pos", list_pos);
		intent.putExtra("unit_pos", unit_pos);
		intent.putExtra("refresh_time", endTime-startTime);//time 记录的是刷完这个Unit所用的总时间
		intent.putExtra("word_num", word_num);
		sendBroadcast(intent);
		//保存刷的进度，以便下次进去继续刷
		su.saveInt("list_pos_2", list_pos);
		su.saveInt("unit_pos_2", unit_pos);
		// Unless the deck was finished, the current card's index within its Unit is stored for the
		// next visit, whose deck starts at that Unit.
		int first = currentItem;
		// Walks back while the previous card has the same unit text: if cards 10–12 are in Unit 5
		// and currentItem is 12, first becomes 10 and 2 is saved.
		while(first>0&&words_lists.get(first-1).getUnit().equals(words_lists.get(currentItem).getUnit()))
			first--;
		if(!listOrUnit_over)
			su.saveInt("last_current_2", currentItem-first);
		// Both receivers are registered together in onResume, so a non-null mReceiver means both
		// must be unregistered.
		if(mReceiver!=null){
			unregisterReceiver(mReceiver);
			unregisterReceiver(mReceiver_rr);
		}
		super.onDestroy();
	}
	
	//单词查看页面  
    PagerAdapter mPagerAdapter = new PagerAdapter(){  
      
        public int getCount() {  
            return pageview.size();  
        }  
        public boolean isViewFromObject(View arg0, Object arg1) {  
            return arg0 == arg1;  
        }  
        public void destroyItem(View container, int position, Object object) {  
        	// The page handed in is removed, also one left from a longer deck that next_list replaced.
        	((ViewPager) container).removeView((View) object);
        }  
        // Adds the prebuilt card view from pageview instead of inflating one, and returns that
        // view as the key that isViewFromObject compares.
        public Object instantiateItem(View container, int position) {  
            ((ViewPager) container).addView(pageview.get(position));  
            return pageview.get(position);  
        }  
    };  
    class GuidePageChangeListener implements ViewPager.OnPageChangeListener {  
  
        public void onPageScrollStateChanged(int arg0) { }  
  
        public void onPageScrolled(int arg0, float arg1, int arg2) { }  
  
        public void onPageSelected(int arg0) {  
        	if(arg0 < words_lists.size()){//保证下标在列表范围之内
        		// Cards whose yinid equals "3072" add one to the stored "repeateNum" count.
        		if(words_lists.get(arg0).getYinid().equals("3072")){
        			repeateNum = su.getInt("repeateNum", 0);
        			repeateNum++;
        			su.saveInt("repeateNum", repeateNum);
        		}
        	}
        	// An index equal to the deck size marks the deck as finished without counting a word.
        	if(arg0 == words_lists.size()){
        		listOrUnit_over=true;
        	}else{
    			word_num++;//记录刷过的单词数
    			// A swipe moves the current card as the timer does; the last card finishes the deck.
    			currentItem = arg0;
    			list_pos=Integer.parseInt(words_lists.get(arg0).getList());
    			unit_pos=Integer.parseInt(words_lists.get(arg0).getUnit());
    			// With 20 words, selecting index 19 sets the flag; selecting any other card clears
    			// it again.
    			listOrUnit_over = arg0 == words_lists.size()-1;
    		    handler.sendEmptyMessage(2);//播放读音并更新标题
        	}
        	
        }  
    }  
    
	/**
	 * Set by the two receivers and cleared in onPause; onResume starts the timer only while it is
	 * false.
	 */
	boolean timerStarted;
}
