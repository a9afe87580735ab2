/*
 * Shows words grouped by a key taken from each word's first character through Utils.exChange. It
 * also fills the caller's alphaIndexer map with the position where each key's group starts. Words
 * are compared only with the word before them, so words with equal keys must be adjacent in the
 * caller's list; otherwise a repeated key keeps the start of its last group. getView draws the key
 * header and a divider on the first row of each group and hides them on the rest, and tapping a
 * word opens WordDetailActivity.
 */
package com.dorlerio.greapp.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorlerio.gre3k.greapp.R;
import com.dorlerio.greapp.activity.WordDetailActivity;
import com.dorlerio.greapp.info.WordListInfo;
import com.dorlerio.greapp.util.Utils;

import java.util.HashMap;
import java.util.List;

public class WordList_PinAdapter extends BaseAdapter {

	Context context;
	List<WordListInfo> words_lists;
	/**
	 * Passed in by the caller and written to directly. If the first two words share a key and the
	 * third differs, the map gets the first key mapped to 0 and the third word's key mapped to 2.
	 */
	HashMap<String, Integer> alphaIndexer;
	LayoutInflater inflater;
	
	public WordList_PinAdapter(Context context,
			List<WordListInfo> words_lists,
			HashMap<String, Integer> alphaIndexer) {
		super();
		this.context = context;
		this.words_lists = words_lists;
		this.alphaIndexer = alphaIndexer;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		// Each group start is put into the map, replacing any value already stored for that key;
		// keys already in the map that no word yields are left in place.
		for (int i = 0; i < words_lists.size(); i++) {// 这里要利用一个hashmap 来存放数据
			String currentStr=getFirstWord(words_lists.get(i).getContent());
            // Position 0 compares against a single space, so the first word always starts a group.
            String previeStr = (i - 1) >= 0 ? getFirstWord(words_lists.get(i - 1).getContent()) : " ";
			if (!previeStr.equals(currentStr)) {
				String name = getFirstWord(words_lists.get(i).getContent());
				alphaIndexer.put(name, i);
			}
		}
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
		View view;
        if (convertView==null) {
			view = inflater.inflate(R.layout.wordslist_unit_item, null);
		}else {
			view=convertView;
		}
        
        final TextView tv_listtitle=(TextView)view.findViewById(R.id.tv_listtitle);
        final LinearLayout layout=(LinearLayout)view.findViewById(R.id.item_linear);
        final TextView tv_unit=(TextView)view.findViewById(R.id.tv_unit);
        TextView tv_word=(TextView)view.findViewById(R.id.tv_word);
        TextView tv_line=(TextView)view.findViewById(R.id.tv_line);
        
        // The list title is unused in this grouping, so it is hidden on every bind.
        tv_listtitle.setVisibility(View.GONE);
        
        String currentStr=getFirstWord(words_lists.get(position).getContent());
        String previewStr = (position - 1) >= 0 ? getFirstWord(words_lists.get(position - 1).getContent()) : " ";
        	if (!previewStr.equals(currentStr)) {
        		String name=getFirstWord(words_lists.get(position).getContent());
        		
        		tv_unit.setVisibility(View.VISIBLE);
				tv_word.setVisibility(View.VISIBLE);
				// The divider separates groups, so the first row gets none.
				if (position==0) {
					tv_line.setVisibility(View.GONE);
				}else {
					tv_line.setVisibility(View.VISIBLE);
				}
				tv_unit.setText(name);
				tv_word.setText(words_lists.get(position).getContent());
			}else {
				tv_line.setVisibility(View.GONE);
				// INVISIBLE keeps the header's width so words in a group stay aligned with the
				// group's first row.
				tv_unit.setVisibility(View.INVISIBLE);
				tv_word.setVisibility(View.VISIBLE);
				tv_word.setText(words_lists.get(position).getContent());
			}
        
        // The listener is set again on every bind, so a recycled row opens the word it now shows.
        tv_word.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent in=new Intent(context, WordDetailActivity.class);
				
				in.putExtra("word", words_lists.get(position));
				
				context.startActivity(in);
			}
		});
        
        return view;
	}
	
	/**
	 * Reads only the first character, so every word's content must be non-empty; words that share
	 * a first character and map to the same value from Utils.exChange fall in one group.
	 */
	private String getFirstWord(String word) {
		String f = word.substring(0, 1);
		return Utils.exChange(f);
	}

}
