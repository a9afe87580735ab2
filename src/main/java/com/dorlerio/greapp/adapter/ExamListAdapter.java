/*
 * Lists exam points, with each row showing a parent heading and HTML content rendered by
 * Html.fromHtml with MxgsaTagHandler. When flag_style is "1", a block under them shows lines
 * labelled 【例】, 【反】 and 【近】 taken from the point's children; any other value hides that block. A
 * new row is inflated on every getView call, so nothing carries over between positions.
 */
package com.dorlerio.greapp.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorlerio.gre3k.greapp.R;
import com.dorlerio.greapp.info.PointItem;
import com.dorlerio.greapp.myview.MxgsaTagHandler;
import com.dorlerio.greapp.util.Utils;

import java.util.List;

public class ExamListAdapter extends BaseAdapter {

	Context context;
	List<PointItem> list;
	LayoutInflater inflater;
	/**
	 * Only the exact value "1" shows the children block; null or any other string hides it.
	 */
	String flag_style;// 区分是3k题集还是基础知识模块

	public ExamListAdapter(Context context, List<PointItem> piList,
			String flag_style) {
		super();
		this.context = context;
		this.list = piList;
		this.flag_style = flag_style;

		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the PointItem.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is ignored, so each row starts from the layout's defaults; a field that is
		// empty in every child keeps the default label and text.
		View view = inflater.inflate(R.layout.exam_list_item, null);
		TextView tv = (TextView) view.findViewById(R.id.item_tv);
		TextView web = (TextView) view.findViewById(R.id.item_web);
		tv.setText(list.get(position).getFather());// 父项内容
		web.setText(Html.fromHtml(list.get(position).getFatherContent(), null,
				new MxgsaTagHandler(context)));// 父项考点内容

		LinearLayout ll_big3k = (LinearLayout) view.findViewById(R.id.ll_big3k);
		TextView tv_example = (TextView) view.findViewById(R.id.tv_example);
		TextView tv_f = (TextView) view.findViewById(R.id.tv_f);
		TextView tv_j = (TextView) view.findViewById(R.id.tv_j);

		TextView tv_example1 = (TextView) view.findViewById(R.id.tv_example1);
		TextView tv_f1 = (TextView) view.findViewById(R.id.tv_f1);
		TextView tv_j1 = (TextView) view.findViewById(R.id.tv_j1);
		// Calling equals on the literal means a null flag_style gives false instead of throwing.
		if ("1".equals(flag_style)) {// 3k考题显示children，基础知识考题不显示

			ll_big3k.setVisibility(View.VISIBLE);
			// Every child writes into the same three text views. Later children overwrite earlier
			// ones, so the last child that passes Utils.strNotEmpty wins for each field.
			for (int i = 0; i < list.get(position).getChild().size(); i++) {
				// Utils.strNotEmpty guards each field separately, so a child with an empty example
				// still fills the 【反】 or 【近】 lines when those are present.
				if (Utils.strNotEmpty(list.get(position).getChild().get(i)
						.getExample())) {
					tv_example.setText("【例】");
					tv_example1.setText(list.get(position).getChild().get(i)
							.getExample());
				}
				if (Utils.strNotEmpty(list.get(position).getChild().get(i)
						.getChild_f())) {
					tv_f.setText("【反】");
					tv_f1.setText(list.get(position).getChild().get(i)
							.getChild_f());
				}
				if (Utils.strNotEmpty(list.get(position).getChild().get(i)
						.getChild_j())) {
					tv_j.setText("【近】");
					tv_j1.setText(list.get(position).getChild().get(i)
							.getChild_j());
				}
			}
		} else {
			ll_big3k.setVisibility(View.GONE);
		}
		return view;
	}

}
