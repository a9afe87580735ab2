/*
 * The app's home screen: it shows today's word count and study time, cumulative memory groups and
 * login days, and the list, unit and completion percent for the current learning style, all read
 * from ShareUtils preferences. onCreateView seeds the per-user word collection in DBManager when
 * it is empty, starts a background profile fetch for third-party logins, binds the views and
 * registers a receiver for "style_ok" broadcasts that add new study results to today's totals.
 * onResume then advances the login-day counter, and onDestroy saves the style and unregisters the
 * receiver. su and mReceiver are created in onCreateView, so onResume and onDestroy depend on it
 * having run first.
 */
package com.dorlerio.greapp.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorlerio.gre3k.greapp.R;
import com.dorlerio.greapp.UserBusiness.UserBusiness;
import com.dorlerio.greapp.activity.LearnStyleActivity;
import com.dorlerio.greapp.activity.LoginActivity;
import com.dorlerio.greapp.activity.MainActivity;
import com.dorlerio.greapp.activity.RefreshFast;
import com.dorlerio.greapp.activity.RefreshWordActivity;
import com.dorlerio.greapp.activity.SearchActivity;
import com.dorlerio.greapp.entity.User;
import com.dorlerio.greapp.info.WordListInfo;
import com.dorlerio.greapp.util.AlertProgressDialog;
import com.dorlerio.greapp.util.ShareUtils;
import com.dorlerio.greapp.util.Utils;
import com.selbevio.DBManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.ParseException;
import java.util.List;

public class HomeFragment extends Fragment implements View.OnClickListener {
	private MainActivity activityContext;
	private TextView home_tv_repeatNum;// 累积记忆组数
	private TextView home_tv_repeatNum_1;
	private TextView home_tv_dayNum_1;
	private TextView home_tv_lv;
	private TextView home_tv_dayNum;// 登陆天数
	private TextView home_tv_nickname;// 昵称
	private TextView home_tv_wordnum;// 当天学习的单词数目
	private TextView home_tv_wordtime;// 当天学习的时间

	private ImageView iv_left, iv_right;
	private RelativeLayout home_rl_learnstyle;// 此按钮后的所有内容都可点击，显示出方式的三种功能
	private ImageView home_iv_learnstyle;
	/**
	 * Holds "0", "1" or "2"; it picks the icon and the list_pos_N/unit_pos_N preference keys, and
	 * any other value leaves those views unchanged.
	 */
	String flag_style ="0";

	private TextView tv_list, tv_unit;
	private TextView tv_finish;
	private Button btn_go_word;// 进入
	BroadcastReceiver mReceiver;
	private DBManager databasemanager;
	private TextView home_tv_LIST;
	private TextView home_tv_UNIT;
	private TextView home_tv_FINISH;
	private User mUser = null;

	int list_pos = 1;// 列表该停留在哪一个列表
	int unit_pos = 1;
	/**
	 * The word count carried by the most recent "style_ok" broadcast.
	 */
	int word_num;
	ShareUtils su;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Shown before the database work below; it is dismissed by the handler when the message 0
		// sent at the end of this method is processed.
		progress = new AlertProgressDialog(getActivity());
		progress.showProgress();
		su = new ShareUtils(getActivity());
		boolean third_login=su.getBoolean("third_login", false);
		databasemanager = DBManager.getInstance(getActivity());
		// The user id comes from preferences, defaulting to 0 when none is stored.
		words_lists = databasemanager
				.query_gre("SELECT * FROM gre_collect where userid="
						+ su.getInt("userid", 0));

		// On an empty result the full word list is copied into this user's collection, so later
		// calls find rows and skip this step.
		if (words_lists.size() <= 0) {
			words_lists = databasemanager.query_word(getActivity());

			databasemanager.add(words_lists, su.getInt("userid", 0));

		}

		// For a third-party login only the id and name are known locally; the rest is fetched off
		// the UI thread, and the nickname is set in onPostExecute instead of the block below.
		if (third_login) {
			mUser = new User();
			mUser.setUserid(su.getInt("userid", 0));
			mUser.setUsername(su.getString("username", ""));
			new GetUserMessgeTask().execute(mUser);
		}
		
