/*
 * Shows words grouped by list and unit, with the list title and the unit header on the first row
 * of each group. getView compares each row's list value, and then its unit value, with the row
 * directly above, so rows of one group must be next to each other in the caller's list. Tapping a
 * word opens WordDetailActivity with the item.
 */
package com.dorlerio.greapp.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorlerio.gre3k.greapp.R;
import com.dorlerio.greapp.activity.WordDetailActivity;
import com.dorlerio.greapp.info.WordListInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * @Description: 单词标准页面的Adapter
 */

public class WordListAdapter extends BaseAdapter {

	Context context;
	List<WordListInfo> words_lists;
	LayoutInflater inflater;
	List<String> list = new ArrayList<String>();

	public WordListAdapter(Context context, List<WordListInfo> words_lists) {
		super();
		this.context = context;
		this.words_lists = words_lists;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		if (convertView == null) {
			view = inflater.inflate(R.layout.wordslist_unit_item, null);
		} else {
			view = convertView;
		}
		TextView tv_listtitle = (TextView) view.findViewById(R.id.tv_listtitle);
		TextView tv_unit = (TextView) view.findViewById(R.id.tv_unit);
		TextView tv_word = (TextView) view.findViewById(R.id.tv_word);
		TextView tv_line = (TextView) view.findViewById(R.id.tv_line);

		String current_list = words_lists.get(position).getList();
		String previewStr;
		// The first row compares against a single space, which differs from any real list value,
		// so position 0 always opens a group.
		if ((position - 1) >= 0) {
			previewStr = words_lists.get(position - 1).getList();
		} else {
			previewStr = " ";
		}

		// A new list always shows its unit header, whatever the unit: list 1 unit 3 followed by
		// list 2 unit 3 still shows "Unit3".
		if (!previewStr.equals(current_list)) {
			tv_listtitle.setVisibility(View.VISIBLE);
			tv_unit.setVisibility(View.VISIBLE);
			// The divider separates groups, so the first row never has one.
			if (position==0) {
				tv_line.setVisibility(View.GONE);
			}else {
				tv_line.setVisibility(View.VISIBLE);
			}
			tv_listtitle.setText("List" + current_list);
			tv_unit.setText("Unit" + words_lists.get(position).getUnit());
			tv_word.setText(words_lists.get(position).getContent());
		} else {
			tv_listtitle.setVisibility(View.GONE);
			// Same list as the row above: the title is hidden and the unit comparison decides
			// whether a header and divider appear.
			String current_unit = words_lists.get(position).getUnit();
			String previewStr_unit;
			if ((position - 1) >= 0) {
				previewStr_unit = words_lists.get(position - 1).getUnit();
			} else {
				previewStr_unit = " ";
			}

			if (!previewStr_unit.equals(current_unit)) {
				tv_unit.setVisibility(View.VISIBLE);
				tv_word.setVisibility(View.VISIBLE);
				tv_unit.setText("Unit" + words_lists.get(position).getUnit());
				tv_word.setText(words_lists.get(position).getContent());
				tv_line.setVisibility(View.VISIBLE);
			} else {
				// INVISIBLE keeps the unit column's width so words in a group line up; its text is
				// not set and may still hold what the recycled view last showed.
				tv_unit.setVisibility(View.INVISIBLE);
				tv_word.setVisibility(View.VISIBLE);
				tv_word.setText(words_lists.get(position).getContent());
				tv_line.setVisibility(View.GONE);
			}
		}

		// The listener is set again on every bind, so a recycled row opens the word it now shows.
		tv_word.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent in = new Intent(context, WordDetailActivity.class);

				in.putExtra("word", words_lists.get(position));

				context.startActivity(in);
			}
		});

		return view;
	}

}
