/*
 * Colours text wrapped in mxgsa tags when passed to Html.fromHtml. The opening tag records where
 * the text starts, and the closing tag spans from there to the current end.
 */
package com.dorlerio.greapp.myview;

import android.content.Context;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import org.xml.sax.XMLReader;

/**
 * Html.fromHtml 的自定义标签处理：&lt;mxgsa&gt;...&lt;/mxgsa&gt; 之间的文字显示为深红色，其他标签不处理。
 */
public class MxgsaTagHandler implements Html.TagHandler {
	private Context context;
	// 标签开始时输出文字的长度
	private int startIndex = 0;

	public MxgsaTagHandler(Context context) {
		this.context = context;
	}

	@Override
	public void handleTag(boolean opening, String tag, Editable output,
			XMLReader xmlReader) {
		if (!tag.equalsIgnoreCase("mxgsa")) {
			return;
		}
		if (opening) {
			startIndex = output.length();
		} else {
			// For "ab<mxgsa>cd</mxgsa>" the start is 2 and the end 4, so only "cd" is coloured.
			int endIndex = output.length();
			output.setSpan(new ForegroundColorSpan(0xff8b1a1a), startIndex, endIndex,
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
	}
}