		flag_style=su.getString("last_style", "0");
		View view = inflater.inflate(R.layout.right_fragment, container, false);
		activityContext = (MainActivity) getActivity();
		home_tv_repeatNum_1 = (TextView) view
				.findViewById(R.id.home_tv_repeatNum_1);
		// Alpha 75 of 255 makes these label texts translucent white.
		home_tv_repeatNum_1
				.setTextColor(android.graphics.Color.argb(75, 255, 255, 255));
		home_tv_dayNum_1 = (TextView) view.findViewById(R.id.home_tv_dayNum_1);
		home_tv_dayNum_1
				.setTextColor(android.graphics.Color.argb(75, 255, 255, 255));
		home_tv_lv = (TextView) view.findViewById(R.id.home_tv_lv);
		home_tv_lv.setTextColor(android.graphics.Color.argb(75, 255, 255, 255));
		home_tv_LIST = (TextView) view.findViewById(R.id.home_tv_LIST);
		home_tv_LIST.setTextColor(android.graphics.Color
				.argb(75, 255, 255, 255));
		home_tv_UNIT = (TextView) view.findViewById(R.id.home_tv_UNIT);
		home_tv_UNIT.setTextColor(android.graphics.Color
				.argb(75, 255, 255, 255));
		home_tv_FINISH = (TextView) view.findViewById(R.id.home_tv_FINISH);
		home_tv_FINISH.setTextColor(android.graphics.Color.argb(75, 255, 255,
				255));
		home_tv_dayNum = (TextView) view.findViewById(R.id.home_tv_dayNum);// 此处的值应该从本地读取配置文件内容，而不是从后台获取
		// 得到累积记忆组数的值，需要从本地读取配置文件
		home_tv_repeatNum = (TextView) view.findViewById(R.id.home_tv_repeatNum);
		home_tv_repeatNum.setText(su.getInt("repeateNum", 0) + "");
		// 得到昵称的值
		home_tv_nickname = (TextView) view.findViewById(R.id.home_tv_nickname);
		 
		// The placeholder "登录/注册" is shown when no username is stored or it is empty; onClick
		// compares against this exact text to decide whether to open the login screen.
		if(!third_login){
			if("".equals(su.getString("username", "登录/注册"))){
				home_tv_nickname.setText("登录/注册");
			}else {
				home_tv_nickname.setText(su.getString("username", "登录/注册"));
			}
		}
		home_tv_nickname.setOnClickListener(this);
		home_rl_learnstyle = (RelativeLayout) view
				.findViewById(R.id.home_rl_learnstyle);
		home_iv_learnstyle = (ImageView) view
				.findViewById(R.id.home_iv_learnstyle);
		tv_list = (TextView) view.findViewById(R.id.tv_list);
		tv_unit = (TextView) view.findViewById(R.id.tv_unit);
		tv_finish = (TextView) view.findViewById(R.id.tv_finish);
		// 通过读取配置文件中的内容来进行初始化
		if ("0".equals(su.getString("last_style", "0"))) {
			home_iv_learnstyle
					.setBackgroundResource(R.drawable.home_icon_little3k);
			tv_list.setText(su.getInt("list_pos_0", 1) + "");
			tv_unit.setText(su.getInt("unit_pos_0", 1) + "");

			if (su.getInt("list_pos_0", 1) == 1
					&& su.getInt("unit_pos_0", 1) == 1) {
				tv_finish.setText("0%");
			} else {
				int fz = (su.getInt("list_pos_0", 1)- 1) * 10
						+ su.getInt("unit_pos_0", 1);
				int fm = 310;
				tv_finish.setText(Utils.getPercent(fz, fm));
			}
		} else if ("1".equals(su.getString("last_style", "0"))) {
			home_iv_learnstyle
					.setBackgroundResource(R.drawable.home_icon_big3k);
			tv_list.setText(su.getInt("list_pos_1", 1) + "");
			tv_unit.setText(su.getInt("unit_pos_1", 1) + "");

			if (su.getInt("list_pos_1", 1) == 1
					&& su.getInt("unit_pos_1", 1) == 1) {
				tv_finish.setText("0%");
			} else {
				int fz = (su.getInt("list_pos_1", 1)- 1) * 10
						+ su.getInt("unit_pos_1", 1);
				int fm = 310;
				tv_finish.setText(Utils.getPercent(fz, fm));
			}
		} else if ("2".equals(su.getString("last_style", "0"))) {
			home_iv_learnstyle
					.setBackgroundResource(R.drawable.home_icon_refresh);
			tv_list.setText(su.getInt("list_pos_2", 1) + "");
			tv_unit.setText(su.getInt("unit_pos_2", 1) + "");

			if (su.getInt("list_pos_2", 1) == 1
					&& su.getInt("unit_pos_2", 1) == 1) {
				tv_finish.setText("0%");
			} else {
				int fz = (su.getInt("list_pos_2", 1) - 1) * 10
						+ su.getInt("unit_pos_2", 1);
				int fm = 310;
				tv_finish.setText(Utils.getPercent(fz, fm));
			}
		}

