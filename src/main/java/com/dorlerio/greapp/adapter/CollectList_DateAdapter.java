/*
 * Shows collected words in a list grouped under date headers, with the newest date first. The
 * constructor records today's month and day in static fields and sorts the caller's list in place
 * by each item's month-day string. getView then compares each row's date with the row above to
 * decide whether its header is shown or kept invisible, and labels the header through
 * compare_date. compare_date is static but reads the fields set by the constructor, so its results
 * depend on an instance having been built first, and all instances share one "today". Tapping a
 * word opens WordDetailActivity with that item.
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

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class CollectList_DateAdapter extends BaseAdapter {

	Context context;
	List<WordListInfo> words_lists;
	LayoutInflater inflater;
	
	/**
	 * Set in the constructor and read by the static compare_date; each new adapter overwrites them
	 * for every instance.
	 */
	static int currentDay;  
	static int currentMonth;
	
	public CollectList_DateAdapter(Context context,
			List<WordListInfo> words_lists) {
		super();
		this.context=context;
		this.words_lists=words_lists;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
        Calendar cal = Calendar.getInstance();  
        
        // Calendar.MONTH is zero-based, so 1 is added to match the 1 to 12 months in the stored
        // strings; in March this gives 2 + 1 = 3.
        currentMonth=(cal.get(Calendar.MONTH)+1);  
        currentDay=cal.get(Calendar.DAY_OF_MONTH);
        
		// 按收藏日期倒序排列
		Collections.sort(words_lists, new Comparator<WordListInfo>() { 
            // The caller's list itself is reordered, not a copy, so the same order shows anywhere
            // else that list is used.
            public int compare(final WordListInfo a, final WordListInfo b) { 
            	Date date1=stringToDate(a.getDate());
           	    Date date2=stringToDate(b.getDate());
                // Returning 1 when a is earlier puts later dates first: "3-5" sorts ahead of
                // "3-4", and equal dates compare as 0 and keep their relative order.
                return date1.before(date2) ? 1 : (date2.before(date1) ? -1 : 0); 
            }
        });
	}
	
	/**
	 * Parses with the pattern MM-dd and no year, so ordering is by month and then day only. With a
	 * ParsePosition, a failed parse returns null instead of throwing.
	 */
	public static Date stringToDate(String dateString) { 
        ParsePosition position = new ParsePosition(0); 
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM-dd"); 
        return simpleDateFormat.parse(dateString, position); 
    } 
	
	@Override
	public int getCount() {
		return words_lists.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the WordListInfo; the click handler reads words_lists
		// directly.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
        // A recycled row may arrive here, so every visibility below is set again on each call to
        // clear what the row showed at its previous position.
        if (convertView==null) {
			view = inflater.inflate(R.layout.wordslist_unit_item, null);
		}else {
			view=convertView;
		}
        final TextView tv_listtitle=(TextView)view.findViewById(R.id.tv_listtitle);
        final TextView tv_unit=(TextView)view.findViewById(R.id.tv_unit);
        TextView tv_word=(TextView)view.findViewById(R.id.tv_word);
        TextView tv_line=(TextView)view.findViewById(R.id.tv_line);
        
        // The list title is never used by this adapter, and the divider is shown only by the check
        // further down.
        tv_listtitle.setVisibility(View.GONE);
        tv_line.setVisibility(View.GONE);
        
        // The first row has no row above to compare with, so it always shows its date header, and
        // its divider stays hidden.
        if (position==0) {
        	tv_unit.setVisibility(View.VISIBLE);
        	tv_word.setVisibility(View.VISIBLE);
        	
        	// With today being 3-5, "3-5" is labelled 今天, "3-4" 昨天, and "2-10" keeps its own text.
        	if (compare_date(words_lists.get(position).getDate())==0) {
        		tv_unit.setText(words_lists.get(position).getDate());
			}else if (compare_date(words_lists.get(position).getDate())==1) {
				tv_unit.setText("今天");
			}else if (compare_date(words_lists.get(position).getDate())==2) {
				tv_unit.setText("昨天");
			}
        	
        	tv_word.setText(words_lists.get(position).getContent());
		}else {
			String previewStr=words_lists.get(position-1).getDate();
			if (previewStr.equals(words_lists.get(position).getDate())) {
				// Same date as the row above: the header is hidden with INVISIBLE so it still
				// takes its width and the words stay aligned; its text is set anyway.
				tv_unit.setVisibility(View.INVISIBLE);
                tv_word.setVisibility(View.VISIBLE);
                
                if (compare_date(words_lists.get(position).getDate())==0) {
            		tv_unit.setText(words_lists.get(position).getDate());
				}else if (compare_date(words_lists.get(position).getDate())==1) {
					tv_unit.setText("今天");
				}else if (compare_date(words_lists.get(position).getDate())==2) {
					tv_unit.setText("昨天");
				}
                
                tv_word.setText(words_lists.get(position).getContent());
			}else {
				// A different date from the row above starts a new group, so the header is shown.
				tv_unit.setVisibility(View.VISIBLE);
                tv_word.setVisibility(View.VISIBLE);
                
                if (compare_date(words_lists.get(position).getDate())==0) {
            		tv_unit.setText(words_lists.get(position).getDate());
				}else if (compare_date(words_lists.get(position).getDate())==1) {
					tv_unit.setText("今天");
				}else if (compare_date(words_lists.get(position).getDate())==2) {
					tv_unit.setText("昨天");
				}
                
                tv_word.setText(words_lists.get(position).getContent());
			}
			
			// A divider marks the first row of a new date, the last row too. Dates are matched as
			// exact strings.
			if (!words_lists.get(position).getDate().equals(previewStr)) {
				tv_line.setVisibility(View.VISIBLE);
			}else {
				tv_line.setVisibility(View.GONE);
			}
		}
		
        // A new listener is set on each bind, so a recycled row opens the word now shown in it.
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
	
	
	// 返回 1 表示今天，2 表示昨天，0 表示其他日期
	public static int compare_date(String date) {  
		  
        // Expects a month-day string containing '-': "3-15" splits at the first '-' into month 3
        // and day 15, and leading zeros as in "03-05" parse the same.
        int date_m = Integer.parseInt(date.substring(0, date.indexOf("-")));  
  
        int date_d = Integer.parseInt(date.substring(date.indexOf("-") + 1));  
  
        int result = 0;  
  
        // Returns 2 for the day before today, in the month before on the first: with the current
        // date 3-5, "3-4" gives 2, and with 3-1, "2-28" (or "2-29" in a leap year) gives 2.
        if (date_m == currentMonth) { 
  
            // Only a one-day gap inside the current month counts as yesterday; a later day this
            // month, or one two or more days back, leaves 0.
            if (date_d == currentDay) { 
  
                result = 1;  
  
            } else if ((currentDay - date_d == 1)) {  
  
                result = 2;  
  
            } 
  
        } else if (currentDay == 1) {
            // day 0 of the current month is the last day of the month before
            Calendar yesterday = Calendar.getInstance();
            // currentMonth is one-based, so subtracting 1 gives the zero-based index of the
            // current month itself.
            yesterday.set(Calendar.MONTH, currentMonth - 1);
            yesterday.set(Calendar.DAY_OF_MONTH, 0);
            // Adding 1 converts the zero-based month back. On January 1, day 0 rolls back to
            // December 31 of the year before, so "12-31" gives 2.
            if (date_m == yesterday.get(Calendar.MONTH) + 1 && date_d == yesterday.get(Calendar.DAY_OF_MONTH)) {
                result = 2;
            }
        }  
  
        return result;  
  
    }

}
