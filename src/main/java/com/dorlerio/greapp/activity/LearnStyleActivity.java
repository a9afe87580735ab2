/*
 * Lets the user pick one of three learning styles ("0", "1", "2"), a list and unit through two
 * wheels, and a shuffle switch, and stores each choice in ShareUtils under keys ending in the
 * style code. onCreate takes the style from the intent extras and restores that style's saved
 * wheel positions, label and switch. The style buttons reload the same per-style state. onChanged
 * keeps list_pos, unit_pos and the label in step with the wheels. onDestroy writes the positions
 * under the current style's keys and broadcasts "style_ok" with the style.
 */
package com.dorlerio.greapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorlerio.gre3k.greapp.R;
import com.dorlerio.greapp.BaseActivity;
import com.dorlerio.greapp.myview.WiperSwitch;
import com.dorlerio.greapp.util.ShareUtils;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

/**
 * Acts as the listener for both the shuffle switch and the two wheels; onCreate registers it with
 * each.
 */
public class LearnStyleActivity extends BaseActivity implements WiperSwitch.OnChangedListener, OnWheelChangedListener {
	private ImageView iv_learnstyle_icon, iv_left, iv_right;
	private TextView tv_little, tv_big, tv_quick, tv_learnstyle_content;
	private RelativeLayout rl_choose;
	private LinearLayout ll_bottom;
	private LinearLayout ll_wheel;
	/**
	 * True while the wheel panel is shown in place of the bottom bar; the rl_choose click flips
	 * it.
	 */
	private boolean flag = false;
	/**
	 * The style code picks the key suffix for every per-style setting. It stays "0" when the
	 * intent has no extras.
	 */
	private String flag_style = "0";
	/**
	 * These are 1-based, so each is the wheel's item index plus one. They start at 1 and change
	 * only in onChanged.
	 */
	int list_pos = 1, unit_pos = 1;
	/**
	 * Labels for the 31 lists; a wheel index or a saved position minus one indexes this array.
	 */
	String mData1[] = { "1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11",
			"12", "13", "14", "15", "16", "17", "18", "19", "20", "21", "22",
			"23", "24", "25", "26", "27", "28", "29", "30", "31" };
	/**
	 * Labels for the ten units of every list except the last; the label text is always built from
	 * this array.
	 */
	String mData2[] = { "1", "2", "3", "4", "5", "6", "7", "8", "9", "10" };
	/**
	 * Eight units, used by the unit wheel only when the list wheel is on its last item.
	 */
	String mData3[] = { "1", "2", "3", "4", "5", "6", "7", "8" };

	WheelView mWheel1 = null;
	WheelView mWheel2 = null;		//定义mWheel1和mWheel2为WheelView类的实例
	TextView mTextView = null;
	View mDecorView = null;

	/**
	 * False while the code itself sets the wheels from a style's saved positions, so that only a
	 * change the user makes clears that style's progress in onChanged.
	 */
	boolean mStart = false;

