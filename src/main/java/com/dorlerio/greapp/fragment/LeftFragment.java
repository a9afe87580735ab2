/*
 * Shows the user's study totals (word count, study time, number of collected words) above a menu
 * of rows that open other screens, plus an exit button. The source of the totals depends on the
 * value returned by UserUtils.isUserName: 1 shows zeros, 0 reads the cached ShareUtils values, and
 * 2 asks UserUtils and writes the results back to the cache. A receiver registered in onCreateView
 * for the "collect_number" action rereads only the cached values and redraws the three numbers;
 * onDestroy unregisters it. Exit stores the user's totals through FileUtils.addCollect, resets the
 * cached state and returns to LoginActivity.
 */
package com.dorlerio.greapp.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorlerio.gre3k.greapp.R;
import com.dorlerio.greapp.activity.AboutActivity;
import com.dorlerio.greapp.activity.CollectionActivity;
import com.dorlerio.greapp.activity.LoginActivity;
import com.dorlerio.greapp.activity.MainActivity;
import com.dorlerio.greapp.activity.OpinionFeedbackActivity;
import com.dorlerio.greapp.activity.StatementActivity;
import com.dorlerio.greapp.activity.WebsiteActivity;
import com.dorlerio.greapp.activity.WordListActivity;
import com.dorlerio.greapp.info.AllUser;
import com.dorlerio.greapp.info.MyUser;
import com.dorlerio.greapp.info.WordListInfo;
import com.dorlerio.greapp.util.FileUtils;
import com.dorlerio.greapp.util.ShareUtils;
import com.dorlerio.greapp.util.UserUtils;
import com.selbevio.DBManager;

import java.util.List;

public class LeftFragment extends Fragment {

	/**
	 * Menu rows; clickListener tells them apart by comparing view references.
	 */
	private LinearLayout linear1, linear2, linear3, linear5,linear6,linear7;

	private Button btn_exit;
	private TextView tv_total_num;
	private TextView tv_total_time;
	private TextView left_tv_collectNum;
	// 收藏数量

	ShareUtils su;
	/**
	 * Shared DBManager instance, used here only for the collected-words query.
	 */
	private DBManager databasemanager;

	BroadcastReceiver mReceiver;

	private List<WordListInfo> words_lists;
	/**
	 * Total study time in milliseconds, shared by onCreateView and the receiver, which both format
	 * it the same way.
	 */
	Long total_time;
	AllUser allUser;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Both helpers must exist before the branches below, which read preferences and query the
		// database.
		su = new ShareUtils(getActivity());
		databasemanager = DBManager.getInstance(getActivity());

		View v = inflater.inflate(R.layout.left_fragment_main, container, false);

		// 总数量
		tv_total_num = (TextView) v.findViewById(R.id.tv_total_num);
		// 总时间
		tv_total_time = (TextView) v.findViewById(R.id.tv_total_time);
		// 收藏数量
		left_tv_collectNum = (TextView) v.findViewById(R.id.left_tv_collectNum);