		home_tv_wordnum = (TextView) view.findViewById(R.id.home_tv_wordnum);
		home_tv_wordtime = (TextView) view.findViewById(R.id.home_tv_wordtime);
		// onCreateView runs before onResume, so daynum still compares against the time saved in
		// the previous session; 0 days means the same day (or no saved time) and today's totals
		// are kept, otherwise they are reset to zero in both the views and the preferences.
		if (daynum() < 1) {
			home_tv_wordnum.setText(su.getInt("today_word_num", 0) + "");
			// Milliseconds are shown as seconds below one minute, hours and minutes from one hour
			// up (seconds dropped), else minutes and seconds; for example 125000 ms gives "2m5s"
			// and 3725000 ms gives "1h2m".
			if (su.getLong("today_word_time", 0) < 60 * 1000) {
				Long time = su.getLong("today_word_time", 0) / 1000;
				home_tv_wordtime.setText(time + "s");
			} else if (su.getLong("today_word_time", 0) >= 60 * 60 * 1000) {
				int h = (int) (su.getLong("today_word_time", 0) / (60 * 60 * 1000));// 小时
				int m = (int) (su.getLong("today_word_time", 0) % (60 * 60 * 1000))
						/ (60 * 1000);// 分钟
				home_tv_wordtime.setText(h + "h" + m + "m");
			} else {
				int mm = (int) (su.getLong("today_word_time", 0) / (60 * 1000));// 分钟
				int s = (int) (su.getLong("today_word_time", 0) % (60 * 1000))
						/ (1000);// 秒钟
				home_tv_wordtime.setText(mm + "m" + s + "s");
			}

		} else {
			home_tv_wordnum.setText("0");
			home_tv_wordtime.setText("0s");
			su.saveInt("today_word_num", 0);
			su.saveLong("today_word_time", 0L);
		}

		// 单词
		btn_go_word = (Button) view.findViewById(R.id.btn_go_word);
		iv_left = (ImageView) view.findViewById(R.id.iv_left);
		iv_right = (ImageView) view.findViewById(R.id.iv_right);
		iv_left.setOnClickListener(this);
		iv_right.setOnClickListener(this);
		home_rl_learnstyle.setOnClickListener(this);
		btn_go_word.setOnClickListener(this);

		// Each "style_ok" broadcast adds its word_num and refresh_time to today's stored totals,
		// redraws the counters, and redraws list, unit and percent for the style it reports.
		mReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				Bundle bundle = intent.getExtras();
				flag_style = bundle.getString("flag_style");
				Long refresh_time = bundle.getLong("refresh_time");
				word_num = bundle.getInt("word_num");
				home_tv_wordnum
						.setText((su.getInt("today_word_num", 0) + word_num) + "");
				su.saveInt("today_word_num",
						su.getInt("today_word_num", 0) + word_num);

				// From here refresh_time holds the new running total rather than the increment,
				// and that total drives the formatting below.
				refresh_time = su.getLong("today_word_time", 0)
						+ refresh_time;
				su.saveLong("today_word_time", refresh_time);

				if (refresh_time < 60 * 1000) {
					Long time = refresh_time / 1000;
					home_tv_wordtime.setText(time + "s");
				} else if (refresh_time >= 60 * 60 * 1000) {
					int h = (int) (refresh_time / (60 * 60 * 1000));// 小时
					int m = (int) (refresh_time % (60 * 60 * 1000))
							/ (60 * 1000);// 分钟
					home_tv_wordtime.setText(h + "h" + m + "m");
				} else {
					int mm = (int) (refresh_time / (60 * 1000));// 分钟
					int s = (int) (refresh_time % (60 * 1000)) / (1000);// 秒钟
					home_tv_wordtime.setText(mm + "m" + s + "s");
				}

