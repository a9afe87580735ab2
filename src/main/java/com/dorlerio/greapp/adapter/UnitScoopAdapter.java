/*
 * Lists a unit's words, each with its parsed short definitions and a favourite toggle. For each
 * entry that JsonObjectUtils.getMyObject returns from the word's simple data, getView adds one
 * TextView and sets the favourite icon from the collect flag. Tapping the icon flips the flag
 * between "1" and "0", sets or clears a month-day date, moves the collect_num counter kept through
 * ShareUtils up or down by one, and writes the item through DBManager.updateCollect. It then
 * broadcasts the action "collect_number". The WordListInfo objects in the caller's list are
 * changed in place.
 */
package com.dorlerio.greapp.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorlerio.gre3k.greapp.R;
import com.dorlerio.greapp.https.JsonObjectUtils;
import com.dorlerio.greapp.info.WordListInfo;
import com.dorlerio.greapp.myview.MxgsaTagHandler;
import com.dorlerio.greapp.util.ShareUtils;
import com.dorlerio.greapp.util.UserUtils;
import com.selbevio.DBManager;

import java.util.ArrayList;
import java.util.Calendar;

public class UnitScoopAdapter extends BaseAdapter {

	Context context;
	ArrayList<WordListInfo> words_lists;
	LayoutInflater inflater;
	
	// 数据库操作
	DBManager databasemanager;
	boolean b_collect = false;
	ShareUtils su;
	
	public UnitScoopAdapter(Context context,
			ArrayList<WordListInfo> words_lists,
			DBManager databasemanager) {
		super();
		this.context = context;
		this.words_lists = words_lists;
		this.databasemanager=databasemanager;
		
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		su = new ShareUtils(context);
	}

	@Override
	public int getCount() {
		return words_lists.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call. Definitions are appended with addView, so a
		// recycled row would still hold the TextViews of its earlier position.
		View view=inflater.inflate(R.layout.unit_scoop_list_item, null);
		
		final TextView tv_word=(TextView)view.findViewById(R.id.tv_unitscoop_item_word);
		final ImageView iv_collect=(ImageView)view.findViewById(R.id.iv_unitscoop_item_collect);
		final LinearLayout linear=(LinearLayout)view.findViewById(R.id.ll_unitscoop_item);
		
		tv_word.setText(words_lists.get(position).getContent());
		// Each parsed entry becomes one TextView holding its father text followed by its father
		// content rendered from HTML with MxgsaTagHandler.
		for (int i = 0; i < JsonObjectUtils.getMyObject(words_lists.get(position).getSimple()).size(); i++) {
			TextView text=new TextView(context);
			text.setText(TextUtils.concat(JsonObjectUtils.getMyObject(words_lists.get(position).getSimple()).get(i).getFather(),
					Html.fromHtml(JsonObjectUtils.getMyObject(words_lists.get(position).getSimple()).get(i).getFatherContent(), 
							null,
							new MxgsaTagHandler(context))));
			linear.addView(text);
		}
		
		// Only the exact string "1" counts as collected; null or any other value shows the plain
		// icon.
		if ("1".equals(words_lists.get(position).getCollect())) {
			iv_collect.setBackgroundResource(R.drawable.btn_favorite_selected);
			b_collect=true;
		}else {
			iv_collect.setBackgroundResource(R.drawable.btn_favorite);
			b_collect=false;
		}
		
		iv_collect.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The branch is chosen from the item's flag at click time, so repeated taps
				// alternate between collecting and uncollecting.
				if (!"1".equals(words_lists.get(position).getCollect())) {
					iv_collect.setBackgroundResource(R.drawable.btn_favorite_selected);
					b_collect=true;
					
					Calendar cal = Calendar.getInstance();  
      
                    int currentMonth=(cal.get(Calendar.MONTH)+1);  
                    int currentDay=cal.get(Calendar.DAY_OF_MONTH);
                    
                    // Stored without zero padding, so March 5 becomes "3-5", the month-day form
                    // that the date adapter sorts by and labels.
                    words_lists.get(position).setDate(currentMonth+"-"+currentDay);
					words_lists.get(position).setCollect("1");
					
					/*************** 统计首页收藏数量 **********************/
					int num=su.getInt("collect_num", 0);
					// getInt falls back to 0 when no count has been saved yet, so the first
					// collect stores 1.
					su.saveInt("collect_num", num+1);
					
				}else {
					iv_collect.setBackgroundResource(R.drawable.btn_favorite);
					b_collect=false;
					
                    // Clearing the date along with the flag means an uncollected word carries no
                    // collect date.
                    words_lists.get(position).setDate(null);
					words_lists.get(position).setCollect("0");
					
					/*************** 统计首页收藏数量 **********************/
					int num=su.getInt("collect_num", 0);
					// Each uncollect takes one off the count that the collect branch adds to.
					su.saveInt("collect_num", num-1);
				}
				
				// 更新收藏状态
				if (UserUtils.isUserName(context)==0) {
					databasemanager.updateCollect(words_lists.get(position));
				}else {
					databasemanager.updateCollect(words_lists.get(position));
				}
				
				/***************更新收藏页面数据**********************/
				Intent intent = new Intent("collect_number");
                // Sent after the database write, so receivers registered for "collect_number" read
                // the updated collect state.
                context.sendBroadcast(intent);
				
			}
		});
		
		
		return view;
	}

}
