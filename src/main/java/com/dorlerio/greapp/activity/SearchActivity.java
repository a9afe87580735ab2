/*
 * Live prefix search over the current user's collected words. onCreate loads the gre_collect rows
 * for the saved userid once through DBManager. Each text change then filters that in-memory list
 * and shows the matches and their count through a new adapter. The left search icon is hidden
 * while text is present and shown again when the box is emptied, by typing or by the cancel icon.
 * Words collected while the screen is open are not seen, because the list is never reloaded.
 */
package com.dorlerio.greapp.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dorlerio.gre3k.greapp.R;
import com.dorlerio.greapp.BaseActivity;
import com.dorlerio.greapp.adapter.ResultWordsAdapter;
import com.dorlerio.greapp.info.WordListInfo;
import com.dorlerio.greapp.util.ShareUtils;
import com.dorlerio.greapp.util.UserUtils;
import com.selbevio.DBManager;

import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends BaseActivity {
	private ImageView iv_back;

	private EditText et_search;// 编辑框中输入搜索框
	private LinearLayout ll_search_icon_left;
	ShareUtils su;
	private DBManager databasemanager;
	private ImageView wordlist_search_edit_cancle;
	private TextView tv_result;// 搜索结果个数
	private List<WordListInfo> words_lists;
	private ListView search_result_list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_main);
		su = new ShareUtils(this);
		databasemanager = DBManager.getInstance(this);
		// The userid comes from ShareUtils and defaults to 0 when none is stored. Either way the
		// same query fills words_lists, which stays fixed for the life of this screen.
		if (UserUtils.isUserName(this) == 0) {
			words_lists = databasemanager
					.query_gre("SELECT * FROM gre_collect where userid="
							+ su.getInt("userid", 0));
		} else {
			words_lists = databasemanager
					.query_gre("SELECT * FROM gre_collect where userid="
							+ su.getInt("userid", 0));
		}
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(l);
		et_search = (EditText) findViewById(R.id.et_search);
		ll_search_icon_left = (LinearLayout) findViewById(R.id.ll_search_icon_left);
		wordlist_search_edit_cancle = (ImageView) findViewById(R.id.wordlist_search_edit_cancle);
		wordlist_search_edit_cancle.setOnClickListener(l);
		tv_result = (TextView) findViewById(R.id.tv_result);
		search_result_list = (ListView) findViewById(R.id.search_result_list);
		// Filtering runs inside onTextChanged, so the whole list is rescanned on every keystroke.
		et_search.addTextChangedListener(new TextWatcher() { // 为EditText添加监听器

					// 改变之前
					@Override
					public void beforeTextChanged(CharSequence s, int start,
							int count, int after) {
					}

					// 当输入内容时，按前缀匹配收藏的单词
					@Override
					public void onTextChanged(CharSequence s, int start,
							int before, int count) {
						List<WordListInfo> rusultList = new ArrayList<WordListInfo>();
						// With an empty box only the icon is restored; the adapter and count from
						// the last non-empty query stay on screen.
						if (et_search.getText().toString().length() > 0) {
							ll_search_icon_left.setVisibility(View.GONE);
							for (int i = 0; i < words_lists.size(); i++) {
								// Words shorter than the query are skipped, which keeps substring
								// in range. For example, with query "ab", "abate" gives substring
								// "ab" and matches, while "a" is skipped. Matching uses equals, so
								// it is case-sensitive.
								if (words_lists.get(i).getContent().length() >= et_search
										.getText().toString().length()) {
									String word = words_lists.get(i)
											.getContent();
									String substr = word.substring(0, et_search
											.getText().toString().length());
									if (et_search.getText().toString()
											.equals(substr)) {
										rusultList.add(words_lists.get(i));
									}
								}
							}
							// The count shown is the size of this pass's matches and may be 0.
							tv_result.setText("共" + rusultList.size() + "个搜索结果");
							// A new adapter over the new match list replaces the previous one each
							// time.
							ResultWordsAdapter resultAdapter = new ResultWordsAdapter(
									SearchActivity.this, rusultList);
							search_result_list.setAdapter(resultAdapter);
						} else {
							ll_search_icon_left.setVisibility(View.VISIBLE);
						}
					}

					// 当输入内容完成后
					@Override
					public void afterTextChanged(Editable s) {
					}
				});
	}

	private View.OnClickListener l = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v == iv_back) {
				finish();
			}
			if (v == wordlist_search_edit_cancle) {
				// Clearing the text also fires onTextChanged with an empty box, which takes the
				// empty-input branch above.
				et_search.setText("");
				ll_search_icon_left.setVisibility(View.VISIBLE);
			}
		}
	};

}