				// 通过读取配置文件中的内容来进行初始化
				if ("0".equals(flag_style)) {
					home_iv_learnstyle
							.setBackgroundResource(R.drawable.home_icon_little3k);
					tv_list.setText(su.getInt("list_pos_0", 1) + "");
					tv_unit.setText(su.getInt("unit_pos_0", 1)+ "");
					// 设置百分比
					if (su.getInt("list_pos_0", 1) == 1
							&& su.getInt("unit_pos_0", 1) == 1) {
						tv_finish.setText("0%");
					} else {
						int fz = (su.getInt("list_pos_0", 1)- 1) * 10
								+ su.getInt("unit_pos_0", 1);
						int fm = 310;
						tv_finish.setText(Utils.getPercent(fz, fm));
					}
				} else if ("1".equals(flag_style)) {
					home_iv_learnstyle
							.setBackgroundResource(R.drawable.home_icon_big3k);
					tv_list.setText(su.getInt("list_pos_1", 1)
							+ "");
					tv_unit.setText(su.getInt("unit_pos_1", 1)+ "");
					// 设置百分比
					if (su.getInt("list_pos_1", 1) == 1
							&& su.getInt("unit_pos_1", 1) == 1) {
						tv_finish.setText("0%");
					} else {
						int fz = (su.getInt("list_pos_1", 1)- 1) * 10
								+ su.getInt("unit_pos_1", 1);
						int fm = 310;
						tv_finish.setText(Utils.getPercent(fz, fm));
					}
				} else if ("2".equals(flag_style)) {
					home_iv_learnstyle
							.setBackgroundResource(R.drawable.home_icon_refresh);
					tv_list.setText(su.getInt("list_pos_2", 1) + "");
					tv_unit.setText(su.getInt("unit_pos_2", 1)+ "");
					// 设置百分比
					if (su.getInt("list_pos_2", 1) == 1
							&& su.getInt("unit_pos_2", 1) == 1) {
						tv_finish.setText("0%");
					} else {
						int fz = (su.getInt("list_pos_2", 1) - 1) * 10
								+ su.getInt("unit_pos_2", 1);
						int fm = 310;
						tv_finish.setText(Utils.getPercent(fz, fm));
					}
				}