		// isUserName may be called up to three times; if it returns none of 1, 0 or 2, the three
		// TextViews keep whatever the layout gives them.
		if (UserUtils.isUserName(getActivity()) == 1) {
			tv_total_num.setText("0");
			tv_total_time.setText("0");
			left_tv_collectNum.setText("0");
		} else if (UserUtils.isUserName(getActivity()) == 0) {

			// 总数量
			tv_total_num.setText(su.getInt("total_num", 0) + "");
			// 总时间
			total_time = (long) su.getInt("total_time", 0);
			// Under one minute, only whole seconds are shown, so 45000 ms gives "45s" and 999 ms
			// gives "0s".
			if (total_time < 60000) {
				Long time = total_time / 1000;
				tv_total_time.setText(time+"s");
			} else if (total_time >= 3600000) {
				// At one hour or more the time is split into hours, minutes and seconds, so
				// 3723000 ms gives 1h, a remainder of 123000 ms gives 2m, and 3000 ms gives 3s,
				// shown as "1h2m3s".
				int h = (int) (total_time / (3600000));// 小时

				int m = (int) (total_time % (3600000)) / 60000;// 分钟
				int s = (int) ((total_time % (3600000)) % 60000) / 1000;// 秒钟
				tv_total_time
						.setText(h + "h" + m + "m" + s + "s");
			} else if (total_time==0) {
				tv_total_time
				.setText("0s");
			} else {
				// Between one minute and one hour, 125000 ms gives 2 minutes and 5 seconds, shown
				// as "2m5s".
				int mm = (int) (total_time / (60000));// 分钟

				int s = (int) (total_time % (60000)) / 1000;// 秒钟
				tv_total_time
						.setText(mm + "m" + s + "s");
			}
			// 收藏数量
			words_lists = databasemanager
					.query_gre("SELECT * FROM gre_collect where collect=1 and userid="
							+ su.getInt("userid", 0));
			left_tv_collectNum.setText(words_lists.size()+"");
			su.saveInt("collect_num", words_lists.size());
		} else if (UserUtils.isUserName(getActivity()) == 2) {

			// 总数量
			tv_total_num.setText(UserUtils.total_num(su.getInt(
					"userid", 0))
					+ "");
			// 总时间
			
			total_time = (long)UserUtils.total_time(su.getInt("userid", 0));
			if (total_time < 60000) {
				Long time = total_time / 1000;
				tv_total_time.setText(time+"s");
			} else if (total_time >= 3600000) {
				int h = (int) (total_time / (3600000));// 小时

				int m = (int) (total_time % (3600000)) / 60000;// 分钟
				int s = (int) ((total_time % (3600000)) % 60000) / 1000;// 秒钟
				tv_total_time
						.setText(h + "h" + m + "m" + s + "s");
			} 
			else if (total_time==0) {
				tv_total_time
				.setText("0s");
			}
			else {
				int mm = (int) (total_time / (60000));// 分钟

				int s = (int) (total_time % (60000)) / 1000;// 秒钟
				tv_total_time
						.setText(mm + "m" + s + "s");
			}

			// 收藏数量
			words_lists = databasemanager
					.query_gre("SELECT * FROM gre_collect where collect=1 and userid="
							+ su.getInt("userid", 0));
			left_tv_collectNum.setText(words_lists.size()+"");
			su.saveInt("collect_num", words_lists.size());

			// Caching the UserUtils totals lets the receiver and the exit path, which read only
			// preferences, see the same numbers.
			su.saveInt("total_time", UserUtils.total_time(su
					.getInt("userid", 0)));
			su.saveInt("total_num", UserUtils.total_num(su
					.getInt("userid", 0)));
		}

		// 我的收藏
		linear1 = (LinearLayout) v.findViewById(R.id.linear1);
		// 选择词库
		linear2 = (LinearLayout) v.findViewById(R.id.linear2);
		// 意见反馈
		linear3 = (LinearLayout) v.findViewById(R.id.linear3);
		// 关于天天GRE
		linear5 = (LinearLayout) v.findViewById(R.id.linear5);
		// 官方网站
		linear6 = (LinearLayout) v.findViewById(R.id.linear6);
		// 申明
		linear7 = (LinearLayout) v.findViewById(R.id.linear7);

		btn_exit = (Button) v.findViewById(R.id.btn_exit);

		linear1.setOnClickListener(clickListener);
		linear2.setOnClickListener(clickListener);
		linear3.setOnClickListener(clickListener);
		linear5.setOnClickListener(clickListener);
		linear6.setOnClickListener(clickListener);
		linear7.setOnClickListener(clickListener);
		btn_exit.setOnClickListener(clickListener);

