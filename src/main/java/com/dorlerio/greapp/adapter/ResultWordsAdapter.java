/*
 * Shows search results as one word per row, reusing a recycled row when one is passed in. Tapping
 * the word starts WordDetailActivity with the chosen WordListInfo under the extra key "word".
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

import java.util.List;

public class ResultWordsAdapter extends BaseAdapter{

	Context context;
	List<WordListInfo> list;
	LayoutInflater inflater;
	
	
	public ResultWordsAdapter(Context context, List<WordListInfo> list) {
		super();
		this.context = context;
		this.list = list;
		inflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the WordListInfo; the click handler reads list directly.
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
			view=inflater.inflate(R.layout.searchresult_list_item, null);
		}else {
			view=convertView;
		}
		
		TextView tv_word=(TextView)view.findViewById(R.id.tv_word_result);
		
		tv_word.setText(list.get(position).getContent());
		
		tv_word.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent in=new Intent(context, WordDetailActivity.class);
				// The item is passed under the key "word", the same key the other word adapters
				// use to start WordDetailActivity.
				in.putExtra("word", list.get(position));
				context.startActivity(in);
			}
		});
		
		return view;
	}
	
}