	/**
	 * Holds the saved settings: list_pos_N, unit_pos_N, isLuanXu_N and last_current_N for each
	 * style N, plus the unsuffixed list_pos, unit_pos and isLuanXu.
	 */
	ShareUtils su;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.learnstyle_main);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			flag_style = bundle.getString("flag_style");
		}
		
		su = new ShareUtils(this);
		
		iv_learnstyle_icon = (ImageView) findViewById(R.id.iv_learnstyle_icon);
		tv_learnstyle_content = (TextView) findViewById(R.id.tv_learnstyle_content);
		tv_little = (TextView) findViewById(R.id.tv_little);
		tv_big = (TextView) findViewById(R.id.tv_big);
		tv_quick = (TextView) findViewById(R.id.tv_quick);
		iv_right = (ImageView) findViewById(R.id.iv_right);
		mTextView = (TextView) findViewById(R.id.mTextView);
		mWheel1 = (WheelView) findViewById(R.id.wheel1);
		mWheel2 = (WheelView) findViewById(R.id.wheel2);
		iv_left = (ImageView) findViewById(R.id.iv_back);
		rl_choose = (RelativeLayout) findViewById(R.id.rl_choose);
		ll_wheel = (LinearLayout) findViewById(R.id.ll_wheel);
		ll_bottom = (LinearLayout) findViewById(R.id.ll_bottom);
		rl_choose.setOnClickListener(l);
		iv_left.setOnClickListener(l);
		iv_right.setOnClickListener(l);
		tv_little.setOnClickListener(l);
		tv_big.setOnClickListener(l);
		tv_quick.setOnClickListener(l);
		
		// Only the list wheel gets its adapter here; updateUnit gives the unit wheel its adapter.
		mWheel1.setViewAdapter(new ArrayWheelAdapter<String>(this, mData1));

		mWheel1.addChangingListener(this);
		mWheel2.addChangingListener(this);

		mWheel1.setVisibleItems(5);
		mWheel2.setVisibleItems(5);

		// The list wheel is still at item 0 here, so the unit wheel gets the ten-item mData2.
		updateUnit();  //更新unit
		mDecorView = getWindow().getDecorView();
		WiperSwitch wiperSwitch1 = (WiperSwitch) findViewById(R.id.wiperSwitch1);
		// This general value stays only when flag_style is not "0", "1" or "2". Otherwise the
		// branches below replace it with that style's own switch state.
		wiperSwitch1.setChecked(su.getBoolean("isLuanXu", false));
		wiperSwitch1.setOnChangedListener(this);
		
		if (flag_style.equals("0")) {
			wiperSwitch1.setChecked(su.getBoolean("isLuanXu_0", false));
			flag_style = "0";
			tv_little.setTextColor(0xffffffff);
			tv_big.setTextColor(0xff0480cf);
			tv_quick.setTextColor(0xff0480cf);
			tv_little.setBackgroundResource(R.drawable.little300);
			tv_big.setBackgroundResource(0);
			tv_quick.setBackgroundResource(0);
			iv_learnstyle_icon.setBackgroundResource(R.drawable.icon_little3000);
			tv_learnstyle_content.setText("包含语法中文意思与英文考法配套入门难度的单词练习适合开始时熟悉GRE核心词汇。");
			// Saved positions are 1-based. For example, list_pos_0 = 3 gives wheel item 2, and a
			// missing key gives item 0. The list wheel is set before the unit wheel because a list
			// change runs updateUnit, which puts the unit wheel back to its first item.
			mWheel1.setCurrentItem(su.getInt("list_pos_0", 1) - 1);
			mWheel2.setCurrentItem(su.getInt("unit_pos_0", 1) - 1);
			// The label is built from the saved values, not the wheels: list 3, unit 2 gives
			// "List3·Unit2".
			StringBuilder sb = new StringBuilder("List");
			sb.append(mData1[su.getInt("list_pos_0", 1) - 1])
					.append("·Unit").append(mData2[su.getInt("unit_pos_0", 1) - 1]);
			mTextView.setText(sb.toString());
		} else if (flag_style.equals("1")) {
			wiperSwitch1.setChecked(su.getBoolean("isLuanXu_1", false));
			flag_style = "1";
			tv_little.setTextColor(0xff0480cf);
			tv_big.setTextColor(0xffffffff);
			tv_quick.setTextColor(0xff0480cf);
			tv_little.setBackgroundResource(0);
			tv_big.setBackgroundResource(R.drawable.big300);
			tv_quick.setBackgroundResource(0);
			iv_learnstyle_icon.setBackgroundResource(R.drawable.icon_big3000);
			tv_learnstyle_content.setText("包含核心三千词汇及其同反义词和例句，覆盖历年精髓考法，适合熟练记忆小三千，冲刺verbal高分。");
			mWheel1.setCurrentItem(su.getInt("list_pos_1", 1) - 1);
			mWheel2.setCurrentItem(su.getInt("unit_pos_1", 1) - 1);
			StringBuilder sb = new StringBuilder("List");
			sb.append(mData1[su.getInt("list_pos_1", 1) - 1])
					.append("·Unit").append(mData2[su.getInt("unit_pos_1", 1) - 1]);
			mTextView.setText(sb.toString());
		} else if (flag_style.equals("2")) {
			wiperSwitch1.setChecked(su.getBoolean("isLuanXu_2", false));
			flag_style = "2";
			tv_little.setTextColor(0xff0480cf);
			tv_big.setTextColor(0xff0480cf);
			tv_quick.setTextColor(0xffffffff);
			tv_little.setBackgroundResource(0);
			tv_big.setBackgroundResource(0);
			tv_quick.setBackgroundResource(R.drawable.quick_refreshword);
			iv_learnstyle_icon.setBackgroundResource(R.drawable.icon_quick);
			tv_learnstyle_content.setText("Flashcards功能，短时间内快速复习大量单词，适合已完整背过大小三千之后的复习。");
			mWheel1.setCurrentItem(su.getInt("list_pos_2", 1) - 1);
			mWheel2.setCurrentItem(su.getInt("unit_pos_2", 1) - 1);
			StringBuilder sb = new StringBuilder("List");
			sb.append(mData1[su.getInt("list_pos_2", 1) - 1])
					.append("·Unit").append(mData2[su.getInt("unit_pos_2", 1) - 1]);
			mTextView.setText(sb.toString());
		}
		// mStart turns true only after the restore above, so only later changes clear the style's
		// last_current.
		mStart = true;
	}

	@Override
	protected void onDestroy() {
		Intent it = new Intent("style_ok");
		it.putExtra("flag_style", flag_style);
		// The positions go under the keys of the style in use when the screen closes, whatever
		// style was passed in.
		if ("0".equals(flag_style)) {
			su.saveInt("list_pos_0", list_pos);
			su.saveInt("unit_pos_0", unit_pos);
		} else if ("1".equals(flag_style)) {
			su.saveInt("list_pos_1", list_pos);
			su.saveInt("unit_pos_1", unit_pos);
		} else if ("2".equals(flag_style)) {
			su.saveInt("list_pos_2", list_pos);
			su.saveInt("unit_pos_2", unit_pos);
		}
		sendBroadcast(it);
		super.onDestroy();
	}

	private View.OnClickListener l = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// A tap on rl_choose swaps the bottom bar for the wheel panel, and a second tap swaps
			// them back.
			if (v == rl_choose) {
				if (flag == false) {
					ll_bottom.setVisibility(View.GONE);
					ll_wheel.setVisibility(View.VISIBLE);
					flag = true;
				} else {
					ll_bottom.setVisibility(View.VISIBLE);
					ll_wheel.setVisibility(View.GONE);
					flag = false;
				}
			}
			// Back writes nothing itself, but onDestroy still saves the per-style positions.
			if (v == iv_left) {
				finish();
			}
			
			// Confirm also copies the positions to the unsuffixed keys. The finish that follows
			// still reaches onDestroy, which writes the per-style keys.
			if (v == iv_right) {
				su.saveInt("list_pos", list_pos);
				su.saveInt("unit_pos", unit_pos);
				finish();
			}
			if (v == tv_little) {
				// Switching style updates the label, wheels and shuffle switch from that style's saved
				// settings, not from the current choice.
				flag_style = "0";
				tv_little.setTextColor(0xffffffff);
				tv_big.setTextColor(0xff0480cf);
				tv_quick.setTextColor(0xff0480cf);
				tv_little.setBackgroundResource(R.drawable.little300);
				tv_big.setBackgroundResource(0);
				tv_quick.setBackgroundResource(0);
				iv_learnstyle_icon.setBackgroundResource(R.drawable.icon_little3000);
				tv_learnstyle_content.setText("包含语法中文意思与英文考法配套入门难度的单词练习适合开始时熟悉GRE核心词汇。");
				StringBuilder sb = new StringBuilder("List");
				sb.append(mData1[su.getInt("list_pos_0", 1) - 1])
						.append("·Unit").append(mData2[su.getInt("unit_pos_0", 1) - 1]);
				mTextView.setText(sb.toString());
				// With mStart false, any wheel change caused by the next two calls leaves
				// last_current_0 as it is.
				mStart = false;
				mWheel1.setCurrentItem(su.getInt("list_pos_0", 1) - 1);
				mWheel2.setCurrentItem(su.getInt("unit_pos_0", 1) - 1);
				mStart = true;
				((WiperSwitch) findViewById(R.id.wiperSwitch1)).setChecked(su.getBoolean("isLuanXu_0", false));
			}
			// Same steps as the tv_little branch, using the "_1" keys.
			if (v == tv_big) {
				flag_style = "1";
				tv_little.setTextColor(0xff0480cf);
				tv_big.setTextColor(0xffffffff);
				tv_quick.setTextColor(0xff0480cf);
				tv_little.setBackgroundResource(0);
				tv_big.setBackgroundResource(R.drawable.big300);
				tv_quick.setBackgroundResource(0);
				iv_learnstyle_icon.setBackgroundResource(R.drawable.icon_big3000);
				tv_learnstyle_content.setText("包含核心三千词汇及其同反义词和例句，覆盖历年精髓考法，适合熟练记忆小三千，冲刺verbal高分。");
				StringBuilder sb = new StringBuilder("List");
				sb.append(mData1[su.getInt("list_pos_1", 1) - 1])
						.append("·Unit").append(mData2[su.getInt("unit_pos_1", 1) - 1]);
				mTextView.setText(sb.toString());
				mStart = false;
				mWheel1.setCurrentItem(su.getInt("list_pos_1", 1) - 1);
				mWheel2.setCurrentItem(su.getInt("unit_pos_1", 1) - 1);
				mStart = true;
				((WiperSwitch) findViewById(R.id.wiperSwitch1)).setChecked(su.getBoolean("isLuanXu_1", false));
			}
			// Same steps as the tv_little branch, using the "_2" keys.
			if (v == tv_quick) {
				flag_style = "2";
				tv_little.setTextColor(0xff0480cf);
				tv_big.setTextColor(0xff0480cf);
				tv_quick.setTextColor(0xffffffff);
				tv_little.setBackgroundResource(0);
				tv_big.setBackgroundResource(0);
				tv_quick.setBackgroundResource(R.drawable.quick_refreshword);
				iv_learnstyle_icon.setBackgroundResource(R.drawable.icon_quick);
				tv_learnstyle_content.setText("Flashcards功能，短时间内快速复习大量单词，适合已完整背过大小三千之后的复习。");
				StringBuilder sb = new StringBuilder("List");
				sb.append(mData1[su.getInt("list_pos_2", 1) - 1])
						.append("·Unit").append(mData2[su.getInt("unit_pos_2", 1) - 1]);
				mTextView.setText(sb.toString());
				mStart = false;
				mWheel1.setCurrentItem(su.getInt("list_pos_2", 1) - 1);
				mWheel2.setCurrentItem(su.getInt("unit_pos_2", 1) - 1);
				mStart = true;
				((WiperSwitch) findViewById(R.id.wiperSwitch1)).setChecked(su.getBoolean("isLuanXu_2", false));
			}
		}
	};

	/**
	 * The switch state goes under the current style's key; for any other flag_style nothing is
	 * saved.
	 */
	@Override
	public void OnChanged(WiperSwitch wiperSwitch, boolean checkState) {
		if ("0".equals(flag_style)) {
			su.saveBoolean("isLuanXu_0", checkState);
		} else if ("1".equals(flag_style)) {
			su.saveBoolean("isLuanXu_1", checkState);
		} else if ("2".equals(flag_style)) {
			su.saveBoolean("isLuanXu_2", checkState);
		}
	}

	/**
	 * These are the last item indices read from each wheel and index mData1 and mData2 for the
	 * label. Both start at 0.
	 */
	int pos1 = 0, pos2 = 0;

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		if (wheel == mWheel1) {
			// updateUnit runs before list_pos is set, and it moves the unit wheel to item 0 after
			// every list change.
			pos1 = mWheel1.getCurrentItem();
			updateUnit();
			list_pos = pos1 + 1;
		} else if (wheel == mWheel2) {
			// For example, unit wheel item 4 gives unit_pos 5 and the label "Unit5".
			pos2 = mWheel2.getCurrentItem();
			unit_pos = pos2 + 1;
		}
		StringBuilder sb = new StringBuilder("List");
		sb.append(mData1[pos1]).append("·Unit").append(mData2[pos2]);
		mTextView.setText(sb.toString());
		// A change of list or unit that the user makes stores 0 under last_current for the style
		// in use; wheels set from saved positions keep it.
		if (!mStart) {
			return;
		}
		if ("0".equals(flag_style)) {
			su.saveInt("last_current_0",0);
		} else if ("1".equals(flag_style)) {
			su.saveInt("last_current_1",0);
		} else if ("2".equals(flag_style)) {
			su.saveInt("last_current_2",0);
		}
	}

	// 刷新Unit
	private void updateUnit() {
		// Item 30 is list "31", the only list limited to the eight units of mData3.
		if (mWheel1.getCurrentItem() == 30) {
			mWheel2.setViewAdapter(new ArrayWheelAdapter<String>(this, mData3));
		} else {
			mWheel2.setViewAdapter(new ArrayWheelAdapter<String>(this, mData2));
		}
		// Resetting to the first unit keeps the unit index inside the new adapter. Index 9 would
		// be past the end of the eight-item mData3.
		mWheel2.setCurrentItem(0);
	}
}