		// 动态接收收藏数量
		mReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {

				left_tv_collectNum.setText(su.getInt("collect_num", 0)
						+ "");

				total_time = (long) su.getInt("total_time", 0);
				if (total_time < 60000) {
					Long time = total_time / 1000;
					tv_total_time.setText(time+"s");
				} else if (total_time >= 3600000) {
					int h = (int) (total_time / (3600000));// 小时

					int m = (int) (total_time % (3600000)) / 60000;// 分钟
					int s = (int) ((total_time % (3600000)) % 60000) / 1000;// 秒钟
					tv_total_time
							.setText(h + "h" + m + "m" + s + "s");
				}else if (total_time==0) {
					tv_total_time
					.setText("0s");
				} else {
					int mm = (int) (total_time / (60000));// 分钟

					int s = (int) (total_time % (60000)) / 1000;// 秒钟
					tv_total_time
							.setText(mm + "m" + s + "s");
				}

				tv_total_num.setText((su.getInt("total_num", 0)) + "");
			}
		};
		// Only broadcasts with this action reach mReceiver; registration is tied to the host
		// activity, not the fragment view.
		IntentFilter intentFilter = new IntentFilter("collect_number");
		getActivity().registerReceiver(mReceiver, intentFilter);

		return v;
	}

	/**
	 * Created as a field initializer, so it already exists when onCreateView attaches it to the
	 * rows and the button.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// 我的收藏
			if (v == linear1) {
				Intent in = new Intent(getActivity(), CollectionActivity.class);
				startActivity(in);
			}
			// 选择词库
			if (v == linear2) {
				Intent in = new Intent(getActivity(), WordListActivity.class);
				startActivity(in);
			}
			// 意见反馈
			if (v == linear3) {
				Intent intent = new Intent(getActivity(),
						OpinionFeedbackActivity.class);
				startActivity(intent);
			}
			// 关于天天GRE
			if (v == linear5) {
				Intent in = new Intent(getActivity(), AboutActivity.class);
				startActivity(in);
			}
			// 官方网站
			if (v == linear6) {
				Intent in = new Intent(getActivity(), WebsiteActivity.class);
				startActivity(in);
			}
			// 声明
			if (v == linear7) {
				Intent in = new Intent(getActivity(), StatementActivity.class);
				startActivity(in);
			}

			// 退出
			if (v == btn_exit) {
				// A userid of 0 is treated as no logged-in user, so nothing is saved or reset in
				// that case.
				if (su.getInt("userid", 0) != 0) {
					// The MyUser snapshot is built from preferences before they are zeroed below;
					// swapping the order would save zeros.
					MyUser user = new MyUser();
					user.setUserid(su.getInt("userid", 0));
					user.setTotal_num(su.getInt("total_num", 0));
					user.setTotal_time(su.getInt("total_time", 0));
					FileUtils.addCollect(user);

					su.saveInt("userid", 0);
					su.saveInt("total_num", 0);
					su.saveInt("total_time", 0);
					su.saveInt("collect_num", 0);
					su.saveString("last_style", "0");

					su.saveInt("repeateNum", 0);

					su.saveInt("dayNum", 0);

					su.saveInt("today_word_num", 0);

					su.saveLong("today_word_time", 0);

					// Resets the list and unit positions for indexes 0, 1 and 2 to 1.
					su.saveInt("list_pos_0", 1);
					su.saveInt("unit_pos_0", 1);
					su.saveInt("list_pos_1", 1);
					su.saveInt("unit_pos_1", 1);
					su.saveInt("list_pos_2", 1);
					su.saveInt("unit_pos_2", 1);
				}

				// Login flags and credentials are cleared for every exit, including when userid
				// was already 0.
				getActivity().finish();

				su.saveBoolean("third_login", false);
				su.saveString("username", "");
				su.saveString("password", "");
				Intent intent = new Intent(getActivity(), LoginActivity.class);
				startActivity(intent);

			}

		}
	};

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroy() {
		// Matches the registerReceiver call in onCreateView; each created view registers a new
		// receiver.
		getActivity().unregisterReceiver(mReceiver);
		super.onDestroy();
	}

	/**
	 * Does nothing when the fragment is detached or its host is not a MainActivity; otherwise
	 * MainActivity.switchContent decides how the given fragment is shown.
	 */
	private void switchFragment(Fragment fragment) {
		if (getActivity() == null)
			return;

		if (getActivity() instanceof MainActivity) {
			MainActivity fca = (MainActivity) getActivity();
			fca.switchContent(fragment);
		}

	}
}