				// 得到累积记忆组数的值，需要从本地读取配置文件
				home_tv_repeatNum.setText(su.getInt("repeateNum", 0) + "");
				// Saving the reported style lets the next onCreateView restore the same icon and
				// positions.
				su.saveString("last_style", flag_style);
			}
		};

		IntentFilter intentFilter = new IntentFilter("style_ok");
		// Registered on the activity, so it must be unregistered through the activity as onDestroy
		// does, or the receiver stays registered after the fragment is gone.
		getActivity().registerReceiver(mReceiver, intentFilter);
		    // Posted rather than dismissed inline, so the dialog closes once the main thread
		    // handles the message after this method returns.
		    handler.sendEmptyMessage(0);
		return view;

	}

	@Override
	public void onResume() {
		// Adds the days elapsed since the saved time to the cumulative "dayNum", shows it, then
		// stamps the current time so the next resume counts only new days; for example a saved
		// total of 5 with a last visit 2 days ago shows and saves 7. With no saved time 0 days are
		// added; on a ParseException nothing is saved.
		String last_time = su.getString("currentTime", "");
		String current_time = Utils.getCurrentTime();
		try {
			int dayNum = 0;
			if ("".equals(last_time)) {
				dayNum = 0;
			} else {
				dayNum = Utils.daysBetween(last_time, current_time);
			}
			home_tv_dayNum.setText((su.getInt("dayNum", 0) + dayNum) + "");
			su.saveInt("dayNum", su.getInt("dayNum", 0) + dayNum);
			su.saveString("currentTime", Utils.getCurrentTime());
		} catch (ParseException e) {
			e.printStackTrace();
		}
		super.onResume();
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
	}

	List<WordListInfo> words_lists;

	@Override
	public void onClick(View v) {
		// The checks are separate ifs, not else-ifs; each compares the clicked view by identity,
		// so only the matching branch acts.
		if (v == iv_left) {

			activityContext.getSlidingMenu().showMenu();
		}
		if (v == iv_right) {
			Intent in = new Intent(getActivity(), SearchActivity.class);
			startActivity(in);

		}
		if (v == home_rl_learnstyle) {
			Intent in = new Intent(getActivity(), LearnStyleActivity.class);
			in.putExtra("flag_style", flag_style);
			startActivity(in);
		}
		// The list and unit numbers are parsed back from the TextViews, so their text must remain
		// plain integers as written from preferences above.
		if (v == btn_go_word) {

			// Style 2 opens RefreshFast; every other value opens RefreshWordActivity.
			if ("2".equals(flag_style)) {
				Intent in = new Intent(getActivity(), RefreshFast.class);
				in.putExtra("flag_style", flag_style);
				in.putExtra("list_pos",
						Integer.parseInt(tv_list.getText().toString()));
				in.putExtra("unit_pos",
						Integer.parseInt(tv_unit.getText().toString()));
				startActivity(in);
			} else {
				Intent in = new Intent(getActivity(), RefreshWordActivity.class);
				in.putExtra("flag_style", flag_style);
				in.putExtra("list_pos",
						Integer.parseInt(tv_list.getText().toString()));
				in.putExtra("unit_pos",
						Integer.parseInt(tv_unit.getText().toString()));
				startActivity(in);
			}
		}
		// Only the placeholder text leads to the login screen; a shown username does nothing on
		// click.
		if (v == home_tv_nickname) {
			if (home_tv_nickname.getText().toString().equals("登录/注册")) {
				Intent intent = new Intent(getActivity(), LoginActivity.class);
				intent.putExtra("this_over", "1");
				startActivity(intent);
			}
		}
	}

	/**
	 * Same day-difference logic as onResume but without saving anything; it returns 0 when no time
	 * is stored or the stored time fails to parse.
	 */
	private int daynum() {
		String last_time = su.getString("currentTime", "");
		String current_time = Utils.getCurrentTime();
		int dayNum = 0;
		try {
			if ("".equals(last_time)) {
				dayNum = 0;
			} else {
				dayNum = Utils.daysBetween(last_time, current_time);
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return dayNum;
	}

	@Override
	public void onDestroy() {
		// Saves whichever style was last set here or by a broadcast, before the receiver is
		// removed.
		su.saveString("last_style", flag_style);
		getActivity().unregisterReceiver(mReceiver);
		super.onDestroy();
	}
	 
	/**
	 * Fetches the full profile for the user passed to execute and updates the nickname on the UI
	 * thread; doInBackground returns null when the lookup yields nothing or the encoding fails.
	 */
	public class GetUserMessgeTask extends AsyncTask<User, String, User> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected User doInBackground(User... params) {
			User user = null;

			User loginUser = params[0];
			UserBusiness login = new UserBusiness(getActivity());
			try {
				// The numeric id is turned into text and UTF-8 URL-encoded before being handed to
				// getUserInfo.
				String uid = URLEncoder.encode(loginUser.getUserid() + "", "utf-8");
				user = login.getUserInfo(uid);
				if (user != null) {
					return user;
				}

			} catch (UnsupportedEncodingException e) {

			}
			return null;
		}

		@Override
		protected void onPostExecute(User result) {

			super.onPostExecute(result);

			// A null result or a null or empty username leaves the nickname as it is.
			if (result == null || "".equals(result.getUsername())||result.getUsername()==null) {
			} else {
				try {
					// Usernames containing "@qq" or "@sina" get a fixed label and are not saved;
					// any other username is saved with a fixed password value and shown as is.
					if (result.getUsername().contains("@qq")) {
						home_tv_nickname.setText("QQ用户");
					} else if (result.getUsername().contains("@sina")) {
						home_tv_nickname.setText("sina微博用户");
					} else {
						su.saveString("password", "third_login_pw");
						su.saveString("username", result.getUsername());
						home_tv_nickname.setText(result.getUsername());
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}

	}

	AlertProgressDialog progress;
	/**
	 * Only message 0, sent at the end of onCreateView, does anything: it closes the progress
	 * dialog.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				progress.dismissProgress();
				break;
			default:
				break;
			}
		}
	};
}
